package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 商家位置。地图是渲染器，这里不画地图：显示 QiyeXiangxi 传来的经纬度（double extra "lng"、"lat"），
 * 点"导航到这里"用 geo: 链接交给手机上的地图应用导航。
 */
public class BaiduGPS extends Activity {

	private double lng;
	private double lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidugps);
		lng = getIntent().getDoubleExtra("lng", 0);
		lat = getIntent().getDoubleExtra("lat", 0);

		findViewById(R.id.baidugps_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		TextView coordTV = (TextView) findViewById(R.id.baidugps_coord);
		final boolean known = !(lng == 0 && lat == 0);
		coordTV.setText(known ? "经度：" + lng + "\n纬度：" + lat : "该商家暂未标注位置");

		findViewById(R.id.baidugps_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!known) {
					Toast.makeText(BaiduGPS.this, "该商家暂未标注位置", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(BaiduGPS.this, "未找到地图应用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
