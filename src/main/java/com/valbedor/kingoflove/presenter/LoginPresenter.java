/*
 * Sends the postYzm request for a phone number and the postLogin request with phone and code. Each
 * ResponseBean goes to the view's showResult when its request completes, or "请求失败" goes to
 * showError on failure; both requests share mResponse.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.ResponseBean;

import io.reactivex.observers.DisposableObserver;

public class LoginPresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Shared by getYzm and login, so it holds whichever response was emitted last.
     */
    private ResponseBean mResponse;

    public LoginPresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    public void getYzm(String phone) {
        addSubscription(mApiService.postYzm(phone), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean value) {
                mResponse = value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    mView.showResult(mResponse);
                }
            }
        });

    }

    /**
     * Follows the same flow as getYzm. The view receives the login response through the same
     * showResult, so it must tell the two apart by its own state.
     */
    public void login(String phone,String code){
        addSubscription(mApiService.postLogin(phone,code), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean value) {
                mResponse = value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (mView != null) {
                    mView.showResult(mResponse);
                }
            }
        });
    }
}
