/*
 * Robolectric tests for publishing and editing taotao posts through IssueTaotaoActivity, reached
 * by way of the web pages' JavaScript bridge, and for the form's ordered refusals. The first test
 * publishes a post with two images and checks the stored post and image bytes over HTTP. It then
 * opens the post from 我的淘淘 through the bridge's openEdit, swaps one image and the price, and
 * checks the saved result and the page's refresh. Shared helpers fill the five text fields in a
 * fixed order and read posts and stored files back from the stub server.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valbedor.kingoflove.ui.activity.IssueTaotaoActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.web.HomeTabelCenterWebViewActivity;
import com.valbedor.kingoflove.ui.activity.web.MyTaotaoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.valbedor.kingoflove.TestSupport.callBridge;
import static com.valbedor.kingoflove.TestSupport.click;
import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.loadedUrl;
import static com.valbedor.kingoflove.TestSupport.pickImages;
import static com.valbedor.kingoflove.TestSupport.tabPage;
import static com.valbedor.kingoflove.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Taotao posts: publish from the taotao page, edit from 我的淘淘; the form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class TaotaoTest {
    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    @Test
    public void publishesFromTaotaoPageAndEditsFromMyTaotao() throws Exception {
        String uid = TestSupport.login("13800070001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_naughty on the home tab opens the web page whose bridge call openTaotao leads to the
        // issue form.
        tabPage(main, 0).getView().findViewById(R.id.ll_naughty).performClick();
        Activity page = follow(main, HomeTabelCenterWebViewActivity.class);
        callBridge(page, "openTaotao");
        IssueTaotaoActivity issue = follow(page, IssueTaotaoActivity.class);
        // The order is original price, transfer price, phone, address and description, as fill's
        // id array lists them.
        fill(issue, "100", "60", "13800070001", "人民路1号", "九成新电饭煲");
        // A red PNG and a green PNG, kept so the test can compare them with the stored files.
        byte[][] images = pickImages(issue, 0xFFFF0000, 0xFF00FF00);
        click(issue, R.id.tv_commit);
        TestSupport.waitForToast("发布成功");
        assertTrue(issue.isFinishing());
        // The admin path lists this user's post ids; exactly one means the commit created one
        // post.
        JsonArray ids = json(TestSupport.get("admin/posts?userid=" + uid)).getAsJsonArray("result");
        assertEquals(1, ids.size());
        String tid = ids.get(0).getAsString();
        JsonArray held = post(tid).getAsJsonArray("byDynamicId");
        assertEquals(2, held.size());
        // The second stored image must equal the green PNG, so the images keep the order in which
        // they were picked.
        assertArrayEquals(images[1], bytes(held.get(1).getAsJsonObject().get("imagesUrl").getAsString()));

        // 我的 → 我的淘淘 → the page's openEdit: the post's fields and images are shown.
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        tabPage(main, 3).getView().findViewById(R.id.tv_account1).performClick();
        MyTaotaoActivity my = follow(main, MyTaotaoActivity.class);
        // On the 我的淘淘 web view, app pages must stay in place and a foreign link must open the
        // browser.
        TestSupport.assertForeignLinksLeave(my.findViewById(R.id.webview));
        callBridge(my, "openEdit", tid);
        final IssueTaotaoActivity edit = follow(my, IssueTaotaoActivity.class);
        // The edit form loads the post from the server, so wait for its description before reading
        // the other fields.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(edit, R.id.et_describe).equals("九成新电饭煲");
            }
        });
        assertEquals("100|60|13800070001|人民路1号", text(edit, R.id.et_original_price) + "|" + text(edit, R.id.et_transfer_price)
                + "|" + text(edit, R.id.et_phone) + "|" + text(edit, R.id.et_address));
        LinearLayout rows = edit.findViewById(R.id.ll_img);
        // One row for each stored image.
        assertEquals(2, rows.getChildCount());
        // Drop the first image, keep the second, add a new one, lower the price.
        rows.getChildAt(0).findViewById(R.id.item_delete_img).performClick();
        byte[] added = pickImages(edit, 0xFF0000FF)[0];
        ((EditText) edit.findViewById(R.id.et_transfer_price)).setText("50");
        click(edit, R.id.tv_commit);
        TestSupport.waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        JsonObject saved = post(tid);
        assertEquals(50, saved.get("transferPrice").getAsDouble(), 0);
        JsonArray now = saved.getAsJsonArray("byDynamicId");
        assertEquals(2, now.size());
        // The kept image's entry is unchanged and now comes first; the newly added image follows
        // it.
        assertEquals(held.get(1), now.get(0));
        assertArrayEquals(added, bytes(now.get(1).getAsJsonObject().get("imagesUrl").getAsString()));

        // The page's refresh reloads 我的淘淘.
        WebView web = my.findViewById(R.id.webview);
        // Blanking the view first means that the URL asserted below can only come from the
        // bridge's refresh.
        web.loadUrl("about:blank");
        callBridge(my, "refresh");
        ShadowLooper.idleMainLooper();
        // The reload address carries the uid as the userid parameter.
        assertEquals("http://203.0.113.10/taotao/src/myTaotao.html?userid=" + uid, loadedUrl(my));
    }

    @Test
    public void emptyFieldsAndNoImageAreRefused() throws Exception {
        // Built directly with type 1 instead of through the web page.
        IssueTaotaoActivity issue = Robolectric.buildActivity(IssueTaotaoActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        String[] toasts = {"请输入原价", "请输入转让价", "请输入联系电话", "请输入地址", "请输入描述"};
        String[] values = {"100", "60", "13800070009", "人民路1号", "旧书"};
        // Each pass commits, expects the refusal for field i, then fills fields 0 to i and leaves
        // the rest empty. For i = 0 that is {"100", "", "", "", ""}, so the next commit stops at
        // the transfer price.
        for (int i = 0; i < toasts.length; i++) {
            click(issue, R.id.tv_commit);
            TestSupport.waitForToast(toasts[i]);
            String[] given = new String[5];
            for (int j = 0; j < 5; j++) given[j] = j <= i ? values[j] : "";
            fill(issue, given);
        }
        // An image is added and then deleted, so the picker path has run but the image list is
        // empty again.
        pickImages(issue, 0xFF000000);
        LinearLayout rows = issue.findViewById(R.id.ll_img);
        rows.getChildAt(0).findViewById(R.id.item_delete_img).performClick();
        assertEquals(0, rows.getChildCount());
        click(issue, R.id.tv_commit);
        TestSupport.waitForToast("请至少选择一张图片");
        // After a refusal the form must stay open.
        assertTrue(!issue.isFinishing());
    }

    // ---------------------------------------------------------------- shared steps

    static void fill(Activity a, String... values) {
        // values must hold at least five entries, given in this field order.
        int[] ids = {R.id.et_original_price, R.id.et_transfer_price, R.id.et_phone, R.id.et_address, R.id.et_describe};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** The post as the server holds it, through the app's detail path. */
    static JsonObject post(String tid) {
        // Unwraps result from the detail reply; byDynamicId holds the image entries, and each
        // imagesUrl is a path under the server URL.
        return json(TestSupport.get("dynamic/api/getDynamicInfo?dynamicId=" + tid)).getAsJsonObject("result");
    }

    /** A stored file's bytes on the server. */
    static byte[] bytes(String path) throws Exception {
        try (InputStream in = new URL(TestSupport.server().url() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1; it cannot return 0 for a non-empty
            // buffer.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
