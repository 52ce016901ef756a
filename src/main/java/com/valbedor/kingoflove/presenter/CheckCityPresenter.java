/*
 * Asks the API service for one page of cities and hands the reply to the shared view contract. The
 * observer keeps the latest emitted CityBean and passes it to showResult only when the stream
 * completes.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.CityBean;

import io.reactivex.observers.DisposableObserver;

public class CheckCityPresenter extends BasePresenter<BookInfoContract.IView> {

    private CityBean cityBean;

    public CheckCityPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    public void getCity(int page){
        // The int page is sent as its decimal text, so page 2 becomes "2".
        addSubscription(mApiService.postCity(page+""), new DisposableObserver<CityBean>() {
            @Override
            public void onNext(CityBean cityBean) {
                CheckCityPresenter.this.cityBean = cityBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(cityBean);
                }
            }
        });
    }
}
