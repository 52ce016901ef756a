/*
 * Builds multipart requests from plain strings and file beans to create or edit a store, and loads
 * one store's details by id. Both write paths turn each text field into a text/plain body keyed by
 * its form name, turn the file list into form-data parts, then post both through the API service.
 * The load path keeps its result in infoStore and shows it only when one arrived; the write paths
 * show mResponse whenever the view is set. Errors print the stack trace and call showError.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.client.bean.InfoStoreBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Adds, loads and updates a store. Insert and update share mResponse, so a reply from one can be shown
 * in the other's onComplete.
 */
public class InfoStoreDetailPresenter extends BasePresenter<BookInfoContract.IView>{

    private ResponseBean mResponse;
    /**
     * Set only by getData and never cleared, so a later lookup that emits nothing shows the
     * previous store.
     */
    private InfoStoreBean infoStore;

    public InfoStoreDetailPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    //添加门店
    public void insertStores(String cityid,String storesName,String address,String addressInfo,String phone ,String principal, String principalPhone, String shopsId, List<FileAllBean> list){

        // The map keys are the form field names the server receives; every value is wrapped by
        // convertToRequestBody.
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("cityid", convertToRequestBody(cityid));
        params.put("storesName", convertToRequestBody(storesName));
        params.put("address", convertToRequestBody(address));
        params.put("addressInfo", convertToRequestBody(addressInfo));
        params.put("phone", convertToRequestBody(phone));
        params.put("principal", convertToRequestBody(principal));
        params.put("principalPhone", convertToRequestBody(principalPhone));
        // Insert sends the owner id under "shopsId", while the update below sends the store's own
        // id under "storesId".
        params.put("shopsId", convertToRequestBody(shopsId));
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(list);
        addSubscription(mApiService.postStore(params , parts), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean home) {
                mResponse = home;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(mResponse);
                }
            }
        });
    }

    /**
     * Wraps one form value as a text/plain part body; IssueCommentPresenter carries the same
     * helper.
     */
    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * files must not be null, since size() is called on it first. Null entries are skipped, so the
     * list can hold fewer parts than it had items: three beans with the middle one null give two
     * parts.
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<FileAllBean> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i).getFile());
                // The form field name comes from getFileName and the upload file name from the
                // File itself, so two beans with the same getFileName send two parts under one
                // name.
                MultipartBody.Part part = MultipartBody.Part.createFormData(files.get(i).getFileName(), files.get(i).getFile().getName(), requestBody);
                parts.add(part);
            }
        }
        return parts;
    }

    //查询门店
    public void getData(String storesid) {
        addSubscription(mApiService.postStoreDetail(storesid), new DisposableObserver<InfoStoreBean>() {
            @Override
            public void onNext(InfoStoreBean infoStoreBean) {
                infoStore = infoStoreBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Unlike the write paths, the value rather than the view is checked, so an empty
                // reply on a first lookup never reaches the view.
                if(infoStore != null){
                    mView.showResult(infoStore);
                }
            }
        });
    }

    //修改门店
    public void upDataStore(String cityid,String storesName,String address,String addressInfo,String phone ,String principal, String principalPhone, String storesId, List<FileAllBean> list){
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("cityid", convertToRequestBody(cityid));
        params.put("storesName", convertToRequestBody(storesName));
        params.put("address", convertToRequestBody(address));
        params.put("addressInfo", convertToRequestBody(addressInfo));
        params.put("phone", convertToRequestBody(phone));
        params.put("principal", convertToRequestBody(principal));
        params.put("principalPhone", convertToRequestBody(principalPhone));
        params.put("storesId", convertToRequestBody(storesId));
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(list);
        addSubscription(mApiService.postUpDataStore(params, parts), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean home) {
                mResponse = home;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(mResponse);
                }
            }
        });
    }
}
