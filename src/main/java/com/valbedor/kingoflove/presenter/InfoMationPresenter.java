/*
 * Posts five text values, userid, usname, shopsName, city and phone, through postInsert and shows
 * the returned UploadBean on completion; errors print the stack trace and call showError.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.CityBean;
import com.valbedor.kingoflove.client.bean.UploadBean;

import io.reactivex.observers.DisposableObserver;

public class InfoMationPresenter extends BasePresenter<BookInfoContract.IView>{

    /**
     * Keeps the last UploadBean emitted; it is not reset between calls, so an empty completion
     * shows the earlier reply or null.
     */
    private UploadBean uploadBean ;
    private CityBean cityBean ;

    public InfoMationPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }

    //上传
    public void postUp(String userid,String usname,String shopsName,String city,String phone){
        // The five strings are passed in the same order they arrive, with no checks for null or
        // empty values.
        addSubscription(mApiService.postInsert( userid, usname, shopsName, city, phone), new DisposableObserver<UploadBean>() {
            @Override
            public void onNext(UploadBean uploadBean) {
                InfoMationPresenter.this.uploadBean = uploadBean;
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                mView.showError("请求失败");
            }

            @Override
            public void onComplete() {
                if(mView != null){
                    mView.showResult(uploadBean);
                }
            }
        });
    }
}
