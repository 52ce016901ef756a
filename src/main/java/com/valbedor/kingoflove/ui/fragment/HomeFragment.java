/*
 * Runs the home screen: it finds the user's city once, loads home data for it through the
 * presenter, and fills a banner, a hot-goods list and a two-column food-note grid. Loading is a
 * chain driven by showResult: home data asks for a notes page, the notes reply asks for version
 * info, and a newer server version opens the update dialog. That dialog's button downloads the
 * package, checks its name and signers against the installed app and installs it.
 * SharedPreferences holds the shared state: UID gates login-only actions and tags requests, CITY,
 * LA and LON feed the refresh, load-more and city-pick requests, and ISNEEDCHECK skips the
 * permission prompt once every permission was granted. A refresh, a load-more, a location result
 * and a city pick each start the chain again, and mPageIndex decides whether notes replace or
 * extend the grid.
 */
package com.valbedor.kingoflove.ui.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valbedor.kingoflove.MyApplication;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.adapter.DeliciousFoodAdapter;
import com.valbedor.kingoflove.adapter.HomeHotAdapter;
import com.valbedor.kingoflove.adapter.ItemDecoration;
import com.valbedor.kingoflove.base.MvpFragment;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.BannerBean;
import com.valbedor.kingoflove.client.bean.CutPriceBean;
import com.valbedor.kingoflove.client.bean.GoodsBean;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.NotesChildBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.bean.UpdateBean;
import com.valbedor.kingoflove.client.bean.UpdateDetailBean;
import com.valbedor.kingoflove.presenter.HomePresenter;
import com.valbedor.kingoflove.ui.activity.CheckCityActivity;
import com.valbedor.kingoflove.ui.activity.DeliciousFoodNotesActivity;
import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.NotesDetailActivity;
import com.valbedor.kingoflove.ui.activity.web.BannerDetail1Activity;
import com.valbedor.kingoflove.ui.activity.web.HomeTabelCenterWebViewActivity;
import com.valbedor.kingoflove.ui.activity.web.MyGoldActivity;
import com.valbedor.kingoflove.util.AppUtils;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.DeviceUtils;
import com.valbedor.kingoflove.util.FileDownloadUtils;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.widget.UpdateDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Home screen: banner, food-note grid, city and location header, bargain and share actions, and
 * the in-app update check. Server responses arrive through showResult and are routed by their class.
 */
public class HomeFragment extends MvpFragment<HomePresenter> implements BookInfoContract.IView, AMapLocationListener {

    /**
     * ButterKnife fills these views by id from the layout; tvTitle shows the place name from the
     * location result and tvArea the current city.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cb_banner)
    Banner cbBanner;
    @BindView(R.id.rcy_hot)
    RecyclerView rcyHot;
    @BindView(R.id.rcy_goods)
    RecyclerView rcyGoods;
    /**
     * Its refresh spinner is ended in the home-data step and its load-more spinner in the version
     * step or on an error, so a load-more spinner stays until the chain reaches its last step.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.ll_group_shop)
    LinearLayout llGroupShop;
    @BindView(R.id.ll_naughty)
    LinearLayout llNaughty;
    @BindView(R.id.ll_dine_and_dash)
    LinearLayout llDineAndDash;
    @BindView(R.id.ll_cate)
    LinearLayout llCate;
    @BindView(R.id.ll_gold)
    LinearLayout llGold;
    @BindView(R.id.tv_area)
    TextView tvArea;

    /**
     * Horizontal download progress dialog, made on the first download by showDownProgressDialog
     * and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in initData; showUpdateDialog fills and shows this same instance each time.
     */
    private UpdateDialog updateDialog;
    private UpdateBean updateBean;
    private CutPriceBean cutPriceBean;
    /**
     * Last home-data response; banner is set to its ad list, and bimg, bannerIdList and hotGood
     * are refilled from it.
     */
    private ResponseBean homeBean;
    /**
     * List handed to homeHotAdapter; showResult clears and refills this same list before notifying
     * the adapter.
     */
    private List<GoodsBean> hotGood;
    private List<BannerBean> banner;
    private HomeHotAdapter homeHotAdapter;
    private DeliciousFoodAdapter deliciousFoodAdapter;
    /**
     * Notes shown in the grid, in page order; it is handed to DeliciousFoodAdapter, and item
     * clicks index into it by position.
     */
    private List<NotesChildBean> notesBeanDataList;
    private NotesBean notesBean;
    /**
     * Full image URLs, one per ad in banner order, so a banner click position matches the same
     * entry in banner.
     */
    private List<String> bimg;
    private List<String> bannerIdList;
    /**
     * Opened in initView; editor is its one editor, and each write in this class is committed at
     * once with commit.
     */
    private SharedPreferences sp;  //本地存储
    SharedPreferences.Editor editor;
    private FileDownloadUtils fileDownloadUtils;
    /**
     * One-shot location client; initView may create a bare one, and initLocation replaces it with
     * a configured client that reports to this fragment.
     */
    private AMapLocationClient locationClientSingle;//定位
    private AMapLocationClientOption locationClientSingleOption;//定位参数
    /**
     * The latest request: 1 home data, 2 bargain result, 3 food notes, 4 version info. showResult
     * reads each response by its own class, in the same numbers.
     */
    private int clienType = 1;
    /**
     * checkItem is the hot-goods row of the last bargain tap, read when the bargain reply arrives;
     * mPosition is the note row last opened.
     */
    private int checkItem, mPosition = 0;
    private Intent intent;
    /**
     * Ties onRequestPermissionsResult to the request made in checkPermissions; other request codes
     * are ignored there.
     */
    private final static int PERMISSON_REQUESTCODE = 1110; //权限请求码
    /**
     * Checked on Android 6.0 and later; those still missing are asked for together in one request.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private boolean isNeedCheck = true;
    /**
     * The number of note pages shown. A refresh or a city change sets it back to 0, so the next
     * notes reply is page 1 and replaces the grid.
     */
    private int mPageIndex = 0;
    /**
     * cityName is the default city, replaced by each non-empty city picked in CheckCityActivity;
     * it is what gets stored and shown when a pick comes back empty or location fails.
     */
    private String lon = "121.4363726128472", la = "31.15389567057292", cityName = "上海市";

