/*
 * Shows a server-supplied HTML page in a WebView, sending one parameter with the request. onCreate
 * shows a non-cancelable progress dialog and starts a worker thread. That thread calls
 * HttpUtil.doPost with the Intent's name extra and a map holding its userype extra, then sends
 * message 0. handler, on the main thread, loads the first record's content and dismisses the
 * dialog.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyRight2 extends Activity {
    private WebView webView1WV;
    TextView title;
    private ImageView closeIV;
    JSONArray data;
    private CustomProgressDialog progDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyright);
        title = this.findViewById(R.id.title);
        title.setText(this.getIntent().getStringExtra("title"));
        closeIV = this.findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right2,
                        R.anim.slide_left2);
            }
        });
        webView1WV = this.findViewById(R.id.wv);
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The map's only key is userype, copied from the Intent extra of the same name; a
                // missing extra puts a null value.
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("userype", getIntent().getStringExtra("userype"));
                data = HttpUtil.doPost(getApplicationContext(),
                        getIntent().getStringExtra("name"), parms);
                // Sent only after data is assigned, so handler sees the result of this request.
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                {
                    // When data is null, nothing is loaded and no toast is shown; only a JSON
                    // error shows the load-failed toast. The dialog is dismissed either way.
                    if (data != null) {
                        JSONObject cc;
                        try {
                            // Uses the first array element's content field as UTF-8 HTML with no
                            // base URL.
                            cc = (JSONObject) data.get(0);
                            String html1 = cc.getString("content");
                            webView1WV.setScrollBarStyle(
                                    WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                            webView1WV.getSettings()
                                    .setDefaultTextEncodingName("utf-8");
                            webView1WV.loadDataWithBaseURL(null, html1, "text/html",
                                    "utf-8", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CopyRight2.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (progDialog != null) {
                        progDialog.dismiss();
                    }
                }

            }

        }

    };
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = CustomProgressDialog.createDialog(this);

        progDialog.setCancelable(false);

        progDialog.show();

    }

    /**
     * Back closes with the same slide transition as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2,
                R.anim.slide_left2);
    }
}
