/*
 * Offers two static helpers. One rescales a bitmap to an exact width and height, which may change
 * its aspect ratio. The other downloads a URL synchronously over HttpURLConnection and decodes the
 * body into a bitmap.
 */
package com.dalrarel.samecitycard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缩放与网络图片下载
 */
public class CacheImage {

    /**
     * Milliseconds, applied separately to connecting and to reading, so a whole download can take
     * longer than this.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 把图片缩放到指定宽高。图片为空或宽高不合法时返回 null。
     */
    public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
        if (bgimage == null || bgimage.isRecycled()) {
            return null;
        }
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        if (width <= 0 || height <= 0 || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The axes scale independently: going from 200×100 to 100×100 gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on. The source bitmap is not recycled here.
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }

    /**
     * 同步下载网络图片（须在子线程调用）。下载失败或内容不是图片时抛出 IOException。
     */
    public static Bitmap getHttpBitmap(String url) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200 ends in an IOException that carries the code and the URL;
            // a malformed URL also surfaces as an IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // The stream and the connection are released both on success and on exception. A
            // failure while closing is ignored so it cannot replace the original result or
            // exception.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
