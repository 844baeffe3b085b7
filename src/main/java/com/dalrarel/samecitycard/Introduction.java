/*
 * Shows an introduction page in a WebView, made of HTML content followed by a centered image. The
 * two strings come from a static array, so the network fetch runs only while that array is still
 * null, and later instances reuse the cached strings. The fetch runs on a plain thread that blocks
 * on an AsyncTask, then posts an empty message to JiaodianHandler, which renders the page. The
 * close button and the back key both finish with the same slide animation.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrarel.samecitycard.handle.AsyncTaskCopyRight;
import com.dalrarel.samecitycard.util.NetWorkHelper;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.concurrent.ExecutionException;

/**
 * 应用介绍界面
 */
public class Introduction extends Activity {

    private ImageView closeIV;
    private WebView webView1WV;
    /**
     * Static and shared by every instance: null means nothing has loaded yet. Index 0 is used as
     * the page's HTML body and index 1 as the image src.
     */
    private static String[] result;
    private JiaodianHandler jiaodianhandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction);
        //返回按钮
        closeIV = (ImageView) findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
            }
        });
        //获取界面控件
        webView1WV = (WebView) findViewById(R.id.wv);
        // Created in onCreate on the main thread, so its messages are handled there, where the
        // WebView may be touched.
        jiaodianhandler = new JiaodianHandler();

        // A cached result skips the request and renders at once, with the same markup that
        // JiaodianHandler builds.
        if (result==null){
            getNotice();
        }else {
            String data = "<p align='center'><img src='" + result[1] + "' /></p>";
            webView1WV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
            webView1WV.loadDataWithBaseURL(null, result[0]+data, "text/html", "utf-8", null);
        }
    }

    /**
     * 侦听返回按钮
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
    }
    /**
     * 获取通知信息
     */
    private void getNotice() {
        // Without a network nothing is requested and no message is sent, so the page stays blank.
        if (NetWorkHelper.isNet(this)) {
            final AsyncTaskCopyRight notices = new AsyncTaskCopyRight();
            new Thread() {
                public void run() {
                    try {
                        // get() blocks this worker thread until the task finishes; if it is
                        // interrupted or the task fails, result keeps its earlier value.
                        result = StringUtil.getJSONArray(notices.execute("4").get(), "content", "picurl");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // Sent even after a failure; the handler's null check covers that case.
                    Message msg= new Message();
                    jiaodianhandler.sendMessage(msg);
                }
            }.start();
        }
    }
    class JiaodianHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 请求失败时没有内容可显示
            if (result == null) {
                return;
            }
            String data = "<p align='center'><img src='" + result[1] + "' /></p>";
            webView1WV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
            webView1WV.loadDataWithBaseURL(null, result[0]+data, "text/html", "utf-8", null);
        }
    }
}
