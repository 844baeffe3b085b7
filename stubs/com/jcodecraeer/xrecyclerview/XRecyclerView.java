// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (not served by any registry).
// A RecyclerView with pull-to-refresh and load-more. It draws no header or footer, but the triggers
// are real: scrolling to the last item calls onLoadMore (not again until loadMoreComplete), and a pull
// down while the list is at its top calls onRefresh (not again until refreshComplete).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    /** How far (in dp) a pull must travel to count. */
    private static final int PULL_DISTANCE_DP = 60;

    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    private boolean atTopOnDown;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends the refresh, so the next pull at the top refreshes again. */
    public void refreshComplete() {
        refreshing = false;
    }

    /** Ends the load-more, so reaching the last item loads again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    private int pullDistance() {
        return (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the last item is on screen and the list holds more items than it shows at once. */
    private boolean atLastItem() {
        LayoutManager layout = getLayoutManager();
        if (layout == null) {
            return false;
        }
        int itemCount = layout.getItemCount();
        if (itemCount == 0) {
            return false;
        }
        if (layout instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
            return last >= itemCount - 1 && itemCount > layout.getChildCount();
        }
        return !canScrollVertically(1) && canScrollVertically(-1);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && atLastItem()) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (loadingMore || refreshing || loadingListener == null) {
            return;
        }
        loadingMore = true;
        loadingListener.onLoadMore();
    }

    private void startRefresh() {
        if (refreshing || loadingMore || loadingListener == null) {
            return;
        }
        refreshing = true;
        loadingListener.onRefresh();
    }

    /**
     * Watches the whole gesture (rows may take the down event themselves) and turns a long enough
     * pull down, begun and ended with the list at its top, into a refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTopOnDown = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                if (atTopOnDown && !canScrollVertically(-1) && ev.getY() - downY >= pullDistance()) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
