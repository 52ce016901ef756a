package com.valbedor.kingoflove.base;

import android.os.Bundle;

/**
 * Screen base: creates the presenter, then calls initViews and initData from onCreate.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    public abstract void initViews();

    @Override
    void callInitViews(Bundle savedInstanceState) {
        initViews();
    }
}
