/*
 * Home screen that shows four fragment pages, one per tab, in a ViewPage with scrolling turned
 * off. MainAdapter creates each fragment by position and builds a custom tab view from the titles
 * and images arrays at the same index. initData attaches those views after linking the TabLayout
 * to the pager. The back key is intercepted: a first press sets the static isExit flag for three
 * seconds, and a second press inside that window ends the app through AtyContainer. Presenter
 * callbacks only hide the loading indicator.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.AtyContainer;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.presenter.MainPresenter;
import com.valbedor.kingoflove.ui.fragment.CommentFragment;
import com.valbedor.kingoflove.ui.fragment.HomeFragment;
import com.valbedor.kingoflove.ui.fragment.MineFragment;
import com.valbedor.kingoflove.ui.fragment.StoreFragment;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.ViewPage;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends MvpActivity<MainPresenter> implements BookInfoContract.IView {

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPage viewpager;
    /**
     * Written by getItem with the position it last created, which is the last page built and not
     * necessarily the tab on screen.
     */
    int select = 0;
    private Intent intent;
    private MainAdapter adapter;
    private SharedPreferences sp;

    @Override
    public void showError(String msg) {
        hideLoading();
    }

    @Override
    public void showResult(Object msg) {
        hideLoading();
    }

    public static MainActivity instance = null;

    /**
     * Parallel to images and indexed by tab position. Both hold four entries to match getCount.
     */
    private String[] titles = {"活动", "评论区", "商家入驻", "我的"};
    private int[] images = {R.drawable.select_home, R.drawable.select_message, R.drawable.select_store, R.drawable.select_mine};

    @Override
    public void initViews() {
        setContentView(R.layout.activity_main);
        setStatusBarColor(R.color.tobar_color);
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();
    }

    @Override
    public void initData() {
        viewpager.setCanScroll(false);
        adapter = new MainAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        // A limit of 5 exceeds the three other pages, so all four fragments are kept once created.
        viewpager.setOffscreenPageLimit(5);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set only
        // after it, in the loop below.
        tablayout.setupWithViewPager(viewpager);
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for that position, so each
     * page is created once per fragment manager.
     */
    class MainAdapter extends FragmentPagerAdapter {
        private Context context;

        public MainAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            select = position;
            // Positions 0 to 3 map to the home, comment, store and mine pages. Any other position
            // returns null, and a getCount of 4 keeps such a position from being asked for.
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new CommentFragment();
                    break;
                case 2:
                    fragment = new StoreFragment();
                    break;
                case 3:
                    fragment = new MineFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        public View getTabView(int position) {
            // Inflated with no parent. TabLayout places the view itself once it is set as the
            // tab's custom view.
            View v = LayoutInflater.from(context).inflate(R.layout.tab_custom, null);
            TextView textView = v.findViewById(R.id.tv_title);
            ImageView imageView = v.findViewById(R.id.iv_icon);
            textView.setText(titles[position]);
            imageView.setImageResource(images[position]);
            return v;
        }

    }

    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByClickTwice();
            // Returning false without calling super skips the default back handling, so this press
            // does not finish the activity.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 在规定时间之内连续按两次返回键才退出程序
     */
    private void exitByClickTwice() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序喔", Toast.LENGTH_SHORT).show();
            // A fresh Timer is made for each first press, and its task clears isExit after 3000
            // ms. A second press at 2 s exits, while a press at 4 s sets the flag again.
            final Timer tExit = new Timer();
            // The TimerTask runs on a background thread, clears the flag and ends that thread.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 设置为false
                    tExit.cancel();
                }
            }, 3000);
        } else {
            // On a second press within the window, the exit is handed to AtyContainer's
            // finishAllActivity.
            AtyContainer.getInstance().finishAllActivity();
        }
    }
}
