package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalrarel.samecitycard.R;

/**
 * 上拉加载更多的 ListView。
 * 用户滑到最底部时显示底部的“正在加载...”并调用一次 OnLoadMore.loadMore()，
 * 在调用 onLoadComplete() 之前不会再次触发。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private View footerContent;
    private OnLoadMore loadMoreListen;
    /**
     * 正在加载：loadMore() 已调用，还未 onLoadComplete()
     */
    private boolean isLoading = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.loadmorelistview_footer, this, false);
        footerContent = footerView.findViewById(R.id.loadmorelistview_footer_content);
        footerContent.setVisibility(View.GONE);
        // 底部布局不可点击，也不参与 onItemClick
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    /**
     * 设置加载更多的监听
     */
    public void setLoadMoreListen(OnLoadMore loadMore) {
        this.loadMoreListen = loadMore;
    }

    /**
     * 加载完成：隐藏底部布局，允许下一次加载
     */
    public void onLoadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // 停下来时已经在最底部
        if (scrollState == SCROLL_STATE_IDLE && isAtBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只响应用户的滑动，布局变化引起的回调不触发加载
        if (scrollState != SCROLL_STATE_IDLE && isAtBottom()) {
            startLoadMore();
        }
    }

    /**
     * 最后一条数据（底部布局之前的一项或底部布局本身）已经显示出来
     */
    private boolean isAtBottom() {
        int total = getCount();
        int dataCount = total - getFooterViewsCount() - getHeaderViewsCount();
        if (dataCount <= 0) {
            return false;
        }
        return getLastVisiblePosition() >= total - 1 - getFooterViewsCount();
    }

    private void startLoadMore() {
        if (isLoading || loadMoreListen == null) {
            return;
        }
        isLoading = true;
        footerContent.setVisibility(View.VISIBLE);
        loadMoreListen.loadMore();
    }

    /**
     * 加载更多的回调
     */
    public interface OnLoadMore {
        void loadMore();
    }
}
