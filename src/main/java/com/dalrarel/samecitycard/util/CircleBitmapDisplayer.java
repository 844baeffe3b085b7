/*
 * Subclasses the library's circle displayer without overriding anything, so it draws exactly as
 * the parent does.
 */
package com.dalrarel.samecitycard.util;

/**
 * 圆形头像显示器，用于 DisplayImageOptions.Builder.displayer()。
 * Universal-Image-Loader 1.9.5 自带的 CircleBitmapDisplayer 已经把位图裁成圆形显示，直接沿用。
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    public CircleBitmapDisplayer() {
        super();
    }
}
