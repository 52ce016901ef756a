/*
 * Robolectric tests that each web screen the app opens from the 我的 tab, the merchant form, the
 * gold page's top menu and a home banner loads the expected address under PAGES or the test
 * server. The open helper follows the started intent to the screen, compares the loaded address
 * and can feed a title through the WebView's chrome client. The mine helper logs in, builds
 * MainActivity and shows the fourth pager page before any row is clicked. TestSupport.tearDown
 * runs after every test, and the Geocoder shadow from HomeFragmentTest is installed for the whole
 * class.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.valbedor.kingoflove.ui.activity.InforMationActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.web.BannerDetail1Activity;
import com.valbedor.kingoflove.ui.activity.web.GoldDetailActivity;
import com.valbedor.kingoflove.ui.activity.web.MyGoldActivity;
import com.valbedor.kingoflove.ui.activity.web.MyRecordActivity;
import com.valbedor.kingoflove.ui.activity.web.MyTaotaoActivity;
import com.valbedor.kingoflove.ui.activity.web.ProtocolWebActivity;
import com.valbedor.kingoflove.util.Contexts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static com.valbedor.kingoflove.TestSupport.callBridge;
import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.forgetStartedActivities;
import static com.valbedor.kingoflove.TestSupport.loadedUrl;
import static com.valbedor.kingoflove.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.GeocoderShadow.class)
public class WebPagesTest {

    /**
     * Base address that every page under test is appended to, e.g. PAGES + "connectUS.html".
     */
    private static final String PAGES = "http://203.0.113.10/taotao/src/";

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /** Follows the intent to its web screen, checks the address and that the page's title is taken. */
    private static Activity open(Activity from, Class<? extends Activity> screen, String url, boolean takesTitle) {
        Activity web = follow(from, screen);
        assertEquals(url, loadedUrl(web));
        if (takesTitle) {
            WebView view = web.findViewById(R.id.webview);
            // The title is built from the address length, so it changes from page to page; a
            // 50-character address gives "页面50".
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面" + url.length());
            assertEquals("页面" + url.length(), text(web, R.id.tv_tob_title));
        }
        return web;
    }

    /** Logs in and shows the 我的 tab. */
    private static MainActivity mine(String phone) {
        TestSupport.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Called last so that only the activities started by this test's clicks are examined, not
        // those started during setup.
        forgetStartedActivities(main);
        return main;
    }

    @Test
    public void mineAndTheMerchantFormOpenEachPageOnItsOwnAddress() {
        MainActivity main = mine("13800080011");
        // The user id saved at login, or "" if none, is part of the addresses expected for the
        // account pages.
        String uid = TestSupport.prefs().getString(Contexts.UID, "");
        // rows, pages and screens are parallel arrays: the click on rows[i] must open screens[i]
        // at PAGES + pages[i].
        int[] rows = {R.id.tv_other1, R.id.tv_other2, R.id.tv_other3, R.id.tv_account1, R.id.tv_account3};
        String[] pages = {"userAgreement.html", "storeEntryAgreement.html", "connectUS.html",
                "myTaotao.html?userid=" + uid, "myRecord.html?userid=" + uid};
        Class<?>[] screens = {ProtocolWebActivity.class, ProtocolWebActivity.class, ProtocolWebActivity.class,
                MyTaotaoActivity.class, MyRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // asSubclass is needed because the screens array is typed Class<?>.
            open(main, screens[i].asSubclass(Activity.class), PAGES + pages[i], true);
        }
        Activity form = Robolectric.buildActivity(InforMationActivity.class).setup().get();
        form.findViewById(R.id.tv_xieyi).performClick();
        open(form, ProtocolWebActivity.class, PAGES + "merchantEnterAgreement.html", true);
    }

    @Test
    public void goldTitleBridgeShowsDetailWhichOpensGoldDetailOrShareOnInvite() throws Exception {
        MainActivity main = mine("13800080012");
        String uid = TestSupport.prefs().getString(Contexts.UID, "");
        main.findViewById(R.id.tv_account2).performClick();
        // takesTitle is false here because this page's title arrives through the bridge, not
        // through the chrome client.
        Activity gold = open(main, MyGoldActivity.class, PAGES + "myGold.html?userid=" + uid + "&userphone=13800080012", false);
        TestSupport.assertForeignLinksLeave(gold.findViewById(R.id.webview));
        // The "title" bridge call sets the top title and picks the menu text; 我的金币 gives 明细.
        callBridge(gold, "title", "我的金币");
        assertEquals("我的金币", text(gold, R.id.tv_tob_title));
        assertEquals("明细", text(gold, R.id.tv_tob_menu));
        gold.findViewById(R.id.tv_tob_menu).performClick();
        Activity detail = open(gold, GoldDetailActivity.class, PAGES + "goldDetail.html?userid=" + uid, true);
        detail.findViewById(R.id.iv_tob_back).performClick();
        // Pressing back on the detail page finishes it.
        assertTrue(detail.isFinishing());

        // Lets pending main-looper work from the detail page run before the gold page is driven
        // again.
        ShadowLooper.idleMainLooper();
        callBridge(gold, "title", "邀请好友");
        assertEquals("分享", text(gold, R.id.tv_tob_menu));
        gold.findViewById(R.id.tv_tob_menu).performClick();
        // The started intent is a chooser, and the share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(gold).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("爱霸王", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must end with the download link that carries the user id and an empty
        // inviterUserId.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("downloadApp.html?uiserid=" + uid + "&inviterUserId="));
    }

    @Test
    public void bannerAdOpensItsPageAndBackWalksItsHistory() {
        MainActivity main = HomeFragmentTest.startMain();
        View banner = HomeFragmentTest.grantAndLoad(main).getView().findViewById(R.id.cb_banner);
        forgetStartedActivities(main);
        banner.performClick();
        // The banner's address comes from the test server that serves ad/1.html.
        Activity ad = open(main, BannerDetail1Activity.class, TestSupport.server().url() + "ad/1.html", true);
        WebView web = ad.findViewById(R.id.webview);
        // Two history entries let the WebView go back one step before the screen closes.
        shadowOf(web).pushEntryToHistory(loadedUrl(ad));
        shadowOf(web).pushEntryToHistory(TestSupport.server().url() + "ad/2.html");
        ad.findViewById(R.id.iv_tob_back).performClick();
        // With earlier history, back calls goBack exactly once and leaves the screen open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!ad.isFinishing());
        ShadowLooper.idleMainLooper();
        // After that step the history has no earlier entry, so the second press finishes the
        // screen.
        ad.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(ad.isFinishing());
    }
}
