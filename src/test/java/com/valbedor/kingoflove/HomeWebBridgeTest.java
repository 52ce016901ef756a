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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWebBridgeTest {

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /** Calls the page's bridge object "android" as the page's script would. */
    private static void call(WebView web, String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
            }
        }
    }

    /** Waits for the activity to start that screen (bridges post to a handler or a thread). */
    private static Intent next(final Activity from, final Class<?> expected) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent last = shadowOf(from).peekNextStartedActivity();
                return last != null && last.getComponent() != null && expected.getName().equals(last.getComponent().getClassName());
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    private static void click(View root, int id) {
        ShadowLooper.idleMainLooper();
        root.findViewById(id).performClick();
    }

    @Test
    public void tilesOpenTheirPagesWhoseBridgesOpenDetailTaotaoAndLogin() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        View home = HomeFragmentTest.home(main).getView();
        int[] tiles = {R.id.ll_cate, R.id.ll_dine_and_dash, R.id.ll_group_shop, R.id.ll_naughty};
        String[] pages = {"cate", "dineAndDash", "groupPurchase", "taotao"};
        Activity page = null;
        for (int i = 0; i < 4; i++) {
            click(home, tiles[i]);
            Intent open = next(main, HomeTabelCenterWebViewActivity.class);
            assertEquals(i + 1, open.getIntExtra("type", 0));
            page = Robolectric.buildActivity(HomeTabelCenterWebViewActivity.class, open).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://203.0.113.10/taotao/src/" + pages[i] + ".html?userid=&"));
        }
        WebView web = page.findViewById(R.id.webview);
        call(web, "openTaotao");
        next(page, LoginActivity.class);
        call(web, "openLogin");
        next(page, LoginActivity.class);
        click(home, R.id.ll_gold);
        next(main, LoginActivity.class);

        TestSupport.login("13800040002");
        call(web, "openTaotao");
        assertEquals(1, next(page, IssueTaotaoActivity.class).getIntExtra("type", 0));
        click(home, R.id.ll_gold);
        next(main, MyGoldActivity.class);
        call(web, "openDetail", "2", "g3", "1.5km", "121.44", "31.16");
        Intent detail = next(page, GoodsDetailWebActivity.class);
        assertEquals("g3", detail.getStringExtra("commodityId"));
        assertEquals("1.5km", detail.getStringExtra("distance"));
        assertEquals(2, detail.getIntExtra("type", 0));
    }

    @Test
    public void commentTabLoadsItsPageAndOpensGoodsDetail() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        View comments = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        WebView web = comments.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://203.0.113.10/taotao/src/commentsSection.html?"));
        call(web, "openDetail", "1", "g2");
        Intent detail = next(main, GoodsDetailWebActivity.class);
        assertEquals("g2", detail.getStringExtra("commodityId"));
        assertEquals(1, detail.getIntExtra("type", 0));
    }
}
