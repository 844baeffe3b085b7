/*
 * Extends the carousel's page-change hook so it also writes the 1-based page number into an
 * optional TextView, after the base class has updated the dots.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带页码的轮播图：在 MyAdGallery 的基础上，每次翻页把当前第几张（从 1 开始）写到 dq 上，
 * 旁边的“/总数”由页面自己设置。ovalLayout 可以传 null（不画圆点）。
 */
public class MyAdGallery2 extends MyAdGallery {

    /** 显示当前页码的 TextView */
    private TextView dq;

    public MyAdGallery2(Context context) {
        super(context);
    }

    public MyAdGallery2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDq(TextView dq) {
        this.dq = dq;
    }

    @Override
    protected void onAdPageChanged(int position) {
        super.onAdPageChanged(position);
        if (dq != null) {
            // position is 0-based, so the first image shows "1" and the third shows "3".
            dq.setText(String.valueOf(position + 1));
        }
    }
}
