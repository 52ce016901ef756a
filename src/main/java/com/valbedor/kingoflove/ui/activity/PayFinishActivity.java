/*
 * Confirms a finished payment and routes every exit to MainActivity. The back arrow, the go-home
 * text and the hardware back key all start MainActivity with one reused intent. None of the three
 * finishes this activity.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;

public class PayFinishActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_go_home)
    TextView tvGoHome;
    /**
     * One intent is created in initViews and reused by every exit; only its target class is set
     * before each start.
     */
    private Intent intent ;

    @Override
    public void showError(String msg) {
    }

    @Override
    public void showResult(Object msg) {
    }

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_pay_finish);
        intent = new Intent();
    }

    @Override
    public void initData() {
        // The title is set in initData because the views are bound only after setContentView in
        // initViews.
        tvTobTitle.setText("完成");
    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_go_home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                intent.setClass(PayFinishActivity.this,MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_go_home:
                intent.setClass(PayFinishActivity.this,MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Back is caught here and replaced by starting MainActivity, returning false without calling
     * super. Every other key keeps the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFlag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                intent.setClass(PayFinishActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                isFlag = super.onKeyDown(keyCode, event);
        }
        return isFlag;
    }
}
