/*
 * Shows an order's detail page in a WebView, built from the uid, commodityType and orderId extras
 * read in initViews. onResume configures the WebView and exposes a JavaScript bridge named
 * android. It then loads the page and mirrors the page title into the title bar. Script on the
 * page can call openIssueComment to open IssueCommentActivity with the order's data. The presenter
 * callbacks showError and showResult do nothing here.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valbedor.kingoflove.util.Contexts;

/**
 * 订单
 */
public class OrderDetailWebActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    private SharedPreferences sp;
    private String commodityType;
    private String uid;
    private String ordersId;
    private Intent intent;
    private String commodityId;
    private String distance;
    private String sLa;
    private String sLon;
    private String storeId;
    private String storeName;
    private String storePhone;
    private int type;


    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {

    }


    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_webs);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        commodityType = getIntent().getStringExtra("commodityType");
        uid = getIntent().getStringExtra("uid");
        // The extra is read under the key orderId and passed to the page as the orderId query
        // value.
        ordersId = getIntent().getStringExtra("orderId");
        intent = new Intent();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        // This runs on every resume, so the bridge and clients are installed again. The page also
        // reloads whenever the screen returns to the front, for example after coming back from the
        // comment screen.
        super.onResume();
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        // Page script reaches JavaInterface as window.android, and only its methods marked
        // @JavascriptInterface can be called.
        webview.addJavascriptInterface(new JavaInterface(this), "android");
        webview.setWebChromeClient(new WebChromeClient());


        // The page is addressed by user id, commodity type and order id as query parameters, in
        // that order.
        webview.loadUrl("http://203.0.113.10/taotao/src/orderDetail.html?userid=" + uid + "&commodityType=" + commodityType +
                "&orderId=" + ordersId);


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // ServerSetting.opensOutside makes the choice: true stops the WebView from loading
                // the URL itself, false lets it load in place.
                return ServerSetting.opensOutside(view, request.getUrl());
            }
        });
        // Replaces the plain chrome client set above. Each page title received becomes the bar
        // title, while a null title leaves the previous text.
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
     * The back arrow closes this screen with no result.
     */
    @OnClick(R.id.iv_tob_back)
    public void onViewClicked() {
        finish();
    }

    private class JavaInterface {

        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        /**
         * Takes the order id, image, name, price and original price as strings from the page and
         * passes them unchanged, as extras of the same names, to IssueCommentActivity.
         */
        @JavascriptInterface
        public void openIssueComment(final String orderId,final String commodityImages,final String commodityName,
                                     final String commodityMoney,final String originalPrice) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(OrderDetailWebActivity.this,IssueCommentActivity.class);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("commodityImages",commodityImages);
                    intent.putExtra("commodityName",commodityName);
                    intent.putExtra("commodityMoney",commodityMoney);
                    intent.putExtra("originalPrice",originalPrice);
                    startActivity(intent);
                }
            }).start();
        }
    }
}
