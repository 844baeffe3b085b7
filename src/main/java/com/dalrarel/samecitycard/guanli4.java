/*
 * Offers four fixed card-type choices. Each tap writes a display label into fakaquan.leixing and a
 * matching code into fakaquan.cardtype, then closes with the slide-back animation. No request is
 * made here. The values reach the previous screen only through those static members, which that
 * screen can read after this one finishes. The uid is read from the "login" preferences at
 * creation.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.util.CustomProgressDialog;

import org.json.JSONArray;

public class guanli4 extends Activity {
	private CustomProgressDialog progDialog;

	JSONArray data, sdata, deldata, more, xufei;

	ImageView fanhuibt, k01, k02, k03, k04;
	TextView title;
	String uid, result = "", price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanzhu3);
		fanhuibt = (ImageView) findViewById(R.id.closelogin);
		fanhuibt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);

			}
		});

		k01 = (ImageView) findViewById(R.id.k01);
		k01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Written before finish, so the returning screen already shows the label.
				fakaquan.leixing.setText("折扣券");
				// The codes are paired with the labels: k01 gives "1", k02 "2", k03 "3" and k04
				// "4". Change a label and its code together.
				fakaquan.cardtype = "1";
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		k02 = (ImageView) findViewById(R.id.k02);
		k02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fakaquan.leixing.setText("满减券");
				fakaquan.cardtype = "2";
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		k03 = (ImageView) findViewById(R.id.k03);
		k03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fakaquan.leixing.setText("直减券");
				fakaquan.cardtype = "3";
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		k04 = (ImageView) findViewById(R.id.k04);
		k04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fakaquan.leixing.setText("卡券");
				fakaquan.cardtype = "4";
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});
		title = (TextView) findViewById(R.id.title);
		// The layout guanzhu3 does not fix this heading, so it is set in code.
		title.setText("卡券类型");

		// Set to an empty string when no "currentuser" has been saved.
		uid = getSharedPreferences("login", MODE_PRIVATE).getString(
				"currentuser", "");

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void showProgressDialog() {
		// Creates the dialog once and reuses it on later calls.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(guanli4.this);
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Behaves exactly like the close icon, including the animation pair.
		guanli4.this.finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
