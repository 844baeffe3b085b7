/*
 * A vertical ScrollView that declines to intercept gestures that are mostly horizontal, so child
 * pagers and horizontal lists keep them.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖向 ScrollView：横向为主的滑动不拦截，留给里面的 ViewPager / 横向列表处理
 */
public class PagerScrollView extends ScrollView {

    private float downX;
    private float downY;
    private int touchSlop;

    public PagerScrollView(Context context) {
        super(context);
        init(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // System touch slop in pixels; sideways movement below it leaves the decision to the
        // normal ScrollView logic.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting point of the gesture; every later MOVE measures its distance from here.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A move of 30 px sideways and 10 px down, with slop under 30, goes to the child.
                // A move of 10 px sideways and 30 px down falls through to ordinary ScrollView
                // interception.
                if (dx > touchSlop && dx > dy) {
                    // 横向滑动交给子 view
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
