/*
 * Shows one web page in a screen with a back arrow and a title bar. Subclasses supply only url().
 * initViews sets the layout, and initData configures the WebView and loads that address. The
 * Chrome client copies each received page title into the title bar. The back arrow and the
 * hardware back key share one path, which walks the WebView history first and closes the activity
 * only when no earlier page is left.
 */
package com.valbedor.kingoflove.ui.activity.web;

import android.view.KeyEvent;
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

/**
 * A web screen without a bridge: it loads the page that url() gives, takes the page's title as
 * its own, and back walks the page history before it closes.
 */
public abstract class PageWebActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.webview)
    WebView webview;

    /** The page this screen shows. */
    protected abstract String url();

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
    }

    @Override
    public void initData() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        // With zoom support off, pages cannot be zoomed even though built-in zoom controls are
        // enabled on the line above.
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps a followed link loading inside this WebView, so it adds to
                // the history that back walks instead of going to another app.
                return false;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null title leaves the bar showing whatever text it had before.
                if (title != null) {
                    tvTobTitle.setText(title);
                }
            }
        });
        webview.loadUrl(url());
    }

    @Override
    protected HomeTabelCenterWebViewPresenter createPresenter() {
        return new HomeTabelCenterWebViewPresenter(this);
    }

    @OnClick(R.id.iv_tob_back)
    public void onViewClicked() {
        // Each press steps back one page; only when the WebView has no earlier page does the
        // activity finish.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the system does not close the screen while page history
        // remains; other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onViewClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
