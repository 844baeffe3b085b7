/*
 * Shows a paged list of records from the "GetTransaction" request for the area given by the "city"
 * and "country" intent extras, using jiluAdapter. getList, refresh and more each run the request
 * on a new thread, store the JSON array in data or more, and send message 0 (replace the list) or
 * 1 (append to it) to handler on the main thread. page is the shared page index: reset to 0 for
 * the first load and for pull-to-refresh, and incremented before each load-more.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.jiluAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class jiaoyijilu extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

	SharedPreferences preferences;
	String id = "";
	String citylorduser = "";
	String citylordid = "";
	private SwipeRefreshLayout swip;
	private LoadMoreListView userlist;

	private JSONArray data;
	private JSONArray more;

	private jiluAdapter adapter;
	/**
	 * Zero-based page index sent as "page". It is changed on the UI thread and read by the worker
	 * threads.
	 */
	private int page = 0;

	private CustomProgressDialog progDialog = null;

	TextView name, dizhi, jine;

	ImageView avatar, paihangbang;
	ImageView closelogin;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 刷新
				// Unlike the nested details response, the returned array is used directly as the
				// list rows.
				if (data != null) {
					adapter = new jiluAdapter(getApplicationContext(), data);
					userlist.setAdapter(adapter);
					userlist.setVisibility(View.VISIBLE);
				} else {
					userlist.setVisibility(View.GONE);
				}
				// The dialog is dismissed only here, because load-more never shows it.
				if (progDialog != null)
					progDialog.dismiss();
				break;
			case 1:// 加载更多
				// Resets the load-more footer first, whatever the response turns out to be.
				userlist.onLoadComplete();
				if (more != null) {
					try {
						for (int i = 0; i < more.length(); i++) {
							// Appends into data, the same array the adapter holds, and then passes
							// it to adapter.more. For example, 10 shown rows plus 10 fetched rows
							// gives 20.
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// After a null load-more response page stays incremented, so the next
					// load-more asks for the following page.
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	private String city;
	private String country;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyijilu);
		closelogin = (ImageView) findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// Missing extras are null and go into the request parameters unchanged.
		city = getIntent().getStringExtra("city");
		country = getIntent().getStringExtra("country");
		getList();
	}

	/**
	 * Creates the dialog once and reuses it afterwards. Exceptions are swallowed so the load still
	 * starts.
	 */
	private void showProgressDialog() {
		try {
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);
			progDialog.setCancelable(false);
			progDialog.show();
		} catch (Exception e) {
		}
	}

	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page is reset inside the worker thread, just before the parameters are built.
				page = 0;
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("areacity", city);
				params2.put("areacountry", country);
				params2.put("page", page + "");

				data = HttpUtil.doPost(getApplicationContext(), "GetTransaction", params2);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Sends the current page without changing it and without showing the dialog. onRefresh sets
	 * page to 0 first.
	 */
	public void refresh() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("areacity", city);
				params2.put("areacountry", country);
				params2.put("page", page + "");
				data = HttpUtil.doPost(getApplicationContext(), "GetTransaction", params2);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void more() {
		// Advanced before the thread starts. For example, after the first load the first load-more
		// requests page 1.
		page++;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("areacity", city);
				params2.put("areacountry", country);
				params2.put("page", page + "");
				more = HttpUtil.doPost(getApplicationContext(), "GetTransaction", params2);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void loadMore() {
		more();
	}

	@Override
	public void onRefresh() {
		page = 0;
		refresh();
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}
}
