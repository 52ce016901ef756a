/*
 * Loads one page of diary notes for a user, a city and two filter flags, then passes the NotesBean
 * to the view once the request completes with a value.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NotesBean;

import io.reactivex.observers.DisposableObserver;

public class MyDiaryPresenter extends BasePresenter<BookInfoContract.IView> {
    private NotesBean notesBean;

    public MyDiaryPresenter(BookInfoContract.IView iView) {
        super(iView);
    }

    public void getDeliciousFoodNotes(String uid, String city, Integer isRecommend, int isUser, int pageIndex) {
        // Page size is fixed at 10 here; callers choose only pageIndex.
        addSubscription(mApiService.postDeliciousFoodDiary(uid, city, isRecommend, isUser, pageIndex, 10), new DisposableObserver<NotesBean>() {
            @Override
            public void onNext(NotesBean value) {
                notesBean = value;

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                // Delivery depends on a stored result rather than on mView, so a request that
                // completes without emitting updates no view.
                if (notesBean != null) {
                    mView.showResult(notesBean);
                }
            }
        });

    }

}
