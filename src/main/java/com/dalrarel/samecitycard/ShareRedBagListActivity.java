/*
 * Shows a paged list of share records for one red packet, chosen by the "reid" intent extra,
 * fetched from "GetRedPackShareList" on a background thread. Pull-to-refresh resets page to 0 and
 * reloads, and reaching the list end increments page and loads more. The worker stores the result
 * in data or more and messages the handler, which rebuilds or extends the list on the main thread
 * and then clears the spinner and dialog.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.ShareRegBagListAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareRedBagListActivity extends Activity {

	private CustomProgressDialog progDialog = null;
	private LoadMoreListView list;
	private SwipeRefreshLayout swip;

	private ShareRegBagListAdapter adapter;
	/**
	 * data holds the first page, more the latest extra page, and array the rows on screen, which
	 * start as the first page and grow with each appended page.
	 */
	private JSONArray data, more, array;

	private int page = 0;
	private String reid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_red_bag_list);
		reid = this.getIntent().getStringExtra("reid");
		this.findViewById(R.id.closelogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareRedBagListActivity.this.finish();
			}
		});
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 0;
				getList();
			}
		});

		list = (LoadMoreListView) findViewById(R.id.listView1);
		list.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// The page advances before the request, so after the first load the first
				// load-more asks for page 1 and its rows land in more.
				page += 1;
				getList();
			}
		});

		getList();
	}

	private void getList() {
		showProgressDialog();
		new Thread(() -> {
			Map<String, String> map = new HashMap<String, String>();
			map.put("reid", reid);
			map.put("page", String.valueOf(page));
			if (page > 0) {
				more = HttpUtil.doPost(getApplicationContext(), "GetRedPackShareList", map);
			} else {
				data = HttpUtil.doPost(getApplicationContext(), "GetRedPackShareList", map);
			}
			// Page 0 sends 0 so the handler rebuilds the adapter; any later page sends 1 so rows
			// are appended.
			handler.sendEmptyMessage(page > 0 ? 1 : 0);// 0初始化 1为加载
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A null first page hides the list entirely.
				if (data != null) {
					array = data;
					adapter = new ShareRegBagListAdapter(getApplicationContext(), data);
					list.setAdapter(adapter);
					list.setVisibility(View.VISIBLE);
				} else {
					list.setVisibility(View.GONE);
				}
				swip.setRefreshing(false);
				if (progDialog != null) {
					progDialog.dismiss();
				}
				break;
			case 1:
				list.onLoadComplete();
				// A null later page is taken as the end of the list; page keeps its advanced
				// value.
				if (more != null) {
					try {
						for (int i = 0; i < more.length(); i++) {
							// array is the same object as data after the first load, so each new
							// row extends that array before it is handed to the adapter.
							array.put(more.get(i));
						}
						adapter.more(array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				swip.setRefreshing(false);
				if (progDialog != null) {
					progDialog.dismiss();
				}
				break;
			}
		};
	};

	/**
	 * One dialog instance is reused across loads and made non-cancelable; any exception while
	 * creating or showing it is swallowed, so loading goes on without it.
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
}
