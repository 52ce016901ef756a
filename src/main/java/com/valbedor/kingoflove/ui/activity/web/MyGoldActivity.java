/*
 * Shows a gold-balance web page for the stored user and adapts the toolbar to whatever title the
 * page script reports. The page calls android.title(...) on a bridge thread. The text is saved in
 * a field, and a Runnable posted to the main-thread Handler sets the toolbar title and switches
 * the menu label between a share action and a details action. Tapping the menu opens
 * GoldDetailActivity when it reads "明细" and otherwise opens a OnekeyShare panel with links built
 * from preferences. A progress dialog spans each page load, and back presses walk the WebView
 * history first.
 */
package com.valbedor.kingoflove.ui.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.presenter.HomeTabelCenterWebViewPresenter;
import com.valbedor.kingoflove.util.Contexts;

public class MyGoldActivity extends MvpActivity<HomeTabelCenterWebViewPresenter> implements BookInfoContract.IView {

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.webview)
    WebView webview;
    private SharedPreferences sp;
    /**
     * Last title sent by the page, starting empty. The bridge writes it and the posted Runnable
     * reads it.
     */
    private String title = "";
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.tv_tob_menu)
    TextView tvTobMenu;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvTobTitle.setText(title);
            // Only the exact title "邀请好友" makes the menu visible and labels it "分享". Any other
            // title labels it "明细" without changing visibility, so the menu stays as the layout or
            // an earlier call left it.
            if (title.equals("邀请好友")) {
                tvTobMenu.setVisibility(View.VISIBLE);
                tvTobMenu.setText("分享");
            } else {
                tvTobMenu.setText("明细");
            }
        }
    };

    private class JavaInterface {
        Context context;

        public JavaInterface(Context con) {
            context = con;
        }

        @JavascriptInterface
        public void title(String ti) {
            // The title is stored before posting, so the Runnable reads the new value. If a second
            // call arrives before the first Runnable runs, it overwrites the field and both runs
            // show the later title.
            title = ti;
            handler.post(runnable);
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
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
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
        // The query carries the stored user id and phone, each an empty string when unset.
        webview.loadUrl("http://203.0.113.10/taotao/src/myGold.html?userid=" + sp.getString(Contexts.UID, "") + "&userphone=" + sp.getString(Contexts.UPHONE, ""));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return ServerSetting.opensOutside(view, request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The base-class progress dialog is shown at each page start and dismissed at each
                // finish, including navigations started by links inside the page.
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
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
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_tob_menu:
                // The action is chosen from the label the Runnable last wrote, not from the page
                // itself, so a title of "邀请好友" leads to showShare.
                if (tvTobMenu.getText().toString().equals("明细")) {
                    startActivity(new Intent(this, GoldDetailActivity.class));
                } else {
                    showShare();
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
        return false;
    }

    /*分享自定义*/
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // Turns off single sign-on during authorization for this share panel.
        oks.disableSSOWhenAuthorize();
        oks.setTitle("爱霸王");
        // The title link and the shared URL below both embed the stored user id, and the shared
        // URL also adds the inviter id stored under Contexts.INVITE.
        oks.setTitleUrl("http://203.0.113.10/taotao/src/inviteFriends.html?userid=" + sp.getString(Contexts.UID, ""));
        oks.setText("快来加入爱霸王！你分享我买单,免费吃霸王餐!");
        oks.setUrl("http://203.0.113.10/taotao/src/downloadApp.html?uiserid=" + sp.getString(Contexts.UID, "") + "&inviterUserId=" + sp.getString(Contexts.INVITE, ""));
        // The logo bitmap is decoded from resources anew on each share and handed to the panel as
        // image data.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        oks.setImageData(bitmap);
        oks.setSite("ShareSDK");
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(this);
    }
}
