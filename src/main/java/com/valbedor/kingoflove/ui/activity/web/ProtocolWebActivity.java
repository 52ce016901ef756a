/*
 * Shows one of several fixed agreement pages in a WebView, picked by the integer "type" intent
 * extra read in initViews. initData configures JavaScript, text encoding and zoom, loads the page
 * for that type, and installs clients so that links open inside the same WebView and each page's
 * title is copied into the top bar. The back arrow steps through the WebView history first and
 * closes the activity only when there is no page left to return to.
 */
package com.valbedor.kingoflove.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;

public class ProtocolWebActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Page selector taken from the launching intent. Values 1 to 4 choose a page; any other value,
     * including the default 0 when the extra is absent, leaves the WebView empty.
     */
    private int type;

    @Override
    public void initViews() {
        //设置状态栏颜色
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_web);
        type = getIntent().getIntExtra("type", 0);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        // Settings are applied before loadUrl, so the first page is already rendered with
        // JavaScript on and with these zoom options.
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置不出现缩放工具
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webview.setWebChromeClient(new WebChromeClient());// 设置WebChromeClient(它主要的作用就是辅助WebView去处理Javascript的对话框、网站图标、网站title、加载进度等)
        // The bridge object has no @JavascriptInterface methods, so on API 17 and later scripts in
        // the page see an object named "android" with nothing they can call.
        webview.addJavascriptInterface(new JavaInterface(this), "android");

        switch (type) {
            case 1: //商户入住协议
                webview.loadUrl("http://203.0.113.10/taotao/src/merchantEnterAgreement.html");
                break;
            case 2: //门店协议
                webview.loadUrl("http://203.0.113.10/taotao/src/storeEntryAgreement.html");
                break;
            case 3:  //注册协议
                webview.loadUrl("http://203.0.113.10/taotao/src/userAgreement.html");
                break;
            // Fourth page, which has no label comment like the agreement cases above.
            case 4:
                webview.loadUrl("http://203.0.113.10/taotao/src/connectUS.html");
                break;
            default:
                break;
        }

        webview.setWebViewClient(new WebViewClient() { //主要功能是处理各种通知和请求事件。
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
                // Returning false lets the WebView load every clicked link itself, so followed
                // links stay on this screen and add to the history that onViewClicked walks back
                // through.
                return false;
            }
        });

        // This client replaces the plain one set above, so it is the one in effect while pages
        // load, and it only forwards the page title.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the previous top-bar text in place.
                if (title != null) {
                    tvTobTitle.setText(title);
                }
            }
        });
    }

    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }
    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {

    }

    @OnClick(R.id.iv_tob_back)
    public void onViewClicked() {
        // Back first steps through pages opened inside the WebView; the fixed title set after
        // goBack stays until onReceivedTitle sets another one.
        if (webview.canGoBack()) {
            webview.goBack();
            tvTobTitle.setText("活动详情");
        } else {
            // With no history, for example while still on the first agreement page, the activity
            // closes.
            finish();
        }
    }
}
