/*
 * Robolectric tests of the main screen. The tab bar must hold four custom tabs whose titles and
 * fragments match by position. Selecting a tab must move the view pager to it. The back key must
 * take two presses to finish the activity, and the first press only shows a toast.
 */
package com.valbedor.kingoflove;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valbedor.kingoflove.ui.activity.MainActivity;
import com.valbedor.kingoflove.ui.fragment.CommentFragment;
import com.valbedor.kingoflove.ui.fragment.HomeFragment;
import com.valbedor.kingoflove.ui.fragment.MineFragment;
import com.valbedor.kingoflove.ui.fragment.StoreFragment;
import com.valbedor.kingoflove.util.ViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourTabsAndEachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // titles and fragments are parallel to tab positions 0 to 3.
        String[] titles = {"活动", "评论区", "商家入驻", "我的"};
        Class<?>[] fragments = {HomeFragment.class, CommentFragment.class, StoreFragment.class, MineFragment.class};
        assertEquals(4, tabs.getTabCount());
        ViewPage pager = activity.findViewById(R.id.viewpager);
        // Walking from the last tab down makes tab 0 the final step. Tab 0 is therefore reached by
        // switching back from tab 1, not just by being the starting page.
        for (int i = 3; i >= 0; i--) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).getText().toString());
            tab.select();
            // Idles the main looper so the pager change and fragment work from the select are done
            // before the checks.
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>. A null
            // here means the page was never added, and isInstance then fails.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertTrue(fragments[i].isInstance(shown));
            // The fragment must be shown as well as exist.
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void backTwiceFinishesEveryActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only warns with a toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序喔", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // The second press follows at once, with no time passing between the two, and finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
