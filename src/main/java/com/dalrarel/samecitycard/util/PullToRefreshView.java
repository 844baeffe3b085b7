/*
 * A vertical container that keeps a header laid out above its visible area and a footer below it,
 * and reveals them by scrolling itself rather than by resizing. Interception hands a gesture to
 * this view only when the content cannot scroll further in that direction and a listener for that
 * direction is set. onTouchEvent then maps finger travel to scrollY at half speed and moves the
 * header or footer through the pull, release and refreshing states. Releasing past the full height
 * starts refreshing and calls the listener; touches are ignored until the matching complete method
 * scrolls back to 0.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;

/**
 * 下拉刷新、上拉加载更多的容器。布局里只放一个内容 view（ScrollView、ListView、GridView 等），
 * 头部、底部由本类自己加上：
 * 内容已经在最顶部时继续下拉露出头部，拉过头部高度松手即回调 OnHeaderRefreshListener；
 * 内容已经在最底部时继续上拉露出底部，拉过底部高度松手即回调 OnFooterRefreshListener。
 * 刷新结束后调用 onHeaderRefreshComplete() / onFooterRefreshComplete() 收起。
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Direction of the current drag. It is chosen once per gesture and reset on DOWN and on
     * release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /**
     * States shared by header and footer: pull shows the arrow, release turns it over, and
     * refreshing swaps it for the progress bar.
     */
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    /** 手指移动距离与头部露出距离之比 */
    private static final float RESISTANCE = 2f;

    private View mHeaderView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private TextView mHeaderUpdated;
    /**
     * Set in onMeasure. It is both the drag distance needed to reach the release state and the
     * scroll offset held while refreshing; the footer height plays the same role.
     */
    private int mHeaderHeight;

    private View mFooterView;
    private ImageView mFooterArrow;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private int mFooterHeight;

    /**
     * While either state is STATE_REFRESHING, nothing is intercepted and every touch that reaches
     * this view is consumed.
     */
    private int mHeaderState = STATE_PULL;
    private int mFooterState = STATE_PULL;
    private int mPullMode = PULL_NONE;

    /**
     * Y at ACTION_DOWN; each MOVE measures its pull from this point.
     */
    private float mDownY;
    private int mTouchSlop;
    private Scroller mScroller;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this view as parent but not attached, so the layout params come from this
        // LinearLayout.
        mHeaderView = inflater.inflate(R.layout.pulltorefreshview_header, this, false);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulltorefreshview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pulltorefreshview_header_progress);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulltorefreshview_header_text);
        mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pulltorefreshview_header_updated);

        mFooterView = inflater.inflate(R.layout.pulltorefreshview_footer, this, false);
        mFooterArrow = (ImageView) mFooterView.findViewById(R.id.pulltorefreshview_footer_arrow);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pulltorefreshview_footer_progress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.pulltorefreshview_footer_text);

        // The header goes in at index 0 and the footer at the end; content views from the layout
        // file are added after this constructor runs.
        addView(mHeaderView, 0);
        addView(mFooterView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的内容 view 在构造之后才加进来，底部要挪回最后
        if (indexOfChild(mFooterView) != getChildCount() - 1) {
            removeView(mFooterView);
            addView(mFooterView);
        }
    }

    /**
     * 头部、底部之外的第一个子 view
     */
    private View getContentView() {
        // Returns the first child that is neither header nor footer; the pull checks ask it
        // canScrollVertically. Returns null when there is no content child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer are measured with an UNSPECIFIED height, so they take their natural
        // size regardless of this view's limits.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, unspecified, 0);
        measureChildWithMargins(mFooterView, widthMeasureSpec, 0, unspecified, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mFooterHeight = mFooterView.getMeasuredHeight();

        // 内容 view 自上而下排列，占据本 view 的可见区域
        int used = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            // Each visible content child is measured with the height used by earlier ones
            // subtracted, so a single content view fills the available height.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        // Header and footer heights are left out of this view's own size because they sit outside
        // the visible area.
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(used + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header spans y from -mHeaderHeight to 0 and the footer from height to height +
        // mFooterHeight. A scrollY of -mHeaderHeight shows the whole header, and +mFooterHeight
        // shows the whole footer.
        int width = r - l;
        int height = b - t;
        // 头部在可见区域之上，底部在可见区域之下，靠 scrollY 露出来
        mHeaderView.layout(0, -mHeaderHeight, width, 0);
        mFooterView.layout(0, height, width, height + mFooterHeight);
        // Content children stack down from the top padding, each one moving the cursor by its
        // height and margins.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            top += lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }

    private boolean isRefreshing() {
        return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh, gestures are left to the content.
        if (isRefreshing()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // The mode is reset for each gesture, and DOWN is never intercepted, so the
                // content can still take taps and scrolls.
                mPullMode = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Movement within touch slop stays with the content.
                if (Math.abs(dy) < mTouchSlop) {
                    break;
                }
                View content = getContentView();
                // canScrollVertically(-1) returning false means the content is at its top. A
                // downward drag there, with a header listener, takes over the gesture; with no
                // content view, either direction qualifies.
                if (dy > 0 && mOnHeaderRefreshListener != null
                        && (content == null || !content.canScrollVertically(-1))) {
                    mPullMode = PULL_DOWN;
                    return true;
                }
                // Likewise, an upward drag with the content at its bottom and a footer listener
                // starts a footer pull.
                if (dy < 0 && mOnFooterRefreshListener != null
                        && (content == null || !content.canScrollVertically(1))) {
                    mPullMode = PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        // Everything else, including UP, stays with the content.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed while refreshing, so the header or footer that is showing cannot be
        // dragged.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // The mode is still unset when no child took the gesture, so the direction is
                // chosen here. The slop and listener rules are the same, but the content-edge
                // check is not made.
                if (mPullMode == PULL_NONE) {
                    if (dy > mTouchSlop && mOnHeaderRefreshListener != null) {
                        mPullMode = PULL_DOWN;
                    } else if (dy < -mTouchSlop && mOnFooterRefreshListener != null) {
                        mPullMode = PULL_UP;
                    } else {
                        return true;
                    }
                }
                if (mPullMode == PULL_DOWN) {
                    // Resistance halves the travel: a 200 px drag reveals 100 px, which with an 80
                    // px header reaches the release state. Math.max clamps a drag back above the
                    // start point to 0.
                    int offset = (int) (Math.max(0, dy) / RESISTANCE);
                    scrollTo(0, -offset);
                    setHeaderState(offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                } else {
                    // An upward drag uses -dy, so 120 px up scrolls to +60, which is compared with
                    // the footer height.
                    int offset = (int) (Math.max(0, -dy) / RESISTANCE);
                    scrollTo(0, offset);
                    setFooterState(offset >= mFooterHeight ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past the threshold the view settles at the full header and starts refreshing;
                // otherwise it animates back to 0.
                if (mPullMode == PULL_DOWN) {
                    if (mHeaderState == STATE_RELEASE) {
                        headerRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                } else if (mPullMode == PULL_UP) {
                    if (mFooterState == STATE_RELEASE) {
                        footerRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                }
                mPullMode = PULL_NONE;
                return true;
            default:
                return true;
        }
    }

    private void smoothScrollTo(int y) {
        // Any running animation is stopped so the new target replaces it. The view then animates
        // from the current scrollY over 300 ms, and computeScroll applies each frame.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; it keeps scrolling and requesting frames until the Scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void setHeaderState(int state) {
        // Repeated states are skipped, so the arrow and text are not reset on every MOVE.
        if (mHeaderState == state) {
            return;
        }
        mHeaderState = state;
        switch (state) {
            case STATE_PULL:
                mHeaderArrow.setVisibility(View.VISIBLE);
                // The header arrow is at 0 while pulling and at 180 once the threshold is reached.
                mHeaderArrow.setRotation(0);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.setRotation(180);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("松开后刷新");
                break;
            case STATE_REFRESHING:
                mHeaderArrow.setVisibility(View.GONE);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText("加载中...");
                break;
            default:
                break;
        }
    }

    private void setFooterState(int state) {
        if (mFooterState == state) {
            return;
        }
        mFooterState = state;
        switch (state) {
            case STATE_PULL:
                mFooterArrow.setVisibility(View.VISIBLE);
                // The footer arrow uses the opposite angles: 180 while pulling and 0 when ready to
                // release.
                mFooterArrow.setRotation(180);
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setText("上拉加载更多");
                break;
            case STATE_RELEASE:
                mFooterArrow.setVisibility(View.VISIBLE);
                mFooterArrow.setRotation(0);
                mFooterProgress.setVisibility(View.GONE);
                mFooterText.setText("松开后加载");
                break;
            case STATE_REFRESHING:
                mFooterArrow.setVisibility(View.GONE);
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterText.setText("加载中...");
                break;
            default:
                break;
        }
    }

    /**
     * 头部停在完全露出的位置并回调刷新
     */
    private void headerRefreshing() {
        // The state is set before the listener runs. If the listener calls onHeaderRefreshComplete
        // at once, that call resets the state and replaces this scroll with one back to 0.
        setHeaderState(STATE_REFRESHING);
        smoothScrollTo(-mHeaderHeight);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * 底部停在完全露出的位置并回调加载
     */
    private void footerRefreshing() {
        setFooterState(STATE_REFRESHING);
        smoothScrollTo(mFooterHeight);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * 头部刷新结束，收起头部
     */
    public void onHeaderRefreshComplete() {
        // Only the header state is reset; touches are accepted again unless the footer is still
        // refreshing.
        setHeaderState(STATE_PULL);
        smoothScrollTo(0);
    }

    /**
     * 头部刷新结束，收起头部并显示最后更新时间
     */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        // The text is set before the header scrolls away, so it is already in place for the next
        // pull.
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    /**
     * 底部加载结束，收起底部
     */
    public void onFooterRefreshComplete() {
        setFooterState(STATE_PULL);
        smoothScrollTo(0);
    }

    /**
     * 头部显示的最后更新时间，传 null 不显示
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            mHeaderUpdated.setVisibility(View.VISIBLE);
            mHeaderUpdated.setText(lastUpdated);
        } else {
            mHeaderUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a listener enables pulls in that direction; both interception and touch handling
     * check for it.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * 下拉刷新的回调
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
