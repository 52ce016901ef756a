/*
 * Tests the goods detail web page and the payment screen. The home goods list opens the page, and
 * the page's JavaScript bridge opens payment, comments, the dialer, the map apps, login, the main
 * screen and sharing; the payment screen reports Alipay and WeChat outcomes. Two Robolectric
 * shadows replace outside behaviour: one makes PayTask report a completed payment in one test, the
 * other records the map route URI while still parsing it. The class-level geocoder shadow from
 * HomeFragmentTest lets the first test reuse that class's start-up helpers. Bridge calls go
 * through TestSupport.callBridge, and each started intent is checked in turn.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.presenter.PayMentActivity;
import com.valbedor.kingoflove.ui.activity.GoodsDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.PayFinishActivity;
import com.valbedor.kingoflove.ui.activity.web.AllCommentWebActivity;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.wxapi.AppRegister;
import com.valbedor.kingoflove.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.valbedor.kingoflove.TestSupport.callBridge;
import static com.valbedor.kingoflove.TestSupport.click;
import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.forgetStartedActivities;
import static com.valbedor.kingoflove.TestSupport.loadedUrl;
import static com.valbedor.kingoflove.TestSupport.privateField;
import static com.valbedor.kingoflove.TestSupport.started;
import static com.valbedor.kingoflove.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.GeocoderShadow.class)
public class GoodsDetailPayTest {

    /** Alipay as it answers a completed payment; only this test makes PayTask say 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * payV2 returns at once with status 9000 and a result body, without any payment UI, so the
         * payment screen moves straight on to PayFinishActivity.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"app_id\":\"2021\","
                    + "\"auth_app_id\":\"2021\",\"charset\":\"utf-8\",\"timestamp\":\"2024-05-01 12:00:00\",\"out_trade_no\":\"1\","
                    + "\"trade_no\":\"2024\",\"total_amount\":\"88.00\"},\"sign_type\":\"RSA2\"}");
            return result;
        }
    }

    /** Keeps the route that the Baidu map button builds; that map app is not on this machine. */
    @Implements(Intent.class)
    public static class BaiduRoute {
        /**
         * Holds the last parsed route so the test can read it after the map buttons are pressed;
         * it is static because the shadowed method is static.
         */
        static Intent built;

        @Implementation
        protected static Intent getIntent(String uri) throws URISyntaxException {
            // Intent.parseUri still does the parsing, so callers get the same Intent as without
            // the shadow; the result is also kept in built.
            return built = Intent.parseUri(uri, 0);
        }
    }

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /**
     * Logs in, then opens payment with the same extras that the goods page's openPay bridge call
     * sends, as the first test checks.
     */
    static PayMentActivity payment(String phone) {
        TestSupport.login(phone);
        Intent i = new Intent().putExtra("commodityId", "g1").putExtra("price", "88").putExtra("name", "招牌红烧肉套餐")
                .putExtra("img", "seed/goods1.png").putExtra("address", "老街小馆");
        PayMentActivity payment = Robolectric.buildActivity(PayMentActivity.class, i).setup().get();
        forgetStartedActivities(payment);
        return payment;
    }

    @Test
    public void buyFromAHomeGoodsPageReachesPaymentWhereAlipayEndsUnpaid() throws Exception {
        String uid = TestSupport.login("13800080001");
        MainActivity main = HomeFragmentTest.startMain();
        // grantAndLoad waits until home has loaded, so the goods list has a row to click.
        RecyclerView goods = HomeFragmentTest.grantAndLoad(main).getView().findViewById(R.id.rcy_goods);
        goods.getChildAt(0).performClick();
        Intent detail = started(main, GoodsDetailWebActivity.class);
        assertEquals("g1", detail.getStringExtra("commodityId"));
        Activity page = Robolectric.buildActivity(GoodsDetailWebActivity.class, detail).setup().get();
        // The location that home saved at start-up must be present, because the page URL carries
        // it.
        String la = TestSupport.prefs().getString(Contexts.LA, ""), lon = TestSupport.prefs().getString(Contexts.LON, "");
        assertTrue(!la.isEmpty() && !lon.isEmpty());
        // The URL carries the user id, commodity type 2, the id and distance from the intent, and
        // then longitude before latitude.
        assertEquals("http://203.0.113.10/taotao/src/cateDeatil.html?userid=" + uid + "&commodityType=2&commodityId=g1&distance="
                + detail.getStringExtra("distance") + "&longitude=" + lon + "&latitude=" + la, loadedUrl(page));

        // openPay takes id, price, image, name and address; with the user logged in it opens
        // payment, whereas the bridge test shows it opening login when logged out.
        callBridge(page, "openPay", "g1", "88", "seed/goods1.png", "招牌红烧肉套餐", "老街小馆");
        Intent pay = started(page, PayMentActivity.class);
        assertEquals("g1", pay.getStringExtra("commodityId"));
        assertEquals("seed/goods1.png", pay.getStringExtra("img"));
        PayMentActivity payment = Robolectric.buildActivity(PayMentActivity.class, pay).setup().get();
        assertEquals("招牌红烧肉套餐", text(payment, R.id.tv_name));
        assertEquals("老街小馆", text(payment, R.id.tv_address));
        // The price is shown with the full-width ￥ sign and no decimals.
        assertEquals("￥88", text(payment, R.id.tv_prive));
        // Paying before a method is chosen only shows a toast.
        payment.findViewById(R.id.tv_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        click(payment, R.id.rl_alipay);
        ShadowLooper.idleMainLooper();
        forgetStartedActivities(payment);
        // Without the PaidPayTask shadow, the Alipay call does not report success, so the screen
        // shows the failure toast and starts no other screen.
        payment.findViewById(R.id.tv_pay).performClick();
        TestSupport.waitForToast("支付失败");
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayOpensPayFinishWhichLeadsHome() {
        // This shadow gives the test its own sandbox and so its own server: point the app back afterwards.
        String setting = System.getProperty(ServerSetting.PROPERTY);
        try {
            PayMentActivity payment = payment("13800080002");
            // Ticking the Alipay check box selects Alipay, just as the row does in the first test.
            payment.findViewById(R.id.cb_alipay_check).performClick();
            click(payment, R.id.tv_pay);
            Activity finish = follow(payment, PayFinishActivity.class);
            finish.findViewById(R.id.tv_go_home).performClick();
            started(finish, MainActivity.class);
            // The back key also leads to MainActivity, not back to payment.
            finish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            started(finish, MainActivity.class);
        } finally {
            // The property is put back only if it had been set; otherwise it is left as this
            // test's sandbox set it.
            if (setting != null) System.setProperty(ServerSetting.PROPERTY, setting);
        }
    }

    @Test
    public void weChatBuildsPayReqFromTheReplyAndItsEntryShowsEachResult() throws Exception {
        PayMentActivity payment = payment("13800080003");
        payment.findViewById(R.id.rl_wechat).performClick();
        click(payment, R.id.tv_pay);
        final Object[] req = {null};
        // The PayReq exists only after the server's reply, so the test polls the private req
        // field; the one-element array carries the value out of the anonymous class.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (req[0] = privateField(payment, "req")) != null;
            }
        });
        PayReq r = (PayReq) req[0];
        assertEquals("YOUR_WECHAT_APP_ID", r.appId);
        assertEquals("1900000109", r.partnerId);
        // Values made by the server are checked by shape: a prepay id starting with wx, a
        // 32-character signature, and a nonce and timestamp that are not empty.
        assertTrue(r.prepayId.startsWith("wx") && r.sign.length() == 32 && !r.nonceStr.isEmpty() && !r.timeStamp.isEmpty());
        assertEquals("Sign=WXPay", r.packageValue);
        // AppRegister gets an empty intent; the test only needs it to run without throwing.
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), new Intent());

        String[] shown = {"支付成功", "支付失败", "用户取消"};
        // Codes 0, -1 and -2 are fed to the entry screen in turn, and shown[-code] picks the
        // expected text: 0 gives 支付成功, -1 gives 支付失败, -2 gives 用户取消.
        for (int code = 0; code >= -2; code--) {
            // The extras use the key names that the WeChat SDK reads when it rebuilds a response
            // from an intent.
            Intent result = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", code)
                    .putExtra("_wxapi_baseresp_errstr", "");
            Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
            assertEquals(shown[-code], text(entry, R.id.tv_type));
            // Only a cancel closes the entry screen at once; success and failure stay open to show
            // their result.
            assertEquals(code == -2, entry.isFinishing());
            if (code == -1) {
                entry.findViewById(R.id.tv_go_home).performClick();
                started(entry, MainActivity.class);
            }
        }
    }

    @Test
    @Config(shadows = BaiduRoute.class)
    public void goodsPageBridgeOpensCommentsDialerMapsLoginMainAndSharesAndWalksBack() throws Exception {
        TestSupport.server();
        // The page is opened straight from an intent with no login, so the bridge calls below
        // first take their logged-out paths.
        Intent detail = new Intent().putExtra("commodityId", "g1").putExtra("distance", "1.2km").putExtra("type", 2);
        Activity page = Robolectric.buildActivity(GoodsDetailWebActivity.class, detail).setup().get();
        TestSupport.assertForeignLinksLeave(page.findViewById(R.id.webview));
        page.findViewById(R.id.tv_tob_menu).performClick();
        // The title bar's menu shares the app through a chooser, with a fixed subject and an
        // invitation text.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("爱霸王", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("快来加入爱霸王！你分享我买单,免费吃霸王餐!\nhttp://203.0.113.10/taotao/src/downloadApp.html"));

        callBridge(page, "openComment", "st1");
        Activity comments = follow(page, AllCommentWebActivity.class);
        // storesId comes from the bridge argument, and commodityId from the page's own intent.
        assertEquals("http://203.0.113.10/taotao/src/allComment.html?commodityId=g1&storesId=st1", loadedUrl(comments));
        WebView web = comments.findViewById(R.id.webview);
        // The comments page takes its bar title from the web page's title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "全部评价");
        assertEquals("全部评价", text(comments, R.id.tv_tob_title));

        callBridge(page, "call", "4008001234");
        // The call bridge first asks for confirmation, and only the dialog's submit button dials.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tv_commom_submit).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // ACTION_DIAL only puts the number into the dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        int[] buttons = {R.id.bt_bd, R.id.bt_gd};
        String[] toasts = {"没有安装百度地图客户端", "没有安装高德地图客户端"};
        // With neither map app installed, each button shows a toast that its app is missing and
        // closes the popup; index 0 is bt_bd and index 1 is bt_gd.
        for (int i = 0; i < 2; i++) {
            callBridge(page, "openMap", "31.15", "121.43", "老街小馆");
            PopupWindow map = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(map.isShowing());
            map.getContentView().findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(!map.isShowing());
        }
        // The bt_bd route was still built, and its region is the locality that the geocoder shadow
        // returns for any coordinates.
        assertTrue(BaiduRoute.built.getDataString().contains("&mode=driving&region=上海市&"));
        // With the map apps installed, each button hands the route to its app.
        String[] apps = {"com.baidu.BaiduMap", "com.autonavi.minimap"};
        for (int i = 0; i < 2; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = apps[i];
            // installPackage registers the app with the shadow package manager, so the button's
            // install check now finds it.
            shadowOf(page.getPackageManager()).installPackage(app);
            callBridge(page, "openMap", "31.15", "121.43", "老街小馆");
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttons[i]).performClick();
            // Each button's intent is aimed at its own app's package.
            assertEquals(apps[i], shadowOf(page).getNextStartedActivity().getPackage());
        }

        // Login, payment and sharing need a logged-in user; opening the main screen does not.
        callBridge(page, "openLogin");
        started(page, LoginActivity.class);
        callBridge(page, "openPay", "g1", "88", "seed/goods1.png", "招牌红烧肉套餐", "老街小馆");
        started(page, LoginActivity.class);
        callBridge(page, "openMain");
        started(page, MainActivity.class);
        callBridge(page, "shard", "三人份 酱香浓郁", "seed/goods1.png", "招牌红烧肉套餐");
        started(page, LoginActivity.class);
        // After login, the same share call opens a chooser whose text carries the user id.
        String uid = TestSupport.login("13800080021");
        callBridge(page, "shard", "三人份 酱香浓郁", "seed/goods1.png", "招牌红烧肉套餐");
        chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("uiserid=" + uid));

        WebView goods = page.findViewById(R.id.webview);
        // Two history entries let the web view go back once.
        shadowOf(goods).pushEntryToHistory(loadedUrl(page));
        shadowOf(goods).pushEntryToHistory("http://203.0.113.10/taotao/src/order.html");
        // A title sent through the bridge replaces the bar title and hides the share menu.
        callBridge(page, "title", "确认订单");
        assertEquals("确认订单", text(page, R.id.tv_tob_title));
        assertEquals(View.GONE, page.findViewById(R.id.tv_tob_menu).getVisibility());
        // The bar's back arrow goes back in the web history instead of closing the page, and
        // restores the goods title and the menu.
        page.findViewById(R.id.iv_tob_back).performClick();
        assertEquals(1, shadowOf(goods).getGoBackInvocations());
        assertEquals("商品详情", text(page, R.id.tv_tob_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_tob_menu).getVisibility());
        // After that one step back, the back key finishes the page.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
