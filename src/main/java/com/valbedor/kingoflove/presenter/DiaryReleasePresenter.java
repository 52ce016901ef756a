/*
 * Runs two diary requests against the API service, one taking only a user id and one posting
 * multipart form fields and file parts. Both observers write into the same normalBean field and,
 * on completion, pass it to showResult if it is set, so the view cannot tell which request a
 * result came from. Errors print the stack trace and call showError.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NormalBean;

import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DiaryReleasePresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Shared by both requests and never cleared, so a later call can show a value left by an
     * earlier one if its own stream emits nothing.
     */
    private NormalBean normalBean;

    public DiaryReleasePresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    public void postOpenDiary(String userId){
        addSubscription(mApiService.postOpenDiary(userId), new DisposableObserver<NormalBean>() {
            @Override
            public void onNext(NormalBean normalBean) {
                DiaryReleasePresenter.this.normalBean = normalBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (normalBean != null){
                    mView.showResult(normalBean);
                }

            }
        });
    }

    /**
     * The map and part list are handed to the service as given; this method builds and checks
     * nothing.
     */
    public void postDiary(Map<String, RequestBody> params, List<MultipartBody.Part> parts) {
        addSubscription(mApiService.postDiary(params,parts), new DisposableObserver<NormalBean>() {
            @Override
            public void onNext(NormalBean normalBean) {
                DiaryReleasePresenter.this.normalBean = normalBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (normalBean != null){
                    mView.showResult(normalBean);
                }
            }
        });
    }
}
