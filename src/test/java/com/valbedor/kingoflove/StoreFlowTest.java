/*
 * Robolectric tests that drive the merchant sign-up, store and customer-service entries on tabs 2
 * and 3 of MainActivity against the loopback stub server from TestSupport. Most tests log in
 * through TestSupport.login, which also points the app at the server. They then call the server's
 * review path to move a shop or store between states and check which toast or started screen each
 * entry tap gives. Shops and stores that a test does not exercise through its form are created by
 * direct HTTP calls in applyAsMerchant and addStore. The main screen is built lazily by page and
 * kept in a field, and click clears the app's started-activity list before each tap, so started
 * sees only what that tap began.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.ui.activity.CheckCityActivity;
import com.valbedor.kingoflove.ui.activity.InfoStoreDetailActivity;
import com.valbedor.kingoflove.ui.activity.InforMationActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.activity.web.ProtocolWebActivity;
import com.valbedor.kingoflove.ui.fragment.MineFragment;
import com.valbedor.kingoflove.ui.fragment.StoreFragment;
import com.valbedor.kingoflove.util.CommomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.valbedor.kingoflove.TestSupport.follow;
import static com.valbedor.kingoflove.TestSupport.get;
import static com.valbedor.kingoflove.TestSupport.login;
import static com.valbedor.kingoflove.TestSupport.pickImages;
import static com.valbedor.kingoflove.TestSupport.privateField;
import static com.valbedor.kingoflove.TestSupport.server;
import static com.valbedor.kingoflove.TestSupport.started;
import static com.valbedor.kingoflove.TestSupport.tabPage;
import static com.valbedor.kingoflove.TestSupport.text;
import static com.valbedor.kingoflove.TestSupport.waitFor;
import static com.valbedor.kingoflove.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merchant sign-up, stores and customer service from the 商家入驻 and 我的 tabs. */
@RunWith(RobolectricTestRunner.class)
public class StoreFlowTest {
    /**
     * Parses the stub server's JSON replies into the app's bean classes.
     */
    private final Gson gson = new Gson();
    /**
     * Null until page first builds it; JUnit makes a new instance per test, so each test gets its
     * own MainActivity.
     */
    private MainActivity main;

    @After
    public void tearDown() {
        // Lets ButterKnife's click debounce, a static, open again for the next test.
        ShadowLooper.idleMainLooper();
        // Also drops Glide's singleton and FileProvider's root cache so they do not carry into the
        // next test's application.
        TestSupport.tearDown();
    }

    @Test
    public void merchantAppliesThroughTheFormAndSeesThePendingToast() {
        String uid = login("13800060001");
        // The store page's view is kept so later taps reach the same page after the form has
        // closed.
        View store = page(2);
        click(store, R.id.rl1);
        InforMationActivity form = follow(main, InforMationActivity.class);
        // The agreement link must start ProtocolWebActivity with type extra 1.
        click(form.getWindow().getDecorView(), R.id.tv_xieyi);
        assertEquals(1, started(form, ProtocolWebActivity.class).getIntExtra("type", 0));
        click(form.getWindow().getDecorView(), R.id.tv_check_city);
        // The form starts the city picker for result; that same intent builds CheckCityActivity,
        // so the picker sees exactly what the form sent.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        final CheckCityActivity cities = Robolectric.buildActivity(CheckCityActivity.class, pick).setup().get();
        final RecyclerView list = cities.findViewById(R.id.rcy_check_city);
        // The city list fills from a server reply, so wait until at least two rows exist before
        // tapping row 1, the row that the next assertion expects to read 上海市.
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        // The picker's result code and intent are handed to the form through receiveResult, as
        // onActivityResult would get them.
        shadowOf(form).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", text(form, R.id.tv_check_city));
        fill(form, R.id.et_companny, "Xiaochi Co");
        fill(form, R.id.et_name, "Wang");
        fill(form, R.id.et_phone, "13800060001");
        click(form.getWindow().getDecorView(), R.id.tv_commit);
        // The commit replies asynchronously; once the success toast shows, the form must already
        // be finishing.
        waitForToast("提交成功");
        assertTrue(form.isFinishing());
        // Read back from the server: code true with shopStatus 0 is the state that makes the next
        // rl1 tap show the pending toast.
        IsStoreVisitBean state = state(uid);
        assertTrue(state.isCode());
        assertEquals(0, state.getShopStatus());
        click(store, R.id.rl1);
        waitForToast("您提交的申请正在审核中");
    }

