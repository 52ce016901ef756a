/*
 * Fetches a diary entry's detail and sends a praise request for an entry, both keyed by a user id.
 * Each bean goes to the view's showResult once its request completes with a value; failures go to
 * showError with "请求失败".
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NormalBean;
import com.valbedor.kingoflove.client.bean.NotesDetailBean;

import io.reactivex.observers.DisposableObserver;

public class NotesDetailPresenter extends BasePresenter<BookInfoContract.IView> {
    /**
     * Each request keeps its result in its own field, so a detail response and a praise response
     * never overwrite each other.
     */
    private  NotesDetailBean notesDetailBean;
    private NormalBean normalBean;
    public NotesDetailPresenter(BookInfoContract.IView iView) {
        super(iView);
    }


    public void postDeliciousFoodDiaryDetail(String uid, String diaryId) {

        addSubscription(mApiService.postDeliciousFoodDiaryDetail(uid,diaryId), new  DisposableObserver<NotesDetailBean>() {
            @Override
            public void onNext(NotesDetailBean value) {
                notesDetailBean=value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Only a result received in onNext reaches the view.
                if (notesDetailBean != null) {
                    mView.showResult(notesDetailBean);
                }
            }
        });

    }
    /**
     * Here the view gets a NormalBean, while the detail request gives it a NotesDetailBean, both
     * through showResult.
     */
    public void postPraiseDiary(String uid, String id){
        addSubscription(mApiService.postPraiseDiary(uid,id), new  DisposableObserver<NormalBean>() {
            @Override
            public void onNext(NormalBean value) {
                normalBean=value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if (normalBean != null) {
                    mView.showResult(normalBean);
                }
            }
        });
    }

}
