// Stand-in for the Umeng social SDK's com.umeng.socialize.PlatformConfig (not served by any registry).
// It only keeps the WeChat app id and secret the application registers.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