    @Override
    public void showError(String msg) {
        // Ends the refresh, the load-more and the progress dialog. The load chain stops at the
        // failed step.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        dismissProgressDialog();
        Toasts.clientEx(getActivity());
    }

    @Override
    public void showResult(Object msg) {
        // Closes the progress dialog shown by a location result or a city pick before the reply is
        // handled.
        dismissProgressDialog();
        // A home load runs as a chain: 1 requests notes and moves to 3, 3 requests the version and
        // moves to 4, and 4 ends the chain. Each response is read by its own class, so one that
        // comes after another request was sent (a bargain or share tap, a late location fix)
        // still takes its own branch.
        switch (msg instanceof ResponseBean ? 1 : msg instanceof CutPriceBean ? 2 : msg instanceof NotesBean ? 3 : 4) {
            case 1://请求主页数据
                // Only the home-data step ends the pull-to-refresh spinner.
                mSmartRefreshLayout.finishRefresh();
                homeBean = (ResponseBean) msg;
                // Both lists are cleared first so a reload replaces the banner rather than
                // appending to it.
                bimg.clear();
                bannerIdList.clear();
                this.banner = homeBean.getAdver();
                for (int i = 0; i < banner.size(); i++) {
                    // Each image path is prefixed with the server address, so an ad whose images
                    // value is a.jpg gets that address followed by a.jpg.
                    bimg.add("http://203.0.113.10/" + banner.get(i).getImages());
                    bannerIdList.add(banner.get(i).getAdvertisingId());
                }
                // The banner restarts with the new URL list, 3500 ms per slide, loading each image
                // through GlideImageLoader.
                cbBanner.setImages(bimg).setImageLoader(new GlideImageLoader()).setDelayTime(3500).start();
                hotGood.clear();
                hotGood.addAll(homeBean.getHotGood());
                // The first reply creates the adapter and its click listeners; later replies only
                // notify, so the listeners are attached once.
                if (homeHotAdapter == null) {
                    homeHotAdapter = new HomeHotAdapter(getActivity(), hotGood);
                    // Hot goods are laid out as a vertical list in rcyGoods.
                    rcyGoods.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rcyGoods.setAdapter(homeHotAdapter);
                    adpterOnclick();
                } else homeHotAdapter.notifyDataSetChanged();

                // Asks for the page after the last one shown: page 1 after a refresh or a city
                // change, the next page on a load-more.
                mvpPresenter.getDeliciousFoodNotes(sp.getString(Contexts.UID, ""), sp.getString(Contexts.CITY, ""), 1, 0, mPageIndex + 1);
                clienType = 3;
                break;
            case 2: //砍价
                cutPriceBean = (CutPriceBean) msg;
                // homeHotAdapter exists here because a bargain can only be tapped in its rows; on
                // success the row saved in checkItem shows the new balance from the result.
                if (cutPriceBean.isStutic()) {
                    homeHotAdapter.upDataList(checkItem, cutPriceBean.getResult().getBalanceMoney());
                    Toasts.show(getActivity(), "砍价成功");
                } else Toasts.show(getActivity(), "砍价失败,该商品您已经砍过价了");
                break;
            case 3://美食笔记
                notesBean = (NotesBean) msg;
                // Page 1 replaces the notes; a page counts as shown once it has come.
                if (mPageIndex == 0) notesBeanDataList.clear();
                if (notesBean.isStutic()) {
                    // The page count moves on only when the page succeeded, so the next load-more
                    // asks for the same failed page again.
                    mPageIndex++;
                    notesBeanDataList.addAll(notesBean.getData());
                    // An empty list does not build the grid; setAdapter creates it on the first
                    // non-empty page.
                    if (notesBeanDataList.size() > 0) setAdapter();
                } else {
                    // On failure the grid is redrawn with what is left, which after a page-1
                    // failure is an empty list.
                    if (deliciousFoodAdapter != null) deliciousFoodAdapter.update(notesBeanDataList);
                    Toasts.show(getActivity(), notesBean.getMsg());
                }
                // The version check follows every notes reply, success or not, and this is the
                // only place the chain asks for it.
                mvpPresenter.getUpdateVersion();
                clienType = 4;
                break;

            case 4:
                //查询版本更新
                mSmartRefreshLayout.finishLoadMore();
                updateBean = (UpdateBean) msg;
                // Versions are compared part by part as numbers. The dialog shows only when the
                // server's version is after the installed version name.
                if (compareVersions(updateBean.getData().getVersionNumber(), DeviceUtils.getVersionName(getActivity())) > 0) {
                    showUpdateDialog(updateBean.getData());
                }
                break;
        }
    }

