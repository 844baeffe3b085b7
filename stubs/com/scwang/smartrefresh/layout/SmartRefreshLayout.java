// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry).
// A FrameLayout around the scrolling content (a RecyclerView, possibly nested). It draws no header or
// footer, but the gestures are real: a pull down while the content is at its top calls onRefresh, and
// scrolling the list to its end (or a pull up while at the end) calls onLoadmore. Each stays active
// until finishRefresh()/finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** How far (in dp) a pull must travel to count. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;

    private final int pullDistance;
    private float downY;
    private boolean atTopOnDown;
    private boolean atBottomOnDown;

    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    private void startRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return;
        }
        refreshing = true;
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || loadmoreListener == null) {
            return;
        }
        loading = true;
        loadmoreListener.onLoadmore(this);
    }

    /** The view whose scroll position decides: the first RecyclerView inside, else the first child. */
    private View scrollTarget() {
        RecyclerView list = findList(this);
        if (list != null) {
            return list;
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void watchList() {
        RecyclerView list = findList(this);
        if (list == watchedList) {
            return;
        }
        if (watchedList != null) {
            watchedList.removeOnScrollListener(endWatcher);
        }
        watchedList = list;
        if (watchedList != null) {
            watchedList.addOnScrollListener(endWatcher);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchList();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watchList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
    }

    /**
     * Watches every touch on its way to the content (the content still scrolls as usual) and, when
     * the finger lifts, turns a long enough pull at the top or at the end into a refresh or a
     * load-more.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = scrollTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTopOnDown = target == null || !target.canScrollVertically(-1);
                atBottomOnDown = target == null || !target.canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy >= pullDistance && atTopOnDown && (target == null || !target.canScrollVertically(-1))) {
                    startRefresh();
                } else if (-dy >= pullDistance && atBottomOnDown && (target == null || !target.canScrollVertically(1))) {
                    startLoadmore();
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Taking the down event even when no child wants it keeps the rest of the gesture coming.
        return handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
