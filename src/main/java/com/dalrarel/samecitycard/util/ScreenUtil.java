/*
 * Reads display and video dimensions. An instance holds the WindowManager taken from the Context
 * in its constructor, plus a reused DisplayMetrics that getScreenSize refreshes on each call.
 * getPlayTime instead works on a new thread and reports its result to the caller's Handler as a
 * message.
 */
package com.dalrarel.samecitycard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具类，获取系统属性：手机宽度和高度
 */
public class ScreenUtil {

    private WindowManager mWm;
    /**
     * Shared across calls and overwritten by each getScreenSize, so its values are only current
     * right after that call.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public ScreenUtil(Context context) {
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    // 获取屏幕的大小
    public int getScreenSize(String flag) {
        // Refreshing first means rotation or display changes show up in this reading.
        mWm.getDefaultDisplay().getMetrics(metrics);
        int number = 0;
        // Switching on a String needs a non-null flag; any value other than WIDTH or HEIGHT leaves
        // number at 0.
        switch (flag) {
            case WIDTH:
                number = metrics.widthPixels;
                break;
            case HEIGHT:
                number = metrics.heightPixels;
                break;
       }
        return number;
    }

    /**
     * 获取视频的尺寸大小，通过handler发送（what = 2）
     *
     * @param mVideoPath 视频地址
     * @param handler 接收结果的handler
     */
    @SuppressLint("HandlerLeak")
    public void getPlayTime(final String mVideoPath, final Handler handler) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Created outside the inner try so that the finally block can release it whether
                // or not reading succeeds.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    if (mVideoPath != null) {
                        try {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put(
                                    "User-Agent",
                                    "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                            // The overload taking a header map is used, so the request carries the
                            // User-Agent set above.
                            mmr.setDataSource(mVideoPath, headers);
                            // extractMetadata returns the size as text, and it may be null when
                            // the source has no video track.
                            String width = mmr
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = mmr
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // These keys are upper-case strings, not the lower-case WIDTH and
                            // HEIGHT constants of this class.
                            map.put("WIDTH", width);
                            map.put("HEIGHT", height);
                            Log.e("--width--", "w=" + width);
                            Log.e("--height--", "h=" + height);
                            Message msg = new Message();
                            // Receivers tell this reply apart by what == 2, and the Handler
                            // delivers it on its own looper's thread.
                            msg.what = 2;
                            msg.obj = map;
                            handler.sendMessage(msg);
                        } catch (Exception ex) {
                            Log.e("TAG",
                                    "MediaMetadataRetriever exception " + ex);
                        }
                    }
                } finally {
                    try { mmr.release(); } catch (java.io.IOException e) { }
                }

            }
        });
        th.start();
    }
}
