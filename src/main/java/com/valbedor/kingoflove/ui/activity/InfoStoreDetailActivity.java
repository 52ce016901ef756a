package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valbedor.kingoflove.client.bean.InfoStoreBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.presenter.InfoStoreDetailPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.KeyBoard;
import com.valbedor.kingoflove.util.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店资料: type 1 adds a store to the shop "shopId"; type 2 loads the store "shopId" (a store id
 * there) and saves its changes. The store's old images are only shown; new ones are sent as files.
 */
public class InfoStoreDetailActivity extends MvpPhotoActivity<InfoStoreDetailPresenter> implements BookInfoContract.IView, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_check_city)
    TextView tvCheckCity;
    @BindView(R.id.et_store_name)
    EditText etStoreName;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_address_info)
    EditText etAddressInfo;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_principal)
    EditText etPrincipal;
    @BindView(R.id.et_principal_phone)
    EditText etPrincipalPhone;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    private SharedPreferences sp;
    private int type;
    private String id;
    private String cityId = "";
    private int oldImgs;
    private Intent intent;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private List<FileAllBean> filebean = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_info_store_detail);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 1);
        id = getIntent().getStringExtra("shopId");
        tvTobTitle.setText(type == 2 ? "我的门店" : "添加门店");
        if (type == 2) {
            mvpPresenter.getData(id);
            showProgressDialog();
        }
    }

    @Override
    protected InfoStoreDetailPresenter createPresenter() {
        return new InfoStoreDetailPresenter(this);
    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        if (msg instanceof InfoStoreBean) {
            InfoStoreBean.ResultBean store = ((InfoStoreBean) msg).getResult();
            if (store != null) {
                setStore(store);
            }
        } else if (msg != null && ((ResponseBean) msg).isStutic()) {
            Toasts.show(this, type == 2 ? "修改成功" : "提交成功");
            finish();
        } else {
            Toasts.show(this, "提交失败");
        }
    }

    private void setStore(InfoStoreBean.ResultBean store) {
        cityId = store.getCityid() == null ? "" : store.getCityid();
        tvCheckCity.setText(store.getCity());
        etStoreName.setText(store.getStoresName());
        etAddress.setText(store.getAddress());
        etAddressInfo.setText(store.getAddressInfo());
        etPhone.setText(store.getPhone());
        etPrincipal.setText(store.getPrincipal());
        etPrincipalPhone.setText(store.getPrincipalPhone());
        if (store.getImages() != null) {
            oldImgs = store.getImages().size();
            for (String img : store.getImages()) {
                View view = View.inflate(this, R.layout.item_add_img, null);
                Glide.with(this).load("http://203.0.113.10/" + img).into((ImageView) view.findViewById(R.id.item_add_img));
                view.findViewById(R.id.item_delete_img).setVisibility(View.GONE);
                llImg.addView(view);
            }
        }
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_check_city, R.id.iv_addimg, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_check_city:
                KeyBoard.hintKbTwo(this, getWindow());
                intent.setClass(this, CheckCityActivity.class);
                startActivityForResult(intent, Contexts.CHEKCITY);
                break;
            case R.id.iv_addimg:
                if (filebean.size() >= 9) {
                    Toasts.show(this, "最多只能选择9张图片");
                    return;
                }
                getTakePhoto().onPickMultiple(9 - filebean.size());
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String cityName = tvCheckCity.getText().toString().trim();
        String storesName = etStoreName.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String addressInfo = etAddressInfo.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String principal = etPrincipal.getText().toString().trim();
        String principalPhone = etPrincipalPhone.getText().toString().trim();
        if (cityName.equals("")) {
            Toasts.show(this, "请先选择城市");
        } else if (storesName.equals("")) {
            Toasts.show(this, "请先输入门店名称");
        } else if (address.equals("")) {
            Toasts.show(this, "请先输入门店地址");
        } else if (addressInfo.equals("")) {
            Toasts.show(this, "请先输入详细地址");
        } else if (phone.equals("")) {
            Toasts.show(this, "请先输入门店电话");
        } else if (principal.equals("")) {
            Toasts.show(this, "请先输入负责人");
        } else if (principalPhone.equals("")) {
            Toasts.show(this, "请先输入负责人电话");
        } else if (filebean.size() + oldImgs == 0) {
            Toasts.show(this, "请先选择门店图片");
        } else {
            if (type == 2) {
                mvpPresenter.upDataStore(cityId, storesName, address, addressInfo, phone, principal, principalPhone, id, filebean);
            } else {
                mvpPresenter.insertStores(cityId, storesName, address, addressInfo, phone, principal, principalPhone, id, filebean);
            }
            showProgressDialog();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        for (TImage img : result.getImages()) {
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
        // 城市选择返回: an empty city means no choice.
        if (requestCode == Contexts.CHEKCITY && data != null) {
            String city = data.getStringExtra("city");
            if (city != null && !city.equals("")) {
                tvCheckCity.setText(city);
                cityId = data.getStringExtra("cityId");
            }
        }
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
