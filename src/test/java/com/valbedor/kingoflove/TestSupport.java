package com.valbedor.kingoflove;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.util.Contexts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the server replacement on loopback, waiting for its replies, logging
 * in through LoginActivity as a user does, following started screens, picking images and the
 * views' small steps.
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
     * Waits until the screen has started an activity of class expected and returns its intent.
     * Robolectric hands the newest start first; starts without a component (permission requests)
     * are passed over.
     */
    public static Intent started(Activity from, final Class<?> expected) {
        ShadowLooper.idleMainLooper();
        final ShadowActivity shadow = shadowOf(from);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
                        shadow.getNextStartedActivity();
                    }
                    Intent newest = shadow.peekNextStartedActivity();
                    return newest != null && expected.getName().equals(newest.getComponent().getClassName());
                }
            });
        } catch (AssertionError timedOut) {
            Intent newest = shadow.peekNextStartedActivity();
            assertEquals(expected.getName(), newest == null ? null : newest.getComponent().getClassName());
            throw timedOut;
        }
        return shadow.getNextStartedActivity();
    }

    /** Builds and sets up the activity of class type that the screen started. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
    public static void forgetStartedActivities(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * Taps iv_addimg as a user adds images through TakePhoto: storage, when not yet allowed, is
     * asked (2102) and granted; the picker then started for result 2101 is answered with one small
     * PNG file per colour. Returns the files' bytes.
     */
    public static byte[][] pickImages(Activity activity, int... colours) throws IOException {
        click(activity, R.id.iv_addimg);
        ShadowActivity shadow = shadowOf(activity);
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            assertEquals(2102, asked.requestCode);
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(2102, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(2101, picker.requestCode);
        byte[][] images = new byte[colours.length][];
        ClipData clip = null;
        for (int i = 0; i < colours.length; i++) {
            images[i] = smallPng(colours[i]);
            File file = File.createTempFile("pick", ".png", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(images[i]);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) clip = new ClipData("images", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, data);
        return images;
    }

    /** A 4x4 PNG of one colour. */
    public static byte[] smallPng(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks as a user does, once ButterKnife's click debounce has opened again on the main looper. */
    public static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page of tab position in the main screen's view pager. */
    public static Fragment tabPage(FragmentActivity main, int position) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The value of a private field that the class of owner declares. */
    public static Object privateField(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the page's JavaScript bridge "android" as the page's script does, then lets posted work run. */
    public static void callBridge(WebView web, String method, Object... arguments) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterTypes().length == arguments.length) {
                candidate.setAccessible(true);
                candidate.invoke(bridge, arguments);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** callBridge on the screen's webview. */
    public static void callBridge(Activity page, String method, Object... arguments) throws Exception {
        callBridge((WebView) page.findViewById(R.id.webview), method, arguments);
    }

    /**
     * A page in the web view, which carries the app's bridge, follows a link: one of the app's own
     * pages stays in the view, a foreign address goes to the browser.
     */
    public static void assertForeignLinksLeave(WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, link("http://203.0.113.10/taotao/src/next.html")));
        assertTrue(client.shouldOverrideUrlLoading(web, link("http://www.example.com/page.html")));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.example.com/page.html", browser.getAction() + " " + browser.getDataString());
    }

    private static WebResourceRequest link(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The address the screen's webview loaded last. */
    public static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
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
