/*
 * Shows food notes for the stored user id and city in a two-column grid and loads more pages as
 * the user scrolls; pull-to-refresh is turned off. Every successful page is appended to one list
 * that the adapter shows. Tapping a note opens NotesDetailActivity with request code 10. When it
 * returns with isPraise, the tapped row is marked liked and its count goes up by one, without a
 * new request. The add button opens LoginActivity if no user id is stored, otherwise
 * DiaryReleaseActivity.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.adapter.DeliciousFoodAdapter;
import com.valbedor.kingoflove.adapter.ItemDecoration;
import com.valbedor.kingoflove.base.MvpPhotoActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.NotesBean;
import com.valbedor.kingoflove.client.bean.NotesChildBean;
import com.valbedor.kingoflove.presenter.DeliciousFoodNotesPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

import java.util.ArrayList;
import java.util.List;

public class DeliciousFoodNotesActivity extends MvpPhotoActivity<DeliciousFoodNotesPresenter> implements BookInfoContract.IView {

    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private int pageIndex = 1;  //页码
    private DeliciousFoodAdapter deliciousFoodAdapter;
    private List<NotesChildBean> notesBeanDataList;
    private NotesBean notesBean;
    private SharedPreferences sp;
    private Intent intent;
    /**
     * Records the tapped row so that onActivityResult can update that same entry. This relies on
     * the list order staying the same while the detail screen is open.
     */
    private int mPosition = 0;  //点击的position
    /**
     * Not read anywhere in this class.
     */
    private int previousCount = 0;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_delicious_food_notes);
    }

    @Override
    public void initData() {
        notesBeanDataList = new ArrayList<>();
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        intent = new Intent();

        tvTobTitle.setText("美食记");

        // The user id and city are read from SharedPreferences, with "" when missing. The null and
        // 0 arguments are passed as they stand.
        mvpPresenter.getDeliciousFoodNotes(sp.getString(Contexts.UID, ""), sp.getString(Contexts.CITY, ""), null, 0, pageIndex);
        showProgressDialog();

        setListener();
    }

    /**
     * 设置上拉加载监听
     */
    private void setListener() {
        // Only load-more is active, so pageIndex only ever grows from 1, apart from the step back
        // in showError.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex goes up before the request. showError takes it back down, so the next
                // load-more asks for a failed page again.
                pageIndex++;
                mvpPresenter.getDeliciousFoodNotes(sp.getString(Contexts.UID, ""), sp.getString(Contexts.CITY, ""), null, 0, pageIndex);
            }
        });
    }

    @Override
    protected DeliciousFoodNotesPresenter createPresenter() {
        return new DeliciousFoodNotesPresenter(this);
    }

    @Override
    public void showError(String msg) {
        pageIndex--;
        dismissProgressDialog();
        // Closes the load-more indicator on failure as well, so the user can try again.
        mSmartRefreshLayout.finishLoadMore();
        Toasts.clientEx(this);
    }

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        mSmartRefreshLayout.finishLoadMore();

        notesBean = (NotesBean) msg;
        //是否成功加载到数据
        if (notesBean.isStutic()) {
            notesBeanDataList.addAll(notesBean.getData());
            if (notesBeanDataList != null)
                setAdapter();
        }
    }

    @OnClick({R.id.iv_tob_back, R.id.button_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                onBackPressed();
                break;
            case R.id.button_add: //游记发布
                // An empty stored user id sends the user to login. The shared intent field is
                // reused by retargeting it with setClass.
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, DiaryReleaseActivity.class));
                }
                break;
        }
    }

    /**
     * 绑定Adapter
     */
    private void setAdapter() {

        // The adapter, grid layout and 15-unit item spacing are set up only on the first call.
        // Adding the decoration on each page would stack the spacing. Later calls hand the same
        // growing list to update.
        if (deliciousFoodAdapter == null) {
            deliciousFoodAdapter = new DeliciousFoodAdapter(DeliciousFoodNotesActivity.this, notesBeanDataList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(deliciousFoodAdapter);
            mRecyclerView.addItemDecoration(new ItemDecoration(15));

            deliciousFoodAdapter.setOnItemClickListener(new DeliciousFoodAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mPosition = position;
                    // Request code 10 is the value that onActivityResult matches to apply the like
                    // change.
                    startActivityForResult(new Intent(DeliciousFoodNotesActivity.this, NotesDetailActivity.class).putExtra("diaryId", notesBeanDataList.get(position).getDiaryId()), 10);
                }
            });
        } else
            deliciousFoodAdapter.update(notesBeanDataList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 10 is handled. Other replies leave the list untouched.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            //刷新被点赞的数据
            boolean isPraise = data.getBooleanExtra("isPraise",false);
            if(isPraise){
                notesBeanDataList.get(mPosition).setDiaryLike(isPraise);
                // The like count is raised locally by one to match the like just made on the
                // detail screen, so no page reload is needed.
                notesBeanDataList.get(mPosition).setLikeCount(notesBeanDataList.get(mPosition).getLikeCount()+1);
                deliciousFoodAdapter.update(notesBeanDataList);
            }
        }
    }
}
