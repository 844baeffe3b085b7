/*
 * Shows one web page in a WebView with JavaScript and DOM storage on, using the title and url
 * passed in the Intent. A progress bar tracks loading and hides at 100. When no title was passed,
 * the page's own title fills in. Back first walks the WebView history, then goes through close().
 * close() opens TabHostMainActivity when the "dalrarel" extra is present.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;

/**
 * 网页（启动广告等）：标题取 extra "title"，打开 extra "url"。带 "dalrarel" extra 时是从启动页
 * 直接打开的，关闭时先打开主界面 TabHostMainActivity（与 QiyeXiangxi 相同）。
 */
public class WebAct extends Activity {

	private WebView webView1WV;
	private ProgressBar pb;
	private TextView title;
	private ImageView closeIV;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webact);
		title = (TextView) findViewById(R.id.webact_title);
		title.setText(getIntent().getStringExtra("title"));
		closeIV = (ImageView) findViewById(R.id.webact_back);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		pb = (ProgressBar) findViewById(R.id.webact_pb);
		pb.setMax(100);
		webView1WV = (WebView) findViewById(R.id.webact_wv);
		WebSettings webSettings = webView1WV.getSettings();
		// Wide viewport with overview mode lays the page out at its viewport width, then zooms out
		// to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView1WV.setWebViewClient(new WebViewClient());
		webView1WV.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar stays visible for any value below 100, so a reload shows it again.
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				super.onReceivedTitle(view, t);
				// 没传标题时用网页自己的标题
				if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && t != null) {
					title.setText(t);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url nothing loads, and the bar is hidden so it does not sit at zero.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "网址为空", Toast.LENGTH_SHORT).show();
			pb.setVisibility(View.GONE);
		} else {
			webView1WV.loadUrl(url);
		}
	}

	/**
	 * 关闭本页。带 "dalrarel" 时先打开主界面，否则按普通返回动画关闭。
	 */
	private void close() {
		// Only whether the extra is present matters, not its value.
		if (getIntent().getStringExtra("dalrarel") == null) {
			finish();
			overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
		} else {
			// The main screen starts before this one finishes, so a page opened straight from
			// launch does not leave the user with no screen.
			startActivity(new Intent(WebAct.this, TabHostMainActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 网页内有上一页时先回到上一页
		if (webView1WV.canGoBack()) {
			webView1WV.goBack();
		} else {
			close();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping and destroying the WebView releases its resources when the screen goes away.
		if (webView1WV != null) {
			webView1WV.stopLoading();
			webView1WV.destroy();
		}
		super.onDestroy();
	}
}
