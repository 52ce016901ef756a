/*
 * Backs the home screen with four independent requests: home data by location and city, a price
 * cut on one commodity, food diary notes, and the version check. Each observer saves the last
 * emitted value in its own field and sends it to the same showResult on completion, so the view
 * has to tell the results apart by their type. Any failure prints the stack trace and calls
 * showError with one fixed message.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.CutPriceBean;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.bean.UpdateBean;
import com.valbedor.kingoflove.client.bean.UploadBean;

import io.reactivex.observers.DisposableObserver;

public class HomePresenter extends BasePresenter<BookInfoContract.IView> {

    /**
     * Each field holds only the latest reply of its own request and survives across calls.
     */
    private ResponseBean mHome;
    private CutPriceBean cutPriceBean;
    private NotesBean notesBean;
    private UpdateBean updateBean;
    private UploadBean code;

    public HomePresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }


    /**
     * la and lon go through as strings exactly as given, in the order userid, la, lon, city.
     */
    public void getData(String userid, String la, String lon, String city) {
        addSubscription(mApiService.postHomeData(userid, la, lon, city), new DisposableObserver<ResponseBean>() {
            @Override
            public void onNext(ResponseBean home) {
                mHome = home;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Only the view is checked, so completion without an emitted value passes the
                // field's current content, null on the first call.
                if(mView != null){
                    mView.showResult(mHome);
                }
            }
        });
    }


    public void cutPrice(String userid,String commodityid) {
        addSubscription(mApiService.postCutPrice(userid, commodityid), new DisposableObserver<CutPriceBean>() {
            @Override
            public void onNext(CutPriceBean c) {
                cutPriceBean = c;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(cutPriceBean);
                }
            }
        });
    }

    /**
     * Sends the same request as DeliciousFoodNotesPresenter, including the fixed 10 as the last
     * argument.
     */
    public void getDeliciousFoodNotes(String ueserId, String city,Integer recommend,int type,int page){
        addSubscription(mApiService.postDeliciousFoodDiary(ueserId, city,recommend,type,page,10), new DisposableObserver<NotesBean>() {
            @Override
            public void onNext(NotesBean notesBean) {
                HomePresenter.this.notesBean = notesBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Here the value, not the view, is checked, so an empty completion on a first call
                // shows nothing.
                if (notesBean != null){
                    mView.showResult(notesBean);
                }
            }
        });
    }

    public void getUpdateVersion(){
        addSubscription(mApiService.getVersion(), new DisposableObserver<UpdateBean>() {
            @Override
            public void onNext(UpdateBean updateBean) {
                HomePresenter.this.updateBean = updateBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(updateBean);
                }
            }
        });
    }




}
