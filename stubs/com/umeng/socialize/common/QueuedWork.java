// Stand-in for the Umeng social SDK's com.umeng.socialize.common.QueuedWork (not served by any registry).
// The stand-in SDK does its little work on the main thread, so the flag is only recorded.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
