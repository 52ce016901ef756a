/*
 * Tests the home tab of MainActivity: locating the device, the area and place title, the banner,
 * the hot goods and notes lists, paging by refresh and load-more, bargaining, the update download
 * and the permission flows. The geocoder shadow and the last known GPS location set in startMain
 * always give the same place. A non-null private updateBean in HomeFragment is the signal that a
 * home load has ended. restartChain clears it before each refresh or load-more, so awaitChain
 * waits for the new load and not the old one. GoodsDetailPayTest reuses startMain and
 * grantAndLoad, and this class reuses DiaryFlowTest.post to seed diaries.
 */
package com.valbedor.kingoflove;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.NotesDetailActivity;
import com.valbedor.kingoflove.ui.activity.web.BannerDetail1Activity;
import com.valbedor.kingoflove.ui.fragment.HomeFragment;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.FileDownloadUtils;
import com.valbedor.kingoflove.widget.UpdateDialog;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.GeocoderShadow.class)
public class HomeFragmentTest {

    /** The device's geocoder: every fix is in 上海市 at a long place name. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app turn a location into a place name.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("上海市");
            // This feature name is longer than the home title shows; the tests check how it is
            // cut.
            a.setFeatureName("徐家汇美食广场一店");
            return Collections.singletonList(a);
        }
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /** MainActivity on a first start, with a last known location on the device. */
    static MainActivity startMain() {
        TestSupport.server();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.16);
        fix.setLongitude(121.44);
        // The location carries the current time.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider gets a last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static HomeFragment home(MainActivity main) {
        // Home is page 0 of the main tabs.
        return (HomeFragment) TestSupport.tabPage(main, 0);
    }

    /** Grants what home asked for and waits until its load chain has ended with the version check. */
    static HomeFragment grantAndLoad(MainActivity main) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant results are an array of zeros, and zero is PERMISSION_GRANTED, so every
        // permission asked for is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        HomeFragment home = home(main);
        awaitChain(home);
        return home;
    }

    static void awaitChain(final HomeFragment home) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling this field waits for the load to end without a fixed sleep.
                return TestSupport.privateField(home, "updateBean") != null;
            }
        });
    }

    static int rows(View root, int id) {
        // Counts adapter items, not laid-out children, so rows off screen count too.
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    static int notesOnPage(String city, int page) throws Exception {
        // Asks the server directly with a page size of 10; the city is URL-encoded because it is
        // Chinese text.
        return new Gson().fromJson(TestSupport.get("diary/api/getListDiary?city=" + URLEncoder.encode(city, "UTF-8")
                + "&isRecommend=1&isUser=0&size=10&page=" + page),
                NotesBean.class).getData().size();
    }

    @Test
    public void firstStartLocatesThenFillsHeaderBannerGoodsAndNotesAndPagesOnRefresh() throws Exception {
        MainActivity main = startMain();
        // The area already reads 上海市 before the permission request is answered.
        assertEquals("上海市", TestSupport.text(home(main).getView(), R.id.tv_area));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        final HomeFragment home = grantAndLoad(main);
        View root = home.getView();
        assertEquals("上海市", TestSupport.text(root, R.id.tv_area));
        // The title is cut: 徐家汇美食广场一店 has 9 characters, and the first 6 are kept, followed by four
        // dots.
        assertEquals("徐家汇美食广....", TestSupport.text(root, R.id.tv_title));
        final Banner banner = root.findViewById(R.id.cb_banner);
        assertEquals(2, banner.getChildCount());
        // The banner's image comes from the replacement through Glide and the setting.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) banner.getChildAt(0)).getDrawable() != null;
            }
        });
        // Three hot goods are shown, and the notes list matches the server's first page for 上海市.
        assertEquals(3, rows(root, R.id.rcy_goods));
        int page1 = notesOnPage("上海市", 1);
        assertTrue(page1 > 0);
        assertEquals(page1, rows(root, R.id.rcy_hot));

        // In a city with 11 diaries a refresh shows page 1 again and a load-more adds page 2.
        String uid = TestSupport.login("13800040003");
        TestSupport.get("diary/api/openDiaryPermission?userId=" + uid);
        // Eleven passed diaries make one full page of 10 plus one diary on page 2.
        for (int i = 1; i <= 11; i++) {
            TestSupport.server().review("diary", DiaryFlowTest.post(uid, "西安市", "西安日记" + i), "PASS");
        }
        TestSupport.prefs().edit().putString(Contexts.CITY, "西安市").commit();
        refresh(home);
        awaitChain(home);
        // A refresh shows page 1 only.
        assertEquals(10, rows(root, R.id.rcy_hot));
        page(home, false);
        awaitChain(home);
        // Load-more appends page 2's single diary.
        assertEquals(11, rows(root, R.id.rcy_hot));

        // A server that does not answer: the error path.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1/");
        try {
            refresh(home);
            TestSupport.waitForToast("网络异常");
        } finally {
            // The real server address comes back even if the wait fails.
            System.setProperty(ServerSetting.PROPERTY, TestSupport.server().url());
        }
    }

    /** Forgets the last version reply, so that awaitChain waits for the next chain's end. */
    static void restartChain(HomeFragment home) {
        // setField writes the private field directly.
        ReflectionHelpers.setField(home, "updateBean", null);
    }

    /** Pull to refresh. */
    static void refresh(HomeFragment home) throws Exception {
        page(home, true);
    }

    /** The refresh layout calls its refresh (or else its load-more) listener. */
    static void page(HomeFragment home, boolean refresh) {
        restartChain(home);
        SmartRefreshLayout layout = home.getView().findViewById(R.id.refreshLayout);
        // The listeners are read from the layout's private fields and called directly, without any
        // touch gesture.
        if (refresh) ((OnRefreshListener) TestSupport.privateField(layout, "refreshListener")).onRefresh(layout);
        else ((OnLoadMoreListener) TestSupport.privateField(layout, "loadMoreListener")).onLoadMore(layout);
    }

    static View row(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bannerWithState1AndANoteOpenTheirScreens() {
        MainActivity main = startMain();
        View root = grantAndLoad(main).getView();
        // The banner opens BannerDetail1Activity with an ad page address built from the server
        // URL.
        root.findViewById(R.id.cb_banner).performClick();
        Intent ad = TestSupport.started(main, BannerDetail1Activity.class);
        assertEquals(TestSupport.server().url() + "ad/1.html", ad.getStringExtra("AdvertiseUrl"));
        row(root, R.id.rcy_hot, 0).performClick();
        ShadowActivity.IntentForResult note = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NotesDetailActivity.class.getName(), note.intent.getComponent().getClassName());
        assertTrue(note.intent.getStringExtra("diaryId").startsWith("d"));
        // When a fragment starts an activity for result, the support library puts the fragment's
        // index in the request code's high bits, so only the low 16 bits are compared with 10.
        assertEquals(10, note.requestCode & 0xffff);
    }

    @Test
    public void hotGoodsOpenDetailShareAndBargainOnceAfterLogin() throws Exception {
        MainActivity main = startMain();
        HomeFragment home = grantAndLoad(main);
        View root = home.getView();
        View goods = row(root, R.id.rcy_goods, 0);
        // Bargaining needs a login.
        goods.findViewById(R.id.tv_hot_bargain).performClick();
        TestSupport.started(main, LoginActivity.class);

        TestSupport.login("13800040001");
        goods.performClick();
        Intent detail = TestSupport.started(main, GoodsDetailWebActivity.class);
        assertEquals("g1", detail.getStringExtra("commodityId"));
        // The distance is passed as text ending in km, and type is 2.
        assertTrue(detail.getStringExtra("distance").endsWith("km"));
        assertEquals(2, detail.getIntExtra("type", 0));
        goods.findViewById(R.id.tv_hot_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // The bargain's reply and a home load started while it is under way each take their own branch.
        goods.findViewById(R.id.tv_hot_bargain).performClick();
        refresh(home);
        TestSupport.waitForToast("砍价成功");
        awaitChain(home);
        ResponseBean now = new Gson().fromJson(TestSupport.get("userMeal/api/AppIndex.htm"), ResponseBean.class);
        // The expected price is read from the server after the bargain and formatted with ¥ and at
        // most two decimals, so 87.5 shows as ¥87.5 and 88.0 as ¥88; this is the narrow ¥, unlike
        // the full-width ￥ on the payment screen.
        String price = "¥" + new DecimalFormat("0.##").format(now.getHotGood().get(0).getCommodityMoney());
        assertEquals(price, TestSupport.text(row(root, R.id.rcy_goods, 0), R.id.tv_hot_price));
        // The row is looked up again because the refresh has rebound the list.
        row(root, R.id.rcy_goods, 0).findViewById(R.id.tv_hot_bargain).performClick();
        // A second bargain on the same goods is refused and leaves the price unchanged.
        TestSupport.waitForToast("砍价失败,该商品您已经砍过价了");
        assertEquals(price, TestSupport.text(row(root, R.id.rcy_goods, 0), R.id.tv_hot_price));
    }

    @Test
    public void newerVersionDownloadsAndInstallsOnlyAnApkSignedLikeThisApp() throws Exception {
        // The server offers version 9.9 with a file that is not an APK.
        TestSupport.server().setVersion("9.9", "not an apk".getBytes("UTF-8"));
        try {
            MainActivity main = startMain();
            HomeFragment home = grantAndLoad(main);
            ProgressDialog progress = download("版本 9.9");
            // The download completes, but the file is rejected, so the failure toast shows after
            // some progress was made.
            TestSupport.waitForToast("下载失败");
            assertTrue(progress.getProgress() > 0);
            File apk = new File(MyApplication.sdCardPath + "ABW.apk");
            // All 10 bytes of "not an apk" were saved.
            assertEquals(10, apk.length());

            // The same file, now read as this app signed alike: it is installed.
            PackageManager pm = main.getPackageManager();
            Signature[] ours = {new Signature("0123456789abcdef")};
            // The installed app and the archive get the same signature, which is why the same file
            // installs this time.
            shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = ours;
            PackageInfo archive = new PackageInfo();
            archive.packageName = main.getPackageName();
            archive.signatures = ours;
            shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
            // Refreshing home runs the version check again and brings the update dialog back.
            refresh(home);
            awaitChain(home);
            download("版本 9.9");
            TestSupport.waitForToast("下载成功并开始安装");
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed to the installer as a content URI.
            assertEquals("content", install.getData().getScheme());
            FileDownloadUtils again = new FileDownloadUtils(main);
            // Two downloads on a fresh helper against an address that refuses connections; no
            // assertion follows them.
            for (int i = 0; i < 2; i++) {
                again.startDownload("http://127.0.0.1:1/ABW.apk", MyApplication.sdCardPath, "ABW.apk");
            }
        } finally {
            // Version 1.0 with no file is set again even if the test fails.
            TestSupport.server().setVersion("1.0", null);
        }
    }

    @Test
    public void aDenialIsNotAskedAgainAFailedFixFallsBackAndGrantedPermissionsLocateAtOnce() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // no location on the device
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Every permission is denied.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // The same request object is still the last one, so no new request followed the denial.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        View root = home(main).getView();
        // With no location, the area falls back to 上海 and the title to 定位地址.
        assertEquals("上海|定位地址", TestSupport.text(root, R.id.tv_area) + "|" + TestSupport.text(root, R.id.tv_title));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main = startMain();
        // With the permissions already granted, nothing is asked, and the location from startMain
        // is used at once.
        assertNull(shadowOf(main).getLastRequestedPermission());
        awaitChain(home(main));
        assertEquals("徐家汇美食广....", TestSupport.text(home(main).getView(), R.id.tv_title));
    }

    /** The update dialog is up with its text; its button starts the download with a progress dialog. */
    private static ProgressDialog download(String text) {
        Dialog update = ShadowDialog.getLatestDialog();
        // The newest dialog must be the update dialog, and it must be showing.
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.tv_content)).getText().toString().startsWith(text));
        update.findViewById(R.id.tv_download).performClick();
        // The cast expects the download's progress dialog to be the newest dialog once the button
        // is pressed.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }
}
