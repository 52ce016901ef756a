/*
 * Shows one food diary entry fetched by the diaryId extra. initData asks the presenter for the
 * detail, and showResult fills the header, image pager, shop info, star rating and review-status
 * button. One requestType field tells showResult which reply it holds: 1 for the detail, 2 for a
 * like. Each request sets this field when it is sent. A logged-in user can like an entry not yet
 * liked, and a returned entry can be reopened in DiaryReleaseActivity. On leaving, the screen
 * gives back RESULT_OK with an isPraise extra saying whether a like succeeded during this visit.
 */
package com.valbedor.kingoflove.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.DiaryImage;
import com.valbedor.kingoflove.client.bean.NormalBean;
import com.valbedor.kingoflove.client.bean.NotesDetailBean;
import com.valbedor.kingoflove.presenter.NotesDetailPresenter;
import com.valbedor.kingoflove.util.CircleImageView;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.wxapi.StarRatingView;

import java.util.List;

/**
 * 美食详情
 */
public class NotesDetailActivity extends MvpPhotoActivity<NotesDetailPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_right)
    ImageView mRightImageView;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.textView_count)
    TextView mCountTextView;
    @BindView(R.id.civ_img)
    CircleImageView mCircleImageView;
    @BindView(R.id.tv_name)
    TextView mNameTextView;
    @BindView(R.id.tv_date)
    TextView mDateTextView;
    /**
     * Its selected state shows whether the current user has liked the entry, and the label beside
     * it holds the like count.
     */
    @BindView(R.id.iv_collection)
    ImageView mCollectionImageView;
    @BindView(R.id.tv_collection)
    TextView mCollectionTextView;
    @BindView(R.id.tv_title)
    TextView mTitleTextView;
    @BindView(R.id.tv_content)
    TextView mContentTextView;
    @BindView(R.id.tv_shop_name)
    TextView mShopNameTextView;
    @BindView(R.id.tv_shop_address)
    TextView mShopAddressTextView;
    @BindView(R.id.starRatingView)
    StarRatingView mStarRatingView;
    @BindView(R.id.button_status)
    Button mStatusButton;
    /**
     * Reused for the login jump, with only its target class set on each use.
     */
    private Intent intent;
    private SharedPreferences sp;
    /**
     * Last detail reply. It stays null until the detail arrives, so the like and status click
     * handlers check it before reading data.
     */
    private NotesDetailBean notesDetailBean;
    //请求数据区分
    private int requestType = 1;
    private PicturesViewPagerAdapter picturesViewPagerAdapter;
    /**
     * Becomes true only after a successful like, and is handed to the caller in onBackPressed.
     */
    private boolean isPraise = false;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_notes_detail);
    }

    @Override
    public void initData() {
        mRightImageView.setVisibility(View.VISIBLE);

        // The same preference file holds UID and INVITE; an empty UID stands for a user who is not
        // logged in, as the like click checks.
        sp = getSharedPreferences(Contexts.SPNAME, Context.MODE_PRIVATE);
        intent = new Intent();
        tvTobTitle.setText("美食记");

        // A missing UID is sent as an empty string, and the request is tied to the diaryId extra
        // this screen was started with.
        mvpPresenter.postDeliciousFoodDiaryDetail(sp.getString(Contexts.UID, ""), getIntent().getStringExtra("diaryId"));
        showProgressDialog();
        requestType = 1;
    }

    @Override
    protected NotesDetailPresenter createPresenter() {
        return new NotesDetailPresenter(this);
    }

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        // The msg text is dropped, so every failure, detail or like, shows the same client error
        // toast.
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        switch (requestType) {
            case 1:
                // A null reply leaves the screen unfilled and notesDetailBean null, which turns
                // the like and status clicks into no-ops.
                notesDetailBean = (NotesDetailBean) msg;
                if (notesDetailBean != null) {
                    setDiaryDetail();
                }
                break;
            case 2:
                NormalBean normalBean = (NormalBean) msg;
                // On success the view is updated locally without refetching. With likeCount 4 the
                // label reads 5 and switches to the liked color. The bean's diaryLike flag is set,
                // so a later tap sends no second request.
                if (normalBean.isStutic()) {
                    isPraise = true;
                    notesDetailBean.getData().setDiaryLike(true);
                    mCollectionImageView.setSelected(true);
                    mCollectionTextView.setText(String.valueOf(notesDetailBean.getData().getLikeCount() + 1));
                    mCollectionTextView.setTextColor(ContextCompat.getColor(this, R.color.status2));
                }
                break;
        }
    }

    @OnClick({R.id.iv_tob_back, R.id.iv_right, R.id.layout_right, R.id.button_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                showShare();
                break;
            case R.id.layout_right:
                // An empty UID sends the user to login instead of sending a like.
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else if (notesDetailBean != null && !notesDetailBean.getData().isDiaryLike()) {
                    // requestType is switched to 2 so the reply to this request takes the like
                    // branch in showResult.
                    mvpPresenter.postPraiseDiary(sp.getString(Contexts.UID, ""), getIntent().getStringExtra("diaryId"));
                    showProgressDialog();
                    requestType = 2;
                }
                break;
            case R.id.button_status:
                // Only a RETURN entry can be edited. The whole data object goes along as an extra,
                // and request code 10 lets onActivityResult recognise the reply.
                if (notesDetailBean != null && notesDetailBean.getData().getCheckStatus().equals("RETURN")) {
                    startActivityForResult(new Intent(this, DiaryReleaseActivity.class)
                            .putExtra("NotesDetailChildBean",notesDetailBean.getData()),10);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful re-release closes this screen through onBackPressed, so the caller still
        // receives the isPraise result.
        if (requestCode==10&&resultCode==RESULT_OK){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity; isPraise is true here only if a
        // like succeeded during this visit.
        setResult(RESULT_OK,new Intent().putExtra("isPraise",isPraise));
        super.onBackPressed();
    }

    private void setDiaryDetail() {
        // Without an image list the pager gets no adapter and the counter keeps its layout text.
        if (notesDetailBean.getData().getDiaryImages() != null) {
            setPictureAdapter();
        }
        // The user's image path is appended to the fixed server base; the default avatar shows
        // while loading and when the load fails.
        Glide.with(this)
                .load("http://203.0.113.10/" + notesDetailBean.getData().getUserImages())
                .fitCenter()
                .placeholder(R.mipmap.userdefultimg)
                .error(R.mipmap.userdefultimg)
                .into(mCircleImageView);
        mNameTextView.setText(notesDetailBean.getData().getUsername());
        mDateTextView.setText("发布于" + notesDetailBean.getData().getCreateTime());
        // The liked state drives both the icon selection and the count color: status2 when liked,
        // txt9 otherwise.
        mCollectionImageView.setSelected(notesDetailBean.getData().isDiaryLike());
        mCollectionTextView.setText(String.valueOf(notesDetailBean.getData().getLikeCount()));
        mCollectionTextView.setTextColor(ContextCompat.getColor(this, notesDetailBean.getData().isDiaryLike()
                ? R.color.status2 : R.color.txt9));
        mTitleTextView.setText(notesDetailBean.getData().getDiaryTitle());
        mContentTextView.setText(notesDetailBean.getData().getDiaryContent());
        mShopNameTextView.setText(notesDetailBean.getData().getShopsName());
        mShopAddressTextView.setText(notesDetailBean.getData().getShopsAddress());
        mStarRatingView.setRate(notesDetailBean.getData().getStarLevel());
        setStatus(notesDetailBean.getData().getCheckStatus());
    }

    /**
     * Maps the check status to button text and color. ING gives 审核中 in status1, RETURN gives 重新发布
     * in status2, and PASS gives status3. Any other value keeps 已发布 in status1. The button is
     * hidden for an empty status or PASS, so an unknown non-empty status still shows it.
     */
    @SuppressLint("newApi")
    private void setStatus(String status) {
        String statusString = "已发布";
        int color = ContextCompat.getColor(this, R.color.status1);
        if (status.equals("ING")) {
            statusString = "审核中";
            color = ContextCompat.getColor(this, R.color.status1);
        } else if (status.equals("RETURN")) {
            statusString = "重新发布";
            color = ContextCompat.getColor(this, R.color.status2);
        } else if (status.equals("PASS")) {
            statusString = "已发布";
            color = ContextCompat.getColor(this, R.color.status3);
        }
        mStatusButton.setVisibility(status.equals("") | status.equals("PASS") ? View.GONE : View.VISIBLE);
        mStatusButton.setText(statusString);
        mStatusButton.setBackgroundColor(color);
    }

    /**
     * Builds the pager over the diary images and keeps the position counter in step. For five
     * images it starts at 1/5, and selecting index 2 shows 3/5.
     */
    private void setPictureAdapter() {
        picturesViewPagerAdapter = new PicturesViewPagerAdapter(notesDetailBean.getData().getDiaryImages());
        mViewPager.setAdapter(picturesViewPagerAdapter);
        mCountTextView.setText("1/" + notesDetailBean.getData().getDiaryImages().size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCountTextView.setText((position + 1) + "/" + notesDetailBean.getData().getDiaryImages().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opens the share sheet. The title link carries the stored UID, the share link carries the UID
     * plus the stored INVITE value, and the app logo is the image; a missing value becomes an
     * empty query parameter.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("爱霸王");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://203.0.113.10/taotao/src/inviteFriends.html?userid=" + sp.getString(Contexts.UID, ""));
        // text是分享文本
        oks.setText("快来加入爱霸王！你分享我买单,免费吃霸王餐!");
        // url是分享的链接
        oks.setUrl("http://203.0.113.10/taotao/src/downloadApp.html?uiserid=" + sp.getString(Contexts.UID, "")
                + "&inviterUserId=" + sp.getString(Contexts.INVITE, ""));
        //获取到app的logo图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        //设置分享的图片
        oks.setImageData(bitmap);
        // site是分享此内容的网站名称
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Pages are plain ImageViews created on demand and returned as their own page key. That is why
     * isViewFromObject compares identity and destroyItem removes that same object from the
     * container.
     */
    class PicturesViewPagerAdapter extends PagerAdapter {
        private List<DiaryImage> imageList;
        private View mCurrentView;

        public PicturesViewPagerAdapter(List<DiaryImage> imageList) {
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            // imageList is non-null here because setPictureAdapter runs only when the image list
            // is not null.
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records which page view the pager currently treats as primary.
            mCurrentView = (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page loads the server base plus its image path and is center-cropped to fill
            // the whole pager.
            ImageView imageView = new ImageView(NotesDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(NotesDetailActivity.this)
                    .load("http://203.0.113.10/" + imageList.get(position).getDiaryImage())
                    .into(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            container.addView(imageView, params);
            return imageView;
        }
    }
}
