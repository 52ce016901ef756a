/*
 * Base class for the form screens that pick up to nine images through the TakePhoto library and
 * keep them in filebean for upload. Subclasses call initViews(bundle, layout), start picks with
 * pickImages, and send filebean to their presenter. Each picked image becomes a FileAllBean plus a
 * thumbnail row whose delete button removes both. Activity results, permission results and saved
 * state are all routed to the same lazily built TakePhoto instance.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A form with up to 9 picked images shown as rows in ll_img; the picked ones are sent as files.
 */
public abstract class ImagePickActivity<P extends BasePresenter> extends MvpPhotoActivity<P> implements TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    SharedPreferences sp;
    /**
     * Subclasses read this list to count new images and to submit them; rows and entries are added
     * and removed together.
     */
    List<FileAllBean> filebean = new ArrayList<>();
    private TakePhoto takePhoto;
    /**
     * Remembered only while a permission request is pending, so that onRequestPermissionsResult
     * can resume the TakePhoto call that waited.
     */
    private InvokeParam invokeParam;

    /**
     * Restores the picker, then sets the screen's layout.
     */
    void initViews(Bundle savedInstanceState, int layoutResID) {
        // TakePhoto restores its state before the layout is set, which keeps a pick in progress
        // alive across activity recreation.
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color);
        setContentView(layoutResID);
        // Subclasses read the user id from these preferences when they submit.
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
    }

    /**
     * The server's message is ignored; the user always sees the generic client error toast.
     */
    public void showError(String msg) {
        dismissProgressDialog();
        Toasts.clientEx(this);
    }

    /**
     * The add button: count images are chosen already.
     */
    void pickImages(int count) {
        // Asks only for the remaining slots: with count 7 the picker allows 2 more, and with 9 or
        // more it only shows the limit toast.
        if (count >= 9) {
            Toasts.show(this, "最多只能选择9张图片");
            return;
        }
        getTakePhoto().onPickMultiple(9 - count);
    }

    /**
     * Adds one thumbnail row; its delete button runs onDelete and removes the row (no button when null).
     */
    void addRow(String img, final Runnable onDelete) {
        final View view = View.inflate(this, R.layout.item_add_img, null);
        Glide.with(this).load(img).into((ImageView) view.findViewById(R.id.item_add_img));
        View delete = view.findViewById(R.id.item_delete_img);
        // A null onDelete marks a row that cannot be removed, such as an image already stored on
        // the server.
        if (onDelete == null) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelete.run();
                    llImg.removeView(view);
                }
            });
        }
        llImg.addView(view);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uses the compressed file path both as the upload file and as the thumbnail source.
        for (TImage img : result.getImages()) {
            final FileAllBean fileAllBean = new FileAllBean();
            fileAllBean.setFile(new File(img.getCompressPath()));
            // Names come from the list size at the moment of adding: three picks into an empty
            // list give images0, images1 and images2.
            fileAllBean.setFileName("images" + filebean.size());
            fileAllBean.setUrl(img.getCompressPath());
            filebean.add(fileAllBean);
            addRow(img.getCompressPath(), new Runnable() {
                @Override
                public void run() {
                    // Captured per image, so each delete button removes exactly the bean created
                    // in this pass.
                    filebean.remove(fileAllBean);
                }
            });
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles its own camera and album results before the subclass sees the call.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system grant result into TakePhoto's permission type, then lets the library
        // resume or abandon the saved invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result means a permission dialog is showing, so only then is the call kept
        // for later.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wrapping the implementation in TakePhotoInvocationHandler makes each TakePhoto call
            // go through invoke for a permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression is set again on every access; 512 * 1000 gives a limit of 512000.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(512 * 1000).create(), true);
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the picker's state before the activity's own state, mirroring the restore done in
        // initViews.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
