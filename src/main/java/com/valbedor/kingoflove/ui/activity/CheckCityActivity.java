/*
 * Lets the user pick a city from a paged list and returns the choice to the caller as an activity
 * result. initData asks CheckCityPresenter for page 1. Pull-to-refresh resets to page 1, and
 * load-more asks for the next page. showResult either replaces the list and rebuilds the adapter
 * (page 1) or appends to it (later pages). Tapping a row finishes with the row's "city" name and
 * "cityId". The back icon and the back key instead finish with an empty "city".
 */
package com.valbedor.kingoflove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.adapter.CityAdapter;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.CityBean;
import com.valbedor.kingoflove.presenter.CheckCityPresenter;
import com.valbedor.kingoflove.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class CheckCityActivity extends MvpActivity<CheckCityPresenter> implements BookInfoContract.IView {

    @BindView(R.id.rcy_check_city)
    RecyclerView rcyCheckCity;
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;



    private CityBean cityBean;
    private CityAdapter cityAdapter;
    /**
     * Starts empty in initViews and afterwards holds every row loaded so far across pages. Row
     * positions from the adapter index into it.
     */
    private List<CityBean.ResultBean> cityListAll;
    /**
     * Page number of the last request. showResult reads it to decide whether to replace the list
     * or append to it.
     */
    private int page = 1;
    /**
     * Shared by the row click and both back paths to carry the result extras.
     */
    private Intent intent = new Intent();

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        // msg is ignored: Toasts.clientEx gets only the activity. The progress dialog is closed
        // first so it does not stay on screen after a failure.
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        cityBean = (CityBean) msg;
        if (page == 1) {
            cityListAll.clear();
            // The list is swapped for the new page's list, so the adapter built next wraps only
            // page 1 data.
            cityListAll = cityBean.getResult();
            rcyCheckCity.setLayoutManager(new LinearLayoutManager(this));
            cityAdapter = new CityAdapter(this, cityListAll);
            rcyCheckCity.setItemAnimator(new DefaultItemAnimator());
            rcyCheckCity.setAdapter(cityAdapter);
        } else {
            // Appends to the same list object the adapter already holds, so notifyDataSetChanged
            // is enough to show the new rows.
            cityListAll.addAll(cityBean.getResult());
            cityAdapter.notifyDataSetChanged();
        }
        // Set again on every result. This covers the adapter that page 1 has just rebuilt.
        cityAdapter.setOnItemClickListener(new CityAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                intent.putExtra("city", cityListAll.get(postion).getCityName());
                intent.putExtra("cityId", cityListAll.get(postion).getCityid());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_check_city);
        tvTobTitle.setText("选择城市");
        cityBean = new CityBean();
        cityListAll = new ArrayList<>();
    }

    @Override
    public void initData() {
        showProgressDialog();
        mvpPresenter.getCity(page);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mvpPresenter.getCity(page);
                // 2000 is the delay, in milliseconds, before the refresh indicator closes. It does
                // not wait for the response.
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Integer division estimates the rows per page. For example, 40 rows after page 2
                // gives 20, so page 3 is requested. 35 rows after page 2 gives 17, which is below
                // 20, so loading stops with no more data.
                if (cityListAll.size() / page < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    mvpPresenter.getCity(page);
                    refreshlayout.finishLoadMore(2000);
                }
            }
        });
    }

    @Override
    protected CheckCityPresenter createPresenter() {
        return new CheckCityPresenter(this);
    }

    @OnClick({R.id.iv_tob_back})
    public void onViewClicked() {
        intent.putExtra("city", "");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same empty-city result as the back icon, so the caller always
        // receives RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent.putExtra("city", "");
            setResult(Activity.RESULT_OK, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
