package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.presenter.IssueCommentPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.wxapi.StarRatingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表评价: comments on one order's goods with stars, text and images.
 */
public class IssueCommentActivity extends MvpPhotoActivity<IssueCommentPresenter> implements BookInfoContract.IView, TakePhoto.TakeResultListener, InvokeListener {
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
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    private SharedPreferences sp;
    private String orderId;
    private int starLevel = 5;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private List<FileAllBean> filebean = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_issue_comment);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        tvTobTitle.setText("发表评价");
        Glide.with(this).load("http://203.0.113.10/" + intent.getStringExtra("commodityImages")).into(ivImg);
        tvName.setText(intent.getStringExtra("commodityName"));
        tvMoney.setText("￥" + intent.getStringExtra("commodityMoney"));
        tvOriginalPrice.setText("￥" + intent.getStringExtra("originalPrice"));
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
    public void showError(String msg) {
        dismissProgressDialog();
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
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
                if (filebean.size() >= 9) {
                    Toasts.show(this, "最多只能选择9张图片");
                    return;
                }
                getTakePhoto().onPickMultiple(9 - filebean.size());
                break;
            case R.id.tv_commit:
                String content = etContent.getText().toString().trim();
                if (content.equals("")) {
                    Toasts.show(this, "请输入评价内容");
                    return;
                }
                mvpPresenter.issueComment(sp.getString(Contexts.UID, ""), orderId, String.valueOf(starLevel), content, filebean);
                showProgressDialog();
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        for (final TImage img : result.getImages()) {
            final FileAllBean fileAllBean = new FileAllBean();
            fileAllBean.setFile(new File(img.getCompressPath()));
            fileAllBean.setFileName("images" + filebean.size());
            fileAllBean.setUrl(img.getCompressPath());
            filebean.add(fileAllBean);
            final View view = View.inflate(this, R.layout.item_add_img, null);
            Glide.with(this).load(img.getCompressPath()).into((ImageView) view.findViewById(R.id.item_add_img));
            view.findViewById(R.id.item_delete_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filebean.remove(fileAllBean);
                    llImg.removeView(view);
                }
            });
            llImg.addView(view);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(512 * 1000).create(), true);
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
