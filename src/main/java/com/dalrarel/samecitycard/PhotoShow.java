/*
 * Shows an album's images as centered img paragraphs in a WebView, for the "classid" intent extra.
 * A worker thread calls loadAdapter, which blocks on an AsyncXiangxi task and parses the reply
 * into the static urls array. The UI thread then builds the HTML from urls. urls is public and
 * static, so its content is shared across instances.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrarel.samecitycard.handle.AsyncXiangxi;
import com.dalrarel.samecitycard.util.NetWorkHelper;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.concurrent.ExecutionException;

/**
 * 相册模块
 */
public class PhotoShow extends Activity {

	public static String[] urls;
	private WebView webView1WV;
	private ImageView closeIV;
	private String classID = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshow);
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

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the intent to carry extras; getExtras() returning null would throw here.
		classID = bundle.getString("classid");
		// Reset because urls is static: with no network, loadAdapter leaves it untouched, and the
		// page is then empty instead of showing an earlier album.
		urls = new String[]{};
		// The request runs on its own thread; the WebView is filled on the main thread.
		new Thread(() -> {
			loadAdapter();
			runOnUiThread(() -> {
				// null marks a failed or empty reply, and in that case the WebView is left blank.
				if (urls != null) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < urls.length; i++) {
						builder.append("<p align='center'><img src='" + urls[i] + "' /></p>");
					}
					webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
					webView1WV.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
					//自适应 start
					WebSettings settings = webView1WV.getSettings();
					// Single-column layout with overview mode fits each image to the screen width;
					// zoom is enabled on top of that.
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					settings.setLoadWithOverviewMode(true);
					webView1WV.getSettings().setSupportZoom(true);
					webView1WV.getSettings().setBuiltInZoomControls(true);
					//自适应 end
				}
			});
		}).start();
	}

	
	//加载图片地址
	public void loadAdapter() {
		String result = null;
			if (NetWorkHelper.isNet(this)) {
				AsyncXiangxi xiangxi = new AsyncXiangxi();
				try {
					// get() blocks this worker thread until the task returns.
					result = xiangxi.execute(classID).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				// A null result, or one exactly five characters long, is treated as having no
				// images.
				if (result != null && result.length() != 5) {
					urls = StringUtil.getDrawableJSON4(this, result);
					System.out.println(urls);
						
				} else {
					urls = null;
				}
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
}