    /**
     * Builds the two-column note grid on first use and attaches its click handler; after that it
     * only hands the current list to the adapter.
     */
    private void setAdapter() {
        if (deliciousFoodAdapter == null) {
            deliciousFoodAdapter = new DeliciousFoodAdapter(getActivity(), notesBeanDataList);
            rcyHot.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The 15 spacing decoration is added only when the adapter is created; adding it on
            // each call would stack more spacing onto every item.
            rcyHot.addItemDecoration(new ItemDecoration(15));
            rcyHot.setAdapter(deliciousFoodAdapter);

            deliciousFoodAdapter.setOnItemClickListener(new DeliciousFoodAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The clicked note is read from notesBeanDataList by position, and its detail
                    // screen is started for a result with request code 10.
                    mPosition = position;
                    startActivityForResult(new Intent(getActivity(), NotesDetailActivity.class)
                            .putExtra("diaryId", notesBeanDataList.get(position).getDiaryId()), 10);
                }
            });

        } else {
            deliciousFoodAdapter.update(notesBeanDataList);
        }
    }

    /**
     * Hooks the hot-goods rows: a row tap opens the goods page, and the bargain button shares or
     * bargains for a logged-in user. It must run after homeHotAdapter is created.
     */
    private void adpterOnclick() {
        homeHotAdapter.setOnItemClickListener(new HomeHotAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int postion, String commodityId, String distance) {
                // The single intent field is reused for launches; setClass swaps the target and
                // putExtra overwrites same-named keys, while extras put by earlier launches stay
                // on it.
                intent.setClass(getActivity(), GoodsDetailWebActivity.class);
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("distance", distance);
                // type 2 goes on the same key that openHomeTable uses, overwriting whatever it put
                // there.
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void onBargain(int postion, String commodityId, int type, String distance, String commodityName, String desc, String commodityImages) {
                // The row is saved before the login check so the bargain reply, read in
                // showResult, can update it.
                checkItem = postion;
                clienType = 2;
                // An empty stored UID means no login; the user is sent to LoginActivity and
                // nothing is shared or bargained.
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // type 1 opens the share panel, type 2 asks the server to cut the price; other
                    // values do nothing.
                    switch (type) {
                        case 1: //分享
                            showShare(type, commodityId, distance, commodityName, desc, commodityImages);
                            break;
                        case 2: //砍价
                            mvpPresenter.cutPrice(sp.getString(Contexts.UID, ""), commodityId);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Prepares the update dialog and downloader, the header text, the banner click handler and
     * both pull listeners.
     */
    @Override
    public void initData() {
        updateDialog = new UpdateDialog(getActivity()).builder();
        fileDownloadUtils = new FileDownloadUtils(getActivity());

        // An empty stored city shows Shanghai in the header.
        if (sp.getString(Contexts.CITY, "").equals("")) tvArea.setText("上海");
        else tvArea.setText(sp.getString(Contexts.CITY, ""));
        tvTitle.setText("定位地址");

        cbBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only ads in state 1 open a page, with their own URL; any other state ignores the
                // tap. position indexes the list set by the last home-data reply.
                switch (banner.get(position).getState()) {
                    case 1: //广告跳转
                        intent.setClass(getActivity(), BannerDetail1Activity.class);
                        intent.putExtra("AdvertiseUrl", banner.get(position).getAdvertisingUrl());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh and load-more both restart the chain at the home-data step. There is no
                // separate paging request; a refresh starts the notes again from page 1.
                clienType = 1;
                mPageIndex = 0;
                mvpPresenter.getData(sp.getString(Contexts.UID, ""), sp.getString(Contexts.LA, ""), sp.getString(Contexts.LON, ""), sp.getString(Contexts.CITY, ""));
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPageIndex is left as it is, so the chain's notes step asks for the next page.
                clienType = 1;
                mvpPresenter.getData(sp.getString(Contexts.UID, ""), sp.getString(Contexts.LA, ""), sp.getString(Contexts.LON, ""), sp.getString(Contexts.CITY, ""));
            }
        });
    }

    /**
     * Inflates the layout, opens the preferences, starts or requests location, and creates the
     * lists and the shared intent.
     */
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        notesBeanDataList = new ArrayList<>();
        sp = getActivity().getSharedPreferences(Contexts.SPNAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        // The default city is written each time this runs, replacing the stored one until a
        // location result or a city pick writes another.
        editor.putString(Contexts.CITY, cityName);
        editor.commit();

        // Runtime permissions exist from Android 6.0; on older versions location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty ISNEEDCHECK means the permissions were never all granted;
            // onRequestPermissionsResult writes it once they are.
            if (sp.getString(Contexts.ISNEEDCHECK, "").equals("")) {
                checkPermissions(needPermissions);
            } else {
                initLocation();
            }
        } else {
            initLocation();
        }

        // While permissions are still being asked for, initLocation has not run, so a bare client
        // is made here; this gives onDestroy a client to stop, and initLocation later replaces it
        // with one that has the listener.
        if (locationClientSingle == null) {
            locationClientSingle = new AMapLocationClient(getActivity().getApplicationContext());
            locationClientSingleOption = new AMapLocationClientOption();
        }

        // These lists must exist before the first home-data reply, which clears and refills them.
        homeBean = new ResponseBean();
        banner = new ArrayList<>();
        hotGood = new ArrayList<>();
        bimg = new ArrayList<>();
        bannerIdList = new ArrayList<>();

        // One intent reused by every launch in this fragment except the notes list and note detail
        // screens, which get new intents.
        intent = new Intent();
        return view;
    }

    @OnClick({R.id.ll_cate, R.id.ll_delicious_food, R.id.ll_dine_and_dash, R.id.ll_gold, R.id.ll_group_shop, R.id.ll_naughty, R.id.tv_area})
    public void onViewClicked(View view) {
        // The four table items open HomeTabelCenterWebViewActivity with types 1 to 4; the gold
        // item needs a login.
        switch (view.getId()) {
            case R.id.ll_cate://跟我一起点餐
                openHomeTable(1);
                break;
            case R.id.ll_delicious_food://美食笔记
                startActivity(new Intent(getActivity(), DeliciousFoodNotesActivity.class));
                break;
            case R.id.ll_dine_and_dash:// 爱霸王 吃不堂
                openHomeTable(2);
                break;
            case R.id.ll_gold://我的金币
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyGoldActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_group_shop://团购
                openHomeTable(3);
                break;
            case R.id.ll_naughty://爱淘宝
                openHomeTable(4);
                break;
            case R.id.tv_area://切换城市
                intent.setClass(getActivity(), CheckCityActivity.class);
                // The picked city comes back in onActivityResult under Contexts.CHEKCITY.
                startActivityForResult(intent, Contexts.CHEKCITY);
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is a good result; anything else, or no location at all, takes the fallback
        // below.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Log.e("city      :", aMapLocation.getCity());
            tvArea.setText(aMapLocation.getCity());
            // Example: an 8-character place name shows its first 6 characters and four dots; a
            // name of 7 or fewer shows whole.
            if (aMapLocation.getPoiName().length() > 7)
                tvTitle.setText(aMapLocation.getPoiName().substring(0, 6) + "....");
            else tvTitle.setText(aMapLocation.getPoiName());
            editor.putString(Contexts.CITY, aMapLocation.getCity());
            // LON receives the latitude and LA the longitude, so the requests that read LA then
            // LON pass longitude then latitude, the same order as the direct call below.
            editor.putString(Contexts.LON, aMapLocation.getLatitude() + "");
            editor.putString(Contexts.LA, aMapLocation.getLongitude() + "");
            editor.commit();
            // The dialog closes when the first reply of the chain, or an error, arrives.
            showProgressDialog();
            // A location fix starts the home-data load. clienType is not set here; the response is
            // routed by its class.
            mvpPresenter.getData(sp.getString(Contexts.UID, ""), aMapLocation.getLongitude() + "", aMapLocation.getLatitude() + "", aMapLocation.getCity());
        } else {
            // Without a location, or with a failed one, the header falls back to Shanghai and the
            // default city is stored.
            tvArea.setText("上海");
            tvTitle.setText("定位地址");
            editor.putString(Contexts.CITY, cityName);
            editor.commit();
        }
    }

    /**
     * banner
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Banner calls this once per URL in bimg; Glide loads the URL into that slide's view.
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Contexts.CHEKCITY://城市切换
                // Reads the extra named city from the intent returned by CheckCityActivity.
                String city = data.getExtras().getString("city");
                Log.e("city: ", city);
                // An empty pick keeps the previous city and loads nothing.
                if (TextUtils.isEmpty(city)) {
                    editor.putString(Contexts.CITY, cityName);
                    editor.commit();
                    tvArea.setText(cityName);
                } else {
                    cityName = city;
                    editor.putString(Contexts.CITY, cityName);
                    editor.commit();
                    tvArea.setText(city);
                    // The grid list and page count are reset before the reload so page 1 of the
                    // new city replaces the old notes.
                    notesBeanDataList.clear();
                    mPageIndex = 0;
                    clienType = 1;
                    showProgressDialog();
                    // The coordinates stay those last stored from a location result; only the city
                    // changes.
                    mvpPresenter.getData(sp.getString(Contexts.UID, ""), sp.getString(Contexts.LA, ""), sp.getString(Contexts.LON, ""), sp.getString(Contexts.CITY, ""));
                }
                break;
        }
    }

    /**
     * Creates a fresh client on each call, reporting to onLocationChanged, set for a single
     * high-accuracy result with address data so the city and place name are filled, then starts
     * it.
     */
    private void initLocation() {
        locationClientSingle = new AMapLocationClient(getActivity().getApplicationContext());
        locationClientSingle.setLocationListener(this);
        locationClientSingleOption = new AMapLocationClientOption();
        locationClientSingleOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClientSingleOption.setNeedAddress(true);
        locationClientSingleOption.setOnceLocation(true);
        locationClientSingleOption.setWifiActiveScan(true);
        locationClientSingle.setLocationOption(locationClientSingleOption);
        locationClientSingle.startLocation();

    }

    /**
     * Called by onViewClicked with types 1 to 4, one per table item.
     */
    public void openHomeTable(int type) {
        intent.setClass(getActivity(), HomeTabelCenterWebViewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Opens the ShareSDK one-key share panel with a fixed title, text and logo, and links built
     * from the stored user and inviter ids.
     */
    private void showShare(int type, String commodityId, String distance, String cName, String s, String commodityImages) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("爱霸王");
        // The invite and download links carry the stored user id and inviter id, not the phone number.
        // These are empty strings when not stored.
        oks.setTitleUrl("http://203.0.113.10/taotao/src/inviteFriends.html?userid=" + sp.getString(Contexts.UID, ""));
        oks.setText("快来加入爱霸王！你分享我买单,免费吃霸王餐!");
        oks.setUrl("http://203.0.113.10/taotao/src/downloadApp.html?uiserid=" + sp.getString(Contexts.UID, "")
                + "&inviterUserId=" + sp.getString(Contexts.INVITE, ""));
        // The app logo is decoded from resources and used as the share image.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        oks.setImageData(bitmap);
        oks.setSite("ShareSDK");
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // initView leaves a client here on each of its paths, so this call has a target even when
        // location never started.
        locationClientSingle.stopLocation();//停止定位
    }

    /*
     * 检查是否有未授予的权限，有则弹出权限请求框
     */
    private void checkPermissions(String[] permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // Requests only when something is missing, and location then starts from
        // onRequestPermissionsResult. With nothing missing it starts at once.
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            //使用onRequestPermissionsResult方式监听权限申请结果
            requestPermissions(needRequestPermissonList.toArray(
                    new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            initLocation();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested when it is not granted or when Android says a rationale
            // should be shown for it.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the code sent by checkPermissions is handled.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (verifyPermissions(grantResults)) {
                isNeedCheck = false;
                // Storing false makes ISNEEDCHECK non-empty, so initView skips the check on later
                // starts.
                editor.putString(Contexts.ISNEEDCHECK, "false");
                editor.commit();
                initLocation();
            } else {
                // A denial is not asked again (with "don't ask again" the answer would come back at
                // once, without end); location starts anyway and falls back when it fails.
                initLocation();
            }
        }
    }

    /**
     * Compares two dotted versions part by part as numbers (digits only), so 1.10 is after 1.9.
     */
    private static int compareVersions(String a, String b) {
        // Example: 2.0.10 against 2.0.9 compares 10 with 9 and gives a positive result; a missing
        // part counts as 0, so 2.1 equals 2.1.0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Long.compare(i < x.length ? versionPart(x[i]) : 0, i < y.length ? versionPart(y[i]) : 0);
            if (order != 0) return order;
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Non-digits are dropped from each part: 3b reads as 3, and a part with no digits reads as
        // 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Fills the one update dialog with the release notes, shows it, and sets its button to start
     * the download.
     */
    private void showUpdateDialog(final UpdateDetailBean updateDetailBean) {
        updateDialog.setContent(updateDetailBean.getVersionContent());
        updateDialog.showDialog();
        updateDialog.setOnButtonClickListener(new UpdateDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                downloadApk(updateDetailBean);
            }
        });
    }

    /**
     * 下载apk
     *
     * @param updateDetailBean 版本更新信息
     */
    private void downloadApk(UpdateDetailBean updateDetailBean) {
        // The progress bar is up before the download starts.
        showDownProgressDialog();
        // The file is saved as ABW.apk under sdCardPath, and the server's file size is parsed as
        // an int for the downloader.
        fileDownloadUtils.startDownload(updateDetailBean.getDownloadLink(), MyApplication.sdCardPath, "ABW.apk", Integer.parseInt(updateDetailBean.getFileSize()));
        fileDownloadUtils.setOnProgressListener(new FileDownloadUtils.OnProgressListener() {
            @Override
            public void downloadProgress(int progress) {
                // Progress goes straight to the dialog, whose max is 100, and is logged with a
                // percent sign.
                progressDialog.setProgress(progress);
                Log.e("download", progress + "%");
            }

            @Override
            public void downloadFinish() {
                progressDialog.dismiss();
                // This path must name the file startDownload wrote: sdCardPath followed directly
                // by the file name.
                String apkPath = MyApplication.sdCardPath + "ABW.apk";
                // The package is installed only if its package name and signers match this app;
                // otherwise the download is reported as failed.
                if (!isSignedLikeThisApp(apkPath)) {
                    Toasts.show(getActivity(), "下载失败");
                    return;
                }
                Toasts.show(getActivity(), "下载成功并开始安装");
                AppUtils.installApk(getActivity(), apkPath);
            }

            @Override
            public void downloadFailure() {
                progressDialog.dismiss();
                Toasts.show(getActivity(), "下载失败");
            }
        });
    }


    /**
     * Reads the package name and signers from the downloaded file and from the installed app; true
     * only when the names match and both signer sets are equal.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // An unreadable archive, one with no signers, or one for another package ends the check
        // with false.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Sets compare the signers regardless of order; an installed app with no signers fails
            // the check.
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed app cannot be looked up, the check fails.
            return false;
        }
    }

    /**
     * Made once: a horizontal bar with max 100 that a tap outside does not close.
     */
    private void showDownProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMax(100);
        }
        // Reset to 0 each time so a second download starts from an empty bar.
        progressDialog.setProgress(0);
        // Shown only if it is not already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
