/*
 * Uploads a profile image and updates user details (id, nickname, photo) through the API service,
 * and reports each response to the view. Both requests follow the same pattern. onNext stores the
 * bean in a field, onComplete sends that field to the view if the view reference is present, and
 * onError shows a fixed failure message.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.UpDataUserBean;
import com.valbedor.kingoflove.client.bean.UploadBean;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PeasonPresenter extends BasePresenter<BookInfoContract.IView> {
    public PeasonPresenter(BookInfoContract.IView iView) {
        super(iView);
    }
    /**
     * Result of the last upload, held until onComplete sends it to the view.
     */
    private UploadBean mImg;
    private UpDataUserBean upDataUserBean;

    public void upLoadImg(File file) {

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        addSubscription(mApiService.upload(body), new DisposableObserver<UploadBean>() {

            @Override
            public void onNext(UploadBean uploadBean) {
                mImg = uploadBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Only the view reference is checked here, not mImg, so the view can receive null
                // if nothing was emitted.
                if (mView != null) {
                    mView.showResult(mImg);
                }
            }
        });
    }

    /**
     * The three strings are passed to postUpUser in the order they are given.
     */
    public  void upData(String UserId,String UserNickName,String Photo){
        addSubscription(mApiService.postUpUser(UserId,UserNickName,Photo), new DisposableObserver<UpDataUserBean>() {

            @Override
            public void onNext(UpDataUserBean mUpDataUserBean) {
                upDataUserBean= mUpDataUserBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // This null check covers mView only. onError calls mView without such a check.
                if (mView != null) {
                    mView.showResult(upDataUserBean);
                }
            }
        });
    }
}
