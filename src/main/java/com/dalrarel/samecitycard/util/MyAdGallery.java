/*
 * Shows a ViewPager strip of ad images that loops and turns pages on its own. start() stores the
 * image sources, builds the dot row and installs an inner adapter that reports mCount *
 * LOOP_MULTIPLE pages. It then jumps to the middle so the user can swipe either way, and every
 * virtual page maps back to an image by position % mCount. A main-looper Handler reposts
 * mSwitchTask every mSwitchTime ms, and the task skips the page turn while a finger is down. Page
 * changes go through onAdPageChanged, which subclasses can extend.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自动轮播的广告图。
 * start() 传入网络图片地址（用 Universal Image Loader 加载）或本地图片资源 id，
 * 每隔 switchTime 毫秒自动翻到下一张，首尾相接；手指按住时暂停。
 * ovalLayout 不为 null 时在里面画出小圆点指示当前页。
 */
public class MyAdGallery extends ViewPager {

    /** 首尾相接时给 ViewPager 的页数倍数，从中间开始可以左右一直滑 */
    private static final int LOOP_MULTIPLE = 1000;

    /**
     * Image sources matched by index. A non-empty URI at an index takes precedence over the
     * resource id at the same index, and either array may be null or shorter than the other.
     */
    private String[] mUris;
    private int[] mAdIds;
    /** 图片总数 */
    private int mCount;
    /**
     * Delay between automatic page turns in ms; zero or less means the task is never posted.
     */
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    /**
     * Drawable ids for the dot of the current page and for all other dots.
     */
    private int mFocusedId;
    private int mNormalId;
    /**
     * False until start() runs, so neither the task nor scheduleNext can turn pages before images
     * are set.
     */
    private boolean mStarted = false;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, the task still reposts itself but
     * does not turn the page.
     */
    private boolean mTouching = false;
    private MyOnItemClickListener mMyOnItemClickListener;

    /**
     * Bound to the main looper, so the task runs on the UI thread where setCurrentItem is called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            // Turns one page with animation. Because the adapter reports mCount * 1000 pages,
            // moving past the last image lands on the first image of the next copy. With zero or
            // one image nothing moves.
            if (mStarted && !mTouching && mCount > 1 && getAdapter() != null) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts on every run, including skipped ones, so the cycle keeps going as long as
            // mStarted holds.
            scheduleNext();
        }
    };

    public MyAdGallery(Context context) {
        super(context);
        init();
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reduces each selected virtual position to a real image index before it reaches
     * onAdPageChanged.
     */
    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The mCount check avoids a modulo by zero before start() has run. With 3 images,
                // position 1501 gives index 1.
                if (mCount > 0) {
                    onAdPageChanged(position % mCount);
                }
            }
        });
    }

    /**
     * 开始轮播
     *
     * @param context     上下文
     * @param mris        图片网络地址，可为 null
     * @param mAdsId      本地图片资源 id（mris 为空或某一项为空时使用），可为 null
     * @param switchTime  自动切换间隔（毫秒），小于等于 0 不自动切换
     * @param ovalLayout  放圆点的布局，可为 null
     * @param focusedId   当前页圆点图片
     * @param normalId    其他页圆点图片
     */
    public void start(Context context, String[] mris, int[] mAdsId, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        // Cancels any advance still pending from an earlier call before the fields are replaced.
        stopTimer();
        mUris = mris;
        mAdIds = mAdsId;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        // The image count is the longer of the two arrays, so 3 URIs and 5 ids give 5 images;
        // indexes past the URI array fall back to ids.
        mCount = Math.max(mris == null ? 0 : mris.length, mAdsId == null ? 0 : mAdsId.length);

        initOvalLayout(context);
        setAdapter(new AdAdapter());
        // With 3 images the start position is 3 * 500 = 1500. That is image 0, with 1500 virtual
        // pages on each side.
        if (mCount > 1) {
            // 从中间一组的第一张开始，左右都能滑
            setCurrentItem(mCount * (LOOP_MULTIPLE / 2), false);
        }
        if (mCount > 0) {
            // With one image setCurrentItem is never called, so the page listener never fires;
            // this direct call makes the first-page update happen in every case.
            onAdPageChanged(0);
        }
        mStarted = true;
        scheduleNext();
    }

    /**
     * Removing before posting means repeated calls from touch, attach and the task itself never
     * queue more than one task. A post happens only when started, with a positive interval and at
     * least two images.
     */
    private void scheduleNext() {
        mHandler.removeCallbacks(mSwitchTask);
        if (mStarted && mSwitchTime > 0 && mCount > 1) {
            mHandler.postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    private void stopTimer() {
        mStarted = false;
        mHandler.removeCallbacks(mSwitchTask);
    }

    /**
     * 画出圆点，每张图一个
     */
    private void initOvalLayout(Context context) {
        if (mOvalLayout == null) {
            return;
        }
        // Old dots are cleared even when fewer than two images follow, so a reused layout is
        // emptied.
        mOvalLayout.removeAllViews();
        if (mCount < 2) {
            // 只有一张图时不显示圆点
            return;
        }
        // 4 dp converted to pixels; at density 2.0 this is 8 px on each side of a dot.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            // Dot 0 starts focused, matching the first page that start() shows.
            dot.setImageResource(i == 0 ? mFocusedId : mNormalId);
            mOvalLayout.addView(dot);
        }
    }

    /**
     * 翻到第 position 张（0 开始）时调用：更新圆点
     */
    protected void onAdPageChanged(int position) {
        if (mOvalLayout == null) {
            return;
        }
        // Walks the layout's actual children rather than mCount, so with no dots (fewer than two
        // images) nothing changes; children that are not ImageViews are skipped.
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            View dot = mOvalLayout.getChildAt(i);
            if (dot instanceof ImageView) {
                ((ImageView) dot).setImageResource(i == position ? mFocusedId : mNormalId);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动切换，松开后重新计时
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // Releasing restarts the full interval instead of resuming the time that was left.
                scheduleNext();
                break;
            default:
                break;
        }
        // The event is always passed on, so swiping by hand keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the cycle after the view is attached again; it only posts if start() has already
        // run.
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is removed; mStarted stays true so that reattaching resumes the
        // cycle.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // More than one image gives mCount * 1000 virtual pages for looping; one image gives
            // one page, and zero images give an empty pager.
            return mCount > 1 ? mCount * LOOP_MULTIPLE : mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position back to an image. This is never reached with mCount 0
            // because getCount is then 0.
            final int index = position % mCount;
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A null or empty URI at this index falls back to the resource id; if neither exists,
            // the page stays blank.
            String uri = mUris != null && index < mUris.length ? mUris[index] : null;
            if (uri != null && uri.length() > 0) {
                ImageLoader.getInstance().displayImage(uri, imageView);
            } else if (mAdIds != null && index < mAdIds.length) {
                imageView.setImageResource(mAdIds[index]);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMyOnItemClickListener != null) {
                        // The listener gets the real image index, not the virtual page position.
                        mMyOnItemClickListener.onItemClick(index);
                    }
                }
            });
            // The ImageView itself is the page key, which matches the identity check in
            // isViewFromObject and the removal in destroyItem.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 点击某张图的回调，position 从 0 开始
     */
    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }
}
