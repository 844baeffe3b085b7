/*
 * Lists the signed-in user's main cities, paged from "GetMyCitylord" using the id stored in the
 * "login" preferences. There are three paths. The first load (with a progress dialog) and
 * pull-to-refresh both reset page to 0, replace data and post GETLIST. Load-more increments page,
 * stores its batch in more and posts 1. The main-thread handler rebuilds the adapter on GETLIST or
 * appends more onto data on 1. Worker threads write page, data and more, and the handler reads
 * them.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dalrarel.samecitycard.adapter.MyZhuChengAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我管理的主城
 */
public class MyZhuChengActivity extends BaseActivity {

	/**
	 * Message code for a full reload; code 1 (a literal) marks a load-more result.
	 */
	private static final int GETLIST = 0;
	private JSONArray data = new JSONArray();
	private int page = 0;
	private String id = "";
	private JSONArray more;
	private MyZhuChengAdapter adapter;
	private LoadMoreListView listView;
	private TextView tv_title;
	private SharedPreferences preferences;
	private SwipeRefreshLayout layout;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETLIST:
				// A null response becomes an empty array, so the adapter gets a list and later
				// load-more batches have something to append to.
				if (data == null) {
					data = new JSONArray();
				}
				// A new adapter on each reload, so after a refresh only page 0 is shown.
				adapter = new MyZhuChengAdapter(getApplicationContext(), data);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				dissProgressDialog();
				break;
			case 1:
				// Clears the loading footer before the result is checked, so it stops spinning on
				// both branches.
				listView.onLoadComplete();
				if (more!=null){
					try {
						// Each item is appended to data in order, then the whole merged array goes
						// to adapter.more; a null batch means the server had no further page.
						for (int i = 0; i < more.length(); i++) {
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					showToastShort("已经到底了~");
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhu_cheng);

		preferences = getSharedPreferences("login", MODE_PRIVATE);
		id = preferences.getString("currentuser", "");
		findViewById(R.id.closelogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				pageRight2LeftAnim();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的主城");
		listView = (LoadMoreListView) findViewById(R.id.listView1);
		listView.setLoadMoreListen(()->{
				// 处理加载更多模块
				page = page + 1;
				new Thread(()->{
					Map<String, String> param = new HashMap<>();
					param.put("wxopenid", id);
					param.put("page", String.valueOf(page));
					more = HttpUtil.doPost(getApplicationContext(), "GetMyCitylord", param);
					handler.sendEmptyMessage(1);
				}).start();
		});
		layout = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		layout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		layout.setOnRefreshListener(()->{
				page = 0;
				// The spinner is hidden right away instead of after the request; the list updates
				// when GETLIST arrives.
				if (layout.isShown()) {
					layout.setRefreshing(false);
				}
				new Thread(()->{
					Map<String, String> param = new HashMap<>();
					param.put("wxopenid", id);
					param.put("page", String.valueOf(page));
					data = HttpUtil.doPost(getApplicationContext(), "GetMyCitylord", param);
					handler.sendEmptyMessage(GETLIST);
				}).start();
		});

		getList();
	}

	public void getList(){
		showDialog();
		new Thread(()->{
				// Reset inside the worker, so the request always starts from the first page.
				page = 0;
				Map<String, String> param = new HashMap<>();
				param.put("wxopenid", id);
				param.put("page", String.valueOf(page));
				data = HttpUtil.doPost(getApplicationContext(), "GetMyCitylord", param);
				handler.sendEmptyMessage(GETLIST);
		}).start();
	}

	private void showDialog() {
		// Dismissed by the GETLIST branch of the handler once the list is set.
		showProgressDialog();
	}

	// 当点击返回按钮时
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
