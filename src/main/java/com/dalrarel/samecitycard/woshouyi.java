/*
 * Shows the user's revenue list in two tabs, income (status "1") and spending (status "2"), from
 * the GetMyRevenueList request sent with the stored "currentuser" value and the code as
 * "incometype". The reply's first element holds the total in "summoney" and the rows as JSON text
 * in "data"; the handler parses that text into array, which backs the adapter and receives
 * appended pages. Requests run on new threads and hand off to the handler through shared fields
 * and message numbers 0 (replace) and 1 (append). A shared page counter is reset by getList and
 * onRefresh and raised by more().
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.shouyiAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class woshouyi extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, View.OnClickListener {
	private SwipeRefreshLayout swip;
	private LoadMoreListView userlist;
	SharedPreferences preferences;
	String id="";
	String citylorduser="";
	String citylordid="";
	TextView jine,type1,type2,type3,name,dizhi,num,name01,name02,name03,name04,shuoming;
	ImageView paihangbang,closelogin,close,avatar;
	View viewAlert;
	AlertDialog dlg;
	private shouyiAdapter adapter;
	private JSONArray data,more,more2,array;
	private int page=0;
	/**
	 * Static, so the last chosen tab is reopened by onCreate and kept for later requests.
	 */
	public static String status="1";
	private CustomProgressDialog progDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woshouyi);
		closelogin=(ImageView) findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				}
				});
		jine=(TextView) findViewById(R.id.jine);
		type1=(TextView) findViewById(R.id.type1);
		type2=(TextView) findViewById(R.id.type2);		
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		shuoming=(TextView) findViewById(R.id.shuoming);
		name01=(TextView) findViewById(R.id.name01);
		name02=(TextView) findViewById(R.id.name02);
		name03=(TextView) findViewById(R.id.name03);
		name04=(TextView) findViewById(R.id.name04);
		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);		
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		preferences = getSharedPreferences("login", MODE_PRIVATE); 
		id= preferences.getString("currentuser", "");
		// Opens on the tab last chosen, with its labels.
		onClick(status.equals("2") ? type2 : type1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type1:
			// The tapped tab gets the highlight color and the other gets the grey; the column
			// headings and the total caption then switch between income and spending wording.
			type1.setTextColor(Color.argb(0xFF, 0x73, 0xC4, 0xFE));//设置字体颜色
			type2.setTextColor(Color.argb(0xFF, 0x6D, 0x6D, 0x6D));//设置字体颜色
			// Set before getList, whose thread reads it as the "incometype" parameter.
			status="1";
			name01.setText("收益时间");
			name03.setText("收益方式");
			name04.setText("收益金额");
			shuoming.setText("总收益（元）");
			getList();
			break;
		case R.id.type2:
			type2.setTextColor(Color.argb(0xFF, 0x73, 0xC4, 0xFE));//设置字体颜色
			type1.setTextColor(Color.argb(0xFF, 0x6D, 0x6D, 0x6D));//设置字体颜色
			status="2";
			name01.setText("支出时间");
			name03.setText("支出方式");
			name04.setText("支出金额");
			shuoming.setText("总支出（元）");
			getList();
			break;
		}
	}
	@Override
	protected void onResume() {
		// Runs after onCreate too, and onCreate already loads through onClick, so the first
		// display sends the request twice.
		getList();
		super.onResume();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				if (data!=null) {
					try {
						JSONObject obj = data.getJSONObject(0);
						jine.setText(obj.getString("summoney"));
						// "data" holds the rows as a string, so it is parsed into its own array;
						// for example, a reply [{"summoney":"12.50","data":"[...]"}] shows 12.50
						// and lists the parsed rows.
						array = new JSONArray(obj.getString("data"));
						adapter = new shouyiAdapter(getApplicationContext(),array);
						userlist.setAdapter(adapter);
						userlist.setVisibility(LoadMoreListView.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}else{
					userlist.setVisibility(LoadMoreListView.GONE);
				}
				//关闭进度条
				if (progDialog!=null) {
					progDialog.dismiss();					
				}
				break;
			case 1:
				userlist.onLoadComplete();
				if (more!=null) {
					try {
						JSONObject obj = more.getJSONObject(0);
						// Each further page has the same shape; its parsed rows are appended to
						// array, and the adapter is handed the grown array.
						more2 = new JSONArray(obj.getString("data"));
						for (int i = 0; i < more2.length(); i++) {
							array.put(more2.get(i));
						}
						adapter.more(array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	private void showProgressDialog() {
		try {
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);
			progDialog.setCancelable(false);
			progDialog.show();
		} catch (Exception e) {
		}
	}
	public void getList(){
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				page=0;
				Map<String,String> params = new HashMap<String,String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				params.put("incometype", status);
				data =HttpUtil.doPost(getApplicationContext(), "GetMyRevenueList", params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	public void refresh(){
		// The tab code is captured now so the reply can be checked against the tab shown when it
		// arrives.
		final String type = status;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				params.put("incometype", type);
				final JSONArray result = HttpUtil.doPost(getApplicationContext(), "GetMyRevenueList", params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Applied on the main thread only if the tab has not changed; a reply for
						// a tab left in the meantime is dropped, so it cannot overwrite the other
						// tab's rows.
						if (type.equals(status)) {
							data = result;
							handler.sendEmptyMessage(0);
						}
					}
				});
			}
		}).start();
	}

	public void more(){
		// Raised before the thread starts, so the first load-more after a reset asks for page 1.
		page++;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				params.put("incometype", status);
				more =HttpUtil.doPost(getApplicationContext(), "GetMyRevenueList", params);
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
		page=0;
		refresh();
		// Stops the spinner at once; the rows update when refresh's reply is applied.
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}
}
