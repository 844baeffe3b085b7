/*
 * Reports whether the device has a connected active network, and answers false when the context,
 * the connectivity service or the active network is missing.
 */
package com.dalrarel.samecitycard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkHelper {

    /**
     * 是否有可用的网络连接：向 ConnectivityManager 询问当前活动网络，且该网络已连接。
     */
    public static boolean isNet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as no network.
        return info != null && info.isConnected();
    }
}
