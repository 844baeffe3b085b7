package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 关于我们：应用名和版本号。它是 TabHostMainActivity 第 1 个标签（发广告）的内容，
 * 那个单选按钮平时打开 SendRedBagTabActivity 弹窗，所以这里通常不会显示。
 */
public class AboutUs extends Activity {

	private TextView versionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		versionTV = (TextView) findViewById(R.id.aboutus_version);
		versionTV.setText("V" + getVersion());
	}

	/**
	 * 当前应用的版本号，读不到时是 "1.0"（与 SettingSys 相同）。
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName != null ? info.versionName : "1.0";
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0";
		}
	}
}