    @Test
    public void shopCheckNeedsLoginReopensTheFormWhenRejectedAndKeepsTheIdWhenApproved() {
        // Points the app at the stub server before any request, because this test taps rl1 before
        // logging in.
        server();
        click(page(2), R.id.rl1);
        // With no stored uid, rl1 must open LoginActivity instead of checking the shop.
        started(main, LoginActivity.class);
        String uid = login("13800060002");
        String shopId = applyAsMerchant(uid);
        View store = page(2);
        // After review value 2, the shop check must reopen the application form; after value 1 it
        // shows the approved toast.
        server().review("shop", shopId, "2");
        click(store, R.id.rl1);
        started(main, InforMationActivity.class);
        server().review("shop", shopId, "1");
        click(store, R.id.rl1);
        waitForToast("您提交的申请已通过审核");
        // On approval the store page keeps the shop id in its private shopId field, which is read
        // here by reflection.
        assertEquals(shopId, privateField(tabPage(main, 2), "shopId"));
    }

    @Test
    public void formsRefuseEmptyFieldsInOrder() {
        InforMationActivity merchant = Robolectric.buildActivity(InforMationActivity.class).setup().get();
        refuses(merchant, new int[]{R.id.tv_check_city, R.id.et_companny, R.id.et_name, R.id.et_phone},
                "请先选择城市", "请先输入公司名称", "请先输入联系人", "请先输入联系人电话");
        // Type 1 with a shopId is the add-store mode, the same extras that the store page sends
        // from rl2.
        Intent add = new Intent().putExtra("type", 1).putExtra("shopId", "sh1");
        InfoStoreDetailActivity store = Robolectric.buildActivity(InfoStoreDetailActivity.class, add).setup().get();
        refuses(store, new int[]{R.id.tv_check_city, R.id.et_store_name, R.id.et_address, R.id.et_address_info,
                        R.id.et_phone, R.id.et_principal, R.id.et_principal_phone},
                "请先选择城市", "请先输入门店名称", "请先输入门店地址", "请先输入详细地址", "请先输入门店电话",
                "请先输入负责人", "请先输入负责人电话");
        // With all seven text fields filled by refuses and no image picked, the image check is the
        // last refusal.
        click(store.getWindow().getDecorView(), R.id.tv_commit);
        assertEquals("请先选择门店图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvedMerchantAddsAStoreAndEditsItFromMyStore() throws Exception {
        String uid = login("13800060003");
        String shopId = applyAsMerchant(uid);
        // Value 1 approves the shop, so rl2 opens the add-store form instead of showing a refusal
        // toast.
        server().review("shop", shopId, "1");
        View store = page(2);
        click(store, R.id.rl2);
        Intent add = started(main, InfoStoreDetailActivity.class);
        assertEquals(1, add.getIntExtra("type", 0));
        assertEquals(shopId, add.getStringExtra("shopId"));
        // Built from the intent that the store page started, so the form gets the same type and
        // shopId.
        InfoStoreDetailActivity form = Robolectric.buildActivity(InfoStoreDetailActivity.class, add).setup().get();
        click(form.getWindow().getDecorView(), R.id.tv_check_city);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CheckCityActivity.class.getName(), pick.getComponent().getClassName());
        // Instead of running CheckCityActivity, a hand-made result carrying city and cityId extras
        // answers the picker request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "杭州市").putExtra("cityId", "7"));
        fill(form, R.id.et_store_name, "Noodle One");
        fill(form, R.id.et_address, "West Lake");
        fill(form, R.id.et_address_info, "No. 1");
        fill(form, R.id.et_phone, "13800060003");
        fill(form, R.id.et_principal, "Li");
        fill(form, R.id.et_principal_phone, "13800060013");
        // One black 4x4 PNG, passed through the permission and picker steps of
        // TestSupport.pickImages.
        pickImages(form, 0xFF000000);
        click(form.getWindow().getDecorView(), R.id.tv_commit);
        waitForToast("提交成功");
        assertTrue(form.isFinishing());
        IsStoreVisitBean state = state(uid);
        // A new store starts pending with storesStatus 0, so rl2 now answers with the pending
        // toast.
        assertEquals(0, state.getStoresStatus());
        click(store, R.id.rl2);
        waitForToast("您提交的申请正在审核中");

        // Approving the store lets tv_mine_store open it; the store id comes from the state read
        // before approval.
        server().review("store", state.getStores().getStoresId(), "1");
        click(store, R.id.tv_mine_store);
        Intent mine = started(main, InfoStoreDetailActivity.class);
        // Type 2 is the edit mode, and it carries the store id, not the shop id, in the shopId
        // extra.
        assertEquals(2, mine.getIntExtra("type", 0));
        assertEquals(state.getStores().getStoresId(), mine.getStringExtra("shopId"));
        final InfoStoreDetailActivity edit = Robolectric.buildActivity(InfoStoreDetailActivity.class, mine).setup().get();
        // The fields are filled from a server reply, so wait for the stored name before reading
        // the rest.
        waitFor(() -> "Noodle One".equals(text(edit, R.id.et_store_name)));
        assertEquals("杭州市", text(edit, R.id.tv_check_city));
        fill(edit, R.id.et_store_name, "Noodle Two");
        click(edit.getWindow().getDecorView(), R.id.tv_commit);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        // A fresh screen built from the same intent proves that the rename reached the server and
        // that the untouched address kept its value.
        final InfoStoreDetailActivity reload = Robolectric.buildActivity(InfoStoreDetailActivity.class, mine).setup().get();
        waitFor(() -> "Noodle Two".equals(text(reload, R.id.et_store_name)));
        assertEquals("West Lake", text(reload, R.id.et_address));
    }

