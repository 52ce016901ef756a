/*
 * Shows a remote comment section page in a WebView and passes the location last saved in shared
 * preferences as latitude and longitude query parameters. initView opens the preferences file, and
 * each onResume reads the stored coordinates, reconfigures the WebView, registers a JavaScript
 * bridge and reloads the page, so returning to the fragment picks up new coordinates. The page
 * calls openDetail on the bridge to open a goods detail screen, and link clicks are routed through
 * ServerSetting.opensOutside.
 */
package com.valbedor.kingoflove.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpFragment;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.presenter.HomePresenter;
import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.util.Contexts;

public class CommentFragment extends MvpFragment<HomePresenter> implements BookInfoContract.IView {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.ll_is_login)
    LinearLayout llIsLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    private Intent intent;
    /**
     * The last commodity ids and type string the page passed to openDetail.
     */
    private String commodityId;
    private String dType;
    /**
     * Coordinates read from preferences on every resume; both default to an empty string.
     */
    private String la;
    private String lon;
    private SharedPreferences sp;
    private String sLa;
    private String sLon;
    private String distance;

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {

    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onResume() {
        super.onResume();
        // sp is assigned only in initView; if that has not run yet, sp is null here and this call
        // throws.
        la = sp.getString(Contexts.LA, "");
        lon = sp.getString(Contexts.LON, "");
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置不出现缩放工具
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        webview.setWebChromeClient(new WebChromeClient());// 设置WebChromeClient(它主要的作用就是辅助WebView去处理Javascript的对话框、网站图标、网站title、加载进度等)
        // Registered under the name "android", which page scripts use to call openDetail; the
        // registration repeats on every resume.
        webview.addJavascriptInterface(new JavaInterface(getActivity()), "android");

        // With nothing saved, the query reads latitude=&longitude=; with la "30.5" and lon "114.3"
        // it ends latitude=30.5&longitude=114.3. The values are appended exactly as stored, with
        // no encoding.
        webview.loadUrl("http://203.0.113.10/taotao/src/commentsSection.html?latitude=" + la + "&longitude=" + lon);

        webview.setWebViewClient(new WebViewClient() {  //主要功能是处理各种通知和请求事件。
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
                // The result of opensOutside decides each link: true stops this WebView from
                // loading it, false lets the WebView load it in place.
                return ServerSetting.opensOutside(view, request.getUrl());
            }
        });
    }

    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        /**
         * 此处的名字必须和web页面定义的一样
         */
        @JavascriptInterface
        public void openDetail(final String type, final String commodityIds) {
            // Page script calls this on a WebView bridge thread, not the main thread; the type and
            // ids are also kept in the fragment's fields.
            dType = type;
            CommentFragment.this.commodityId = commodityIds;
            // 新建一个线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), GoodsDetailWebActivity.class);
                    intent.putExtra("commodityId", commodityIds);
                    // type must be a decimal integer string such as "2", which becomes Integer 2;
                    // any other text throws NumberFormatException inside the new thread, and no
                    // screen opens.
                    intent.putExtra("type", Integer.valueOf(type));
                    startActivity(intent);
                }
            }).start();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);

        // Opens the preferences file that onResume later reads the coordinates from.
        sp = getActivity().getSharedPreferences(Contexts.SPNAME, Context.MODE_PRIVATE);

        intent = new Intent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.tv_login)
    public void onViewClicked() {
    }
}
