// Stand-in for SmartRefreshLayout 1.x: a FrameLayout around one content view (its first child).
// A pull down past a threshold while the content cannot scroll up, or autoRefresh(), starts a
// refresh; a drag up while the content cannot scroll down, or the content scrolling to its end,
// starts load-more. One at a time; the finish calls end them. No-more-data stops load-more until
// setNoMoreData(false) or the next refresh. No header/footer views and no XML attributes.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, noMoreData, refreshing, loading, atEnd;
    private float downY;
    private int drag; // 1 pulling down, -1 dragging up, 0 none

    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
        }
    };
    private final Runnable endLoadMore = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != content()) return;
        // Reaching the end by scrolling (edge-triggered: once per arrival at the end).
        child.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                boolean end = v.canScrollVertically(-1) && !v.canScrollVertically(1);
                if (end && !atEnd) startLoadMore();
                atEnd = end;
            }
        });
    }

    private void startRefresh() {
        // Without a listener the refresh ends at once here; SmartRefreshLayout instead shows it
        // and finishes it by itself after three seconds.
        if (refreshListener == null) {
            refreshing = false;
            return;
        }
        refreshing = true;
        noMoreData = false;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading || loadMoreListener == null) return;
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    private int direction(float dy) {
        View c = content();
        if (refreshing || loading) return 0;
        if (dy > touchSlop && enableRefresh && (c == null || !c.canScrollVertically(-1))) return 1;
        if (dy < -touchSlop && enableLoadMore && !noMoreData && (c == null || !c.canScrollVertically(1))) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag == 0) {
            drag = direction(ev.getY() - downY);
        }
        return drag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0) drag = direction(dy);
                if (drag != 0 && c != null) c.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the content back at once, with no animation, while
                // SmartRefreshLayout animates it back and keeps its header open for the whole
                // refresh.
                if (c != null) c.setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && drag > 0 && dy >= threshold) startRefresh();
                else if (up && drag < 0 && -dy >= threshold) startLoadMore();
                drag = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        // Posted, so a listener set right after this call still gets the refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshing) startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        handler.removeCallbacks(endRefresh);
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.removeCallbacks(endRefresh);
        handler.postDelayed(endRefresh, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        handler.removeCallbacks(endLoadMore);
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        handler.removeCallbacks(endLoadMore);
        handler.postDelayed(endLoadMore, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
