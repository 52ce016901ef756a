/*
 * Boots the app under Robolectric as a user would. It fakes a GPS fix, resolves and starts the
 * launcher activity, grants the permissions that activity asks for, optionally drives the login
 * screen, and finally dumps the visible view tree to standard output. Every screen goes through
 * the same start helper. settle follows each action so that server replies and image loads reach
 * the main looper before anything is read.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.client.http.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher activity, and prints what
 * the screen shows. Not a test: run it as the README says. The user's side is played here: the
 * location permissions are allowed when asked and the device is in Shanghai; with -Dkingoflove.phone=... the
 * user also logs in from the 我的 tab with the code that the server replacement sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.GeocoderShadow.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The run talks to the server replacement on this machine, by default the README's.
        if (System.getProperty(ServerSetting.PROPERTY, "").isEmpty()) {
            // Set before the first activity starts, so any code that reads this property during
            // startup already sees it.
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:8089/");
        }
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.1538);
        here.setLongitude(121.4363);
        // The fix is timestamped now, so it reads as a current last known location.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first match for the app's MAIN/LAUNCHER intent is taken as the entry activity; an
        // empty result would throw here.
        launcher.setClassName(app, found.get(0).activityInfo.name);
        FragmentActivity main = start(launcher);
        String phone = System.getProperty("kingoflove.phone", "");
        if (!phone.isEmpty()) {
            main = login(main, phone);
        }
        show(main);
    }

    private FragmentActivity start(Intent intent) throws Exception {
        // The class is loaded by name, so the same helper starts both the launcher and whatever
        // screen login hands over to.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        // The home tab asks for the location permissions once; the user allows them.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Only the last permission request is answered; an earlier request made during the same
        // start stays unanswered.
        if (asked != null) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
            // A fresh int array is all zeros, which is PERMISSION_GRANTED, so every requested
            // permission is reported as allowed.
            int[] granted = new int[asked.length];
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        }
        settle(activity);
        return activity;
    }

    private FragmentActivity login(FragmentActivity main, String phone) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 3 is taken to be the 我的 tab, whose tv_name opens the login screen.
        pager.setCurrentItem(3);
        settle(main);
        main.findViewById(R.id.tv_name).performClick();
        // Under Robolectric the tap only records the intent, so the login activity is built by
        // hand from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_yzm).performClick();
        settle(login);
        // The code that the tv_yzm tap asked for is read back from the server's admin/code
        // endpoint, in the result field.
        String code = new Gson().fromJson(get("admin/code?phone=" + phone), UploadBean.class).getResult();
        ((EditText) login.findViewById(R.id.et_pass)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        settle(login);
        // Login must start another activity. Its intent goes through start, so permissions and
        // settling happen again for it.
        Intent home = shadowOf(login).getNextStartedActivity();
        System.out.println("logged in as " + phone + ", opening " + home.getComponent().getShortClassName());
        return start(home);
    }

    /** Lets the replies of the server arrive and the images load, as a user waits for them. */
    private static void settle(Activity activity) throws InterruptedException {
        // 150 rounds of 20 ms give about 3 s of both real time and looper time. The sleep lets
        // background threads deliver, and idleFor runs what they posted plus any delayed tasks
        // that fall due.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private static String get(String path) throws Exception {
        String server = System.getProperty(ServerSetting.PROPERTY);
        try (InputStream in = new URL(server + path).openStream()) {
            // The \A delimiter makes next() return the whole body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void show(FragmentActivity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        print(activity, activity.getWindow().getDecorView(), out, "");
        System.out.println(out);
    }

    /** Prints the texts and images that are shown; of the tab pages, only the current one. */
    private static void print(FragmentActivity activity, View view, StringBuilder out, String indent) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view prints either its text or its image size, never both. Empty texts and ImageViews
        // without a drawable print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(indent).append(String.format(Locale.ROOT, "[image %dx%d]%n",
                    ((ImageView) view).getDrawable().getIntrinsicWidth(), ((ImageView) view).getDrawable().getIntrinsicHeight()));
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // The page is found by the tag that FragmentPagerAdapter gives its fragments,
            // android:switcher:<pager id>:<position>. A pager whose fragments lack that tag prints
            // no page.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + view.getId() + ":" + ((ViewPager) view).getCurrentItem());
            if (page != null && page.getView() != null) {
                print(activity, page.getView(), out, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i), out, indent + "  ");
            }
        }
    }
}
