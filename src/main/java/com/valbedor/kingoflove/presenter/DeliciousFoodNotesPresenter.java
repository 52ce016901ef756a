/*
 * Requests a page of food diary notes for a user and city, stores the last emitted NotesBean and
 * shows it on completion; failures go to showError with a fixed message instead.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NotesBean;

import io.reactivex.observers.DisposableObserver;

public class DeliciousFoodNotesPresenter extends BasePresenter<BookInfoContract.IView> {

   private NotesBean notesBean;

    public DeliciousFoodNotesPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    public void getDeliciousFoodNotes(String ueserId, String city,Integer recommend,int type,int page){
        // All caller arguments pass straight through in order, with a fixed 10 added as the last
        // argument.
        addSubscription(mApiService.postDeliciousFoodDiary(ueserId, city,recommend,type,page,10), new DisposableObserver<NotesBean>() {
            @Override
            public void onNext(NotesBean notesBean) {
                DeliciousFoodNotesPresenter.this.notesBean = notesBean;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // The field lives on across calls, so a request that completes without emitting
                // shows the previous result, or nothing if none has arrived yet.
                if (notesBean != null){
                    mView.showResult(notesBean);
                }
            }
        });
    }
}
