/*
 * Draws a vertical picker whose rows are adapter views never attached to a window; they are
 * measured and drawn by hand in onDraw around a center band. Scrolling state is the current index
 * plus a pixel offset. doScroll turns accumulated offset into index steps, so drags, flings and
 * animated jumps all take the same path and report index changes as they happen. A Scroller drives
 * fling and snap animations from computeScroll. When an animation ends, the wheel snaps to the
 * nearest row and reports the end of scrolling. Adapter data changes arrive through a registered
 * observer that recycles views and clamps the index.
 */
package com.dalrarel.samecitycard.SelectAddress;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelChangedListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelClickedListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.OnWheelScrollListener;
import com.dalrarel.samecitycard.SelectAddress.myinterface.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 WheelViewAdapter 提供的条目，中间一行是当前项。
 * 上下拖动、惯性滑动后自动对齐到最近的条目；点击上下的条目回调 OnWheelClickedListener。
 * 当前项变化回调 OnWheelChangedListener，滚动开始/结束回调 OnWheelScrollListener。
 */
public class WheelView extends View {

    /** 默认显示的条目数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** 对齐、动画滚动的时长（毫秒） */
    private static final int SCROLL_DURATION = 400;
    /** 没有条目可量时的默认行高（dp） */
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    /**
     * NONE means computeScroll does nothing. FLING follows a velocity animation that ends in a
     * snap. JUSTIFY is a fixed-distance animation used both for snapping and for animated
     * setCurrentItem.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Height of one row in pixels, set in onMeasure. While it is 0 the wheel neither draws nor
     * scrolls.
     */
    private int itemHeight = 0;

