/*
 * Profile screen for the avatar and nickname stored in shared preferences. A new avatar comes from
 * the camera or from a copied album pick and is held in avatarFile until commit. Commit then
 * either uploads the file and, once the upload returns a path, saves nickname and path through
 * upData, or calls upData directly with the stored path. Only after upData succeeds are the
 * preferences updated and the screen closed.
 */
package com.valbedor.kingoflove.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.UpDataUserBean;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.presenter.PeasonPresenter;
import com.valbedor.kingoflove.util.CircleImageView;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.DialogUtils;
import com.valbedor.kingoflove.util.PhotoUtils;
import com.valbedor.kingoflove.util.Toasts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 个人信息: avatar and nickname. A new avatar (camera or album) is uploaded on save, and its
 * returned path is saved with the nickname through upData.
 */
public class PeasonActivity extends MvpActivity<PeasonPresenter> implements BookInfoContract.IView {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.civ_img)
    CircleImageView civImg;
    @BindView(R.id.et_name)
    EditText etName;
    private SharedPreferences sp;
    /** The picked avatar, not uploaded yet; null when the stored one is kept. */
    private File avatarFile;
    /**
     * Read at commit and used again when the upload reply arrives, so the name sent is the one
     * typed at commit time.
     */
    private String nickname;
    /**
     * The avatar path sent with upData, and written to preferences only after that call succeeds.
     */
    private String photo;

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_peason);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("个人信息");
        // The stored avatar is a relative path, so the fixed server prefix is added.
        Glide.with(this).load("http://203.0.113.10/" + sp.getString(Contexts.UIMG, "")).into(civImg);
        etName.setText(sp.getString(Contexts.UNAME, ""));
    }

    @Override
    protected PeasonPresenter createPresenter() {
        return new PeasonPresenter(this);
    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        // Replies come in two steps: UploadBean from the avatar upload, then UpDataUserBean from
        // the profile save.
        if (msg instanceof UploadBean) {
            UploadBean upload = (UploadBean) msg;
            if (upload.isStutic()) {
                photo = upload.getResult();
                // Returning here skips the dismiss below, so the progress dialog stays up through
                // the second request.
                mvpPresenter.upData(sp.getString(Contexts.UID, ""), nickname, photo);
                return;
            }
            Toasts.show(this, "头像上传失败");
        } else if (msg != null && ((UpDataUserBean) msg).isStutic()) {
            // commit() writes both values synchronously before the screen closes.
            sp.edit().putString(Contexts.UNAME, nickname).putString(Contexts.UIMG, photo).commit();
            Toasts.show(this, "修改成功");
            finish();
        } else {
            Toasts.show(this, "修改失败");
        }
        // Reached after the final success, any failure, or a failed upload.
        dismissProgressDialog();
    }

    @OnClick({R.id.iv_tob_back, R.id.civ_img, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.civ_img:
                DialogUtils.showSingleSelectedDialog(this, new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The camera folder is created first so the capture has a place to be
                            // written.
                            new File(PhotoUtils.getCameraPath(), "DCIM/Camera").mkdirs();
                            PhotoUtils.startCamera(PeasonActivity.this);
                        } else {
                            PhotoUtils.startAlbum(PeasonActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_commit:
                nickname = etName.getText().toString().trim();
                if (nickname.equals("")) {
                    Toasts.show(this, "请输入昵称");
                    return;
                }
                showProgressDialog();
                // Without a new pick, the stored avatar path is sent again, so only the nickname
                // changes.
                if (avatarFile != null) {
                    mvpPresenter.upLoadImg(avatarFile);
                } else {
                    photo = sp.getString(Contexts.UIMG, "");
                    mvpPresenter.upData(sp.getString(Contexts.UID, ""), nickname, photo);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves any earlier pick in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PhotoUtils.REQUEST_CODE_GET_IMAGE_BY_CAMERA) {
            // The camera wrote to the path PhotoUtils chose, so that file becomes the pick.
            avatarFile = new File(PhotoUtils.getCameraAbsolutePath());
        } else if (requestCode == PhotoUtils.REQUEST_CODE_GET_IMAGE_BY_SDCARD && data != null && data.getData() != null) {
            // copyPick returns null when the copy fails, which also clears an earlier pick and
            // keeps the stored avatar.
            avatarFile = copyPick(data);
        }
        if (avatarFile != null) {
            Glide.with(this).load(avatarFile).into(civImg);
        }
    }

    /**
     * Copies the album pick into the app's cache, so it can be uploaded as a File.
     */
    private File copyPick(Intent data) {
        // A timestamped name keeps each pick separate in the cache directory.
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            Toasts.show(this, "图片读取失败");
            return null;
        }
    }
}
