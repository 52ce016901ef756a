/*
 * Robolectric tests of the home screen's web pages. Tapping each home tile starts a web activity,
 * and the test checks the intent type and the loaded URL. JavaScript bridge calls on the last page
 * are made while logged out and again after login, to see which activity each one starts. A second
 * test does the same for the comment tab's embedded web view.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.IssueTaotaoActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.web.HomeTabelCenterWebViewActivity;
import com.valbedor.kingoflove.ui.activity.web.MyGoldActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.valbedor.kingoflove.TestSupport.callBridge;
import static com.valbedor.kingoflove.TestSupport.click;
import static com.valbedor.kingoflove.TestSupport.loadedUrl;
import static com.valbedor.kingoflove.TestSupport.started;
import static com.valbedor.kingoflove.TestSupport.tabPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWebBridgeTest {

    /**
     * Hands cleanup to TestSupport.tearDown after every test, so each test starts from whatever
     * that helper resets.
     */
    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void tilesOpenTheirPagesWhoseBridgesOpenDetailTaotaoAndLogin() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        View home = HomeFragmentTest.home(main).getView();
        // tiles and pages are parallel arrays. Tile i must open the page file pages[i] with intent
        // type i + 1, so ll_cate sends 1 and ll_naughty sends 4.
        int[] tiles = {R.id.ll_cate, R.id.ll_dine_and_dash, R.id.ll_group_shop, R.id.ll_naughty};
        String[] pages = {"cate", "dineAndDash", "groupPurchase", "taotao"};
        Activity page = null;
        for (int i = 0; i < 4; i++) {
            click(home.findViewById(tiles[i]));
            Intent open = started(main, HomeTabelCenterWebViewActivity.class);
            // A missing extra reads as 0, so a tile that sends no type fails here.
            assertEquals(i + 1, open.getIntExtra("type", 0));
            // Each page is built from the exact intent its tile sent. After the loop, page holds
            // the fourth (taotao) page, and the bridge calls below use it.
            page = Robolectric.buildActivity(HomeTabelCenterWebViewActivity.class, open).setup().get();
            String url = loadedUrl(page);
            // The empty userid= shows the pages load before login. The URL is the failure message,
            // so a mismatch prints it.
            assertTrue(url, url.startsWith("http://203.0.113.10/taotao/src/" + pages[i] + ".html?userid=&"));
        }
        WebView web = page.findViewById(R.id.webview);
        TestSupport.assertForeignLinksLeave(web);
        // While logged out, openTaotao, openLogin and the gold tile must all lead to LoginActivity
        // instead of their targets.
        callBridge(web, "openTaotao");
        started(page, LoginActivity.class);
        callBridge(web, "openLogin");
        started(page, LoginActivity.class);
        click(home.findViewById(R.id.ll_gold));
        started(main, LoginActivity.class);

        // The same page, loaded while logged out, now reaches its real targets, so the login check
        // happens when the bridge is called.
        TestSupport.login("13800040002");
        callBridge(web, "openTaotao");
        assertEquals(1, started(page, IssueTaotaoActivity.class).getIntExtra("type", 0));
        click(home.findViewById(R.id.ll_gold));
        started(main, MyGoldActivity.class);
        // openDetail is positional: "2" arrives as int extra type 2, "g3" as commodityId and
        // "1.5km" as distance. The two coordinates are passed but not checked.
        callBridge(web, "openDetail", "2", "g3", "1.5km", "121.44", "31.16");
        Intent detail = started(page, GoodsDetailWebActivity.class);
        assertEquals("g3", detail.getStringExtra("commodityId"));
        assertEquals("1.5km", detail.getStringExtra("distance"));
        assertEquals(2, detail.getIntExtra("type", 0));
    }

    @Test
    public void commentTabLoadsItsPageAndOpensGoodsDetail() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        // Index 1 is the second tab, whose fragment holds the comments web view.
        View comments = tabPage(main, 1).getView();
        WebView web = comments.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://203.0.113.10/taotao/src/commentsSection.html?"));
        TestSupport.assertForeignLinksLeave(web);
        // This openDetail call gets only a type and an id. The string "1" arrives as int extra 1,
        // started from MainActivity itself.
        callBridge(web, "openDetail", "1", "g2");
        Intent detail = started(main, GoodsDetailWebActivity.class);
        assertEquals("g2", detail.getStringExtra("commodityId"));
        assertEquals(1, detail.getIntExtra("type", 0));
    }
}
