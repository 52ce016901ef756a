/*
 * Hosts one of four web pages in a WebView, chosen by the integer "type" extra, and lets page
 * scripts open native screens through an object exposed to JavaScript as "android". initViews
 * reads the type and the preferences and creates one reusable Intent. onResume configures the
 * WebView, registers the bridge and loads the page, passing the stored user id, coordinates and
 * city as query parameters. Bridge calls arrive off the main thread, so each one stores its
 * arguments in fields and posts a Runnable to the Handler; that Runnable then fills the shared
 * Intent and starts the target activity. Back presses walk the WebView history before closing the
 * screen.
 */
package com.valbedor.kingoflove.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;
import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.IssueTaotaoActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.util.Contexts;

public class HomeTabelCenterWebViewActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Page selector taken from the launching Intent; it is -1 when the extra is absent, and only
     * values 1 to 4 load a page in onResume.
     */
    private int type;
    private SharedPreferences sp;
    /**
     * One Intent is shared by all three Runnables. It is created in initViews and only retargeted
     * with setClass, so extras put on it by an earlier run stay on it for later launches.
     */
    private Intent intent;
    /**
     * Arguments of the latest openDetail call. They are written on the bridge thread and read by
     * openGoodDetail on the main thread.
     */
    private String dType, commodityId, distance, sLon, sLa;
    /**
     * Created with the activity, so it is bound to the main looper; posting to it moves bridge
     * callbacks onto the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable openGoodDetail = new Runnable() {
        @Override
        public void run() {
            intent.setClass(HomeTabelCenterWebViewActivity.this, GoodsDetailWebActivity.class);
            intent.putExtra("commodityId", commodityId);
            intent.putExtra("distance", distance);
            // dType must be a decimal integer string, for example "2" becomes 2; any other text
            // makes Integer.valueOf throw NumberFormatException on the main thread.
            intent.putExtra("type", Integer.valueOf(dType));
            startActivity(intent);
        }
    };

    private Runnable openTaotao = new Runnable() {
        @Override
        public void run() {
            // An absent or empty stored user id sends the user to LoginActivity instead of
            // IssueTaotaoActivity.
            if (sp.getString(Contexts.UID, "").equals("")) {
                intent.setClass(HomeTabelCenterWebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(HomeTabelCenterWebViewActivity.this, IssueTaotaoActivity.class);
                // This launch passes type 1 and no tid, whereas MyTaotaoActivity opens the same
                // screen with type 2 plus a tid.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    };

    public Runnable openLogin = new Runnable() {
        @Override
        public void run() {
            intent.setClass(HomeTabelCenterWebViewActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    };

    private class JavaInterface {
        Context context;

        public JavaInterface(Context con) {
            context = con;
        }

        @JavascriptInterface
        public void openDetail(String type, String commodityIds, String distances, String lon, String la) {
            dType = type;
            commodityId = commodityIds;
            distance = distances;
            sLon = lon;
            sLa = la;
            // The fields are assigned before posting, so the Runnable sees these values when it
            // runs on the main thread.
            handler.post(openGoodDetail);
        }

        @JavascriptInterface
        public void openTaotao() {
            handler.post(openTaotao);
        }

        @JavascriptInterface
        public void shard() {

        }

        @JavascriptInterface
        public void openLogin() {
            handler.post(openLogin);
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
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_home_tabel_center_webview);
        type = getIntent().getIntExtra("type", -1);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not once. The settings are reapplied, the bridge is re-added
        // and the page is reloaded, so returning from a launched screen shows a freshly loaded
        // page.
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient());
        // The bridge is added before loadUrl, so the page's scripts can find the "android" object
        // once the page is loaded.
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        // The cases differ only in the page path. Every case appends user id, longitude, latitude
        // and city from preferences, using empty strings for missing keys; any other type loads
        // nothing.
        switch (type) {
            case 1:
                webview.loadUrl("http://203.0.113.10/taotao/src/cate.html?userid=" + sp.getString(Contexts.UID, "") + "&longitude=" + sp.getString(Contexts.LON, "")
                        + "&latitude=" + sp.getString(Contexts.LA, "") + "&cityName=" + sp.getString(Contexts.CITY, ""));
                break;
            case 2:
                webview.loadUrl("http://203.0.113.10/taotao/src/dineAndDash.html?userid=" + sp.getString(Contexts.UID, "") + "&longitude=" + sp.getString(Contexts.LON, "")
                        + "&latitude=" + sp.getString(Contexts.LA, "") + "&cityName=" + sp.getString(Contexts.CITY, ""));
                break;
            case 3:
                webview.loadUrl("http://203.0.113.10/taotao/src/groupPurchase.html?userid=" + sp.getString(Contexts.UID, "") + "&longitude=" + sp.getString(Contexts.LON, "")
                        + "&latitude=" + sp.getString(Contexts.LA, "") + "&cityName=" + sp.getString(Contexts.CITY, ""));
                break;
            case 4:
                webview.loadUrl("http://203.0.113.10/taotao/src/taotao.html?userid=" + sp.getString(Contexts.UID, "") + "&longitude=" + sp.getString(Contexts.LON, "")
                        + "&latitude=" + sp.getString(Contexts.LA, "") + "&cityName=" + sp.getString(Contexts.CITY, ""));
                break;
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true tells the WebView not to load the request itself, and false lets
                // it navigate in place; the choice is delegated to ServerSetting.opensOutside.
                return ServerSetting.opensOutside(view, request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // This replaces the plain WebChromeClient set above, so it is this client that copies page
        // titles into the toolbar; null titles leave the current text unchanged.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    tvTobTitle.setText(title);
                }
            }
        });
    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }

    /**
     * tv_tob_menu is bound to this handler but has no case, so tapping it has no effect here.
     */
    @OnClick({R.id.iv_tob_back, R.id.tv_tob_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
        // The back key moves through history or finishes the activity, yet false is returned for
        // every key code, so the event is not reported as consumed.
        return false;
    }
}
