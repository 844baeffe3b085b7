/*
 * Shows the details returned by the "GetRedPackShow" request: a set of header text views and a
 * paged list backed by hongbaoxiangxiAdapter. The "type" intent extra decides which header layouts
 * are visible and which JSON fields fill them. Type 3 queries by the stored "currentuser" value
 * with redshare "2"; other types query by the "rpid" extra. Each fetch runs on a new thread,
 * stores its JSON array in data or more, and sends message 0 (replace the list) or 1 (append to
 * it) to handler, which updates the views on the main thread. All fetch paths share page: they
 * reset it to 0 for a fresh load and increment it for the next page.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.hongbaoxiangxiAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh, load-more and click listener for the list and its rows.
 */
public class hongbaoXiangxi extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore, View.OnClickListener {

	SharedPreferences preferences;
	String id = "";
	String citylorduser = "";
	String citylordid = "";
	private SwipeRefreshLayout swip;
	private LoadMoreListView userlist;

	private JSONArray data;
	private JSONArray more;
	private JSONArray more2;

	private hongbaoxiangxiAdapter adapter;
	/**
	 * Zero-based page index sent as the "page" parameter. The UI thread changes it, and worker
	 * threads read it when they build their request.
	 */
	private int page = 0;
	/**
	 * Rows currently shown. Load-more appends into this same array and then hands it to
	 * adapter.more.
	 */
	private JSONArray array;
	private CustomProgressDialog progDialog = null;
	private View vTop;
	private View vT1;
	private View vT2;
	/**
	 * Set from the "type" extra, or -1 when the extra is absent. -1 falls into the final else
	 * branch of handleMessage.
	 */
	private int type= 0;

	TextView name, dizhi;

