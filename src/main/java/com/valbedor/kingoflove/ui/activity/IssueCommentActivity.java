/*
 * Comment screen for one order's goods. The goods' image, name and prices arrive as intent extras
 * and are only displayed. A star rating (5 unless changed), required text and optional picked
 * images are sent with the stored user id through the presenter, and the reply closes the screen
 * on success.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.presenter.IssueCommentPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.wxapi.StarRatingView;

/**
 * 发表评价: comments on one order's goods with stars, text and images.
 */
public class IssueCommentActivity extends ImagePickActivity<IssueCommentPresenter> implements BookInfoContract.IView {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.starRatingView)
    StarRatingView mStarRatingView;
    @BindView(R.id.et_content)
    EditText etContent;
    private String orderId;
    /**
     * Kept equal to the rating view through its listener, so commit reads the last rate without
     * querying the view.
     */
    private int starLevel = 5;

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViews(savedInstanceState, R.layout.activity_issue_comment);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        tvTobTitle.setText("发表评价");
        // The extra holds a relative path, so the fixed server prefix is added before loading.
        Glide.with(this).load("http://203.0.113.10/" + intent.getStringExtra("commodityImages")).into(ivImg);
        tvName.setText(intent.getStringExtra("commodityName"));
        tvMoney.setText("￥" + intent.getStringExtra("commodityMoney"));
        tvOriginalPrice.setText("￥" + intent.getStringExtra("originalPrice"));
        // Marks the original price as struck through next to the selling price.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mStarRatingView.setRate(starLevel);
        mStarRatingView.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int rate) {
                starLevel = rate;
            }
        });
    }

    @Override
    protected IssueCommentPresenter createPresenter() {
        return new IssueCommentPresenter(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        // A null reply is shown as a failure, the same as a false status.
        ResponseBean bean = (ResponseBean) msg;
        if (bean != null && bean.isStutic()) {
            Toasts.show(this, "评价成功");
            finish();
        } else {
            Toasts.show(this, "评价失败");
        }
    }

    @OnClick({R.id.iv_tob_back, R.id.iv_addimg, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.iv_addimg:
                // Adds images in the remaining slots of the nine.
                pickImages(filebean.size());
                break;
            case R.id.tv_commit:
                String content = etContent.getText().toString().trim();
                // Text is required but images are optional, so the comment can go with an empty
                // filebean.
                if (content.equals("")) {
                    Toasts.show(this, "请输入评价内容");
                    return;
                }
                // The user id falls back to empty when none is stored, and the star level is sent
                // as its decimal string.
                mvpPresenter.issueComment(sp.getString(Contexts.UID, ""), orderId, String.valueOf(starLevel), content, filebean);
                showProgressDialog();
                break;
        }
    }
}
