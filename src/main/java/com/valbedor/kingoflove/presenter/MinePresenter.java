/*
 * Issues three requests for the BookInfoContract view: getCode and getPhone take no arguments and
 * each yields an UploadBean, while isStoreVisit takes a uid and yields an IsStoreVisitBean. Each
 * observer stores its value in onNext and hands it to showResult in onComplete when a view is
 * attached. Errors go to showError with "请求失败".
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.UploadBean;

import io.reactivex.observers.DisposableObserver;

public class MinePresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Shared by getCode and getPhone, so when both run, the view gets whichever UploadBean was
     * stored last.
     */
    private UploadBean code;
    private IsStoreVisitBean isStoreVisit;
    public MinePresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    public void getCode() {
        addSubscription(mApiService.postGetCode(), new DisposableObserver<UploadBean>() {
            @Override
            public void onNext(UploadBean value) {
                code = value;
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

    /**
     * Same flow as getCode but against postGetPhone; the result type alone does not tell the view
     * which of the two answered.
     */
    public void getPhone() {
        addSubscription(mApiService.postGetPhone(), new DisposableObserver<UploadBean>() {
            @Override
            public void onNext(UploadBean value) {
                code = value;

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

    /**
     * Queries by user id and keeps the result in its own field, so it does not mix with the
     * UploadBean requests.
     */
    public void isStoreVisit(String uid) {
        addSubscription(mApiService.postIsStoreVisit(uid), new DisposableObserver<IsStoreVisitBean>() {
            @Override
            public void onNext(IsStoreVisitBean value) {
                isStoreVisit = value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    mView.showResult(isStoreVisit);
                }
            }
        });
    }
}
