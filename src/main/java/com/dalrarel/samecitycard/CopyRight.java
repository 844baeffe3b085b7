/*
 * Shows a server-supplied HTML page in a WebView and lets the user save images from it. onCreate
 * reads the title and request name from the launching Intent, shows a blocking progress dialog and
 * starts a worker thread that fills data through HttpUtil.doPost. The worker then sends message 0
 * to handler, which runs on the main thread, loads the first record's content into the WebView and
 * dismisses the dialog. A long press on an image stores its URL in imgurl and offers a sheet whose
 * action runs SaveImage, which downloads that URL into the Download folder.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.util.ActionSheetDialog;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyRight extends Activity {
    private WebView webView1WV;
    TextView title;
    RelativeLayout biaoti;
    private ImageView closeIV;
    /**
     * URL of the last long-pressed image; SaveImage reads it, so it must be set before the task
     * runs.
     */
    String imgurl = "";
    ActionSheetDialog dialog;
    /**
     * Written by the worker thread and read by handler only after message 0 arrives; it stays null
     * if doPost returned nothing.
     */
    JSONArray data;
    ActionSheetDialog dialog2;
    private CustomProgressDialog progDialog;

    @SuppressLint("SetJavaScriptEnabled")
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
        WebSettings webSettings = webView1WV.getSettings();
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(
                "/data/data/com.dalrarel.samecitycard/databases/");
        webSettings.setDomStorageEnabled(true);

        dialog = new ActionSheetDialog(this);
        dialog.builder().setTitle("请选择操作").setCancelable(false)
                .setCanceledOnTouchOutside(false);
        dialog.addSheetItem("存储图像", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        new SaveImage().execute();
                    }
                });
        // Only image hits act; every other hit type, including the empty branches, falls through
        // to return false so the WebView's default long-press handling still runs.
        webView1WV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v)
                        .getHitTestResult();
                if (null == result) {
                    return false;
                }
                int type = result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                } else if (type == WebView.HitTestResult.EMAIL_TYPE) {
                } else if (type == WebView.HitTestResult.GEO_TYPE) {
                } else if (type == WebView.HitTestResult.PHONE_TYPE) {
                } else if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    // For IMAGE_TYPE, getExtra gives the image's URL, which SaveImage later
                    // downloads.
                    imgurl = result.getExtra();
                    dialog = new ActionSheetDialog(CopyRight.this);
                    dialog.builder().setTitle("请选择操作").setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    dialog.addSheetItem("保存至相册",
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    new SaveImage().execute();
                                }
                            });
                    dialog.show();
                }

                return false;
            }
        });
        // The dialog is made non-cancelable, so the page stays blocked until handler dismisses it.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                data = HttpUtil.doPost(getApplicationContext(),
                        getIntent().getStringExtra("name"));
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                {
                    // A null result skips loading, and a JSON error is only logged; in both cases
                    // the dialog is still dismissed below, leaving an empty page.
                    if (data != null) {
                        JSONObject cc;
                        try {
                            // Only the first element's content field is used; it is loaded as
                            // UTF-8 HTML with no base URL.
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
     * Downloads imgurl on a background thread and returns a message string that onPostExecute
     * shows as a toast on the main thread.
     */
    class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                InputStream inputStream = null;
                String path = Environment.getExternalStorageDirectory()
                        .toString();
                File picdir = new File(path + "/Download");
                if (!picdir.exists()) {
                    picdir.mkdirs();
                }
                URL url = new URL(imgurl);
                String name = url.getPath();
                // The saved name keeps only the source extension: for a path ending in
                // /img/pic.jpg the suffix is ".jpg" and the file becomes Download/<current
                // millis>.jpg, while a name without a dot gets no extension.
                name = name.substring(name.lastIndexOf("/") + 1);
                int a = name.lastIndexOf(".");
                String houzhui = a >= 0 ? name.substring(a) : "";
                File imgfile = new File(path + "/Download/" + new Date().getTime()
                        + houzhui);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                int code = conn.getResponseCode();
                // Any status other than 200 ends the task with a failure message carrying the
                // code, and nothing is written.
                if (code != 200) {
                    conn.disconnect();
                    return "保存失败！" + code;
                }
                byte[] buffer = new byte[1024 * 4];
                FileOutputStream fos = null;
                try {
                    inputStream = conn.getInputStream();
                    fos = new FileOutputStream(imgfile);
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    // The connection is disconnected even if closing a stream throws.
                    try {
                        if (fos != null)
                            fos.close();
                        if (inputStream != null)
                            inputStream.close();
                    } finally {
                        conn.disconnect();
                    }
                }
                String msg = "图片已保存至：" + imgfile.getAbsolutePath();
                // Asks the media scanner to index the new file so media apps can find it.
                CopyRight.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(imgfile.getAbsolutePath()))));
                return msg;
            } catch (Exception e) {
                // Any exception, such as a malformed URL or an I/O error, becomes a failure
                // message instead of ending the task abnormally.
                return "保存失败！" + e.getLocalizedMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(CopyRight.this, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back uses the same slide transition as the close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right2,
                R.anim.slide_left2);
    }
}
