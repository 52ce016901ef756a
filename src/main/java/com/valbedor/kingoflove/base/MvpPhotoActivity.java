package com.valbedor.kingoflove.base;

import android.os.Bundle;

/**
 * Like MvpActivity, but initViews gets the saved state (screens that pick photos restore it).
 */
public abstract class MvpPhotoActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    public abstract void initViews(Bundle savedInstanceState);

    @Override
    void callInitViews(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }
}
