/*
 * Store profile form built on ImagePickActivity. Type 1 inserts a new store under the shop id from
 * the intent; type 2 first loads the store through the presenter and then updates it. Both load
 * and submit replies come back through showResult, which tells them apart by type. The city is
 * chosen in CheckCityActivity and returned through onActivityResult. Images already on the server
 * are shown and counted but cannot be removed or re-sent.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.InfoStoreBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.presenter.InfoStoreDetailPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.KeyBoard;
import com.valbedor.kingoflove.util.Toasts;

/**
 * 门店资料: type 1 adds a store to the shop "shopId"; type 2 loads the store "shopId" (a store id
 * there) and saves its changes. The store's old images are only shown; new ones are sent as files.
 */
public class InfoStoreDetailActivity extends ImagePickActivity<InfoStoreDetailPresenter> implements BookInfoContract.IView {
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
    private int type;
    /**
     * The intent's shopId: the parent shop id in type 1, and the store's own id in type 2.
     */
    private String id;
    /**
     * Stays empty until a city is picked or a loaded store supplies one, and is sent as is.
     */
    private String cityId = "";
    /**
     * Images already on the server; they count toward the required image only, since their rows
     * have no delete button.
     */
    private int oldImgCount;
    /**
     * One Intent reused for every city-picker launch.
     */
    private Intent intent;

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViews(savedInstanceState, R.layout.activity_info_store_detail);
        intent = new Intent();
    }

    @Override
    public void initData() {
        // Any missing or unknown type behaves as an insert, except that the title check and the
        // load only look for 2.
        type = getIntent().getIntExtra("type", 1);
        id = getIntent().getStringExtra("shopId");
        tvTobTitle.setText(type == 2 ? "我的门店" : "添加门店");
        if (type == 2) {
            // The loaded store arrives later through showResult, and the progress dialog stays up
            // until then.
            mvpPresenter.getData(id);
            showProgressDialog();
        }
    }

    @Override
    protected InfoStoreDetailPresenter createPresenter() {
        return new InfoStoreDetailPresenter(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        // A loaded store comes back as InfoStoreBean; every submit reply is a ResponseBean, and a
        // null reply counts as a failed submit.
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
        // A missing city id becomes empty, which matches the value used before any city is chosen.
        cityId = store.getCityid() == null ? "" : store.getCityid();
        tvCheckCity.setText(store.getCity());
        etStoreName.setText(store.getStoresName());
        etAddress.setText(store.getAddress());
        etAddressInfo.setText(store.getAddressInfo());
        etPhone.setText(store.getPhone());
        etPrincipal.setText(store.getPrincipal());
        etPrincipalPhone.setText(store.getPrincipalPhone());
        if (store.getImages() != null) {
            oldImgCount = store.getImages().size();
            for (String img : store.getImages()) {
                // Stored paths are relative, so they get the server prefix; passing null hides the
                // delete button.
                addRow("http://203.0.113.10/" + img, null);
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
                KeyBoard.hideSoftInput(this, getWindow());
                intent.setClass(this, CheckCityActivity.class);
                startActivityForResult(intent, Contexts.CHEKCITY);
                break;
            case R.id.iv_addimg:
                // Only newly picked images count toward the nine-image limit.
                pickImages(filebean.size());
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
        // Checks run in form order and stop at the first empty field, whose toast is shown and
        // nothing is sent.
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
        } else if (filebean.size() + oldImgCount == 0) {
            Toasts.show(this, "请先选择门店图片");
        } else {
            // Both calls take the same arguments; id is the store id for an update and the shop id
            // for an insert.
            if (type == 2) {
                mvpPresenter.upDataStore(cityId, storesName, address, addressInfo, phone, principal, principalPhone, id, filebean);
            } else {
                mvpPresenter.insertStores(cityId, storesName, address, addressInfo, phone, principal, principalPhone, id, filebean);
            }
            // The dialog is dismissed in showResult or showError.
            showProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that TakePhoto still receives its own results.
        super.onActivityResult(requestCode, resultCode, data);
        // 城市选择返回: an empty city means no choice.
        if (requestCode == Contexts.CHEKCITY && data != null) {
            String city = data.getStringExtra("city");
            if (city != null && !city.equals("")) {
                tvCheckCity.setText(city);
                // The id is replaced only together with a non-empty city name, which keeps the two
                // in step.
                cityId = data.getStringExtra("cityId");
            }
        }
    }
}
