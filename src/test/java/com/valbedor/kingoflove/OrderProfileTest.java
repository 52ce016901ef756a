/*
 * Robolectric tests of the 我的 tab and its profile screen. When logged in, each order row opens the
 * order list page. Its bridge opens an order detail, whose bridge opens the comment screen. A
 * comment with stars, text and a picked image is then read back from the server. When logged out,
 * the order rows and profile views open LoginActivity. The profile tests pick an avatar from the
 * album or the camera through PeasonActivity's choice dialog and save it with a nickname. They
 * then check preferences, the server's user record and the uploaded bytes.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valbedor.kingoflove.ui.activity.IssueCommentActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.OrderDetailWebActivity;
import com.valbedor.kingoflove.ui.activity.PeasonActivity;
import com.valbedor.kingoflove.ui.activity.web.OrderListWebActivity;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.PhotoUtils;
import com.valbedor.kingoflove.wxapi.StarRatingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valbedor.kingoflove.TaotaoTest.bytes;
import static com.valbedor.kingoflove.TaotaoTest.json;
import static com.valbedor.kingoflove.TestSupport.callBridge;
import static com.valbedor.kingoflove.TestSupport.click;
import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.forgetStartedActivities;
import static com.valbedor.kingoflove.TestSupport.loadedUrl;
import static com.valbedor.kingoflove.TestSupport.pickImages;
import static com.valbedor.kingoflove.TestSupport.smallPng;
import static com.valbedor.kingoflove.TestSupport.started;
import static com.valbedor.kingoflove.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: the order rows down to an order comment, and the profile (avatar and nickname). */
@RunWith(RobolectricTestRunner.class)
public class OrderProfileTest {

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /**
     * Sets up MainActivity, selects tab index 3 and idles the looper so the switch finishes. The
     * controller comes from the caller so a test can later pause and resume the same activity.
     */
    private static MainActivity mine(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void ordersRowsOpenTheListsAndAnOrderIsCommentedWithStarsAndImage() throws Exception {
        String uid = TestSupport.login("13800070002");
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class));
        int[] rows = {R.id.tv_order1, R.id.tv_order2, R.id.tv_order3, R.id.tv_order4};
        OrderListWebActivity list = null;
        // Rows are clicked from last to first, and row i must send orderType i. list ends as the
        // first row's page, which is why the URL below ends in typeStr=0.
        for (int i = rows.length - 1; i >= 0; i--) {
            click(main, rows[i]);
            list = follow(main, OrderListWebActivity.class);
            assertEquals(i, list.getIntent().getIntExtra("orderType", -1));
        }
        assertEquals("http://203.0.113.10/taotao/src/orderList.html?userid=" + uid + "&typeStr=0", loadedUrl(list));
        TestSupport.assertForeignLinksLeave(list.findViewById(R.id.webview));

