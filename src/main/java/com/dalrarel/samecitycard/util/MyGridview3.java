/*
 * A GridView that measures itself tall enough to hold every row, so that an enclosing scroll
 * container does the scrolling.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：按全部内容撑开高度，自身不滚动
 */
public class MyGridview3 extends GridView {

    public MyGridview3(Context context) {
        super(context);
    }

    public MyGridview3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridview3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给一个足够大的 AT_MOST，GridView 会把所有行都量进去
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits that MeasureSpec leaves for
        // size, because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
