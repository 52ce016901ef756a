/*
 * Drives the food-diary feature through its screens under Robolectric, against the server that
 * TestSupport.server() returns: publishing, marking a diary passed or returned, the city notes
 * grid, the detail page's like and share, and the my-diaries list with its status colours. The
 * first test follows one diary from creation to update. It passes the diary id read from the
 * detail intent to server().review, and it carries results between screens by hand with
 * receiveResult. The other tests cover logged-out redirects to login, the release form's field
 * checks and its nine-image cap, and paging by load-more and refresh. Private helpers wait for
 * adapters to reach a count, lay lists out so rows can be read, and simulate pull gestures.
 */
package com.valbedor.kingoflove;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.client.http.ServerSetting;
import com.valbedor.kingoflove.ui.activity.CheckCityActivity;
import com.valbedor.kingoflove.ui.activity.DeliciousFoodNotesActivity;
import com.valbedor.kingoflove.ui.activity.DiaryReleaseActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.MyDiaryActivity;
import com.valbedor.kingoflove.ui.activity.NotesDetailActivity;
import com.valbedor.kingoflove.util.Contexts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.valbedor.kingoflove.TestSupport.click;
import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.pickImages;
import static com.valbedor.kingoflove.TestSupport.server;
import static com.valbedor.kingoflove.TestSupport.started;
import static com.valbedor.kingoflove.TestSupport.text;
import static com.valbedor.kingoflove.TestSupport.waitFor;
import static com.valbedor.kingoflove.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryFlowTest {
    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper(); // ButterKnife's click debounce is static
        TestSupport.tearDown();
    }

    /** The whole feature from the app's start: open, publish with two images, review, list, like, update. */
    @Test
    public void userPublishesFindsLikesAndUpdatesADiary() throws Exception {
        // The login comes first because every later step (adding, liking, my diaries) needs it;
        // the logged-out test shows each of these ending at LoginActivity instead.
        TestSupport.login("13800050001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_delicious_food));
        DeliciousFoodNotesActivity list = follow(main, DeliciousFoodNotesActivity.class);
        click(list.findViewById(R.id.button_add));
        DiaryReleaseActivity release = follow(list, DiaryReleaseActivity.class);
        // Before this user has opened the diary feature, the release button offers the paid
        // opening; the update screen later shows a different label.
        assertEquals("5金币开通美食日记", text(release, R.id.button_release));
        fill(release, "弄堂小馆", "葱油拌面一绝", "阿婆面馆", "长乐路8号");
        ((ViewGroup) release.findViewById(R.id.starRatingView)).getChildAt(3).performClick();
        pickCity(release);
        pickImages(release, new int[2]);
        // ll_img holds one child per picked image, so two picks give two children.
        assertEquals(2, ((ViewGroup) release.findViewById(R.id.ll_img)).getChildCount());
        click(release.findViewById(R.id.button_release));
        waitForToast("发布成功");
        assertTrue(release.isFinishing());
        // After the first successful publish, the device stores ISDIARY as 1.
        assertEquals(1, TestSupport.prefs().getInt(Contexts.ISDIARY, 0));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Page 3 of the main pager holds tv_account0, the way into this user's own diaries.
        click(main.findViewById(R.id.tv_account0));
        MyDiaryActivity mine = follow(main, MyDiaryActivity.class);
        // The new diary is the only row, pending, in the status1 colour.
        ListView rows = rows(mine, 1);
        assertRow(rows, 0, "弄堂小馆", "审核中", R.color.status1);
        rows.performItemClick(null, 0, 0);
        // The id is read from the detail intent because server().review needs it.
        String id = started(mine, NotesDetailActivity.class).getStringExtra("diaryId");

        server().review("diary", id, "PASS");
        // The city is set to the one pickCity chose, so the diary, once passed, can show in that
        // city's notes grid.
        TestSupport.prefs().edit().putString(Contexts.CITY, "杭州市").commit();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        click(main.findViewById(R.id.ll_delicious_food));
        list = follow(main, DeliciousFoodNotesActivity.class);
        RecyclerView grid = grid(list, 1);
        click(cell(grid, 0));
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The notes grid opens the detail for result with request code 10.
        assertEquals(10, open.requestCode);
        // Before its detail has come (here the server does not answer), like and status do nothing.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1/");
        // This first detail is built while the app points at an address that refuses connections,
        // so its load ends with the network toast and no diary data.
        NotesDetailActivity early = Robolectric.buildActivity(NotesDetailActivity.class, open.intent).setup().get();
        waitForToast("网络异常");
        System.setProperty(ServerSetting.PROPERTY, server().url());
        early.onViewClicked(early.findViewById(R.id.layout_right));
        early.onViewClicked(early.findViewById(R.id.button_status));
        // The same intent, now with the server back, gives a screen that loads fully; the counter
        // 1/2 means the first of the two images is shown.
        NotesDetailActivity detail = Robolectric.buildActivity(NotesDetailActivity.class, open.intent).setup().get();
        waitFor(shows(detail, R.id.textView_count, "1/2"));
        assertEquals("用户0001", text(detail, R.id.tv_name));
        // The fields are joined with "|" so that one assertion reports all of them; the trailing 0
        // is the like count before any like.
        assertEquals("弄堂小馆|葱油拌面一绝|阿婆面馆|长乐路8号|0", text(detail, R.id.tv_title) + "|" + text(detail, R.id.tv_content)
                + "|" + text(detail, R.id.tv_shop_name) + "|" + text(detail, R.id.tv_shop_address) + "|" + text(detail, R.id.tv_collection));
        assertTrue(text(detail, R.id.tv_date).startsWith("发布于"));
        assertStars(detail, 4);
        // For a passed diary the status button is hidden; after a RETURN it reads 重新发布.
        assertEquals(View.GONE, detail.findViewById(R.id.button_status).getVisibility());
        click(detail.findViewById(R.id.layout_right));
        waitFor(shows(detail, R.id.tv_collection, "1"));
        // One like turns the count to 1 and recolours it with status2.
        assertEquals(color(R.color.status2), ((TextView) detail.findViewById(R.id.tv_collection)).getCurrentTextColor());
        click(detail.findViewById(R.id.layout_right));
        // A second tap on a diary already liked sends nothing, so the latest dialog stays hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // liked: not sent again
        click(detail.findViewById(R.id.iv_right));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        click(detail.findViewById(R.id.iv_tob_back));
        // receiveResult finds the request code from the intent that was started for result, so
        // passing open.intent delivers the detail's result under code 10.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The grid cell takes the like from that result: its heart is selected and its count reads
        // 1.
        assertTrue(cell(grid, 0).findViewById(R.id.iv_collection).isSelected());
        assertEquals("1", ((TextView) cell(grid, 0).findViewById(R.id.tv_collection)).getText().toString());

        server().review("diary", id, "RETURN");
        // A dy of 300 is a downward pull, which refreshes my diaries after the RETURN.
        pull(mine.findViewById(R.id.refreshLayout), 300);
        waitFor(firstRow(rows, "弄堂小馆", "未通过"));
        assertRow(rows, 0, "弄堂小馆", "未通过", R.color.status2);
        rows.performItemClick(null, 0, 0);
        NotesDetailActivity returned = follow(mine, NotesDetailActivity.class);
        waitFor(shows(returned, R.id.button_status, "重新发布"));
        click(returned.findViewById(R.id.button_status));
        open = shadowOf(returned).getNextStartedActivityForResult();
        // The update screen is built from the intent the detail started for result, so it opens
        // filled from the diary.
        DiaryReleaseActivity update = Robolectric.buildActivity(DiaryReleaseActivity.class, open.intent).setup().get();
        // Title bar, filled title and button text show update mode, not the paid opening.
        assertEquals("更新日记|弄堂小馆|更新美食日记", text(update, R.id.tv_tob_title) + "|" + text(update, R.id.et_title)
                + "|" + text(update, R.id.button_release));
        assertStars(update, 4);
        ((EditText) update.findViewById(R.id.et_title)).setText("弄堂小馆二刷");
        pickCity(update);
        pickImages(update, new int[1]);
        // The open comes first when this device has not stored it; the update still follows.
        TestSupport.prefs().edit().putInt(Contexts.ISDIARY, 0).commit();
        click(update.findViewById(R.id.button_release));
        waitForToast("更新成功");
        // My diaries shows the change without another pull: the new title, pending again.
        waitFor(firstRow(rows, "弄堂小馆二刷", "审核中"));
        // Still one row, because an update replaces the diary instead of adding a second one.
        assertEquals(1, rows.getAdapter().getCount());
        // Passing the update's result code and intent back to the detail closes both screens.
        shadowOf(returned).receiveResult(open.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertTrue(update.isFinishing() && returned.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLoginToAddLikeOrSeeHisDiaries() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_delicious_food));
        DeliciousFoodNotesActivity list = follow(main, DeliciousFoodNotesActivity.class);
        click(list.findViewById(R.id.button_add));
        // Without a login, adding a diary opens LoginActivity instead of the release form.
        started(list, LoginActivity.class);
        // Reading a note needs no login; the cell opens its detail.
        click(cell((RecyclerView) list.findViewById(R.id.recyclerView), 0));
        NotesDetailActivity detail = follow(list, NotesDetailActivity.class);
        // Waiting for a title means the detail has loaded, so the like tap below takes the loaded
        // path.
        waitFor(() -> text(detail, R.id.tv_title).length() > 0);
        click(detail.findViewById(R.id.layout_right));
        started(detail, LoginActivity.class);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        click(main.findViewById(R.id.tv_account0));
        // The account tab's way into my diaries also needs a login.
        started(main, LoginActivity.class);
    }

    @Test
    public void releaseShowsTheFirstGapAndKeepsAtMostNineImages() throws Exception {
        server();
        // Storage permissions are granted before the release screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiaryReleaseActivity release = Robolectric.buildActivity(DiaryReleaseActivity.class).setup().get();
        String[] gaps = {"请输入标题", "请输入描述", "请选择城市", "请输入店铺名称", "请输入店铺地址", "请至少选择一张图片"};
        // fields lines up with gaps by index. Index 2 holds 0 because the city is picked, not
        // typed, and the array stops one short because no field belongs to the images gap.
        int[] fields = {R.id.et_title, R.id.et_description, 0, R.id.et_shop_name, R.id.et_shop_address};
        // Each press shows the first gap still open, and the loop then closes it. For example, at
        // i = 0 the toast asks for a title and et_title gets "x"; at i = 2 pickCity runs; at i = 5
        // only the images remain and nothing is filled.
        for (int i = 0; i < gaps.length; i++) {
            click(release.findViewById(R.id.button_release));
            assertEquals(gaps[i], ShadowToast.getTextOfLatestToast());
            if (i == 2) pickCity(release);
            else if (i < fields.length) ((EditText) release.findViewById(fields[i])).setText("x");
        }
        ViewGroup images = release.findViewById(R.id.ll_img);
        pickImages(release, new int[5]);
        pickImages(release, new int[5]);
        // Ten images are offered over two picks, but only nine are kept.
        assertEquals(9, images.getChildCount());
        click(release.findViewById(R.id.iv_addimg));
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // At the cap, the add button only shows a toast and starts no image picker.
        assertNull(shadowOf(release).getNextStartedActivityForResult());
        // Deleting one frees a single slot, so of the next two picked only one is kept and the
        // count returns to 9.
        images.getChildAt(0).findViewById(R.id.item_delete_img).performClick();
        assertEquals(8, images.getChildCount());
        pickImages(release, new int[2]);
        assertEquals(9, images.getChildCount());
    }

    @Test
    public void notesPageByLoadMoreAndMyDiariesRefreshReplacesThem() throws Exception {
        String uid = TestSupport.login("13800050003");
        // The diary permission is opened on the server first, so that post can publish for this
        // user.
        TestSupport.get("diary/api/openDiaryPermission?userId=" + uid);
        // Twelve diaries in one city: eleven pass and the twelfth is returned, so the public grid
        // ends with 11 and my diaries with 12.
        for (int i = 1; i <= 12; i++) {
            server().review("diary", post(uid, "拉萨市", "拉萨日记" + i), i == 12 ? "RETURN" : "PASS");
        }
        TestSupport.prefs().edit().putString(Contexts.CITY, "拉萨市").commit();
        DeliciousFoodNotesActivity list = Robolectric.buildActivity(DeliciousFoodNotesActivity.class).setup().get();
        // The first page holds 10 of the 11 passed diaries, two per row.
        RecyclerView grid = grid(list, 10);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ShadowLooper.idleMainLooper();
        // Scrolling far past the end triggers load-more, which fails once against the unanswering
        // address.
        failOnce(() -> grid.scrollBy(0, 100000));
        // A dy of -300 pulls up at the end and loads more; now the server answers and the eleventh
        // diary arrives.
        pull(list.findViewById(R.id.refreshLayout), -300);
        grid(list, 11);
        // The newest diaries come first, so the oldest, 拉萨日记1, sits last at position 10.
        assertEquals("拉萨日记1", ((TextView) cell(grid, 10).findViewById(R.id.tv_title)).getText().toString());

        MyDiaryActivity mine = Robolectric.buildActivity(MyDiaryActivity.class).setup().get();
        ListView rows = rows(mine, 10);
        // My diaries also lists the returned diary, newest first, with each status in its own
        // colour.
        assertRow(rows, 0, "拉萨日记12", "未通过", R.color.status2);
        assertRow(rows, 1, "拉萨日记11", "已发布", R.color.status3);
        ShadowLooper.idleMainLooper();
        // Scrolling page by page to the bottom triggers the failing load-more.
        failOnce(() -> {
            while (rows.canScrollVertically(1)) rows.scrollListBy(rows.getHeight());
        });
        pull(mine.findViewById(R.id.refreshLayout), -300);
        // The retried load-more brings in all 12.
        rows(mine, 12);
        while (rows.canScrollVertically(-1)) rows.scrollListBy(-rows.getHeight());
        // Back at the top, a downward pull refreshes.
        pull(mine.findViewById(R.id.refreshLayout), 300);
        // A refresh replaces the list with its first page, so the count drops from 12 back to 10.
        rows(mine, 10);
    }

    /** A diary of uid in city, posted to the server as the release form does. */
    static String post(String uid, String city, String title) throws Exception {
        // The form parts match the release screen's fields, with a star level of 5 and a single
        // one-byte PNG under the part name "0".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", uid)
                .addFormDataPart("diaryTitle", title).addFormDataPart("diaryContent", "酥油茶")
                .addFormDataPart("shopsName", "甜茶馆").addFormDataPart("shopsAddress", "八廓街1号")
                .addFormDataPart("city", city).addFormDataPart("starLevel", "5")
                .addFormDataPart("0", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1})).build();
        Request request = new Request.Builder().url(server().url() + "diary/api/addOrUpdateDiary").post(body).build();
        // The reply's UploadBean result is returned; callers pass it to server().review as the
        // diary id.
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), UploadBean.class).getResult();
    }

    /** A finger pulling the refresh layout down (dy > 0: refresh) or up at the end (load more). */
    private static void pull(View layout, int dy) {
        ShadowLooper.idleMainLooper();
        // A downward pull starts near the top and an upward one lower down, so both stay inside
        // the layout. For example, dy = 300 moves y from 100 to 250 to 400, and dy = -300 moves it
        // from 400 to 250 to 100.
        int y = dy > 0 ? 100 : 400;
        // Down, a move halfway, a move to the end, then up at the end point, 10 ms apart.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Runs the load-more step against a server that does not answer, then points the app back. */
    private static void failOnce(Runnable loadMore) {
        // Earlier toasts are cleared so that only a toast from this load-more can end the wait.
        ShadowToast.reset();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1/");
        loadMore.run();
        waitForToast("网络异常");
        // The real server address is restored at once, so the next load succeeds.
        System.setProperty(ServerSetting.PROPERTY, server().url());
    }

    /** The first row of my diaries shows title and status. */
    private static Callable<Boolean> firstRow(ListView rows, String title, String status) {
        return () -> {
            // getView with no row to reuse builds a fresh row from the adapter's current data on
            // each poll, so later data is seen without a layout pass.
            View row = rows.getAdapter().getView(0, null, rows);
            return (title + status).equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString()
                    + ((TextView) row.findViewById(R.id.tv_status)).getText());
        };
    }

    private static int color(int id) {
        // Resolves a colour resource to the colour int that getCurrentTextColor returns, so the
        // two can be compared.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static Callable<Boolean> shows(Activity activity, int id, String text) {
        // waitFor polls this until the view's text equals the expected value.
        return () -> text.equals(text(activity, id));
    }

    /**
     * Fills only the four text fields; city, stars and images are set separately.
     */
    private static void fill(Activity release, String title, String content, String shop, String address) {
        ((EditText) release.findViewById(R.id.et_title)).setText(title);
        ((EditText) release.findViewById(R.id.et_description)).setText(content);
        ((EditText) release.findViewById(R.id.et_shop_name)).setText(shop);
        ((EditText) release.findViewById(R.id.et_shop_address)).setText(address);
    }

    /** Picks 杭州市 (7th of the first page) on CheckCityActivity and hands its result back. */
    private static void pickCity(Activity release) {
        // The city screen is started for result and built from that intent, so that its result can
        // be handed back.
        click(release.findViewById(R.id.tv_check_city));
        ShadowActivity.IntentForResult ask = shadowOf(release).getNextStartedActivityForResult();
        CheckCityActivity cities = Robolectric.buildActivity(CheckCityActivity.class, ask.intent).setup().get();
        RecyclerView list = cities.findViewById(R.id.rcy_check_city);
        // Position 6 is the seventh cell.
        cell(list, 6).performClick();
        shadowOf(release).receiveResult(ask.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州市", text(release, R.id.tv_check_city));
    }

    private static RecyclerView grid(Activity list, int count) {
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The wait is for an exact count, not a minimum, so a later wait for a different count
        // proves that a page was added or replaced.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return grid;
    }

    /** The item view at position, laid out tall enough to hold every item. */
    private static View cell(RecyclerView grid, int position) {
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position);
        // A RecyclerView has no bound view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound positions. This layout pass at
        // 480 by 20000 pixels lets any position be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ListView rows(Activity mine, int count) {
        ListView rows = mine.findViewById(R.id.listView);
        // The same exact-count wait as grid, for the ListView of my diaries.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    private static void assertRow(ListView rows, int position, String title, String status, int colour) {
        // Builds a fresh row at the position instead of reading a child on screen, so rows below
        // the visible part can be checked too.
        View row = rows.getAdapter().getView(position, null, rows);
        TextView label = row.findViewById(R.id.tv_status);
        assertEquals(title + "|" + status, ((TextView) row.findViewById(R.id.tv_title)).getText() + "|" + label.getText());
        // The colours these tests use are status1 for pending, status2 for returned and status3
        // for published.
        assertEquals(color(colour), label.getCurrentTextColor());
    }

    private static void assertStars(Activity activity, int rate) {
        ViewGroup stars = activity.findViewById(R.id.starRatingView);
        // Exactly the first rate of the five stars must be selected; for example, rate 4 expects
        // children 0 to 3 selected and child 4 not.
        for (int i = 0; i < 5; i++) assertEquals(i < rate, stars.getChildAt(i).isSelected());
    }
}
