/*
 * Lists the current user's own cards page by page and sends each row's tap or button to editing or
 * to the payment screen. getList resets page to 0 and fetches into data on a worker thread; more
 * advances page and fetches into more. Both hand back to the main thread through handler: message
 * 0 replaces the list and message 11 appends more onto data. The row buttons call back into click,
 * which finds the row's JSON in data by the position in the view tag, so data must stay in line
 * with what the adapter shows.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.guanliAdapter;
import com.dalrarel.samecitycard.util.AlertDialog;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片管理：我发布的名片（GetCardList，selectad "2"，page 从 0 开始）。
 * 每行显示审核状态、到期时间和置顶（guanliAdapter / item31）：
 * 点一行修改名片（fabu，附加值 bid）；"续费"、"支付"、"置顶"进入 zhiding 付费，
 * "审核中"只提示；不能置顶时显示服务器给的 topinfo。
 */
public class guanli extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, guanliAdapter.Callback {

	private LoadMoreListView userlist;
	/**
	 * data holds every row loaded so far and is the array the adapter shows; more holds only the
	 * last page fetched by more() until handler appends it. Both are written on worker threads and
	 * read on the main thread.
	 */
	JSONArray data, more;
	private guanliAdapter adapter;
	TextView title;
	TextView emptyTV;
	ImageView fanhuibt;
	private SwipeRefreshLayout swip;
	/**
	 * Zero-based page index sent as "page". getList resets it to 0 and each more() adds one before
	 * fetching, so pages 0, 1, 2 are requested in turn.
	 */
	private int page = 0;
	/**
	 * Sent as wxopenid; it is "" when the login preferences hold no user.
	 */
	String uid;
	private CustomProgressDialog progDialog;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.guanli);
		fanhuibt = (ImageView) findViewById(R.id.closelogin);
		fanhuibt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guanli.this.finish();
				guanli.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("名片管理");
		emptyTV = (TextView) findViewById(R.id.guanli_empty);
		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The row's bid is passed to fabu so that screen opens this card for editing;
					// a JSON error is only logged and nothing opens.
					JSONObject d = (JSONObject) data.get(position);
					Intent intent = new Intent();
					intent.setClass(guanli.this, fabu.class);
					intent.putExtra("bid", d.getString("bid"));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Read once here, before the first onResume fetch uses it.
		SharedPreferences pre = getSharedPreferences("login", MODE_PRIVATE);
		uid = pre.getString("currentuser", "");
	}

	@Override
	protected void onResume() {
		// 修改、付费回来后重新取列表
		getList();
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to getList. The first reply creates the adapter; later replies hand the whole
			// new array to adapter.more. A null or empty reply hides the list and shows emptyTV
			// instead.
			case 0:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (adapter == null) {
					adapter = new guanliAdapter(guanli.this, data, guanli.this);
					userlist.setAdapter(adapter);
				} else {
					adapter.more(data);
				}
				if (data != null && data.length() > 0) {
					userlist.setVisibility(View.VISIBLE);
					emptyTV.setVisibility(View.GONE);
				} else {
					userlist.setVisibility(View.GONE);
					emptyTV.setVisibility(View.VISIBLE);
				}
				break;
			// Reply to more(). onLoadComplete ends the list's loading state first, then each item
			// of more is put onto the end of data before the adapter gets the grown array. A null
			// reply, or no data yet, shows the end-of-list toast; page has already been
			// incremented.
			case 11:
				userlist.onLoadComplete();
				if (more != null && data != null) {
					try {
						for (int i = 0; i < more.length(); i++) {
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/** 第 page 页的 GetCardList 参数 */
	private Map<String, String> listParams() {
		// A new map is built on each call, so page is read at the moment the worker thread runs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("wxopenid", uid);
		params.put("selectad", "2");
		params.put("page", String.valueOf(page));
		return params;
	}

	/** 获得名片列表（从第 0 页起） */
	public void getList() {
		// Shows the blocking dialog that handler case 0 dismisses.
		showProgressDialog();
		page = 0;
		new Thread(new Runnable() {
			public void run() {
				data = HttpUtil.doPost(getApplicationContext(), "GetCardList", listParams());
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void more() {
		// Incremented on the main thread before the worker starts, so listParams sends the new
		// page number.
		page++;
		new Thread(new Runnable() {
			public void run() {
				more = HttpUtil.doPost(getApplicationContext(), "GetCardList", listParams());
				handler.sendEmptyMessage(11);
			}
		}).start();
	}

	@Override
	public void loadMore() {
		more();
	}

	@Override
	public void onRefresh() {
		// The swipe spinner stops at once rather than when the reply arrives; the progress dialog
		// from getList covers the wait.
		getList();
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}

	/** 行内按钮：标签是 "位置,按钮"，按钮 0 为审核/续费/支付，1 为置顶 */
	@Override
	public void click(View v) {
		// A tag such as "3,1" means row 3, button 1. The action is chosen by the button's current
		// text, so the adapter's labels must match these literals exactly.
		String[] tag = v.getTag().toString().split(",");
		String text = ((TextView) v).getText().toString();
		try {
			JSONObject d = (JSONObject) data.get(Integer.parseInt(tag[0]));
			if (tag[1].equals("0")) {
				if (text.equals("续费")) {
					pay(d, "2");
				} else if (text.equals("支付")) {
					pay(d, "1");
				} else if (text.equals("审核中")) {
					Toast.makeText(this, "名片审核中，请耐心等待", Toast.LENGTH_SHORT).show();
				}
			} else if (text.equals("置顶")) {
				// checkinfo must be the string "true" for the card to count as approved. When it
				// is approved and topyn is "1", topping is paid for as ordertype "3"; otherwise
				// the server's topinfo is shown in a dialog whose button only closes it.
				if (!d.getString("checkinfo").equals("true")) {
					Toast.makeText(this, "名片审核通过后才能置顶", Toast.LENGTH_SHORT).show();
				} else if (d.getString("topyn").equals("1")) {
					pay(d, "3");
				} else {
					new AlertDialog(this).builder().setMsg(d.getString("topinfo"))
							.setPositiveButton("确认", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			} else if (text.equals("已置顶")) {
				Toast.makeText(this, "已置顶", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开付费页：ordertype "1" 支付发布费，"2" 续费，"3" 置顶 */
	private void pay(JSONObject d, String ordertype) throws JSONException {
		// bid and title must be present, or the JSONException goes up to click; money uses
		// optString, so a missing value is passed as "".
		Intent intent = new Intent();
		intent.setClass(this, zhiding.class);
		intent.putExtra("bid", d.getString("bid"));
		intent.putExtra("title", d.getString("title"));
		intent.putExtra("money", d.optString("money"));
		intent.putExtra("ordertype", ordertype);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	private void showProgressDialog() {
		// Created once and reused on every refresh.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Uses the same exit slide as the back button in the header.
		this.finish();
		this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
