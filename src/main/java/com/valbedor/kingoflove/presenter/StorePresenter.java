/*
 * Runs two independent requests through the API service and passes each response bean to the same
 * view showResult: a check keyed by a user id, and a phone lookup that takes no arguments. In each
 * request, onNext stores the bean in a field and onComplete forwards it. onError shows a fixed
 * failure message. The view must tell the two result types apart itself.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.UploadBean;

import io.reactivex.observers.DisposableObserver;

public class StorePresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * The response of isStoreVisit lands here, not in the private isStoreVisit field below.
     */
    IsStoreVisitBean data;

    public StorePresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    private IsStoreVisitBean isStoreVisit;

    /**
     * 收藏
     * @param UseId
     */


    public void isStoreVisit(String UseId) {
        // The user id is passed unchanged to postIsStoreVisit.
        addSubscription(mApiService.postIsStoreVisit(UseId), new DisposableObserver<IsStoreVisitBean>() {

            @Override
            public void onNext(IsStoreVisitBean mIsStoreVisitBean) {
                data = mIsStoreVisitBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    // Sends whatever data holds. If the stream emitted nothing, that is null or an
                    // earlier result.
                    mView.showResult(data);
                }
            }
        });
    }


    /**
     * Response of getPhone, typed as UploadBean and forwarded to the view as it is.
     */
    private UploadBean code;

    /**
     * 电话
     *
     */


    public void getPhone() {
        addSubscription(mApiService.postGetPhone(), new DisposableObserver<UploadBean>() {

            @Override
            public void onNext(UploadBean mUploadBean) {
                code = mUploadBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    mView.showResult(code);
                }
            }
        });
    }

}
