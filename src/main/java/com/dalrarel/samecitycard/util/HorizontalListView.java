/*
 * Creates one child view for every adapter item and lays them out side by side, shifting all of
 * them left by the scroll offset mCurrentX, which stays between 0 and mMaxX. Adapter changes set
 * mDataChanged. populate, called from both onMeasure and onLayout, then rebuilds the children
 * once, passing each old child back as convertView for the same position. Every touch goes to a
 * GestureDetector: a drag moves mCurrentX directly, a fling runs the Scroller that computeScroll
 * reads each frame, and a confirmed tap selects the item and then clicks it.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：把 Adapter 的每一项从左到右依次排开，可左右拖动/惯性滑动。
 * 点击某一项时，先把它设为选中项（回调 OnItemSelectedListener），再回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前向左滚动的距离 */
    private int mCurrentX;
    /** 最大可滚动距离 */
    private int mMaxX;
    /**
     * Because every item is a child, this index is both the adapter position and the child index;
     * it survives data changes unless the list shrinks below it.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Starts true so that the first measure builds the children.
     */
    private boolean mDataChanged = true;
    /** 数据变化前的子 view，按位置复用（调用方的 adapter 都只有一种 item 类型） */
    private final List<View> mRecycled = new ArrayList<View>();

    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * A change keeps the scroll position and selection and only rebuilds; invalidation clears both
     * through reset.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
    }

    /**
     * Removing all children here means the next populate has no old views to reuse, and the
     * mDataChanged flag makes that populate run.
     */
    private void reset() {
        mCurrentX = 0;
        mMaxX = 0;
        mSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer relayout this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mRecycled.clear();
        reset();
        requestLayout();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // This also returns null before populate has created the children.
        if (mSelectedPosition == INVALID_POSITION || mSelectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelectedPosition);
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        // The listener fires only on a real change, so tapping the item that is already selected
        // only clicks it.
        boolean changed = position != mSelectedPosition;
        mSelectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (changed && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position,
                    mAdapter.getItemId(position));
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 按 Adapter 重新生成全部子项
     */
    private void populate() {
        // populate is reached from both onMeasure and onLayout; the flag makes it rebuild once per
        // change.
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        mRecycled.clear();
        // Children are collected in order, so item i gets the view that was at i. For example,
        // with three old children and five items, items 0 to 2 reuse views and items 3 and 4 are
        // created by the adapter.
        for (int i = 0; i < getChildCount(); i++) {
            mRecycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convert = i < mRecycled.size() ? mRecycled.get(i) : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // With the flag true, adding a child does not request another layout while measure or
            // layout is already running.
            addViewInLayout(child, -1, params, true);
            child.setSelected(i == mSelectedPosition);
        }
        mRecycled.clear();
        // A selection past the new end is dropped: if 4 was selected and the count falls to 3,
        // nothing is selected.
        if (mSelectedPosition >= mAdapter.getCount()) {
            mSelectedPosition = INVALID_POSITION;
        }
    }

    private void measureItem(View child, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec;
        // Only a fixed positive width is used exactly; WRAP_CONTENT and MATCH_PARENT (negative
        // values) are measured unconstrained, so each item takes its natural width.
        if (params != null && params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // The height follows this view's own spec minus the vertical padding, so the default
        // MATCH_PARENT fills the strip.
        int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(),
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, heightMeasureSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // This asks for the full content width within the parent's limit. Five 100px items with
        // 10px padding on each side ask for 520.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        populate();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int childLeft = getPaddingLeft();
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This measures children that changed or were added after onMeasure, against the exact
            // inner height.
            if (child.isLayoutRequested() || child.getMeasuredWidth() == 0) {
                measureItem(child, MeasureSpec.makeMeasureSpec(innerHeight + getPaddingTop() + getPaddingBottom(),
                        MeasureSpec.EXACTLY));
            }
            contentWidth += child.getMeasuredWidth();
        }
        // mMaxX is the content width minus the visible width: 520 of content in a 300px inner
        // width gives 220; content narrower than the view gives 0, and then it does not scroll.
        mMaxX = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        // This clamps after the data shrinks or the view widens, and stops any fling so it cannot
        // push back out of range.
        if (mCurrentX > mMaxX) {
            mCurrentX = mMaxX;
            mScroller.forceFinished(true);
        }
        if (mCurrentX < 0) {
            mCurrentX = 0;
            mScroller.forceFinished(true);
        }
        // No child is ever detached when it is off screen; every child is only shifted by the
        // scroll.
        childLeft -= mCurrentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Children are centred vertically; a child taller than the inner height is pinned to
            // the top padding.
            int childTop = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
            childLeft += w;
        }
    }

    @Override
    public void computeScroll() {
        // 惯性滑动：每帧取 Scroller 的位置重新摆放子项
        if (mScroller.computeScrollOffset()) {
            // Each frame takes the Scroller's position and relayouts; onLayout clamps it to the
            // valid range.
            mCurrentX = mScroller.getCurrX();
            requestLayout();
            postInvalidateOnAnimation();
        }
    }

    private void scrollByPixels(int dx) {
        // distanceX is positive when the finger moves left, which moves the content forward.
        mCurrentX = Math.max(0, Math.min(mMaxX, mCurrentX + dx));
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 子项自己可点击时也要让手势识别拿到事件
        boolean handled = super.dispatchTouchEvent(ev);
        // The compound assignment always evaluates the detector, so it sees every event even when
        // a child already handled it.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting means clickable children keep receiving the whole gesture, and
        // scrolling relies on dispatchTouchEvent.
        return false;
    }

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling, and returning true lets the detector follow the
            // gesture.
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // 横向拖动时不让外层的 ScrollView 抢走事件
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            scrollByPixels((int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity is negated because mCurrentX grows as the content moves left; the fling
            // stays between 0 and mMaxX.
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hit rects already include the scroll shift, so the index found is the adapter
            // position.
            int position = pointToPosition((int) e.getX(), (int) e.getY());
            if (position != INVALID_POSITION) {
                View child = getChildAt(position);
                setSelection(position);
                performItemClick(child, position, mAdapter.getItemId(position));
            }
            return true;
        }
    };

    /**
     * 触点所在的子项下标，没有则返回 INVALID_POSITION
     */
    private int pointToPosition(int x, int y) {
        // The rect is reused for each child, and the first child containing the point wins.
        Rect frame = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return i;
            }
        }
        return INVALID_POSITION;
    }
}
