/*
 * Shows the diary entries of the user whose id is saved in preferences, in a list with
 * pull-to-refresh and load-more. Both gestures call the presenter's getDeliciousFoodNotes with
 * that id, the saved city and a page number. refreshStatus tells showResult whether the reply
 * replaces the list or extends it. The activity stores itself in DiaryReleaseActivity.AFcatory so
 * it can be reached and refreshed from there through autoRefresh. Tapping an entry opens
 * NotesDetailActivity with that entry's diaryId.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.adapter.MyDiaryAdapter;
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.NotesChildBean;
import com.valbedor.kingoflove.presenter.MyDiaryPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class MyDiaryActivity extends MvpPhotoActivity<MyDiaryPresenter> implements BookInfoContract.IView {
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * One list object serves the whole screen: it is cleared and appended in place and passed to
     * the adapter.
     */
    private List<NotesChildBean> notesBeanDataList;
    private MyDiaryAdapter myDiaryAdapter;
    private NotesBean notesBean;
    private SharedPreferences sp;
    private Intent intent;
    private int pageIndex = 1;
    /**
     * 0 marks a refresh, which replaces the list, and 1 marks a load-more, which appends to it.
     */
    private int refreshStatus = 0;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_my_diary);
    }

    @Override
    public void initData() {
        notesBeanDataList = new ArrayList<>();
        // Stored in a static field of DiaryReleaseActivity.AFcatory so that class can reach this
        // activity.
        DiaryReleaseActivity.AFcatory.myDiaryActivity = this;
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();
        tvTobTitle.setText("我的日记");
        mSmartRefreshLayout.autoRefresh();
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshStatus = 0;
                pageIndex = 1;
                // Missing UID or CITY values are sent as empty strings.
                mvpPresenter.getDeliciousFoodNotes(sp.getString(Contexts.UID, ""), sp.getString(Contexts.CITY, ""), null, 1, pageIndex);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshStatus = 1;
                // Advanced before the call, e.g. after page 1 the first load-more asks for page 2.
                pageIndex++;
                mvpPresenter.getDeliciousFoodNotes(sp.getString(Contexts.UID, ""), sp.getString(Contexts.CITY, ""), null, 1, pageIndex);
            }
        });
    }

    public void autoRefresh() {
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected MyDiaryPresenter createPresenter() {
        return new MyDiaryPresenter(this);
    }

    @Override
    public void showError(String msg) {
        // A failed load-more gives its page back, so the next one asks for it again.
        if (refreshStatus == 1) pageIndex--;
        // Both indicators are stopped whichever action ran, since only refreshStatus records which
        // one it was.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        notesBean = (NotesBean) msg;
        // When isStutic() is false, the list is left as it was.
        if (notesBean.isStutic()) {
            if (refreshStatus == 0) {
                // Only a refresh clears the list, so a new page 1 replaces the old rows while page
                // 2 is added after page 1's rows.
                notesBeanDataList.clear();
            }
            // getData() must not return null here, or addAll throws NullPointerException.
            notesBeanDataList.addAll(notesBean.getData());
            if (notesBeanDataList != null) {
                setAdapter();
            }
        }
    }

    @OnClick(R.id.iv_tob_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                onBackPressed();
                break;
        }
    }

    /**
     * The first call builds the adapter on notesBeanDataList, and later calls hand the same list
     * to update.
     */
    private void setAdapter() {
        if (myDiaryAdapter == null) {
            myDiaryAdapter = new MyDiaryAdapter(this, notesBeanDataList);
            mListView.setAdapter(myDiaryAdapter);
        } else {
            myDiaryAdapter.update(notesBeanDataList);
        }
    }

    @OnItemClick(R.id.listView)
    void onItemClick(int position) {
        // The clicked position indexes notesBeanDataList directly, the list the adapter shows.
        startActivity(new Intent(this, NotesDetailActivity.class)
                .putExtra("diaryId", notesBeanDataList.get(position).getDiaryId()));
    }
}
