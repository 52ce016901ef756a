/*
 * Shows a payment-finished screen and fills its status line from the WeChat SDK's pay response.
 * initViews sets the layout and the shared Intent. initData sets the title, creates the API with
 * the app id and passes the launching intent to it. onNewIntent hands later intents to the same
 * API, which calls back onResp. The back key, the back icon and the go-home text all start
 * MainActivity through that one Intent. The presenter and the view callbacks showError and
 * showResult are present but do nothing here.
 */
package com.valbedor.kingoflove.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;
import com.valbedor.kingoflove.ui.activity.MainActivity;

public class WXPayEntryActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements IWXAPIEventHandler, BookInfoContract.IView {

    //支付完成界面

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_go_home)
    TextView tvGoHome;
    /**
     * Reused by every navigation to MainActivity. It is created in initViews, so navigation relies
     * on that having run.
     */
    private Intent intent;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_pay_finish);
        setStatusBarColor(R.color.tobar_color);
        intent = new Intent();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("支付完成");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent. api is set in initData,
        // which must have run before this.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types are ignored. Pay error codes other than the three below leave
        // tvType as it was, and only cancellation closes the screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i(TAG, "onResp: " + baseResp.errCode);
            if (baseResp.errCode == 0) {//成功
                tvType.setText("支付成功");
            } else if (baseResp.errCode == -1) {//错误
                tvType.setText("支付失败");
            } else if (baseResp.errCode == -2) {//取消
                tvType.setText("用户取消");
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        return false;
    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {

    }

    @OnClick({R.id.iv_tob_back, R.id.tv_go_home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_go_home:
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

}
