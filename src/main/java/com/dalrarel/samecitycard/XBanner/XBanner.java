/*
 * Builds its own ViewPager and a bottom bar (tip text plus one dot per image) in code, so it needs
 * no layout file. setData resets everything: it stops the timer, rebuilds the dots and installs a
 * fresh page adapter. With two or more images it starts the pager in the middle of a long virtual
 * range so it can scroll either way. Every pager index is reduced modulo the image count before it
 * reaches the dots, the tips or the loader. A Handler on the main looper drives auto-play, paused
 * by touch and by detaching from the window.
 */
package com.dalrarel.samecitycard.XBanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：setData 传入图片数据（models）和可选的提示文字（tips），
 * 每一页是一个 ImageView，由 XBannerAdapter.loadBanner 负责把 model 加载到该 ImageView 上。
 * 多于一张时首尾相接，每隔 5 秒自动翻页，手指按住时暂停；底部显示提示文字和圆点。
 */
public class XBanner extends RelativeLayout {

    /** 首尾相接时给 ViewPager 的页数倍数 */
    private static final int LOOP_MULTIPLE = 1000;
    /** 自动翻页间隔（毫秒） */
    private static final int AUTO_PLAY_INTERVAL = 5000;

    /**
     * These views are created once in the constructor and reused. setData only changes their
     * content.
     */
    private final ViewPager mViewPager;
    private final LinearLayout mBottomBar;
    private final TextView mTipTv;
    private final LinearLayout mPointContainer;

    /**
     * Starts as an empty list rather than null, so getRealCount is 0 before setData.
     */
    private List<?> mModels = new ArrayList<Object>();
    /**
     * May be null or shorter than mModels. switchToPoint checks the index before reading it.
     */
    private List<String> mTips;
    /**
     * Without an adapter, pages are still created but left empty.
     */
    private XBannerAdapter mAdapter;
    /**
     * Set by dispatchTouchEvent while a finger is down. The auto-play task skips its step while it
     * is true.
     */
    private boolean mTouching = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!mTouching && getRealCount() > 1) {
                // Advances one virtual page with animation. The modulo mapping turns the step from
                // the last image into a move to the first.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            // Reposting here keeps the cycle going. With fewer than two images startAutoPlay posts
            // nothing, and the cycle ends.
            startAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = dp2px(8);
        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        mBottomBar.setBackgroundColor(Color.argb(0x44, 0, 0, 0));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomBar, barParams);

        mTipTv = new TextView(context);
        mTipTv.setTextColor(Color.WHITE);
        mTipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTipTv.setSingleLine(true);
        // Zero width with weight 1 lets the tip take all the space the dots leave, so the dots sit
        // at the right end.
        mBottomBar.addView(mTipTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mPointContainer = new LinearLayout(context);
        mPointContainer.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.addView(mPointContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Hidden until setData knows whether there are dots or tips to show.
        mBottomBar.setVisibility(GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is the virtual pager index. With 3 images, page 1501 maps to dot 1.
                int count = getRealCount();
                if (count > 0) {
                    switchToPoint(position % count);
                }
            }
        });
    }

    /**
     * 设置把 model 加载到每一页 ImageView 上的适配器
     */
    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 监听翻页：onPageSelected 收到的是 ViewPager 的页号，对张数取余即第几张
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Listeners receive the virtual pager index, not the image index.
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * 设置轮播数据
     *
     * @param models 每页的数据（如图片地址）
     * @param tips   每页的提示文字，可为 null
     */
    public void setData(List<String> models, List<String> tips) {
        stopAutoPlay();
        // null becomes an empty list, which hides the bar and shows no pages.
        mModels = models == null ? new ArrayList<String>() : models;
        mTips = tips;
        initPoints();
        mViewPager.setAdapter(new XBannerPageAdapter());
        int count = getRealCount();
        if (count > 1) {
            // With 3 images the pager holds 3000 pages and starts at 1500. Since 1500 % 3 is 0,
            // the first image shows with 1500 pages of room on each side.
            mViewPager.setCurrentItem(count * (LOOP_MULTIPLE / 2), false);
        }
        if (count > 0) {
            // Sets the first tip and dot right away instead of waiting for a page change.
            switchToPoint(0);
        }
        // Posts nothing when there are fewer than two images.
        startAutoPlay();
    }

    private int getRealCount() {
        return mModels == null ? 0 : mModels.size();
    }

    private void initPoints() {
        mPointContainer.removeAllViews();
        int count = getRealCount();
        boolean hasTips = mTips != null && !mTips.isEmpty();
        // The bar shows for two or more images or any tips. The tip is INVISIBLE rather than GONE
        // so it keeps its weighted space and the dots stay right-aligned.
        mBottomBar.setVisibility(count > 1 || hasTips ? VISIBLE : GONE);
        mTipTv.setVisibility(hasTips ? VISIBLE : INVISIBLE);
        // A single image gets no dots.
        if (count < 2) {
            return;
        }
        // At density 1.5, 6 dp becomes 9 px and 3 dp becomes 5 px.
        int size = dp2px(6);
        int margin = dp2px(3);
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            mPointContainer.addView(point, params);
        }
    }

    /**
     * 切到第 position 张：更新提示文字和圆点
     */
    private void switchToPoint(int position) {
        // When there are fewer tips than images, later images keep the last tip shown.
        if (mTips != null && position < mTips.size()) {
            mTipTv.setText(mTips.get(position));
        }
        for (int i = 0; i < mPointContainer.getChildCount(); i++) {
            // A new oval drawable is built for every dot on each call: opaque white for the
            // current one, translucent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(0x88, 0xff, 0xff, 0xff));
            mPointContainer.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending task, however often this is called.
        mHandler.removeCallbacks(mAutoPlayTask);
        if (getRealCount() > 1) {
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            // On release the timer restarts, so the next automatic step comes a full interval
            // after the finger lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle when the view returns to a window, since detaching removed the
        // pending task.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the Handler from paging this view after it leaves the
        // window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class XBannerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            // One image gives exactly one page, so there is no looping or swiping past it.
            return count > 1 ? count * LOOP_MULTIPLE : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager only calls this when getCount is above zero, so the modulo never divides
            // by zero.
            int realPosition = position % getRealCount();
            // A new ImageView per page. destroyItem removes it from the container when it scrolls
            // out of range.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, mModels.get(realPosition), imageView, realPosition);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 把第 position 页的数据 model 加载到该页的 view（ImageView）上
     */
    public interface XBannerAdapter {
        /**
         * Called each time a page is created, so the same model may load many times as the user
         * scrolls.
         */
        void loadBanner(XBanner banner, Object model, View view, int position);
    }
}
