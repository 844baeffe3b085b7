/*
 * Shows an HTML page fetched from the server in a WebView and lets the user save images from it to
 * the Download folder. onCreate configures the WebView, shows a progress dialog and starts a
 * thread that posts the request named by the "name" extra. That thread puts the resulting
 * JSONArray in the shared field data, and handler, running on the UI thread, renders the first
 * element's "content" and dismisses the dialog. A long press on an image stores its URL in imgurl
 * and offers a sheet whose item runs SaveImage, which reads imgurl on a background thread.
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

public class CopyRight5 extends Activity {

	TextView title;
	RelativeLayout biaoti;
	private CustomProgressDialog progDialog;
	private WebView webView1WV;// 显示网页
	/**
	 * Written by the loader thread just before message 0 is sent and read in handleMessage; it is
	 * null when HttpUtil.doPost returned null.
	 */
	JSONArray data;
	private ImageView closeIV;
	/**
	 * URL of the last long-pressed image; SaveImage reads it when its background work starts, not
	 * when the task is created.
	 */
	String imgurl = "";
	ActionSheetDialog dialog;
	ActionSheetDialog dialog2;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (data != null) {
					try {
						// An empty array makes get(0) throw JSONException, and so does a missing
						// "content" key; both are caught below and leave the page blank.
						JSONObject q = (JSONObject) data.get(0);
						String content = q.getString("content");
						webView1WV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
						webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
						// With a null base URL, relative links in the HTML have no base; the text
						// is decoded as UTF-8.
						webView1WV.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Dismissed whether or not the content loaded, so a failed request still frees the
				// screen.
				if (progDialog != null) {
					progDialog.dismiss();
				}
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright3);
		title = (TextView) findViewById(R.id.title);
		// The header text comes from the "title" extra supplied by the caller.
		title.setText(getIntent().getStringExtra("title"));
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		webView1WV = (WebView) findViewById(R.id.wv);
		WebSettings settings = webView1WV.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置成自适应屏幕大小，缩放操作
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setSupportZoom(true); // 设置出现缩放工具
		// JavaScript and DOM storage are enabled so scripts in the fetched HTML can run and use
		// local storage.
		settings.setJavaScriptEnabled(true);
		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath("/data/data/com.dalrarel.samecitycard/databases/");

		settings.setDomStorageEnabled(true);
		dialog = new ActionSheetDialog(this);
		dialog.builder().setTitle("请选择操作").setCancelable(false)
				.setCanceledOnTouchOutside(false);
		dialog.addSheetItem("存储图像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				new SaveImage().execute();
			}
		});

		// Every branch returns false, so the WebView's own long-press handling still runs after
		// this listener.
		webView1WV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// getHitTestResult describes the element under the last touch; only IMAGE_TYPE
				// gets an action, and the other cases fall through to false.
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result) {
					return false;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
					return false;
				}
		        switch (type) {
                case WebView.HitTestResult.EDIT_TEXT_TYPE: // 编辑框
                    break;
                case WebView.HitTestResult.EMAIL_TYPE: // 处理邮件地址
                    break;
                case WebView.HitTestResult.GEO_TYPE: // 　地图类型
                    break;
                case WebView.HitTestResult.IMAGE_TYPE: // 处理长按图片的菜单项
                    // 获得图片的路径
                	imgurl = result.getExtra();
    	            // A new sheet replaces dialog on each image long press and is shown right
    	            // away.
    	            dialog = new ActionSheetDialog(CopyRight5.this);
    	            dialog.builder()
    					.setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
    			dialog.addSheetItem("保存至相册", ActionSheetDialog.SheetItemColor.Blue,
    					new ActionSheetDialog.OnSheetItemClickListener() {
    						@Override
    						public void onClick(int which) {
    							new SaveImage().execute();
    						}

    					});	
    			dialog.show();
                    break;
                case WebView.HitTestResult.PHONE_TYPE: // 处理拨号
                    break;
                case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                    break;
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    break;
                case WebView.HitTestResult.UNKNOWN_TYPE:
                    break;
            }
		 
				return false;
			}
		});
		showProgressDialog();
		// The network call runs off the main thread; the "name" extra names the server request
		// passed to HttpUtil.doPost, and message 0 hands the result to handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				data = HttpUtil.doPost(getApplicationContext(), getIntent().getStringExtra("name"));
				handler.sendEmptyMessage(0);
			}
		}).start();

		
	}

	/**
	 * Creates the dialog once and reuses it; it cannot be cancelled, so it stays until handler
	 * dismisses it.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Downloads the image at imgurl into the Download folder
	 * */
	class SaveImage extends AsyncTask<String, Void, String> {
		/**
		 * Returns the toast text: the saved path on success, or 保存失败！ followed by the HTTP code or
		 * the exception message; the varargs are ignored.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			try
			{
				String root = Environment.getExternalStorageDirectory().toString();
				File myDir = new File(root + "/Download");
				if (!myDir.exists())
				{
					myDir.mkdirs();
				}
				// Example: for a URL ending in /img/pic.jpg the last segment is pic.jpg,
				// lastIndexOf gives 3 and str is ".jpg", so the file becomes
				// Download/<millis>.jpg; with no dot or no segment, str is empty and the file has
				// no extension.
				String name = Uri.parse(imgurl).getLastPathSegment();
				int i = name == null ? -1 : name.lastIndexOf(".");
				String str = i < 0 ? "" : name.substring(i);
				Date date = new Date();
				// Naming by the current time in milliseconds keeps repeated saves of the same
				// image from overwriting each other.
				File file = new File(root + "/Download/"+ date.getTime() + str);
				
				URL url = new URL(imgurl);
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// 20000 ms gives 20 seconds to connect; no read timeout is set here.
				conn.setConnectTimeout(20000);

				InputStream inputStream = null;
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					inputStream = conn.getInputStream();
				}
				else
				{
					// Any non-200 status, for example 404, ends here with the message 保存失败！404,
					// before the output file is opened.
					int code = conn.getResponseCode();
					conn.disconnect();
					return "保存失败！" + code;
				}

				byte[] buffer = new byte[4096];
				int len = 0;
				FileOutputStream outStream = null;
				try
				{
					outStream = new FileOutputStream(file);
					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					while ((len = inputStream.read(buffer)) != -1) 
					{
						outStream.write(buffer, 0, len);
					}
				}
				finally
				{
					// The nested finally closes the input stream and disconnects even if closing
					// the output stream throws.
					try
					{
						if (outStream != null)
						{
							outStream.close();
						}
					}
					finally
					{
						inputStream.close();
						conn.disconnect();
					}
				}
				String msg = "图片已保存至："+ file.getAbsolutePath();
				// The media-scan broadcast asks the system to index the new file so gallery apps
				// can list it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(file.getAbsolutePath()))));
				return msg;
			} 
			catch (Exception e) 
			{
				// A malformed URL or an I/O error becomes a toast message instead of propagating.
				return "保存失败！" + e.getLocalizedMessage();
			}
			
		
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(CopyRight5.this, result, Toast.LENGTH_SHORT).show();	
		}
	}
}
