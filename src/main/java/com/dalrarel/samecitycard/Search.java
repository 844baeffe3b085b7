/*
 * Searches shops by keyword and shows the results in a paged list. A search or load-more request
 * builds its form parameters on the UI thread and posts them from a worker thread. The JSON array
 * comes back to the handler with the page number in arg1 and the search id in arg2. The handler
 * replaces the list for the first page and appends to it for later pages, dropping any reply whose
 * id no longer matches the latest search. Tapping a row passes that row's bid to the detail
 * screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.youhuiAdapter;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家：按关键字在当前城市、区县（DefaultWindow.areatv）里查店铺，用 sijiActivity 的
 * GetSearchShopList 加上 keyword（classid 为空表示不限分类），分页加载，点一行打开 QiyeXiangxi。
 */
public class Search extends Activity implements LoadMoreListView.OnLoadMore {

	private EditText keywordET;
	private TextView goTV, emptyTV;
	private LoadMoreListView userlist;
	private youhuiAdapter adapter;
	private JSONArray data;
	private JSONArray more;
	/**
	 * Last page that actually returned rows. It advances only when a load-more reply brings items,
	 * so an empty or failed page is requested again on the next load-more.
	 */
	private int page = 0;
	/** 当前结果对应的关键字，翻页时沿用 */
	private String keyword = "";
	/** 每次新搜索加一；旧关键字的翻页结果回来时丢掉 */
	private int searchId = 0;
	private CustomProgressDialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		keywordET = (EditText) findViewById(R.id.search_keyword);
		goTV = (TextView) findViewById(R.id.search_go);
		emptyTV = (TextView) findViewById(R.id.search_empty);
		userlist = (LoadMoreListView) findViewById(R.id.search_list);
		userlist.setLoadMoreListen(this);

		goTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		keywordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					// The row position indexes straight into data because the adapter is built
					// from that same array, which the handler keeps growing for later pages.
					JSONObject d = (JSONObject) data.get(arg2);
					Intent intent = new Intent(Search.this, QiyeXiangxi.class);
					intent.putExtra("bid", d.getString("bid"));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 当前区县：首页的区县文字，首页还没建好时用 LocationApplication.dist */
	private String currentArea() {
		if (DefaultWindow.areatv != null) {
			return DefaultWindow.areatv.getText().toString();
		}
		return LocationApplication.dist;
	}

	/**
	 * Builds the request for page p from the stored keyword, not the edit box, so load-more keeps
	 * the terms of the current results even if the box was edited since.
	 */
	private Map<String, String> params(int p) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("keyword", keyword);
		m.put("classid", "");
		m.put("areacity", LocationApplication.city);
		m.put("areacountry", currentArea());
		m.put("page", String.valueOf(p));
		return m;
	}

	/** 按输入框的关键字从第 0 页重新搜索 */
	private void search() {
		String k = keywordET.getText().toString().trim();
		// Input made only of whitespace trims to empty and stops here, leaving the previous
		// results and keyword untouched.
		if (k.length() == 0) {
			Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(keywordET.getWindowToken(), 0);
		}
		keyword = k;
		page = 0;
		// Bumping the id makes every request still in flight stale, because its reply carries the
		// old id. For example, if page 1 of search 1 is loading when search 2 starts, its reply
		// arrives with arg2 = 1 and the handler drops it.
		searchId++;
		showProgressDialog();
		final int sid = searchId;
		// Parameters are read here on the UI thread, so the request reflects the keyword and area
		// at this moment.
		final Map<String, String> first = params(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray result = HttpUtil.doPost(getApplicationContext(), "GetSearchShopList", first);
				// what = 1 marks a first page; arg2 carries the id captured before the thread
				// started.
				handler.sendMessage(handler.obtainMessage(1, 0, sid, result));
			}
		}).start();
	}

	@Override
	public void loadMore() {
		// With no results there is nothing to continue, so the footer spinner is stopped at once
		// and no request is sent.
		if (data == null || data.length() == 0) {
			userlist.onLoadComplete();
			return;
		}
		// The next page number is fixed now and sent back in arg1. page itself moves only when the
		// reply has rows.
		final int next = page + 1;
		final int sid = searchId;
		final Map<String, String> nextParams = params(next);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray result = HttpUtil.doPost(getApplicationContext(), "GetSearchShopList", nextParams);
				handler.sendMessage(handler.obtainMessage(2, next, sid, result));
			}
		}).start();
	}

	/**
	 * 1 是第一页（替换列表），2 是下一页（接在后面，空页或失败提示到底）。
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A reply from an older search is discarded, and the dialog stays up for the newer
				// search's reply to close.
				if (msg.arg2 != searchId) {
					break;
				}
				if (progDialog != null) {
					progDialog.dismiss();
				}
				data = (JSONArray) msg.obj;
				// A failed request leaves data null. Swapping in an empty array keeps later
				// loadMore calls and the appending branch from reading null.
				if (data == null) {
					data = new JSONArray();
					emptyTV.setText("搜索失败，请检查网络");
					emptyTV.setVisibility(View.VISIBLE);
				} else if (data.length() == 0) {
					emptyTV.setText("没有找到与“" + keyword + "”相关的商家");
					emptyTV.setVisibility(View.VISIBLE);
				} else {
					emptyTV.setVisibility(View.GONE);
				}
				adapter = new youhuiAdapter(Search.this, data);
				userlist.setAdapter(adapter);
				break;
			case 2:
				// The footer is reset before the staleness check, so a dropped reply still ends
				// the loading state.
				userlist.onLoadComplete();
				if (msg.arg2 != searchId) {
					break;
				}
				more = (JSONArray) msg.obj;
				if (more != null && more.length() > 0) {
					// Example: page 0 is loaded and a load-more for page 1 returns 8 rows, so page
					// becomes 1 and the next load-more asks for page 2.
					page = msg.arg1;
					try {
						for (int i = 0; i < more.length(); i++) {
							data.put(more.get(i));
						}
						// The adapter receives the same grown array. Appending in place keeps row
						// positions equal to data indices.
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Search.this, "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void showProgressDialog() {
		// One dialog is created lazily and reused by later searches. Making it non-cancelable
		// keeps it up until the first-page reply dismisses it.
		if (progDialog == null) {
			progDialog = CustomProgressDialog.createDialog(this);
		}
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