    /** 当前项相对中线的偏移（像素），正数表示内容被往下拖 */
    private int scrollingOffset = 0;
    /**
     * True from the first drag or animation until finishScrolling. It makes the start and finish
     * callbacks fire once per session and suppresses tap handling on release.
     */
    private boolean isScrollingPerformed = false;
    private int scrollMode = MODE_NONE;
    /**
     * Scroller position already applied. computeScroll feeds only the difference into doScroll, so
     * each animation starts from 0.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /** 传给 adapter 的 parent，条目 view 不挂到窗口上，只在 onDraw 里画出来 */
    private final LinearLayout itemsParent;
    /**
     * Views drawn in the last frame, keyed by item index; onDraw replaces the whole map each
     * frame.
     */
    private SparseArray<View> shownItems = new SparseArray<View>();
    /**
     * Views no longer shown, handed back to the adapter as the cached view for new indexes.
     */
    private final LinkedList<View> recycledItems = new LinkedList<View>();
    /**
     * One shared view serves every out-of-range row. Sharing works because each row is drawn
     * before the next one is requested.
     */
    private View emptyItem;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        // Line width follows density but never drops below 1 px, e.g. on a 0.75 density screen.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
        // White gradients running from nearly opaque to clear, drawn over the areas above and
        // below the selected band so outer rows fade out.
        int[] shadowColors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    // ---------------------------------------------------------------- 设置

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unregistered, so its later changes no longer reach this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Called directly because registering does not notify; this resets cached views and the
        // index for the new data.
        onDataChanged();
    }

    /**
     * 可见条目数，取奇数时当前项正好在中间
     */
    public void setVisibleItems(int count) {
        // Values below 1 become 1. onMeasure recomputes the height as itemHeight times this count.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项
     *
     * @param animated true 时滚动过去（会回调滚动开始/结束），false 时直接跳过去
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // An empty wheel keeps its index and ignores the request.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        // Nothing to do when already resting on the target. A nonzero offset still snaps back even
        // for the same index.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        if (animated && itemHeight > 0) {
            int itemsToScroll = index - currentItem;
            scroller.forceFinished(true);
            lastScrollY = 0;
            // Scroll distance in pixels. From item 2 to item 5 with 40 px rows and no offset it is
            // -120, and doScroll steps the index once each time the offset passes half a row.
            scroller.startScroll(0, 0, 0, -itemsToScroll * itemHeight - scrollingOffset, SCROLL_DURATION);
            scrollMode = MODE_JUSTIFY;
            startScrolling();
            postInvalidateOnAnimation();
        } else {
            // Jumping drops any partial offset and reports the change at once, without scroll
            // callbacks.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            if (old != currentItem) {
                notifyChangingListeners(old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void notifyClickListenersAboutClick(int item) {
        for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
            listener.onItemClicked(this, item);
        }
    }

    // ---------------------------------------------------------------- 数据

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void onDataChanged() {
        // Every cached view goes back to the recycle pool because its index may now hold different
        // data.
        for (int i = 0; i < shownItems.size(); i++) {
            recycledItems.add(shownItems.valueAt(i));
        }
        shownItems.clear();
        // A running fling or snap is cut short. computeScroll then sees a finished scroller and
        // snaps or ends the session.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        int count = getItemsCount();
        // Shrinking data pulls the index to the last item without a change callback; e.g. 7 with 4
        // items becomes 3, and an empty list gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 第 index 项的 view；index 超出范围时返回空白条目（可能为 null）
     */
    private View getItemView(int index, SparseArray<View> nowShown) {
        if (viewAdapter == null) {
            return null;
        }
        // Out-of-range indexes are the blank rows above the first item and below the last.
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            emptyItem = viewAdapter.getEmptyItem(emptyItem, itemsParent);
            ensureLayoutParams(emptyItem);
            return emptyItem;
        }
        // Lookup order is this frame's map, then the previous frame's map, then a recycled view
        // passed to the adapter. An index therefore keeps its view while it stays on screen.
        View view = nowShown.get(index);
        if (view == null) {
            view = shownItems.get(index);
        }
        if (view == null) {
            View cached = recycledItems.isEmpty() ? null : recycledItems.removeFirst();
            view = viewAdapter.getItem(index, cached, itemsParent);
            ensureLayoutParams(view);
        }
        // The view is recorded in the caller's map, which becomes shownItems after drawing or is
        // merged into it after measuring.
        nowShown.put(index, view);
        return view;
    }

    /**
     * 条目 view 不挂到窗口上，没有 LayoutParams 时补一个（TextView 重设文字时要用到）
     */
    private static void ensureLayoutParams(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void measureItem(View view, int innerWidth) {
        // Skipped when the view is already laid out at this width, so rows are not remeasured
        // every frame.
        if (view.isLayoutRequested() || view.getMeasuredWidth() != innerWidth) {
            view.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laying out at the measured size gives the view the bounds that draw uses, which it
            // would otherwise never get without a parent.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    // ---------------------------------------------------------------- 测量与绘制

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();

        // Views created while measuring are collected here and then merged into shownItems, so
        // onDraw can reuse them.
        SparseArray<View> probe = new SparseArray<View>();
        // The current item, or the blank row when the list is empty, is the sample for the row
        // height; every row is assumed to match it.
        View sample = getItemView(getItemsCount() > 0 ? currentItem : -1, probe);

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, each item is measured unconstrained, and the widest width
            // plus padding is offered to resolveSize.
            int maxItemWidth = 0;
            int count = getItemsCount();
            for (int i = 0; i < count; i++) {
                View view = getItemView(i, probe);
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
            }
            width = resolveSize(maxItemWidth + padH, widthMeasureSpec);
        }
        for (int i = 0; i < probe.size(); i++) {
            // Entries already cached are kept rather than replaced by the probe's view for the
            // same index.
            if (shownItems.indexOfKey(probe.keyAt(i)) < 0) {
                shownItems.put(probe.keyAt(i), probe.valueAt(i));
            }
        }

        itemHeight = 0;
        if (sample != null) {
            sample.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padH), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = sample.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            // Fallback row height of 40 dp, e.g. 120 px at density 3.
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        // Five visible rows of 120 px with 10 px padding top and bottom request 620 px, subject to
        // the parent's spec.
        int height = resolveSize(itemHeight * visibleItems + padV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (itemHeight <= 0 || width == 0 || height == 0) {
            return;
        }
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Center of the content area; the selected row is centered on this line.
        int centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;

        if (viewAdapter != null) {
            // Draws one extra row on each side so rows sliding in during a scroll appear. Five
            // visible rows give half = 3, drawing indexes current-3 through current+3.
            int half = visibleItems / 2 + 1;
            SparseArray<View> nowShown = new SparseArray<View>();
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View view = getItemView(i, nowShown);
                if (view == null) {
                    continue;
                }
                measureItem(view, innerWidth);
                // Row top comes from the band top, the row's distance from the current item and
                // the scroll offset. With center 100, 40 px rows, row current+1 and offset -10:
                // 100-20+40-10 = 110.
                int top = centerY - itemHeight / 2 + (i - currentItem) * itemHeight + scrollingOffset;
                canvas.save();
                // Views shorter than the row are centered vertically in it.
                canvas.translate(getPaddingLeft(), top + (itemHeight - view.getMeasuredHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
            // 这一帧没用到的条目留着复用
            for (int i = 0; i < shownItems.size(); i++) {
                if (nowShown.indexOfKey(shownItems.keyAt(i)) < 0) {
                    recycledItems.add(shownItems.valueAt(i));
                }
            }
            shownItems = nowShown;
        }

        // 上下渐隐
        int bandTop = centerY - itemHeight / 2;
        int bandBottom = centerY + itemHeight / 2;
        // The shades cover everything above and below the band, drawn over the rows.
        topShadow.setBounds(0, 0, width, bandTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, bandBottom, width, height);
        bottomShadow.draw(canvas);
        // 中间选中行的上下两条线
        canvas.drawLine(0, bandTop, width, bandTop, linePaint);
        canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);
    }

    // ---------------------------------------------------------------- 滚动

    private void startScrolling() {
        // Drags call this on every move; only the first call of a session notifies.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        scrollMode = MODE_NONE;
        // By now the offset is at most 1 px, so zeroing it is not visible.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * 滚动 delta 像素：偏移超过半行就换当前项，没有循环，两头最多多拉半行
     *
     * @return 是否顶到了头
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return true;
        }
        scrollingOffset += delta;
        // Steps are the offset rounded to whole rows. With 40 px rows, an offset of 25 gives 1
        // step, so the index drops by 1 and the offset becomes -15.
        int steps = Math.round((float) scrollingOffset / itemHeight);
        int newItem = currentItem - steps;
        boolean atEdge = false;
        // Past the first or last item the step is limited to that end item, and the rest stays as
        // offset for the clamp below.
        if (newItem < 0) {
            steps = currentItem;
            newItem = 0;
        } else if (newItem > count - 1) {
            steps = currentItem - (count - 1);
            newItem = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        int maxOver = itemHeight / 2;
        // Overscroll is capped at half a row. On item 0 with 40 px rows, an offset of 30 becomes
        // 20 and the edge is reported.
        if (newItem == 0 && scrollingOffset > maxOver) {
            scrollingOffset = maxOver;
            atEdge = true;
        }
        if (newItem == count - 1 && scrollingOffset < -maxOver) {
            scrollingOffset = -maxOver;
            atEdge = true;
        }
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            // One call per doScroll that moves the index, which may jump several rows at once.
            notifyChangingListeners(old, newItem);
        }
        invalidate();
        return atEdge;
    }

    /**
     * 对齐到最近的条目
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            scroller.forceFinished(true);
            // Animates the remaining offset back to 0 over the fixed duration.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
            scrollMode = MODE_JUSTIFY;
            postInvalidateOnAnimation();
        } else {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Nothing runs outside an animation, so drags and resting states are left alone.
        if (scrollMode == MODE_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // Zero deltas are skipped. Reaching an end stops a fling early instead of pressing
            // against the clamp.
            boolean atEdge = delta != 0 && doScroll(delta);
            if (atEdge && scrollMode == MODE_FLING) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
        }
        if (scroller.isFinished()) {
            if (scrollMode == MODE_FLING) {
                justify();
            } else if (scrollMode == MODE_JUSTIFY) {
                // Integer rounding of the animation steps can leave a pixel; anything more
                // triggers another snap.
                if (Math.abs(scrollingOffset) > 1) {
                    justify();
                } else {
                    finishScrolling();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        int action = event.getAction();
        // Keeps scrolling parents from taking over the drag once the finger is down on the wheel.
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_UP && !isScrollingPerformed && itemHeight > 0) {
            // 点击：算出点到的是中间上下第几行
            int distance = (int) event.getY() - getHeight() / 2;
            // Rounds the tap distance to whole rows, truncating toward zero. With 40 px rows and
            // 200 px height, y = 150 gives (50+20)/40 = 1, y = 110 gives 30/40 = 0 (the center
            // row, ignored), and y = 40 gives (-60-20)/40 = -2.
            int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
            int item = currentItem + items;
            if (items != 0 && item >= 0 && item < getItemsCount()) {
                notifyClickListenersAboutClick(item);
            }
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A release not consumed as a fling snaps to the nearest row, unless an animation is
        // already running.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (scrollMode != MODE_FLING && scrollMode != MODE_JUSTIFY) {
                justify();
            }
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching stops a running animation so the finger catches the wheel.
            // isScrollingPerformed stays as it was, so an ongoing session continues without a new
            // start callback.
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scrollMode = MODE_NONE;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous y minus the current one, so dragging down gives a positive
            // delta and moves toward earlier items.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            scroller.forceFinished(true);
            // The fling starts at 0 with the whole int range as bounds; doScroll's edge result,
            // not the scroller's limits, is what stops it.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            scrollMode = MODE_FLING;
            postInvalidateOnAnimation();
            return true;
        }
    };
}
