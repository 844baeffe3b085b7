/*
 * Shows the signed-in user's received red packets as a paged list across three tabs, loading each
 * page from the GetReceiveRedPackList endpoint on a background thread. getList, refresh and more
 * post the user id from the "login" preferences, a page number and the tab code. Each stores the
 * reply in a shared field and messages the handler, which updates the totals and the adapter on
 * the UI thread. Message 0 replaces the list and message 1 appends a page; listGen ties each
 * append to the list it was requested for. Tapping a row opens a detail screen chosen by the
 * active tab.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.shoudaoAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class shoudaohongbao extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore{
	ImageView closelogin;
	ImageView avatar;
	TextView jine,num,dizhi;
	ImageView paihangbang;
	private LoadMoreListView userlist;
	private SwipeRefreshLayout swip;
	SharedPreferences preferences;
	String id="",citylorduser = "",citylordid="";
	private CustomProgressDialog progDialog = null;
	/**
	 * Last full-load reply, written by a worker thread and read by handler case 0.
	 */
	private JSONArray data;
	/**
	 * Last next-page reply, written by a worker thread and read by handler case 1.
	 */
	private JSONArray more;
	private JSONArray more2;
	/**
	 * Rows currently shown: replaced on each full load, grown in place by each appended page, and
	 * indexed directly by row position on click.
	 */
	private JSONArray array;
	private shoudaoAdapter adapter;
	/**
	 * Zero-based page sent to the server; getList and onRefresh reset it to 0, and more advances
	 * it before its request.
	 */
	private int page = 0;
	/**
	 * Bumped whenever the list is reloaded, so load-more results from an earlier list are ignored.
	 */
	private int listGen = 0;
	private RelativeLayout rlJish, rlFenxiang, rlYj;
	private TextView tvJs, tvFenxiang, tvYj;
	private ImageView vJs, vFenxiang, vYj;
	/**
	 * Tab codes, sent as the redshare parameter; SHOWJISH also serves as handler message code 0.
	 */
	private static final int SHOWJISH = 0, SHOWFENXIANG = 1, SHOWYONGJIN = 2;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){  
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
			// Case 0 rebuilds the list from data; case 1 appends the page held in more.
			switch (msg.what) {
			case 0:
				if(progDialog != null){
					progDialog.dismiss();
		        }
				if(data != null){
					try {
						// The reply's first object carries the totals, and its data field holds
						// the rows as a JSON string that is parsed again into array.
						JSONObject c=data.getJSONObject(0);
						jine.setText(c.getString("summoney"));
						num.setText(c.getString("redpacks"));
						array =  new JSONArray(c.getString("data"));  
						// A new adapter is built on each full load, so a tab switch or refresh
						// drops any pages appended earlier.
						adapter = new shoudaoAdapter(getApplicationContext(), array);
						userlist.setAdapter(adapter);
						userlist.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
						userlist.setVisibility(View.GONE);
					}
				}else{
					userlist.setVisibility(View.GONE);
				}
				break;
				
			case 1:
				if(progDialog != null){
					progDialog.dismiss();
		        }
				// onLoadComplete runs before the generation check, so it is called for stale pages
				// too.
				userlist.onLoadComplete();
				// Example: more captures listGen 3, then a pull-to-refresh raises it to 4; the
				// late page arrives with arg1 3 and is dropped rather than appended to the fresh
				// list.
				if(msg.arg1 != listGen){
					break;
				}
				if(more != null){
					try {
						JSONObject c=more.getJSONObject(0);
						more2 = new JSONArray(c.getString("data"));  
						//把数据加到array里面
						for(int i=0;i<more2.length();i++){
							array.put(more2.get(i));
						}
						//传到adapter中去
						adapter.more(array);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null reply is treated as the end of the list and shows a toast.
					Toast.makeText(getApplication(), "已经到底了~",  Toast.LENGTH_SHORT).show();
				}
				break; 
			}
		}
	};
	/**
	 * Selected tab code; it is -1 until the first load, so the initial getList(SHOWJISH) is not
	 * skipped as a repeat.
	 */
	private int currentShowStatus = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoudaohongbao);
		closelogin = (ImageView) findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				shoudaohongbao.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		jine = (TextView) findViewById(R.id.jine);
		num = (TextView) findViewById(R.id.num);
		userlist = (LoadMoreListView) findViewById(R.id.listView1);  
		// Scrolling to the end calls loadMore, which fetches the next page.
		userlist.setLoadMoreListen(this);
        MyListener myListener = new MyListener();  
        userlist.setOnItemClickListener(myListener); 
        
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);  
        swip.setOnRefreshListener(this);  
        swip.setColorSchemeResources(android.R.color.holo_blue_light,  
				android.R.color.holo_red_light,  
				android.R.color.holo_orange_light,  
				android.R.color.holo_green_light);  
        
        preferences = getSharedPreferences("login", MODE_PRIVATE);  
        // Stored login id, sent as wxopenid with every list request; it is empty when nothing is
        // stored.
        id = preferences.getString("currentuser", "");
        
        
        //TAB选项相关
        rlJish = (RelativeLayout) findViewById(R.id.rl_jishi);
        tvJs = (TextView) findViewById(R.id.tv_jishi);
        vJs = (ImageView) findViewById(R.id.v_jishi);
        rlFenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        tvFenxiang = (TextView) findViewById(R.id.tv_fenxiang);
        vFenxiang = (ImageView) findViewById(R.id.v_fenxiang);
        rlYj = (RelativeLayout) findViewById(R.id.rl_yongjin);
        tvYj = (TextView) findViewById(R.id.tv_yongjin);
        vYj = (ImageView) findViewById(R.id.v_yongjin);
        
        // Each tab calls getList before marking itself selected, so a click on the already
        // selected tab is ignored by getList's check.
        rlYj.setOnClickListener(v -> {
			getList(SHOWYONGJIN);
			currentShowStatus = SHOWYONGJIN;
			changeShowStatus();
		});
        rlFenxiang.setOnClickListener(v -> {
			getList(SHOWFENXIANG);
			currentShowStatus = SHOWFENXIANG;
			changeShowStatus();
		});
        rlJish.setOnClickListener(v -> {
			getList(SHOWJISH);
			currentShowStatus = SHOWJISH;
			changeShowStatus();
		});
        
        getList(SHOWJISH);
	}
	
	/**
	 * Colours each tab's text and indicator, blue for the selected tab and grey for the others.
	 */
	private void changeShowStatus() {
		tvJs.setTextColor(currentShowStatus == SHOWJISH ? Color.argb(255, 115, 196, 254) : Color.argb(255, 109, 109, 109));
		vJs.setBackgroundColor(currentShowStatus == SHOWJISH ? getResources().getColor(R.color.tvBottom2Right_color_blue) : getResources().getColor(R.color.group_item_bg));
		tvFenxiang.setTextColor(currentShowStatus == SHOWFENXIANG ? Color.argb(255, 115, 196, 254) : Color.argb(255, 109, 109, 109));
		vFenxiang.setBackgroundColor(currentShowStatus == SHOWFENXIANG ? getResources().getColor(R.color.tvBottom2Right_color_blue) : getResources().getColor(R.color.group_item_bg));
		tvYj.setTextColor(currentShowStatus == SHOWYONGJIN ? Color.argb(255, 115, 196, 254) : Color.argb(255, 109, 109, 109));
		vYj.setBackgroundColor(currentShowStatus == SHOWYONGJIN ? getResources().getColor(R.color.tvBottom2Right_color_blue) : getResources().getColor(R.color.group_item_bg));
	}

	/**
	 * The dialog is created once and reused; any exception from creating or showing it is ignored.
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
	/**  
	* 查询收到的红包列表  
	*/ 
	public void getList(int redshare){
		if(redshare == currentShowStatus){
			return;
		}
		// Raising the generation here makes any load-more still in flight for the previous tab be
		// dropped.
		listGen++;
		final String type = redshare + "";
		showProgressDialog();
		new Thread(new Runnable() {
	    	public void run() {
	    		// The tab and page are reset inside the worker, just before the request map reads
	    		// page.
	    		currentShowStatus = redshare;
	    		page = 0;
	    		Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", id);
				map.put("page", String.valueOf(page));
				map.put("redshare", type);
				data=HttpUtil.doPost(getApplicationContext(),"GetReceiveRedPackList",map);
				// SHOWJISH is 0, so this posts the full-load message whichever tab was requested.
				handler.sendEmptyMessage(SHOWJISH);
			}
		}).start();
	}
	
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Reloads the current tab at the current page into data and posts the full-load message,
	 * without a progress dialog; onRefresh sets page to 0 first.
	 */
	public void refresh(){
		new Thread(new Runnable() {
	    	public void run() {
	    		Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", id);
				map.put("page", String.valueOf(page));
				map.put("redshare", currentShowStatus + "");
				data=HttpUtil.doPost(getApplicationContext(),"GetReceiveRedPackList",map);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**  
	* 加载下一页红包列表  
	*/ 
	public void more(){
		// The page is advanced on the UI thread, and the worker reads it later when building the
		// map.
		page = page + 1;
		// Captures the list generation so the handler can discard this page if the list is
		// reloaded in the meantime.
		final int gen = listGen;
		new Thread(new Runnable() {
	    	public void run() {
	    		Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", id);
				map.put("page", String.valueOf(page));
				map.put("redshare", currentShowStatus + "");
				more=HttpUtil.doPost(getApplicationContext(),"GetReceiveRedPackList",map);
				handler.obtainMessage(1, gen, 0).sendToTarget();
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
		// Resetting the page and generation first makes the reload start at page 0 and drops
		// pending appends.
		listGen++;
		refresh();
		// The spinner stops right away, before the reload returns; the new rows appear when
		// message 0 arrives.
		if(swip.isShown()){
			swip.setRefreshing(false);  
		}
	}
	public class MyListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			//拿到点击的对象
			switch (currentShowStatus) {
			// The direct tab opens QiyeXiangxi with the row's bid, and the other two tabs open
			// ShareRedBagListActivity with its reid; a row without that key does nothing.
			case SHOWJISH:
				try {
					final JSONObject c = (JSONObject) array.get(position);
					Intent intent=new Intent(shoudaohongbao.this,QiyeXiangxi.class); 
					intent.putExtra("bid", c.getString("bid"));  
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (JSONException e1) {
				}
				break;

			case SHOWYONGJIN:
			case SHOWFENXIANG:
				try {
					final JSONObject c = (JSONObject) array.get(position);
					Intent intent=new Intent(shoudaohongbao.this, ShareRedBagListActivity.class); 
					intent.putExtra("reid", c.getString("reid"));  
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (JSONException e1) {
				}
				break;
			}
		}
	}
}
