package com.valbedor.kingoflove.client.http;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * The one setting that points the app's API and image requests at another server: the system
 * property kingoflove.server, e.g. http://127.0.0.1:8089/ (ending with "/"). Without it the
 * addresses written in the code stand.
 */
public class ServerSetting {

    public static final String PROPERTY = "kingoflove.server";
    private static final String[] SERVERS = {ApiService.BASE_URL, "http://203.0.113.10/"};

    /**
     * Returns url with the app's own server address replaced by the setting's.
     */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY, "");
        if (url == null || server.isEmpty()) {
            return url;
        }
        for (String own : SERVERS) {
            if (url.startsWith(own)) {
                return server + url.substring(own.length());
            }
        }
        return url;
    }

    /**
     * shouldOverrideUrlLoading for a web view that carries the app's JavaScript bridge: the app's
     * own pages (its server's addresses, or the setting's) stay in the view, and any other address
     * goes to the browser, so that no foreign page gets the bridge.
     */
    public static boolean opensOutside(WebView view, Uri url) {
        String server = System.getProperty(PROPERTY, "");
        String address = url.toString();
        if (!server.isEmpty() && address.startsWith(server)) {
            return false;
        }
        for (String own : SERVERS) {
            if (address.startsWith(own)) {
                return false;
            }
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException e) {
            // No app takes the address: the page stays where it is.
        }
        return true;
    }

    public static Interceptor interceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(rewrite(request.url().toString())).build());
            }
        };
    }
}
