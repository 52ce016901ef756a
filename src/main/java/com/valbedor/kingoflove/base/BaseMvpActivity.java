/*
 * Gives every screen the same lifecycle. On create it registers with AtyContainer, builds the
 * presenter, then runs the subclass's view setup and data setup; on destroy it undoes each of
 * these steps. Every setContentView variant rebinds ButterKnife, and one lazily made progress
 * dialog is shown and dismissed for loading states.
 */
package com.valbedor.kingoflove.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * What MvpActivity and MvpPhotoActivity share; they differ only in how initViews is called.
 * Views are bound as soon as the content view is set.
 */
abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mvpPresenter;
    private Unbinder unbinder;
    private ProgressDialog progressDialog;

    protected abstract P createPresenter();

    abstract void callInitViews(Bundle savedInstanceState);

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
        // The presenter is created before callInitViews and initData, so both of them may use
        // mvpPresenter.
        mvpPresenter = createPresenter();
        callInitViews(savedInstanceState);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views are bound right after the layout exists, so bound fields are ready inside
        // initViews. A later setContentView unbinds the old views first.
        bindViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    private void bindViews() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    public void setStatusBarColor(int colorResId) {
        // Status bar color can only be set from API 21; below that the call does nothing.
        // Translucent status must be cleared and bar backgrounds enabled, or the color does not
        // show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog is not shown on a finishing activity, which could no longer host a new
        // window.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog window from leaking. The presenter then
        // disposes its pending requests, and the activity leaves the container.
        dismissProgressDialog();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
