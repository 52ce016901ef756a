/*
 * Shows an order-list page for a user id and order type passed in by the launching Intent, and
 * opens a native order detail screen when page script asks for one. initViews reads both extras.
 * initData configures the WebView, registers a bridge object named "android" and loads the page
 * with the two values as userid and typeStr. A script call to openOrderDetail builds an Intent
 * carrying the order id, commodity type and user id, and starts OrderDetailWebActivity from a
 * newly created thread. The toolbar shows the page title, and the back button finishes the
 * activity.
 */
package com.valbedor.kingoflove.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.valbedor.kingoflove.ui.activity.OrderDetailWebActivity;

public class OrderListWebActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Read from the "uid" extra with no default; when the extra is missing, string concatenation
     * puts the text null into the URL.
     */
    private String uid;
    /**
     * It is -1 when the extra is absent and is sent unchanged as typeStr; for example, 3 becomes
     * typeStr=3.
     */
    private int orderType;
    /**
     * Created in initViews; openOrderDetail builds its own local Intent instead of using this one.
     */
    private Intent intent;

    private class JavaInterface {
        Context context;

        public JavaInterface(Context con) {
            context = con;
        }

        @JavascriptInterface
        public void openOrderDetail(String orderId, String commodityType, String uid) {
            // The three parameters are effectively final, so the anonymous Runnable reads them
            // directly. The launch happens on a new thread rather than through a Handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OrderListWebActivity.this, OrderDetailWebActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("commodityType", commodityType);
                    // This uid comes from the page call, not from the field read in initViews.
                    intent.putExtra("uid", uid);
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
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_web);
        orderType = getIntent().getIntExtra("orderType", -1);
        uid = getIntent().getStringExtra("uid");
        intent = new Intent();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        // Both values are concatenated as they are, with no encoding applied.
        webview.loadUrl("http://203.0.113.10/taotao/src/orderList.html?userid=" + uid + "&typeStr=" + orderType);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the request itself; the decision
                // is delegated to ServerSetting.opensOutside.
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
        // This replaces the plain WebChromeClient set above, so non-null page titles reach the
        // toolbar.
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
     * Finishes the activity without checking the WebView history.
     */
    @OnClick(R.id.iv_tob_back)
    public void onViewClicked() {
        finish();
    }
}
