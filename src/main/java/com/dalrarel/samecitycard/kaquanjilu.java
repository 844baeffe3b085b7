/*
 * Shows the current user's card-voucher list from the "GetCardVoucherList" endpoint, with
 * pull-to-refresh, paged loading and per-row delete or edit actions. Each network call runs on a
 * new background thread. The thread stores its JSONArray result in a field (data, more or array)
 * and then posts a message code to the handler, which reads that field on the main thread. Code 0
 * rebuilds the adapter from data, code 1 appends more to data, and code 2 reads the delete result.
 * The page counter is shared across these threads: getList and onRefresh reset it to 0, and more
 * increments it before each request. The user id is read from the "login" preferences in onCreate
 * before the first request.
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

import com.dalrarel.samecitycard.adapter.kaquanjiluAdapter;
import com.dalrarel.samecitycard.util.AlertDialog;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kaquanjilu extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore,kaquanjiluAdapter.Callback
{
	ImageView closelogin;
	private kaquanjiluAdapter adapter;
	/**
	 * The full list currently shown. A full fetch replaces it, and load-more grows it in place.
	 */
	private JSONArray data;
	/**
	 * Result of the last DelCardVoucher call, read by handler case 2.
	 */
	private JSONArray array;
	/**
	 * The page fetched by the last load-more, appended to data in handler case 1.
	 */
	private JSONArray more;
	ImageView paihangbang;
	private LoadMoreListView userlist;
	TextView num;
	ImageView avatar;
	TextView name;
	TextView jine;
	TextView dizhi;
	private SwipeRefreshLayout swip;

	SharedPreferences preferences;
	String id = "";
	String citylorduser = "";
	String citylordid = "";
	/**
	 * Zero-based page index sent with every list request.
	 */
	private int page = 0;
	private CustomProgressDialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaquanjilu);
		closelogin = (ImageView) this.findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		swip = (SwipeRefreshLayout) this.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Falls back to an empty string when no "currentuser" key is stored.
		id = preferences.getString("currentuser", "");
		// onResume always follows onCreate, so on first launch the list is requested twice. The
		// onResume call also reloads the list after returning from the edit screen.
		getList();
	
	}
	@Override
	protected void onResume()
	{
		getList();
		super.onResume();
	}
private void showProgressDialog() {
		
		// Any failure to create or show the dialog is swallowed here, so getList still starts its
		// fetch.
		try {
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);
			progDialog.setCancelable(false);
			progDialog.show();
		}
		catch(Exception e){
			
		}
	}
	
	
	
	public void getList()
	{
		showProgressDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				// Page is reset on the worker thread before the request, so a following load-more
				// asks for page 1.
				page = 0;
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				data = HttpUtil.doPost(getApplicationContext(), 
						"GetCardVoucherList", params);
				// The handler was created on the main thread when the activity was constructed, so
				// handleMessage touches views on the UI thread.
				handler.sendEmptyMessage(0);
			
			}
		}).start();
	
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			
			case 0:
			{	
				// Null data hides the list instead of showing an empty adapter. The dialog is
				// dismissed in both branches.
				if (data != null)
				{
					adapter = new kaquanjiluAdapter(getApplicationContext(), data,kaquanjilu.this);
					userlist.setAdapter(adapter);
					userlist.setVisibility(View.VISIBLE);
					
				}
				else
				{
					userlist.setVisibility(View.GONE);
				}
				
				if (progDialog != null) {
					progDialog.dismiss();
				}
				break;
			}
			
			case 1:
			{
				// Clears the footer's loading state first, so another load-more can fire whatever
				// the result was.
				userlist.onLoadComplete();
				if (more != null) {
					try {
						for (int i = 0; i < more.length(); i++) {
							// Appends into the existing data array and passes that same array to
							// the adapter, so earlier rows keep their positions. For example, 10
							// loaded rows plus a page of 10 gives 20 rows.
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getApplication(), "已经到底了~",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2:{
				if (array != null){
					try {
						// Success means the first element's "result" equals "1". On success the
						// whole list reloads from page 0 with the progress dialog shown.
						if(((JSONObject)array.get(0)).getString("result").equals("1")){
							Toast.makeText(getApplication(),"删除成功",
									Toast.LENGTH_SHORT).show();
							getList();
						}else{
							Toast.makeText(getApplication(),"删除失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			
			
			}
			
		}
	};
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	


	/**
	 * 刷新
	 */
	public void refresh()
	{

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				// Sends whatever page holds. onRefresh sets it to 0 first, so this reloads the
				// first page without a progress dialog.
				data = HttpUtil.doPost(getApplicationContext(), 
						"GetCardVoucherList", params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 更多
	 */
	public void more()
	{
		// Incremented on the main thread before the thread starts, so the request carries the new
		// value. For example, after getList the first load-more asks for page 1.
		page++;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				more = HttpUtil.doPost(getApplicationContext(), 
						"GetCardVoucherList", params);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * 加载
	 */
	@Override
	public void loadMore()
	{
		more();
	}


		
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		page = 0;
		refresh();
		// The spinner is cleared as soon as the thread starts, not when the data arrives.
		if (swip.isShown())
		{
			swip.setRefreshing(false);
		}
	}
	
	


	@Override
	public void click(View v) {
		// The tag is split on commas as "id,action". For example, "12,del" gives s[0] = "12" and
		// s[1] = "del". Only clicks on a plain TextView are handled.
		String[] s = v.getTag().toString().split(",");
		if (v.getClass().getSimpleName().equals("TextView")){
			if(s[1].equals("del")){
				// The delete request runs only from the positive button. The negative button just
				// closes the dialog.
				new AlertDialog(kaquanjilu.this).builder().setMsg("是否删除该条优惠券")
				.setTitle("提示")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread(new Runnable()
						{
						@Override
						public void run()
						{
							Map<String, String> params = new HashMap<String, String>();
							params.put("cardid", s[0]);
							array = HttpUtil.doPost(getApplicationContext(), 
									"DelCardVoucher", params);
							handler.sendEmptyMessage(2);
						}
					}).start();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}else if(s[1].equals("edit")){
				Intent intent = new Intent(); 
				intent.putExtra("cardid", s[0]);
				// Opens fakaquan for the card id. When it returns, onResume reloads the list.
				intent.setClass(kaquanjilu.this, fakaquan.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		}
		
	}
	/**
	 * Maps the tapped position to an element of array and opens hongbaoXiangxi with that element's
	 * "rpid". JSON errors are only printed.
	 */
	public class MyListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			try {
				JSONObject json = (JSONObject) array.get(position);
				Intent intent = new Intent(kaquanjilu.this,hongbaoXiangxi.class);
				intent.putExtra("rpid", json.getString("rpid"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,
						R.anim.slide_left);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
