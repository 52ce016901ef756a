package com.valbedor.kingoflove.client.http;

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