    @Test
    public void storeEntriesFollowTheStoreState() throws Exception {
        String uid = login("13800060004");
        View store = page(2);
        click(store, R.id.rl2);
        waitForToast("您还未创建门店");
        String shopId = applyAsMerchant(uid);
        server().review("shop", shopId, "1");
        String storeId = addStore(shopId);
        View mine = page(3);
        // Both "my store" entries, one on each tab, must give the same pending toast.
        for (View entry : new View[]{store.findViewById(R.id.tv_mine_store), mine.findViewById(R.id.tv_account4)}) {
            // Resetting before each tap keeps the identical toast from the previous entry from
            // satisfying waitForToast early.
            ShadowToast.reset();
            click(entry, entry.getId());
            waitForToast("您提交的申请正在审核中");
        }
        server().review("store", storeId, "1");
        click(store, R.id.rl2);
        waitForToast("您提交的申请已通过审核");
        click(mine, R.id.tv_account4);
        // Once the store is approved, tv_account4 opens the store itself by its store id.
        assertEquals(storeId, started(main, InfoStoreDetailActivity.class).getStringExtra("shopId"));
        // After rejection with value 2, rl2 reopens the add form for the shop, and both my-store
        // entries report the rejection.
        server().review("store", storeId, "2");
        click(store, R.id.rl2);
        Intent again = started(main, InfoStoreDetailActivity.class);
        assertEquals(1, again.getIntExtra("type", 0));
        assertEquals(shopId, again.getStringExtra("shopId"));
        for (View entry : new View[]{store.findViewById(R.id.tv_mine_store), mine.findViewById(R.id.tv_account4)}) {
            ShadowToast.reset();
            click(entry, entry.getId());
            waitForToast("您提交的申请被驳回，请重新申请");
        }
    }

