/*
 * Supplies a rounded-rectangle outline that covers the view's bounds with a fixed corner radius.
 */
package com.dalrarel.samecitycard.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓：把 view 裁成半径为 mRadius 的圆角矩形（配合 setClipToOutline 使用）
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Width and height are read at each call, so the outline matches the size the view has at
        // that moment.
        int width = view.getWidth();
        int height = view.getHeight();
        outline.setRoundRect(0, 0, width, height, mRadius);
    }
}