	ImageView avatar;
	ImageView closelogin, closelogin2, paihangbang;
	TextView jine, tvNumber, num, yilingqu, fabao,jiage;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closing the dialog first means the spinner goes away for every message, including
			// when JSON parsing throws below.
			dismissDialog();
			switch (msg.what) {
			case 0:// 刷新
				if (data != null) {
					try {
						// The response is expected as an array whose first object holds summary
						// fields plus a nested "data" array of rows. An empty array makes
						// getJSONObject(0) throw JSONException, which the catch below prints.
						JSONObject data1 = data.getJSONObject(0);
						if (data1 != null) {
							if (type == 0) {
								tvNumber.setText(data1.getString("receivenums"));
								jiage.setText(data1.getString("money"));
								fabao.setText("发包时间："+ data1.getString("time"));
								yilingqu.setText(data1.getString("receive"));
								// Rows are replaced only when "data" is present and non-null.
								// Otherwise the previous adapter and rows stay on screen.
								if (data1.has("data")&&!data1.isNull("data")) {
									array = data1.getJSONArray("data");
									adapter = new hongbaoxiangxiAdapter(getApplicationContext(), array,type ,hongbaoXiangxi.this);
									userlist.setAdapter(adapter);		
									userlist.setVisibility(View.VISIBLE);
								}
								// Returning skips the setRefreshing(false) call after the try
								// block. The dialog was already closed at the top of
								// handleMessage.
								return;
							} else if (type == 2||type == 3||type == 1) {
								Log.e("--main--", data1.getString("receive"));

								tvNumber.setText(data1.getString("receive"));
								if (data1.has("data")&&!data1.isNull("data")) {
									array = data1.getJSONArray("data");
									Log.e("--array--", array.toString());
									adapter = new hongbaoxiangxiAdapter(getApplicationContext(), array,type,hongbaoXiangxi.this);
									userlist.setAdapter(adapter);
									userlist.setVisibility(View.VISIBLE);
								}
								return;
							} else {
								tvNumber.setText(data1.getString("redpacks"));
								jiage.setText(data1.getString("summoney"));								
								fabao.setText("发包时间："+ data1.getString("time"));
								yilingqu.setText(data1.getString("receive"));
								if (data1.has("data")&&!data1.isNull("data")) {
									array = data1.getJSONArray("data");
									adapter = new hongbaoxiangxiAdapter(getApplicationContext(), array,type, hongbaoXiangxi.this);
									userlist.setAdapter(adapter);		
									userlist.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null response hides the list rather than showing stale rows.
					userlist.setVisibility(View.GONE);
				}
				swip.setRefreshing(false);
				if (progDialog != null) {
					progDialog.dismiss();
				}
				break;
			case 1:// 加载更多
				// Resets the list's loading footer before parsing, so it is reset even if parsing
				// fails.
				userlist.onLoadComplete();
				if (more != null) {
					try {
						JSONObject data1 = more.getJSONObject(0);
						if (data1 != null) {
							tvNumber.setText(data1.getString("receive"));
							if (data1.has("data")&&!data1.isNull("data")) {
								more2 = data1.getJSONArray("data");
								// Appends each fetched row to the shown rows. For example, 10 rows
								// on screen plus 10 fetched rows gives adapter.more 20 rows.
								for (int i = 0; i < more2.length(); i++) {
									array.put(more2.get(i));
								}
								adapter.more(array);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// When the load-more request yields null, the toast is shown and page keeps
					// its incremented value.
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				dismissDialog();
				break;
			}
		};
	};
	/**
	 * Value of the "rpid" extra, used by getList. refresh and more read the extra again instead.
	 */
	String ripid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbaoxiangxi);
		vTop = findViewById(R.id.ll_hbbg);
		type = getIntent().getIntExtra("type", -1);
		vT1 = findViewById(R.id.tl1);
		vT2 = findViewById(R.id.tl2);
		tvNumber = (TextView) findViewById(R.id.tv_num);
		// Only type 0 shows vTop and vT1. Every other type, including -1, shows vT2.
		vTop.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		vT1.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		vT2.setVisibility(type != 0 ? View.VISIBLE : View.GONE);
		
		closelogin = (ImageView) findViewById(R.id.closelogin1);
		closelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		closelogin2 = (ImageView) findViewById(R.id.closelogin);
		closelogin2.setOnClickListener(v -> {
			finish();
			overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
		});
		
		yilingqu = (TextView) findViewById(R.id.yilingqu);
		fabao = (TextView) findViewById(R.id.fabao);
		jiage = (TextView) findViewById(R.id.jiage);
		jine = (TextView) findViewById(R.id.jine);
		num = (TextView) findViewById(R.id.num);

		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// Empty when no "currentuser" is stored under "login". getYRedbag and getFRedbag send it
		// as "wxopenid".
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		id = preferences.getString("currentuser", "");

		ripid = getIntent().getStringExtra("rpid");

		getList();
	}

	/**
	 * Creates the dialog once and reuses it afterwards. Any exception while showing it is
	 * swallowed, so the load still goes ahead.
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

	private void dismissDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	/**
	 * Initial load. Type 3 goes through getYRedbag(false). Other types reset page to 0 inside the
	 * worker thread and then post message 0.
	 */
	public void getList() {
		showProgressDialog();
		if (type == 3) {
			getYRedbag(false);	
			return;
		}
		new Thread(() -> {
			Log.e("--main--", "!2!3");
			page = 0;
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("rpid", ripid);
			params2.put("page", page + "");
			data = HttpUtil.doPost(getApplicationContext(), "GetRedPackShow", params2);
			handler.sendEmptyMessage(0);
		}).start();
	}

	/**
	 * Passing true advances page and false resets it. Either way message 0 is posted, so the
	 * fetched page replaces the list instead of being appended.
	 */
	public void getYRedbag(boolean b) {
		Log.e("--main--", "getYRedbag");
		if (b) {
			page++;
		} else {
			page = 0;
		}

		new Thread(() -> {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("wxopenid", id);
			params2.put("page", page + "");
			params2.put("redshare", "2");
			data = HttpUtil.doPost(getApplicationContext(), "GetRedPackShow", params2);
			handler.sendEmptyMessage(0);
		}).start();
	}

	/**
	 * Same flow as getYRedbag, but sends redshare "1".
	 */
	public void getFRedbag(boolean b) {
		Log.e("--main--", "getFRedbag");
		if (b) {
			page++;
		} else {
			page = 0;
		}
		new Thread(() -> {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("wxopenid", id);
			params2.put("page", page + "");
			params2.put("redshare", "1");
			data = HttpUtil.doPost(getApplicationContext(), "GetRedPackShow", params2);
			handler.sendEmptyMessage(0);
		}).start();
	}


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Uses page as its caller left it (onRefresh sets it to 0 first) and does not show the
	 * progress dialog.
	 */
	public void refresh() {
		if (type == 3) {
			getYRedbag(false);
			return;
		}
		new Thread(() -> {
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("rpid", getIntent().getStringExtra("rpid"));
			params2.put("page", page + "");
			data = HttpUtil.doPost(getApplicationContext(), "GetRedPackShow", params2);
			handler.sendEmptyMessage(0);
		}).start();
	}

	/**
	 * Type 3 goes through getYRedbag(true), which posts message 0 and so replaces the rows instead
	 * of appending them.
	 */
	public void more() {
		if (type == 3) {
			getYRedbag(true);
			return;
		}
		// Incremented on the UI thread before the worker starts. For example, the first load-more
		// after a refresh requests page 1.
		page++;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params2 = new HashMap<String, String>();
				params2.put("rpid", getIntent().getStringExtra("rpid"));
				params2.put("page", page + "");
				more = HttpUtil.doPost(getApplicationContext(), "GetRedPackShow", params2);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void loadMore() {
		more();
	}

	/**
	 * Stops the swipe spinner as soon as the request is started instead of waiting for the
	 * response.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		refresh();
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}

	/**
	 * For tv_looked, the view's tag must be non-null. Its string form is passed on as the "reid"
	 * extra.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_looked:
				String reid = view.getTag().toString();
				startActivity(new Intent(this, ShareRedBagListActivity.class).putExtra("reid", reid));
				break;
		}
	}
}
