package com.dalrarel.samecitycard.base;

import android.app.Application;

/**
 * OkGo 网络框架的初始化入口（LocationApplication.onCreate 调用）。
 *
 * 这里有意不做任何事：app 里没有任何请求经过 OkGo —— 所有接口（含视频上传）都由
 * util.HttpUtil 用 HttpURLConnection 发出，代码中对 OkGo 的其他引用只有
 * VideoSelectFragment 里的 com.lzy.okgo.utils.HttpUtils.runOnUiThread（切回主线程的静态工具，
 * 不需要初始化）。OkGo 本身也不在任何 Maven 仓库中提供，因此没有需要配置的客户端。
 */
public class OkGoHelper {

    public static void initOkGo(Application application) {
        // 见类注释：没有使用 OkGo 客户端的请求，无需初始化。
    }
}
