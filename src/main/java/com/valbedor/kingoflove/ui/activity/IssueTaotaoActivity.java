/*
 * Post form for a second-hand item, built on ImagePickActivity. Type 1 publishes a new post; type
 * 2 loads the post "tid" through the presenter, fills the form, and sends edits. Load and submit
 * replies share showResult and are told apart by type. Stored images live in keptImgs and new ones
 * in filebean; both count toward the nine-image limit and toward the required image.
 */
package com.valbedor.kingoflove.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.bean.TaotaoDetailBean;
import com.valbedor.kingoflove.presenter.IssueTaotaoPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布淘淘: type 1 publishes a new post, type 2 loads the post "tid" and saves its changes. In type 2
 * the kept old images go back as their imagesUrl values joined by commas, the new ones as files.
 */
public class IssueTaotaoActivity extends ImagePickActivity<IssueTaotaoPresenter> implements BookInfoContract.IView {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_original_price)
    EditText etOriginalPrice;
    @BindView(R.id.et_transfer_price)
    EditText etTransferPrice;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_describe)
    EditText etDescribe;
    private int type;
    private String tid;
    /**
     * The imagesUrl values of stored images still shown; deleting a row removes its entry, so
     * submit sends only the kept ones.
     */
    private List<String> keptImgs = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViews(savedInstanceState, R.layout.activity_issue_taotao);
    }

    @Override
    public void initData() {
        // Type defaults to 1 (publish) when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        tid = getIntent().getStringExtra("tid");
        tvTobTitle.setText(type == 2 ? "编辑淘淘" : "发布淘淘");
        if (type == 2) {
            // The post arrives later in showResult, which fills the form through setPost.
            mvpPresenter.getData(tid);
            showProgressDialog();
        }
    }

    @Override
    protected IssueTaotaoPresenter createPresenter() {
        return new IssueTaotaoPresenter(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        // A loaded post comes as TaotaoDetailBean; every submit reply is a ResponseBean, and a
        // null reply shows the failure toast.
        if (msg instanceof TaotaoDetailBean) {
            TaotaoDetailBean.ResultBean post = ((TaotaoDetailBean) msg).getResult();
            if (post != null) {
                setPost(post);
            }
        } else if (msg != null && ((ResponseBean) msg).isStutic()) {
            Toasts.show(this, type == 2 ? "修改成功" : "发布成功");
            finish();
        } else {
            Toasts.show(this, type == 2 ? "修改失败" : "发布失败");
        }
    }

    private void setPost(TaotaoDetailBean.ResultBean post) {
        etOriginalPrice.setText(price(post.getOriginalPrice()));
        etTransferPrice.setText(price(post.getTransferPrice()));
        etPhone.setText(post.getPhone());
        etAddress.setText(post.getAddress());
        etDescribe.setText(post.getDescribe());
        // A post without an image list keeps its text fields but adds no rows.
        if (post.getByDynamicId() == null) {
            return;
        }
        for (TaotaoDetailBean.ResultBean.ByDynamicIdBean img : post.getByDynamicId()) {
            final String url = img.getImagesUrl();
            // The relative path is kept for submit, while the row shows it with the server prefix.
            keptImgs.add(url);
            addRow("http://203.0.113.10/" + url, new Runnable() {
                @Override
                public void run() {
                    // List.remove(Object) drops the first equal string, so two identical paths are
                    // removed one per delete.
                    keptImgs.remove(url);
                }
            });
        }
    }

    /**
     * Drops needless zeros for editing: 12.50 shows as 12.5, and 100.0 as 100 rather than 1E+2,
     * because toPlainString avoids exponent form.
     */
    private String price(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    @OnClick({R.id.iv_tob_back, R.id.iv_addimg, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.iv_addimg:
                // Example: 3 kept images and 2 new ones give 5, so the picker allows 4 more.
                pickImages(filebean.size() + keptImgs.size());
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String originalPrice = etOriginalPrice.getText().toString().trim();
        String transferPrice = etTransferPrice.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String describe = etDescribe.getText().toString().trim();
        if (originalPrice.equals("")) {
            Toasts.show(this, "请输入原价");
        } else if (transferPrice.equals("")) {
            Toasts.show(this, "请输入转让价");
        } else if (phone.equals("")) {
            Toasts.show(this, "请输入联系电话");
        } else if (address.equals("")) {
            Toasts.show(this, "请输入地址");
        } else if (describe.equals("")) {
            Toasts.show(this, "请输入描述");
        } else if (filebean.size() + keptImgs.size() == 0) {
            Toasts.show(this, "请至少选择一张图片");
        } else {
            String uid = sp.getString(Contexts.UID, "");
            if (type == 2) {
                // Kept paths go as one comma-joined string: ["a.jpg", "b.jpg"] becomes
                // a.jpg,b.jpg, and an empty list becomes an empty string.
                mvpPresenter.editImgs(tid, originalPrice, transferPrice, uid, phone, address, describe, filebean, TextUtils.join(",", keptImgs));
            } else {
                // A new post has no stored images, so only the files are sent.
                mvpPresenter.upLoadImgs(originalPrice, transferPrice, uid, phone, address, describe, filebean);
            }
            showProgressDialog();
        }
    }
}
