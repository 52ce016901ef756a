/*
 * Lets each presenter issue Retrofit calls through one ApiService, built on first use and shared
 * by the whole process. addSubscription runs each call on an io thread and collects its observer;
 * detachView disposes all of them and drops the view.
 */
package com.valbedor.kingoflove.base;

import com.valbedor.kingoflove.client.http.ApiService;
import com.valbedor.kingoflove.client.http.ServerSetting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the view and the shared ApiService. Requests run on an io thread, report on the main
 * thread and are disposed when the screen detaches.
 */
public class BasePresenter<V> {

    private static ApiService sApiService;

    protected V mView;
    protected ApiService mApiService;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        this.mView = view;
        this.mApiService = getApiService();
    }

    /**
     * Synchronized so that two presenters created at the same moment cannot build two clients.
     * Every call passes through the interceptor from ServerSetting.
     */
    private static synchronized ApiService getApiService() {
        if (sApiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(ServerSetting.interceptor())
                    .build();
            sApiService = new Retrofit.Builder()
                    .baseUrl(ApiService.BASE_URL)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return sApiService;
    }

    @SuppressWarnings("unchecked")
    public void addSubscription(Observable observable, DisposableObserver observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // The observer is registered before subscribing, so detachView can cancel a request that
        // is still in flight.
        mCompositeDisposable.add(observer);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    public void detachView() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            // Set to null rather than kept, because a disposed CompositeDisposable disposes
            // anything added to it later, and the next addSubscription needs a fresh one.
            mCompositeDisposable = null;
        }
        // Set after disposal, so callbacks delivered from here on find no view.
        mView = null;
    }
}
