/*
 * Shows the paid publishing page and exposes the running instance through a static field so other
 * code can close it. The close icon and the back key both finish the page with the same slide-out
 * animation pair.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 付费发布信息页。支付由发起页标记 WXPayEntryActivity._blank = "release"，微信支付成功后
 * WXPayEntryActivity 通过静态的 releaseInfomationActivity 关闭本页。
 */
public class ReleaseInfomationActivity extends Activity {
	public static ReleaseInfomationActivity releaseInfomationActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.releaseinfomationactivity);
		// Assigned on every creation, so the field refers to the newest instance. Nothing in this
		// class clears it.
		releaseInfomationActivity = this;
		ImageView closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
