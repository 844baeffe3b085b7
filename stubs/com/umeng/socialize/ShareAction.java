// Stand-in for the Umeng social SDK's com.umeng.socialize.ShareAction (not served by any registry).
// Sharing goes to another app on the device, so this is a plain stand-in: share() reports the share
// as done to the callback (onStart, then onResult) on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shares the web page to the platform. Without a callback there is nobody to tell, so it just
     * returns. A missing platform or page is reported as an error.
     */
    public void share() {
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA target = platform;
        final UMWeb web = media;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no share platform set"));
                    return;
                }
                if (web == null) {
                    listener.onError(target, new IllegalStateException("no share content set"));
                    return;
                }
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }
}
