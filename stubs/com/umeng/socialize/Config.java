// Stand-in for the Umeng social SDK's com.umeng.socialize.Config (not served by any registry).
package com.umeng.socialize;

public class Config {
    /** Turns on the SDK's own log output (see utils.Log). */
    public static boolean DEBUG = false;
}