        String orderId = "o13800070002";
        // openOrderDetail takes the order id, "1" and the user id. Only the order id is checked,
        // at the end of the detail URL.
        callBridge(list, "openOrderDetail", orderId, "1", uid);
        OrderDetailWebActivity detail = follow(list, OrderDetailWebActivity.class);
        assertTrue(loadedUrl(detail).endsWith("&orderId=" + orderId));
        TestSupport.assertForeignLinksLeave(detail.findViewById(R.id.webview));
        // The last two strings are the price and the original price. The screen shows them in that
        // order, each with a ￥ prefix.
        callBridge(detail, "openIssueComment", orderId, "seed/goods1.png", "招牌红烧肉套餐", "88", "128");
        final IssueCommentActivity comment = follow(detail, IssueCommentActivity.class);
        assertEquals("招牌红烧肉套餐|￥88|￥128", text(comment, R.id.tv_name) + "|" + text(comment, R.id.tv_money) + "|"
                + text(comment, R.id.tv_original_price));
        // Glide loads the goods image off the main thread, so the test polls until the view holds
        // a GlideDrawable.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) comment.findViewById(R.id.iv_img)).getDrawable() instanceof GlideDrawable;
            }
        });

        // Committing with no text is refused first, with a toast.
        click(comment, R.id.tv_commit);
        TestSupport.waitForToast("请输入评价内容");
        ((StarRatingView) comment.findViewById(R.id.starRatingView)).getChildAt(3).performClick();
        ((EditText) comment.findViewById(R.id.et_content)).setText("肉很香");
        // Clicking child 3 of the star view gives the stored star 4 seen below. pickImages returns
        // the bytes of each picked image, and only the first is used.
        byte[] image = pickImages(comment, 0xFFAA5500)[0];
        click(comment, R.id.tv_commit);
        // The upload is asynchronous, so the test waits for the success toast before checking that
        // the screen finished.
        TestSupport.waitForToast("评价成功");
        assertTrue(comment.isFinishing());
        // The comment is read back from the server by order id. Exactly one must exist, holding
        // this user, 4 stars, the text and the picked image's exact bytes.
        JsonArray held = json(TestSupport.get("admin/comments?odersId=" + orderId)).getAsJsonArray("result");
        assertEquals(1, held.size());
        JsonObject c = held.get(0).getAsJsonObject();
        assertEquals(uid + "|4|肉很香", c.get("userid").getAsString() + "|" + c.get("star").getAsInt() + "|" + c.get("content").getAsString());
        assertArrayEquals(image, bytes(c.getAsJsonArray("images").get(0).getAsString()));
    }

    @Test
    public void loggedOutOrderRowsAndProfileOpenLogin() {
        MainActivity main = mine(Robolectric.buildActivity(MainActivity.class));
        for (int id : new int[]{R.id.tv_order1, R.id.tv_order4, R.id.civ_img, R.id.tv_name}) {
            // Clears earlier recorded starts so started() can only match the intent from this
            // click.
            forgetStartedActivities(main);
            click(main, id);
            started(main, LoginActivity.class);
        }
    }

    @Test
    public void profileTakesAlbumAvatarAndNicknameAndMineShowsThem() throws Exception {
        String uid = TestSupport.login("13800070003");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = mine(controller);
        TextView name = main.findViewById(R.id.tv_name);
        // Before any edit, the name is the login default, 用户 plus the phone's last four digits.
        assertEquals("用户0003", name.getText().toString());
        click(main, R.id.civ_img);
        final PeasonActivity peason = follow(main, PeasonActivity.class);
        assertEquals("用户0003", ((EditText) peason.findViewById(R.id.et_name)).getText().toString());
        // Waits for Glide to show the current avatar before a new one is chosen.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) peason.findViewById(R.id.civ_img)).getDrawable() instanceof GlideDrawable;
            }
        });

        // Dialog item 1 is the album, which starts ACTION_PICK for a result with the SD card
        // request code.
        ShadowActivity.IntentForResult album = choose(peason, 1);
        assertEquals(PhotoUtils.REQUEST_CODE_GET_IMAGE_BY_SDCARD, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        byte[] image = smallPng(0xFF3366CC);
        // A real PNG file is returned as a file URI, so the uploaded bytes can be compared with it
        // later.
        File file = new File(peason.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // Delivers RESULT_OK for the pick request that was just recorded, carrying the file URI.
        shadowOf(peason).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((EditText) peason.findViewById(R.id.et_name)).setText("小七");
        click(peason, R.id.tv_commit);
        TestSupport.waitForToast("修改成功");
        assertTrue(peason.isFinishing());

        // UIMG holds the uploaded avatar path. The server record must show the new name with that
        // same path, and downloading the path must return the picked bytes.
        String photo = TestSupport.prefs().getString(Contexts.UIMG, "");
        assertEquals("小七", TestSupport.prefs().getString(Contexts.UNAME, ""));
        JsonObject user = json(TestSupport.get("userMeal/api/updateByUsers?userid=" + uid)).getAsJsonObject("user");
        assertEquals("小七|" + photo, user.get("username").getAsString() + "|" + user.get("userImages").getAsString());
        assertArrayEquals(image, bytes(photo));

        // Pausing and resuming the same activity makes the existing name view show the saved
        // nickname.
        controller.pause().resume();
        assertEquals("小七", name.getText().toString());
    }

    @Test
    public void cameraAvatarIsTheUploadedOneAndNoNewAvatarKeepsTheStoredPath() throws Exception {
        String uid = TestSupport.login("13800070004");
        PeasonActivity peason = Robolectric.buildActivity(PeasonActivity.class).setup().get();
        // Item 0 is the camera, which starts ACTION_IMAGE_CAPTURE with the camera request code.
        // The photo is written to PhotoUtils.getCameraAbsolutePath() before a null result intent
        // is delivered, so the upload must come from that file.
        ShadowActivity.IntentForResult camera = choose(peason, 0);
        assertEquals(PhotoUtils.REQUEST_CODE_GET_IMAGE_BY_CAMERA, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] image = smallPng(0xFF00CC66);
        try (FileOutputStream out = new FileOutputStream(PhotoUtils.getCameraAbsolutePath())) {
            out.write(image);
        }
        shadowOf(peason).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Called directly to check that startVideo requests a result for the external video
        // content URI.
        PhotoUtils.startVideo(peason);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(peason).getNextStartedActivityForResult().intent.getData());
        click(peason, R.id.tv_commit);
        TestSupport.waitForToast("修改成功");
        String photo = TestSupport.prefs().getString(Contexts.UIMG, "");
        assertArrayEquals(image, bytes(photo));

        // Saving again without a new avatar sends the stored path with the new name.
        peason = Robolectric.buildActivity(PeasonActivity.class).setup().get();
        ((EditText) peason.findViewById(R.id.et_name)).setText("阿四");
        // No toast is awaited here. The test instead waits until the new name reaches preferences.
        click(peason, R.id.tv_commit);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "阿四".equals(TestSupport.prefs().getString(Contexts.UNAME, ""));
            }
        });
        // The server must pair the new name with the camera upload's path, read from UIMG above.
        JsonObject user = json(TestSupport.get("userMeal/api/updateByUsers?userid=" + uid)).getAsJsonObject("user");
        assertEquals("阿四|" + photo, user.get("username").getAsString() + "|" + user.get("userImages").getAsString());
        // The stored path must be the camera upload, not the seed avatar path.
        assertNotEquals("seed/avatar.png", photo);
    }

    /** Taps the avatar and picks item which (0 camera, 1 album) of the choice dialog. */
    private static ShadowActivity.IntentForResult choose(PeasonActivity peason, int which) {
        click(peason, R.id.civ_img);
        // The choice dialog is the latest AlertDialog shown. Its row at position which is clicked
        // with id which.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(which), which, which);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult next = shadowOf(peason).getNextStartedActivityForResult();
        while (next != null && next.requestCode < 0) next = shadowOf(peason).getNextStartedActivityForResult();
        return next;
    }
}
