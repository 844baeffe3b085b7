// Stand-in for OkGo's com.lzy.okgo.utils.HttpUtils (not served by any registry): only the helper the
// app calls, which hands a task to the main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    /** Posts the task to the main Looper; it runs there after the caller's current work. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
