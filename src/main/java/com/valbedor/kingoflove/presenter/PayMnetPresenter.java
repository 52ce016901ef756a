/*
 * Sends WeChat or Alipay payment requests through the inherited API service and passes the
 * response bean to the view. Each request is registered with addSubscription together with an
 * observer. The observer keeps the bean from onNext in a field and shows it in onComplete only if
 * that field is set. Any error shows a fixed failure message instead.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.AlipayBean;
import com.valbedor.kingoflove.client.bean.WeChatBean;

import io.reactivex.observers.DisposableObserver;

public class PayMnetPresenter extends BasePresenter<BookInfoContract.IView> {
    public PayMnetPresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    /**
     * Holds the latest WeChat response between onNext and onComplete, and keeps it after the
     * request ends.
     */
    private WeChatBean wechat;

    /**
     * 微信支付
     * @param stc
     */
    public void weChatPay(String stc) {

        // onComplete runs only after a successful stream, so the view gets at most one showResult
        // or one showError for each call.
        addSubscription(mApiService.postWechat(stc), new DisposableObserver<WeChatBean>() {
            @Override
            public void onNext(WeChatBean weChatBean) {
                wechat = weChatBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (wechat != null) {
                    mView.showResult(wechat);
                }
            }
        });

    }

    /**
     * Alipay counterpart of wechat: it is filled by onNext and read in onComplete.
     */
    private AlipayBean alipay;

    /**
     * 支付宝支付
     * @param stc
     */

    public void alipay(String stc) {

        addSubscription(mApiService.postAlipay(stc), new DisposableObserver<AlipayBean>() {

            @Override
            public void onNext(AlipayBean alipayBean) {
                alipay = alipayBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // If the stream completes without emitting anything and no earlier result is held,
                // the view receives nothing.
                if (alipay != null) {
                    mView.showResult(alipay);
                }
            }
        });

    }

}
