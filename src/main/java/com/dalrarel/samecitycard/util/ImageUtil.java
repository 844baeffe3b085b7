package com.dalrarel.samecitycard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片压缩工具
 */
public class ImageUtil {

    /**
     * 读取本地图片并缩小，使长边约为 max 像素（原图更小时保持原尺寸）。
     * 先按整数倍采样解码以省内存，再精确缩放到 max。文件无法解码时返回 null。
     *
     * @param path 图片文件路径
     * @param max  长边的最大像素
     */
    public static Bitmap lessenUriImage(String path, float max) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int longSide = Math.max(w, h);
        int sample = 1;
        if (max > 0 && longSide > max) {
            sample = (int) (longSide / max);
            if (sample < 1) {
                sample = 1;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || max <= 0) {
            return bitmap;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int bLong = Math.max(bw, bh);
        if (bLong <= max) {
            return bitmap;
        }
        float scale = max / bLong;
        int nw = Math.max(1, Math.round(bw * scale));
        int nh = Math.max(1, Math.round(bh * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
