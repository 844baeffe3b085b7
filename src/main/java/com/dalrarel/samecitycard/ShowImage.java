/*
 * Shows one image, passed as the "url" extra of the starting intent, in a zoomable WebView by
 * wrapping it in a tiny HTML page. The close button and the back key both finish the activity with
 * the same slide animation.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * 显示图片
 * */
public class ShowImage extends Activity {
	private ImageView closeIV;
	private WebView webView1WV;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouimage);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras with "url", since getExtras() gives null when
		// there are none. A missing "url" key reaches String.valueOf as null and becomes the text
		// "null".
		String url = b.getString("url");
		webView1WV = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = webView1WV.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// Wide viewport plus built-in zoom controls let the user pinch-zoom an image that is wider
		// than the screen.
		webSettings.setUseWideViewPort(true);
		// escape the url so it cannot break out of the src attribute
		String html = "<p align='left'><img src='" + TextUtils.htmlEncode(String.valueOf(url)) + "'" + " /></p>";
		webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
		webView1WV.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

	}
	
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	};
}
