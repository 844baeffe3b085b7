/*
 * Shows an agreement page whose HTML comes from the server. onCreate sets the header color and
 * title and wires the close icon. If a "func" extra is present, it shows a non-cancelable progress
 * dialog and starts a worker thread that stores the HttpUtil.doPost result in the data field. The
 * worker then posts message 0 to a Handler. On the UI thread, that Handler loads the first
 * result's "content" into the WebView and dismisses the dialog. The close icon and the back key
 * both finish with the same slide animation.
 */
package com.dalrarel.samecitycard.webs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLoardPayXyActivity extends Activity {
    private WebView webView1WV;
    private CustomProgressDialog progDialog = null;
    TextView title;
    private ImageView closeIV;//返回iv
    /**
     * Written by the worker thread and read only in handleMessage, after message 0 arrives.
     */
    JSONArray data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyright3);
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.biaoti);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tvBottom2Right_color_blue));
        title= (TextView) findViewById(R.id.title);
        title.setText("用户协议");

        closeIV=(ImageView) findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2 );
            }
        });

        webView1WV = (WebView) findViewById(R.id.wv);
        try{
            // getStringExtra gives null when the extra is missing. The caught NullPointerException
            // then leaves the default title, and so does an empty string.
            String name=getIntent().getStringExtra("name");
            if(!name.equals("")){
                title.setText(name);
            }
        }catch (NullPointerException e){

        }
        final String func = getIntent().getStringExtra("func");
        // Without "func", no request is made and the WebView stays blank.
        if (func != null) {
            showProgressDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    data  = HttpUtil.doPost(getApplicationContext(), func);
                    // The result is handed to the Handler because the WebView and dialog must be
                    // touched on the UI thread.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }

    }
    private void showProgressDialog() {
        // Created once and reused on later calls.
        if (progDialog == null)
            progDialog = CustomProgressDialog.createDialog(this);
        // Not cancelable, so the user cannot dismiss it before the response arrives.
        progDialog.setCancelable(false);
        progDialog.show();

    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // A null result loads nothing, but the dialog below is still dismissed.
                if(data!=null){
                    try {
                        // Only the first array element is used. An empty array or a missing
                        // "content" key raises JSONException, which is logged.
                        JSONObject jsonObject = (JSONObject) data.get(0);
                        String content = jsonObject.getString("content");
                        webView1WV.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格，滚动条不占用空间，直接覆盖在网页上
                        webView1WV.getSettings().setDefaultTextEncodingName("utf-8") ;
                        // With a null base URL, the content is rendered as plain UTF-8 HTML.
                        webView1WV.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progDialog != null) {
                    progDialog.dismiss();
                }
            }

        }

    };
    @Override
    public void onBackPressed() {
        // Mirrors the close icon, using the same exit animation.
        finish();
        overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2 );
    }
}
