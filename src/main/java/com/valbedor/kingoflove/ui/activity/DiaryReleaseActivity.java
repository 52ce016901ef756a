/*
 * Runs the form for publishing a new food diary entry or updating an existing one, with up to nine
 * compressed photos, and sends it through DiaryReleasePresenter as text parts plus file parts.
 * initData decides the mode from an optional serialized entry in the launching intent and fills in
 * the fields. The release button validates the form and builds params and partList. It then either
 * posts the diary directly or, when the saved ISDIARY flag is 0, first sends an open-diary
 * request. showResult reads requestType to know which request answered, so a successful open
 * chains into the post with the stored params and partList. Photos arrive through TakePhoto
 * callbacks, are appended to filebean and shown as removable thumbnails in llImg.
 */
package com.valbedor.kingoflove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.FileAllBean;
import com.valbedor.kingoflove.client.bean.NormalBean;
import com.valbedor.kingoflove.client.bean.NotesDetailChildBean;
import com.valbedor.kingoflove.presenter.DiaryReleasePresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.KeyBoard;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.wxapi.StarRatingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 日记发布
 */
public class DiaryReleaseActivity extends MvpPhotoActivity<DiaryReleasePresenter> implements BookInfoContract.IView, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_title)
    EditText mTitleEditText;
    @BindView(R.id.et_description)
    EditText mDescriptionEditText;
    @BindView(R.id.et_shop_name)
    EditText mShopNameEditText;
    @BindView(R.id.et_shop_address)
    EditText mShopAddressEditText;
    @BindView(R.id.starRatingView)
    StarRatingView mStarRatingView;
    @BindView(R.id.button_release)
    Button mReleaseButton;
    @BindView(R.id.tv_check_city)
    TextView tvCheckCity;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.iv_addimg)
    ImageView ivAddimg;
    /**
     * Set just before each presenter call and read in showResult to tell which request the shared
     * result callback is answering; case 1 rewrites it to 2 or 3 before chaining the post.
     */
    private int requestType = 1;//1-开通，2-发布，3-更新
    /**
     * Sent as the starLevel field; stays 0 unless the rating view reports a change or an edited
     * entry brings its own level.
     */
    private int starLevel = 0; // 星级的默认多少
    private SharedPreferences sp;
    private String cityName = "";
    private Intent intent;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Holds only the images of the latest pick, while filebean is the running list across all
     * picks.
     */
    private List<TImage> tImg = new ArrayList<>();
    /**
     * Every selected photo still on screen, each carrying its compressed file and that file's path
     * in url; its size caps further picks at 9 and must be nonzero before sending.
     */
    private List<FileAllBean> filebean = new ArrayList<>();
    /**
     * Non-null only when editing; its presence selects update mode, the title and button text, and
     * the diaryId field.
     */
    private NotesDetailChildBean notesDetailChildBean;
    /**
     * Built once per release tap and kept together with partList, so that after a successful open
     * showResult can resend the same form without reading the fields again.
     */
    private Map<String, RequestBody> params;
    private List<MultipartBody.Part> partList;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Gives TakePhoto the saved state before the layout is set; getTakePhoto creates the
        // instance on this first call.
        getTakePhoto().onCreate(savedInstanceState);
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_diary_release);

    }

    @Override
    public void initData() {
        // The extra is absent on a fresh release, which leaves notesDetailChildBean null and the
        // form empty.
        notesDetailChildBean = (NotesDetailChildBean) getIntent().getSerializableExtra("NotesDetailChildBean");
        if (notesDetailChildBean != null) {
            setUpdateDiary();
        }
        intent = new Intent();
        sp = getSharedPreferences(Contexts.SPNAME, Activity.MODE_PRIVATE);
        tvTobTitle.setText(notesDetailChildBean == null ? "发布日记" : "更新日记");
        // ISDIARY 0, also the default when nothing is stored, means diary posting is not yet
        // opened, so the button offers opening first; showResult sets it to 1 after a successful
        // open.
        if (sp.getInt(Contexts.ISDIARY, 0) == 0) {
            mReleaseButton.setText("5金币开通美食日记");
        } else {
            if (notesDetailChildBean == null) {
                mReleaseButton.setText("发布美食日记");
            } else {
                mReleaseButton.setText("更新美食日记");
            }
        }
        // Applied again after setUpdateDiary so that a fresh form shows 0 stars.
        mStarRatingView.setRate(starLevel);
        setListener();
    }

    private void setUpdateDiary() {
        mTitleEditText.setText(notesDetailChildBean.getDiaryTitle());
        mDescriptionEditText.setText(notesDetailChildBean.getDiaryContent());
        mShopNameEditText.setText(notesDetailChildBean.getShopsName());
        mShopAddressEditText.setText(notesDetailChildBean.getShopsAddress());
        starLevel = notesDetailChildBean.getStarLevel();
        mStarRatingView.setRate(starLevel);
    }

    private void setListener() {
        //星级评价监听器
        mStarRatingView.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int rate) {
                // This listener is the only place the user's rating enters starLevel; the view is
                // not read back on release.
                starLevel = rate;
            }
        });
    }

    @Override
    protected DiaryReleasePresenter createPresenter() {
        return new DiaryReleasePresenter(this);
    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        Toasts.clientEx(this);

    }

    /**
     * Shared success callback for both presenter calls: msg is cast to NormalBean, and isStutic
     * tells success from failure.
     */
    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        NormalBean normalBean = (NormalBean) msg;
        if (normalBean.isStutic()) {//成功或者失败
            switch (requestType) {
                case 1:
                    // commit writes synchronously, so the flag is stored before the chained post,
                    // and later taps skip the open step.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt(Contexts.ISDIARY, 1);
                    editor.commit();
                    // An update sent after the open still carries its diaryId and reads as one.
                    if (notesDetailChildBean != null) {
                        params.put("diaryId", convertToRequestBody(notesDetailChildBean.getDiaryId()));
                    }
                    // For example, opening from an edit screen sets 3, so the reply to the
                    // following postDiary is reported as an update.
                    requestType = notesDetailChildBean == null ? 2 : 3;
                    mvpPresenter.postDiary(params, partList);
                    showProgressDialog();
                    break;
                case 2:
                    Toasts.show(this, "发布成功");
                    onBackPressed();
                    break;
                case 3:
                    Toasts.show(this, "更新成功");
                    // Tells the diary list held in AFcatory to reload before returning, and
                    // RESULT_OK lets the caller react as well.
                    AFcatory.myDiaryActivity.autoRefresh();
                    setResult(RESULT_OK);
                    onBackPressed();

                    break;
            }
        } else {
            // A failure keeps the screen and the form as they are, so the user can tap release
            // again; params are rebuilt on that tap.
            switch (requestType) {
                case 1:
                    Toasts.show(this, "开通失败");
                    break;
                case 2:
                    Toasts.show(this, "发布失败");
                    break;
                case 3:
                    Toasts.show(this, "更新失败");
                    break;
            }
        }

    }

    @OnClick({R.id.tv_check_city, R.id.button_release, R.id.iv_tob_back, R.id.iv_addimg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_release:
                diaryReleaseOrUpdate();
                break;
            case R.id.tv_check_city:
                // The keyboard is hidden before leaving for the city picker, whose answer comes
                // back in onActivityResult under CHEKCITY.
                KeyBoard.hideSoftInput(this, getWindow());
                intent.setClass(this, CheckCityActivity.class);
                startActivityForResult(intent, Contexts.CHEKCITY);
                break;
            case R.id.iv_tob_back:
                onBackPressed();
                break;
            case R.id.iv_addimg:
                // filebean counts photos across all picks, so the picker is asked only for the
                // remaining slots: with 6 chosen, onPickMultiple(3) is called.
                if (filebean.size() >= 9) {
                    Toasts.show(this, "最多只能选择9张图片");
                    return;
                }
                takePhoto.onPickMultiple(9 - filebean.size());

                break;
        }
    }

    /**
     * 发布或者更新
     */
    private void diaryReleaseOrUpdate() {
        String title = mTitleEditText.getText().toString();
        String description = mDescriptionEditText.getText().toString();
        // Only the city is trimmed; the other fields are sent exactly as typed, and checkDiary
        // rejects them only when they are completely empty.
        cityName = tvCheckCity.getText().toString().trim();
        String shopName = mShopNameEditText.getText().toString();
        String shopAddress = mShopAddressEditText.getText().toString();
        if (checkDiary(title, description, cityName, shopName, shopAddress)) {
            params = new HashMap<>();
            // userId comes from the saved UID, falling back to an empty string.
            params.put("userId", convertToRequestBody(sp.getString(Contexts.UID, "")));
            params.put("diaryTitle", convertToRequestBody(title));
            params.put("diaryContent", convertToRequestBody(description));
            params.put("shopsName", convertToRequestBody(shopName));
            params.put("shopsAddress", convertToRequestBody(shopAddress));
            params.put("starLevel", convertToRequestBody(String.valueOf(starLevel)));
            params.put("city", convertToRequestBody(cityName));
            // Files are wrapped here, before branching, so the open path can hand the same
            // partList to showResult.
            partList = filesToMultipartBodyParts(filebean);
            if (sp.getInt(Contexts.ISDIARY, 0) == 0) {//开通日记
                // Only the user id goes with the open request; the diary itself waits for
                // showResult case 1.
                mvpPresenter.postOpenDiary(sp.getString(Contexts.UID, ""));
                requestType = 1;
            } else {//不是第一次开通
                if (notesDetailChildBean != null) {//更新
                    // diaryId marks the post as an update of the edited entry; without it the post
                    // carries the same fields as a new diary.
                    params.put("diaryId", convertToRequestBody(notesDetailChildBean.getDiaryId()));
                    requestType = 3;
                } else {//发布
                    requestType = 2;
                }
                mvpPresenter.postDiary(params, partList);
            }
            showProgressDialog();
        }
    }

    /**
     * 把String类型 拼装成RequestBody
     */
    private RequestBody convertToRequestBody(String param) {
        // Every text field becomes a text/plain part keyed by its name in the params map.
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    /**
     * 把File拼装成MultipartBody.Part
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<FileAllBean> files) {
        // Each part's form field name is the FileAllBean's fileName, which takeSuccess sets to the
        // image's index within its pick ("0", "1", ...), and its upload filename is the file's own
        // name.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            // 创建RequestBody对象，其中包含上传的媒体类型和文件。
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i).getFile());
            // 创建MultipartBody.Part文件
            MultipartBody.Part part = MultipartBody.Part.createFormData(files.get(i).getFileName(), files.get(i).getFile().getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 检测日记内容
     */
    private boolean checkDiary(String title, String description, String cityName, String shopName, String shopAddress) {
        // Checks run in form order and stop at the first empty field, so only one toast shows.
        boolean state = false;
        // The image check comes last, so a form with every text field filled but no photo gets
        // only the photo toast.
        if (title.equals("")) {
            Toasts.show(this, "请输入标题");
        } else if (description.equals("")) {
            Toasts.show(this, "请输入描述");
        } else if (TextUtils.isEmpty(cityName)) {
            Toasts.show(this, "请选择城市");
        } else if (shopName.equals("")) {
            Toasts.show(this, "请输入店铺名称");
        } else if (shopAddress.equals("")) {
            Toasts.show(this, "请输入店铺地址");
        } else if (filebean.size() == 0) {
            Toasts.show(this, "请至少选择一张图片");
        } else
            state = true;
        return state;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first, including the picker's own, and the switch then
        // handles only the city request.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Contexts.CHEKCITY:
                // The city screen returns its choice under the "city" extra; an empty string keeps
                // the previous label, which is what the city check reads.
                String city = data.getExtras().getString("city");
                if (!city.equals(""))
                    tvCheckCity.setText(city);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // TakePhoto's permission helper maps the grant outcome, then handlePermissionsResult
        // resumes the call that invoke saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // An empty result adds nothing. Each image becomes a FileAllBean pointing at its
        // compressed copy, and only the new batch goes to addImg, so thumbnails already shown stay
        // in place.
        if (result.getImages().size() > 0) {
            tImg = result.getImages();
            for (int i = 0; i < result.getImages().size(); i++) {
                FileAllBean fileAllBean = new FileAllBean();
                fileAllBean.setFile(new File(result.getImages().get(i).getCompressPath()));
                fileAllBean.setFileName(i + "");
                fileAllBean.setUrl(result.getImages().get(i).getCompressPath());
                filebean.add(fileAllBean);
            }
            addImg(tImg);
        }
    }

    /**
     * Inflates one thumbnail per image, loads it with Glide from the compressed path, and appends
     * it to llImg after the earlier ones.
     */
    private void addImg(final List<TImage> imgs) {

        for (int i = 0; i < imgs.size(); i++) {
            final View view = View.inflate(this, R.layout.item_add_img, null);
            ImageView imgIv = view.findViewById(R.id.item_add_img);
            ImageView imgDelete = view.findViewById(R.id.item_delete_img);
            Glide.with(this).load(imgs.get(i).getCompressPath()).into(imgIv);
            final int finalI = i;
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the photo by matching its compressed path against each url, removes
                    // that entry from filebean and its view from llImg, and so frees one slot for
                    // the next pick.
                    for (int j = 0; j < filebean.size(); j++) {
                        if (imgs.get(finalI).getCompressPath().equals(filebean.get(j).getUrl())) {
                            filebean.remove(j);
                            llImg.removeView(view);
                        }
                    }
                }
            });
            llImg.addView(view);
        }


    }

    /**
     * A failed pick leaves filebean and the thumbnails as they were.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * A cancelled pick changes nothing either.
     */
    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called through the TakePhoto proxy before a pick; a WAIT type means a permission request
        // is pending, so invokeParam is kept for onRequestPermissionsResult to resume.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binding through TakePhotoInvocationHandler makes TakePhoto calls pass through invoke
            // for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression is configured on every call, including the lifecycle hooks' calls; the limit
        // handed to the library is 512 * 1000 = 512000.
        takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(512 * 1000).create(), true);
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its own state beside the activity's.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Static holder for the diary list screen: an update success calls autoRefresh on the instance
     * stored here, so one needs to be set before that point.
     */
    public static class AFcatory {
        public static MyDiaryActivity myDiaryActivity;
    }
}
