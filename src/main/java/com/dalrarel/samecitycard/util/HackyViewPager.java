/*
 * A ViewPager that catches the IllegalArgumentException its touch interception can throw during
 * multi-finger gestures, instead of letting it crash the app.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：多点缩放时 ViewPager 可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉不让程序崩溃
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Not intercepting leaves the gesture with the child page, such as a zoomable image,
            // so the pinch carries on.
            return false;
        }
    }
}
