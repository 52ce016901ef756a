/*
 * Collects a city, company name, contact name and phone number, checks that none is empty and
 * submits them with the stored user id through InfoMationPresenter.postUp. The city comes back
 * from CheckCityActivity through onActivityResult under the Contexts.CHEKCITY request code.
 * showResult closes the screen only when the returned UploadBean reports success.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.presenter.InfoMationPresenter;
import com.valbedor.kingoflove.ui.activity.web.ProtocolWebActivity;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.KeyBoard;
import com.valbedor.kingoflove.util.Toasts;

/**
 * 功能描述  资料填写
 */

public class InforMationActivity extends MvpActivity<InfoMationPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_companny)
    EditText etCompanny;
    @BindView(R.id.tv_check_city)
    TextView tvCheckCity;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.tv_xieyi)
    TextView tvXieyi;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    private UploadBean uploadBean;
    /**
     * Start empty and are overwritten from the views on each submit.
     */
    private String cityName = "";
    private String companyName = "";
    private String contacts = "";
    private String contactsPhone = "";
    private Intent intent;
    private SharedPreferences sp;

    @Override
    public void showError(String msg) {
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        // A result whose isStutic() is false leaves the screen open with no message.
        uploadBean = (UploadBean) msg;
        if (uploadBean.isStutic()) {

            finish();
            Toasts.show(this, "提交成功");
        }

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_information);
        setStatusBarColor(R.color.tobar_color);
        intent = new Intent();
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
    }

    @Override
    public void initData() {
        tvXieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTobTitle.setText("填写资料");
    }

    @Override
    protected InfoMationPresenter createPresenter() {
        return new InfoMationPresenter(this);
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_check_city, R.id.tv_xieyi, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_check_city:
                KeyBoard.hideSoftInput(this, getWindow());
                intent.setClass(this, CheckCityActivity.class);
                // The request code lets onActivityResult recognise the city reply.
                startActivityForResult(intent, Contexts.CHEKCITY);
                break;
            case R.id.tv_xieyi:
                intent.setClass(this, ProtocolWebActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_commit:

                // Checked in order city, company, contact, phone; the first empty one shows its
                // toast and returns, so with city and phone both empty only the city message
                // appears.
                cityName = tvCheckCity.getText().toString().trim();
                companyName = etCompanny.getText().toString().trim();
                contacts = etName.getText().toString().trim();
                contactsPhone = etPhone.getText().toString().trim();
                if (cityName.equals("")) {
                    Toasts.show(this, "请先选择城市");
                    return;
                }
                if (companyName.equals("")) {
                    Toasts.show(this, "请先输入公司名称");
                    return;
                }
                if (contacts.equals("")) {
                    Toasts.show(this, "请先输入联系人");
                    return;
                }
                if (contactsPhone.equals("")) {
                    Toasts.show(this, "请先输入联系人电话");
                    return;
                }
                // Argument order is UID, contact, company, city, phone, which differs from the
                // order the fields are read above.
                mvpPresenter.postUp(sp.getString(Contexts.UID, ""), contacts, companyName, cityName, contactsPhone);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city request is handled; other request codes fall through untouched.
        switch (requestCode) {
            // 城市选择返回
            case Contexts.CHEKCITY:
                Bundle bundle = data.getExtras();
                // This local cityName shadows the field, so the field changes only on submit.
                String cityName = bundle.getString("city");
                // An empty returned name keeps the previously chosen city on screen.
                if (!cityName.equals("")) {
                    tvCheckCity.setText(cityName);
                }

                break;


        }
    }
}
