// Stand-in for the Umeng social SDK's com.umeng.socialize.UMShareAPI (not served by any registry).
// Sign-in is a device/account matter, so this is a plain stand-in: it hands over the account that
// was set on it with setSignedInAccount and never invents one. All callbacks arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Action codes passed to UMAuthListener, as the SDK numbers them. */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    /** The account the user is signed in with on this device (null: none). */
    private static Map<String, String> signedInAccount;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Sets the account that the next getPlatformInfo hands over, with the profile keys the app
     * reads (openid, unionid, name, iconurl, ...). null means no account: sign-in is cancelled.
     */
    public static synchronized void setSignedInAccount(Map<String, String> account) {
        signedInAccount = account == null ? null : new HashMap<String, String>(account);
    }

    private static synchronized Map<String, String> currentAccount() {
        return signedInAccount == null ? null : new HashMap<String, String>(signedInAccount);
    }

    /**
     * Asks for the user's profile: onStart, then onComplete with a copy of the signed-in account,
     * or onCancel when no account is signed in.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> account = currentAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                } else {
                    listener.onComplete(platform, ACTION_GET_PROFILE, account);
                }
            }
        });
    }

    /**
     * Drops the stored authorisation for the platform. Nothing is kept between requests here, so it
     * always completes (onStart, then onComplete with an empty map).
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * The SDK collects the result of its authorisation screen here. This stand-in opens no such
     * screen, so there is never a result waiting for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
