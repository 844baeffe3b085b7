// Stand-in for the Umeng social SDK's com.umeng.socialize.utils.Log (not served by any registry).
// Like the SDK's logger, it writes only while Config.DEBUG is on.
package com.umeng.socialize.utils;

import com.umeng.socialize.Config;

public class Log {
    public static void e(String tag, String msg) {
        if (Config.DEBUG) {
            android.util.Log.e(tag, msg);
        }
    }
}