    @Test
    public void customerServiceConfirmDialsTheServersNumberAndCancelCloses() {
        login("13800060005");
        // The dial target is read from the same server path, so the test fixes no phone number.
        String number = gson.fromJson(get("resources/api/getCustomerServiceCenter"), UploadBean.class).getResult();
        // rl3 on the store page and tv_other4 on the mine page both open this confirm dialog.
        click(page(2), R.id.rl3);
        CommomDialog dialog = dialog();
        View shown = dialog.getWindow().getDecorView();
        assertEquals("您是否确认联系客服?", text(shown, R.id.tv_commom_content));
        assertEquals("确认", text(shown, R.id.tv_commom_submit));
        assertEquals("取消", text(shown, R.id.tv_commom_cancel));
        dialog.findViewById(R.id.tv_commom_submit).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirm must dial tel: plus the server's number and then close the dialog.
        assertEquals(Uri.parse("tel:" + number), dial.getData());
        assertFalse(dialog.isShowing());
        click(page(3), R.id.tv_other4);
        dialog = dialog();
        // Cancel must close the dialog without starting any activity.
        dialog.findViewById(R.id.tv_commom_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A store check and a phone request under way at once are each read as their own kind.
        MineFragment mine = (MineFragment) tabPage(main, 3);
        // onViewClicked is called directly, skipping click's looper idle, so the phone request and
        // the store check go out back to back and both replies are pending together.
        mine.onViewClicked(mine.getView().findViewById(R.id.tv_other4));
        mine.onViewClicked(mine.getView().findViewById(R.id.tv_account4));
        // Only the phone reply opens a dialog; it is closed here so that the store page's dialog
        // can be told apart.
        dialog().dismiss();
        StoreFragment store = (StoreFragment) tabPage(main, 2);
        store.onViewClicked(store.getView().findViewById(R.id.rl3));
        store.onViewClicked(store.getView().findViewById(R.id.rl2));
        // The store check's toast and a new dialog from the phone request must both appear, so
        // neither reply was handled as the other.
        waitForToast("您还未创建门店");
        dialog();
    }

    /** The main screen (built once per test) on tab i; returns that tab's page. */
    private View page(int i) {
        // Built once and kept, so views returned by earlier page calls stay attached to this same
        // activity.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(i).select();
        // Idling lets the selected tab's fragment be created and attached before tabPage looks it
        // up by its pager tag.
        ShadowLooper.idleMainLooper();
        return tabPage(main, i).getView();
    }

    /** Clicks as a user does, after the debounce; only what the click starts is kept. */
    private static void click(View root, int id) {
        ShadowLooper.idleMainLooper();
        // Clears the app-wide started list so that started and getNextStartedActivity see only
        // what this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        root.findViewById(id).performClick();
    }

    private static void fill(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Commits with the fields filled one by one: each missing one is refused with its toast. */
    private static void refuses(Activity form, int[] fields, String... toasts) {
        // Toasts and fields pair by index: a commit with fields 0 to i-1 filled must show
        // toasts[i], and then field i gets "x". For the merchant form, the first tap with nothing
        // filled shows 请先选择城市.
        for (int i = 0; i < fields.length; i++) {
            click(form.getWindow().getDecorView(), R.id.tv_commit);
            // Read at once, with no waiting, so each refusal must be shown during the click
            // itself.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            fill(form, fields[i], "x");
        }
    }

    private static CommomDialog dialog() {
        // Checks both the type and whether it is showing, so a dialog dismissed earlier in the
        // test does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CommomDialog) ShadowDialog.getLatestDialog();
    }

    private IsStoreVisitBean state(String uid) {
        // The server's shop and store state for the uid, parsed into the bean that carries code,
        // shopStatus, storesStatus and stores.
        return gson.fromJson(get("shops/api/getByUsersIsShops?userid=" + uid), IsStoreVisitBean.class);
    }

    /** A merchant application sent straight to the server (the form has its own test). */
    private String applyAsMerchant(String uid) {
        // The reply's result is the new shop id, which callers pass to review and addStore.
        return gson.fromJson(get("shops/api/insertByShops?userid=" + uid + "&usname=Wu&shopsName=Shop&city=Beijing&phone=13800060099"),
                UploadBean.class).getResult();
    }

    /** A store sent straight to the server (the form has its own test); returns its id. */
    private String addStore(String shopId) throws Exception {
        // A multipart form with a one-byte PNG part named images0 and every other field set to 1.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("shopsId", shopId)
                .addFormDataPart("images0", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}));
        for (String field : new String[]{"cityid", "storesName", "address", "addressInfo", "phone", "principal", "principalPhone"}) {
            body.addFormDataPart(field, "1");
        }
        // Sent synchronously with its own OkHttpClient to the stub server's insert path; result in
        // the reply is the new store id.
        Request request = new Request.Builder().url(server().url() + "stores/api/insertByStores").post(body.build()).build();
        return gson.fromJson(new OkHttpClient().newCall(request).execute().body().string(), UploadBean.class).getResult();
    }
}
