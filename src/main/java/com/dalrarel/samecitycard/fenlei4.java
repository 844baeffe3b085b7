/*
 * Shows the subclasses returned for the "parentid" intent extra. A tap stores the pick's classid
 * and a combined label in fenlei's static classid and fenleia, then opens a further screen instead
 * of closing. getList follows the same path each time: a non-cancelable dialog, a "GetSubClass"
 * post on a worker thread, then the handler binds data or closes the screen on null. The stored
 * "loc" preference picks the next screen: "0" or a missing value opens zhuce, and anything else
 * opens fabu. onCreate and onResume both fetch, so returning to this screen reloads the list.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrarel.samecitycard.adapter.fenleiAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fenlei4 extends Activity {

	private CustomProgressDialog progDialog;
	private ImageView closeIV;
	private ListView userlist;
	JSONArray data, arr, data2;
	ImageView jiao01, jiao02;
	LinearLayout gd, mianfeill;
	LinearLayout gd2, shohufeill;
	public static String classid = "";
	public static String fenleia = "";
	private fenleiAdapter adapter;
	SharedPreferences preferences;
	String id = "";
	/** The class chosen in fenlei, the first part of the label. */
	private String fenleiClass = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0: {

				// data was set by the worker thread just before this message was sent.
				if (data != null) {
					adapter = new fenleiAdapter(fenlei4.this
							.getApplicationContext(), data);
					userlist.setAdapter(adapter);
				} else {
					finish();
					overridePendingTransition(R.anim.slide_right2,
							R.anim.slide_left2);
				}

				// Dismissed whether or not data arrived, so the dialog never stays up.
				if (progDialog != null) {
					progDialog.dismiss();
				}

			}
				break;

			}

		}
	};

	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up. For example, 3 dp at density 1.5 gives 5 px.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei2);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		id = preferences.getString("currentuser", "");
		// Captured once, before any tap here rewrites fenlei.fenleia. With "A" captured, picking
		// "B" and then "C" leaves "A-C".
		fenleiClass = fenlei.fenleia;
		SysApplication3.getInstance().addActivity(this);

		closeIV = (ImageView) findViewById(R.id.closelogin);

		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		userlist = (ListView) findViewById(R.id.listView1);
		userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On a JSONException the fenlei fields keep their earlier values, but navigation
				// below still runs because it sits outside the try.
				try {
					JSONObject ob = (JSONObject) data.get(position);
					fenlei.classid = ob.getString("classid");
					// The class fenlei chose, then this pick (a pick made again replaces the last).
					fenlei.fenleia = fenleiClass + "-"
							+ ob.getString("classname");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();

				// A missing "loc" defaults to "0", so a device with nothing stored goes to zhuce.
				String loc = preferences.getString("loc", "0");
				Log.d("loc", loc);
				if (TextUtils.equals("0", loc)) {
					intent.setClass(fenlei4.this, zhuce.class);
				} else {
					// Only the fabu branch receives the "enters" extra, with value 0.
					intent.putExtra("enters", 0);
					intent.setClass(fenlei4.this, fabu.class);
				}

				// This screen is not finished, so it stays on the stack, and coming back through
				// onResume fetches the list again.
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		});

		getList();

	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so a fresh start sends two requests.
		getList();
		super.onResume();
	}

	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// The extra may be null when the starting intent lacks it. It is the only field
				// sent.
				map.put("parentid", fenlei4.this.getIntent().getStringExtra(
						"parentid"));
				data = HttpUtil.doPost(fenlei4.this, "GetSubClass", map);

				handler.sendEmptyMessage(0);

			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(fenlei4.this);

		progDialog.setCancelable(false);
		// Shown on each fetch and reused after the first creation.
		progDialog.show();
	}

}
