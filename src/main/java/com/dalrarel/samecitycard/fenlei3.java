/*
 * Shows the subclasses returned for the "parentid" intent extra and, when one is tapped, writes
 * its classid into fabu.classid and appends its classname to the text of fabu.fenleia before
 * closing. getList shows a progress dialog, posts "GetSubClass" on a background thread, stores the
 * JSONArray in data and signals the handler. The handler then binds the list on the main thread,
 * or closes the screen when the result is null. Because onCreate and onResume both call getList, a
 * first launch sends the request twice.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class fenlei3 extends Activity {

	private CustomProgressDialog progDialog;
	private ImageView closeIV;
	private ListView userlist;
	/**
	 * data holds the latest GetSubClass result. It is written on the worker thread and read by the
	 * handler and the item-click listener.
	 */
	JSONArray data, arr, data2;
	ImageView jiao01, jiao02;
	LinearLayout gd, mianfeill;
	LinearLayout gd2, shohufeill;
	public static String classid = "";
	public static String fenleia = "";
	public static String freerelease = "0";
	private fenleiAdapter adapter;
	SharedPreferences preferences;
	String id = "";

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0: {

				if (data != null) {
					adapter = new fenleiAdapter(fenlei3.this
							.getApplicationContext(), data);
					userlist.setAdapter(adapter);
				} else {
					// A null result closes the screen with the same slide animation as the close
					// icon, so no empty list is shown.
					finish();
					overridePendingTransition(R.anim.slide_right2,
							R.anim.slide_left2);
				}

				// Dismissed in both branches, so the non-cancelable dialog never outlives the
				// request.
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
		// Scales by screen density and adds 0.5 before truncating to round. For example, 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei2);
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
				try {
					// position indexes data directly, which is the same array the adapter was
					// built from.
					JSONObject ob = (JSONObject) data.get(position);
					fabu.classid = ob.getString("classid");
					// Appends rather than replaces, so a label showing "A" becomes "A-B" and gains
					// one segment per pick.
					fabu.fenleia.setText(fabu.fenleia.getText().toString()
							+ "-" + ob.getString("classname"));
					finish();
					overridePendingTransition(R.anim.slide_right2,
							R.anim.slide_left2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		preferences = getSharedPreferences("login", MODE_PRIVATE);
		id = preferences.getString("currentuser", "");
		getList();

	}

	@Override
	protected void onResume() {
		getList();
		super.onResume();
	}

	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("parentid", fenlei3.this.getIntent().getStringExtra(
						"parentid"));
				// A null return here sends the handler into its close branch.
				data = HttpUtil.doPost(fenlei3.this, "GetSubClass", map);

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
		// The dialog is created once and shown again on every later getList call.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(fenlei3.this);

		progDialog.setCancelable(false);
		progDialog.show();
	}

}
