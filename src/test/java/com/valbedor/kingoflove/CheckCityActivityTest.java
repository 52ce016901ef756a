/*
 * Tests the city picker opened from the home header. One test pages through the list by scrolling,
 * checking that rows come twenty per page and that loading stops after a short page. The other
 * test picks cities, checks that the home screen reloads for each pick, and checks that leaving
 * with back keeps the last city. Expected rows are fetched directly from the server for the same
 * page. Each test starts the main activity through HomeFragmentTest's helpers, and TestSupport
 * clears up afterwards.
 */
package com.valbedor.kingoflove;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.valbedor.kingoflove.client.bean.CityBean;
import com.valbedor.kingoflove.ui.activity.CheckCityActivity;
import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.fragment.HomeFragment;
import com.valbedor.kingoflove.util.Contexts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFragmentTest.GeocoderShadow.class)
public class CheckCityActivityTest {

    @After
    public void tearDown() {
        TestSupport.tearDown();
    }

    /** Taps the home header's city; returns the picker started for result 1000. */
    private static ShadowActivity.IntentForResult openPicker(MainActivity main) {
        // Runs pending main-thread work so the home fragment's view exists before its city label
        // is tapped.
        ShadowLooper.idleMainLooper();
        HomeFragmentTest.home(main).getView().findViewById(R.id.tv_area).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CheckCityActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a request started from a support fragment
        // reaches the activity with a fragment index in the upper bits.
        assertEquals(Contexts.CHEKCITY, started.requestCode & 0xffff);
        return started;
    }

    private static void awaitRows(final RecyclerView list, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the adapter exists and holds exactly count rows; a count above the
                // target keeps it waiting too.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The user scrolls back a little, then to the end of the list, and the last row is shown. */
    private static String scrollToEnd(RecyclerView list) {
        list.requestLayout(); // the next frame draws the list as it is now
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // and the previous load-more has closed
        int count = list.getAdapter().getItemCount(); // the page this swipe asks for may arrive before the check
        // The small step back followed by the long jump makes a fresh scroll to the end even when
        // the list already sits at the bottom.
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        View last = list.getChildAt(list.getChildCount() - 1);
        // count was read before the scroll, so the last child on screen must sit at the last index
        // of the rows known then.
        assertEquals(count - 1, list.getChildAdapterPosition(last));
        return TestSupport.text(last, R.id.tv_city_name);
    }

    private static List<CityBean.ResultBean> page(int page) {
        return new Gson().fromJson(TestSupport.get("city/api/getCity?page=" + page), CityBean.class).getResult();
    }

    @Test
    public void citiesLoadTwentyAPageAndLaterPagesAppearUntilAShortOne() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        Activity picker = Robolectric.buildActivity(CheckCityActivity.class, openPicker(main).intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rcy_check_city);
        awaitRows(list, 20);
        // The list on screen must be told of each later page.
        final int[] told = {0};
        // Counts only full-change notifications; item-range inserts would not be counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        assertEquals(page(1).get(19).getCityName(), scrollToEnd(list));
        awaitRows(list, 40);
        // Exactly one change notice per later page.
        assertEquals(1, told[0]);
        assertEquals(page(2).get(19).getCityName(), scrollToEnd(list));
        List<CityBean.ResultBean> third = page(3);
        // The third page must be short, since a short page is what should end loading.
        assertTrue(third.size() < 20);
        awaitRows(list, 40 + third.size());
        assertEquals(2, told[0]);
        assertEquals(third.get(third.size() - 1).getCityName(), scrollToEnd(list));
        // A further scroll past the short page must not request another page, so the picker's page
        // field stays at 3.
        scrollToEnd(list);
        assertEquals(3, TestSupport.privateField(picker, "page"));
    }

    @Test
    public void aPickedCityReloadsHomeAndBackKeepsIt() throws Exception {
        MainActivity main = HomeFragmentTest.startMain();
        HomeFragment home = HomeFragmentTest.grantAndLoad(main);
        ShadowActivity.IntentForResult started = openPicker(main);
        Activity picker = Robolectric.buildActivity(CheckCityActivity.class, started.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rcy_check_city);
        awaitRows(list, 20);
        // Tapping row 0 must return RESULT_OK with that row's name and id as extras.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(page(1).get(0).getCityName(), picked.getStringExtra("city"));
        assertEquals(page(1).get(0).getCityid(), picked.getStringExtra("cityId"));

        // The result is delivered between restartChain and awaitChain, so the home reload it
        // causes is waited for before the checks.
        HomeFragmentTest.restartChain(home);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, picked);
        HomeFragmentTest.awaitChain(home);
        String city = picked.getStringExtra("city");
        assertEquals(city, TestSupport.text(home.getView(), R.id.tv_area));
        assertEquals(city, TestSupport.prefs().getString(Contexts.CITY, ""));
        // The hot grid must hold as many rows as the server's first page of diaries for the picked
        // city.
        assertEquals(HomeFragmentTest.notesOnPage(city, 1), HomeFragmentTest.rows(home.getView(), R.id.rcy_hot));
        RecyclerView grid = home.getView().findViewById(R.id.rcy_hot);
        assertTrue(grid.getChildCount() > 0);

        // A city with no diaries: the cards go and nothing is left to tap.
        started = openPicker(main);
        picker = Robolectric.buildActivity(CheckCityActivity.class, started.intent).setup().get();
        list = picker.findViewById(R.id.rcy_check_city);
        awaitRows(list, 20);
        // Row 6 is used as a city with no diaries; the next assert checks that against the server
        // before the test relies on it.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        picked = shadowOf(picker).getResultIntent();
        assertEquals(0, HomeFragmentTest.notesOnPage(picked.getStringExtra("city"), 1));
        HomeFragmentTest.restartChain(home);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, picked);
        HomeFragmentTest.awaitChain(home);
        // Extra idle time lets the grid lay out again after its data empties.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, grid.getChildCount());
        city = picked.getStringExtra("city");

        started = openPicker(main);
        picker = Robolectric.buildActivity(CheckCityActivity.class, started.intent).setup().get();
        // Backing out of the picker delivers whatever result it set, and that must leave both the
        // home city and the stored CITY unchanged.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(city, TestSupport.text(home.getView(), R.id.tv_area));
        assertEquals(city, TestSupport.prefs().getString(Contexts.CITY, ""));
    }
}
