package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.util.Contexts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the server replacement on loopback, waiting for its replies, and
 * logging in through LoginActivity as a user does.
 */
public final class TestSupport {

    private static StubServer server;

    /** Starts the server replacement once and points the app's setting at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Each Robolectric sandbox has its own server; the setting follows the running test's.
        System.setProperty(ServerSetting.PROPERTY, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, since replies arrive from io threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** GET on the server replacement, e.g. an admin path; returns the body. */
    public static String get(String path) {
        try (InputStream in = new URL(server().url() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Contexts.SPNAME, 0);
    }

    /** Logs in on LoginActivity with the code the server sent; returns the stored uid. */
    public static String login(String phone) {
        server();
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_yzm).performClick();
        waitForToast("验证码发送成功");
        String code = new Gson().fromJson(get("admin/code?phone=" + phone), UploadBean.class).getResult();
        ((EditText) login.findViewById(R.id.et_pass)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs().getString(Contexts.UID, "").isEmpty();
            }
        });
        return prefs().getString(Contexts.UID, "");
    }

    /**
     * Lets pending main-thread work run (ButterKnife's click debounce is static and would drop the
     * next test's first click), then drops Glide's singleton and FileProvider's cache of roots,
     * which would outlive the application.
     */
    public static void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
