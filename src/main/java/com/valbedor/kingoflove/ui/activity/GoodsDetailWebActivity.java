/*
 * Shows a product detail page in a WebView and lets the page's JavaScript drive native screens
 * through an object registered as "android". Each JavaInterface method runs off the main thread:
 * it stores its arguments in activity fields and posts a Runnable to the main-thread handler,
 * which reads those fields to open comments, dial, pick a map app, retitle, log in, pay or share.
 * All navigation reuses the single intent field. The toolbar back button and the hardware back key
 * step back through page history, except after payment success, when they jump to MainActivity.
 * onResume reapplies the settings and reloads the page each time the screen comes back.
 */
package com.valbedor.kingoflove.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;
import com.valbedor.kingoflove.presenter.PayMentActivity;
import com.valbedor.kingoflove.ui.activity.web.AllCommentWebActivity;
import com.valbedor.kingoflove.util.CommomDialog;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

import java.net.URISyntaxException;

/**
 * 功能描述  商品详情
 */

public class GoodsDetailWebActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_tob_menu)
    TextView tvTobMenu;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Product id taken from the launching intent; it goes into the page URL and to the comment
     * screen.
     */
    private String commodityId;
    private String storeId;
    /**
     * One Intent shared by every navigation: setClass swaps the target, but extras from earlier
     * putExtra calls stay on it.
     */
    private Intent intent;
    /**
     * Holds the user id, the stored location and the invite id; an empty UID is treated as logged
     * out by shard and openPay.
     */
    private SharedPreferences sp;
    private String distance;
    /**
     * Stays -1 when the launching intent has no "type" extra.
     */
    private int type;
    private String sLa;
    private String sLon;
    private String storeName;
    PopupWindow mPopWindow;
    /**
     * Window attributes whose alpha is dimmed to 0.7 while the map popup is shown and set back to
     * 1.0 when it closes.
     */
    WindowManager.LayoutParams params;
    private String storePhone;
    private String name;
    private String price;
    private String img;
    private String address;
    private String tit;
    private String commodityDescribe;
    private String img_one;
    private String commodityName;
    private String id;
    /**
     * Created while the activity is constructed, so it posts to the main looper; the JavaScript
     * callbacks use it to reach views and start activities from the right thread.
     */
    private Handler handler = new Handler();
    //第二个界面 跳到评论的页面
    private Runnable openComment = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GoodsDetailWebActivity.this, AllCommentWebActivity.class);
            intent.putExtra("commodityId", commodityId);
            intent.putExtra("storeId", storeId);
            startActivity(intent);
        }
    };
    //打电话
    private Runnable calls = new Runnable() {
        @Override
        public void run() {
            //提示框

            final CommomDialog dialog = new CommomDialog(GoodsDetailWebActivity.this, R.style.dialog, "您是否确认联系客服?", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (!confirm) {
                        dialog.dismiss();
                    } else if (confirm) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + storePhone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
        }
    };


    //打开地图
    public Runnable startMap = new Runnable() {
        @Override
        public void run() {
            //弹出框
            shoPopWindow();
        }
    };
    //改变支付界面的title
    public Runnable pay = new Runnable() {
        @Override
        public void run() {
            tvTobTitle.setText(tit);
            tvTobMenu.setVisibility(View.GONE);


        }
    };
    //打开登录界面
    public Runnable openLogin = new Runnable() {
        @Override
        public void run() {
            intent.setClass(GoodsDetailWebActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };
    //分享
    public Runnable shard = new Runnable() {
        @Override
        public void run() {
            if (sp.getString(Contexts.UID, "").equals("")) {
                intent.setClass(GoodsDetailWebActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {

                showShare();
            }


        }
    };
    //购买-->支付方式
    public Runnable openPay = new Runnable() {
        @Override
        public void run() {
            if (sp.getString(Contexts.UID, "").equals("")) {
                intent.setClass(GoodsDetailWebActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(GoodsDetailWebActivity.this, PayMentActivity.class);
                intent.putExtra("commodityId", id);
                intent.putExtra("price", price);
                intent.putExtra("name", name);
                intent.putExtra("img", img);
                intent.putExtra("address", address);
                startActivity(intent);
            }


        }
    };

    //js调用android的接口
    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openComment(String storesId) {
            // 打开评论
            storeId = storesId;
            handler.post(openComment);

        }

        @JavascriptInterface
        public void call(String ph) {
            // 打电话
            storePhone = ph;
            handler.post(calls);
        }

        @JavascriptInterface
        public void openMap(String la, String lon, String storesName) {
            //打开地图
            sLa = la;
            sLon = lon;
            storeName = storesName;
            handler.post(startMap);
        }


        @JavascriptInterface
        public void title(String t) {
            // 动态改变title
            tit = t;
            handler.post(pay);
        }

        @JavascriptInterface
        public void openLogin() {
            // 打开登录
            handler.post(openLogin);
        }

        @JavascriptInterface
        public void openPay(String commodityId, String commodityMoney, String img_one, String commodityName, String storesName) {
            //购买
            id = commodityId;
            price = commodityMoney;
            img = img_one;
            name = commodityName;
            address = storesName;

            handler.post(openPay);
        }

        @JavascriptInterface
        public void shard(String commodityDescri, String img_o, String commodityNa) {
            //分享
            commodityDescribe = commodityDescri;
            img_one = img_o;
            commodityName = commodityNa;
            handler.post(shard);
        }

        @JavascriptInterface
        public void openMain() {
            // Unlike the other methods, this one starts MainActivity from a fresh thread instead
            // of posting through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    intent.setClass(GoodsDetailWebActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }).start();
        }

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {

    }

    @Override
    public void initViews() {
        // The layout is set before tvTobTitle is used, so the bound views exist by the time the
        // title is written.
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_home_tabel_center_webview);
        commodityId = getIntent().getStringExtra("commodityId");
        distance = getIntent().getStringExtra("distance");
        // A missing "distance" extra stays null and is later concatenated into the URL as the text
        // "null".
        type = getIntent().getIntExtra("type", -1);

        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();
        tvTobTitle.setText("商品详情");

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {

    }

    /**
     * Runs on every resume, so the page reloads after returning from login or payment and picks up
     * the current UID.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvTobMenu.setText("分享");
        WebSettings webSettings = webview.getSettings();
        webview.getSettings().setJavaScriptEnabled(true);

        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);//支持缩放更改
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕

        // Adding under the same name each resume replaces the previous JavaInterface.
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        webview.setWebChromeClient(new WebChromeClient());
        // Example: UID "u1", type 2, commodityId "c9", distance "1.2", LON "121.4", LA "31.2" give
        // the query
        // userid=u1&commodityType=2&commodityId=c9&distance=1.2&longitude=121.4&latitude=31.2;
        // missing preferences become empty values.
        webview.loadUrl("http://203.0.113.10/taotao/src/cateDeatil.html?userid=" + sp.getString(Contexts.UID, "") + "&commodityType=" + type + "&commodityId=" + commodityId + "&distance=" + distance + "&longitude=" + sp.getString(Contexts.LON, "") + "&latitude=" + sp.getString(Contexts.LA, ""));
        // A progress dialog covers each page load from start to finish.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // ServerSetting.opensOutside decides each navigation; a true result stops the
                // WebView from loading that URL itself.
                return ServerSetting.opensOutside(view, request.getUrl());
            }
        });
        // Replaces the plain WebChromeClient set above; the override only calls super.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }


    @OnClick({R.id.iv_tob_back, R.id.tv_tob_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                // With page history, the "支付成功" title sends the user to MainActivity rather than
                // back into the payment pages; otherwise it steps back and restores the title and
                // menu the pay Runnable changed.
                if (webview.canGoBack()) {
                    if (tvTobTitle.getText().toString().equals("支付成功")) {
                        intent.setClass(GoodsDetailWebActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        webview.goBack();
                        tvTobTitle.setText("商品详情");
                        tvTobMenu.setVisibility(View.VISIBLE);
                    }

                } else {
                    finish();
                }
                break;


            // The toolbar share skips the login check made by the shard Runnable, so a logged-out
            // user shares links with an empty user id.
            case R.id.tv_tob_menu:
                showShare();

                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same rules as the toolbar back button to the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果点击的是返回键,就调用WebView的goBack()方法返回到上一页
            if (webview.canGoBack()) {
                if (tvTobTitle.getText().toString().equals("支付成功")) {
                    intent.setClass(GoodsDetailWebActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    webview.goBack();
                    tvTobTitle.setText("商品详情");
                    tvTobMenu.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 地图
     */
    //弹出框
    private void shoPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_map_activity, null);
        // Focusable (last argument true), so the popup takes input and can be closed by back or an
        // outside tap.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);

        params = getWindow()
                .getAttributes();
        // Dims the activity behind the popup; each button and the dismiss listener set alpha back
        // to 1.0.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_home_tabel_center_webview, null);
        // A background drawable lets taps outside the popup dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        Button bgd = contentView.findViewById(R.id.bt_gd);
        bgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokingGD();
                mPopWindow.dismiss();
                //屏幕背景
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        Button bbd = contentView.findViewById(R.id.bt_bd);
        bbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokingBD();
                mPopWindow.dismiss();
                //屏幕背景
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        Button bat_cancle = contentView.findViewById(R.id.bt_cancel);
        bat_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                //屏幕背景
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        // Restores brightness also when the popup closes by an outside tap or the back key, which
        // the button handlers do not cover.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //让界面变亮
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Builds an intent: URI from the stored user position (LON then LA) to the store (sLa, sLon,
     * storeName) and starts it only when the named package is installed; otherwise it shows a
     * toast.
     */
    public void invokingBD() {
        Intent intent = null;
        try {
            intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + sp.getString(Contexts.LON, "") + "," + sp.getString(Contexts.LA, "") + "|name:" +
                    "&destination=latlng:" + sLa + "," + sLon + "|name:" + storeName +        //终点
                    "&mode=driving" +          //导航路线方式
                    "&region=上海市" + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (isInstallByread("com.baidu.BaiduMap")) {
            startActivity(intent); //启动调用
            Log.e("GasStation", "百度地图客户端已经安装");
        } else {
            Toasts.show(GoodsDetailWebActivity.this, "没有安装百度地图客户端");
        }
    }

    //高德地图
    public void invokingGD() {
        //根据经纬度进行导航
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=应用名称&lat=&dev=0"));
        // Targets the named package so no other app handles the route request.
        intent.setPackage("com.autonavi.minimap");
        // setData replaces the URI given to the constructor; the route runs from the stored
        // position to sLa/sLon, with storeName as the destination name.
        intent.setData(Uri.parse("androidamap://route?sourceApplication=softname" + "&slat=" + sp.getString(Contexts.LON, "") + "&slon=" + sp.getString(Contexts.LA, "") + "&dlat=" + sLa + "&dlon=" + sLon + "&dname=" + storeName + "&dev=0" + "&m=0&t=2"));
        if (isInstallByread("com.autonavi.minimap")) {
            startActivity(intent);
            Log.e("GasStation", "高德地图客户端已经安装");
        } else {
            Toasts.show(GoodsDetailWebActivity.this, "没有安装高德地图客户端");
        }
    }

    /**
     * 检测是否已经安装
     *
     * @param packageName
     * @return
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //分享
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权

        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("爱霸王");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://203.0.113.10/taotao/src/inviteFriends.html?userid="
                + sp.getString(Contexts.UID, ""));
        // text是分享文本，所有平台都需要这个字段
        oks.setText("快来加入爱霸王！你分享我买单,免费吃霸王餐!");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://203.0.113.10/taotao/src/downloadApp.html?uiserid="
                + sp.getString(Contexts.UID, "") + "&inviterUserId=" + sp.getString(Contexts.INVITE, ""));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
        oks.setImageData(bitmap);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("ShareSDK");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }


}
