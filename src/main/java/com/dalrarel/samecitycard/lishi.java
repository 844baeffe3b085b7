/*
 * Shows the user's browsing history from "GetBrowseList" in the guanzhu layout, with
 * pull-to-refresh, paged loading, per-row delete via "DelBrowse", and row taps opening
 * QiyeXiangxi. Each request runs on its own thread, stores its result in data, more or deldata,
 * and posts 0, 1 or 2 to the handler. The handler rebuilds, appends or reacts to the delete result
 * on the main thread. The shared page counter is reset to 0 by getList and onRefresh and
 * incremented by more before each request.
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

import com.dalrarel.samecitycard.adapter.shoucangAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lishi extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, shoucangAdapter.Callback
{

	private shoucangAdapter adapter;
	private LoadMoreListView userlist;
	/**
	 * data holds the shown list, more holds the last fetched page, and deldata holds the last
	 * delete result.
	 */
	JSONArray data,more,deldata,sdata;
	ImageView fanhuibt;
	TextView title;
	private SwipeRefreshLayout swip;
	private int page = 0;
	String result = "";
	String uid;
	private CustomProgressDialog progDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
			{
				if (data != null)
				{
					adapter = new shoucangAdapter(getApplicationContext(), data,lishi.this,
							"1");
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

				userlist.onLoadComplete();
				// An empty page counts as the end of the list, the same as a null one.
				if (more != null && more.length() > 0)
				{
					try
					{
						for (int i = 0; i < more.length(); i++)
						{
							// Items are appended into the same data array that MyListener indexes,
							// so taps on newly loaded rows resolve correctly.
							data.put(more.get(i));
						}
						
						adapter.more(data);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					// Nothing was added, so the next load-more asks for the same page again.
					if (page > 0)
					{
						page--;
					}
					Toast.makeText(getApplication(), "已经到底了~",
							Toast.LENGTH_SHORT).show();
				}
				break;
				case 2:{
					if (deldata != null){
						try {
							// Success, meaning the first element's "result" equals "1", reloads
							// the full list from page 0. Any exception, including an empty result
							// array, is silently ignored.
							if(((JSONObject)deldata.get(0)).getString("result").equals("1")){
								getList();
							}else{
								Toast.makeText(getApplication(),"删除失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
					
					
				}
				// This break ends case 2; it sits outside that case's braces.
				break;

			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guanzhu);
		fanhuibt = (ImageView) this.findViewById(R.id.closelogin);
		fanhuibt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
			
				lishi.this.finish();
				lishi.this.overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});
		title = (TextView) this.findViewById(R.id.title);
		// The layout's title is replaced at runtime for this screen.
		title.setText("浏览记录");
		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		swip = (SwipeRefreshLayout) this.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Row taps resolve through MyListener against the data array.
		MyListener listener = new  MyListener();
		userlist.setOnItemClickListener(listener);
		
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		uid = preferences.getString("currentuser", "");
		
		getList();

	}

	@Override
	protected void onResume()
	{
		getList();
		
		super.onResume();
	}

	public void getList()
	{
		showProgressDialog();
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Reset on the worker thread before the request, so the next load-more asks for
				// page 1.
				page = 0;
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", uid);
				params.put("page", String.valueOf(page));
				data = HttpUtil.doPost(getApplicationContext(), 
						"GetBrowseList", params);

				handler.sendEmptyMessage(0);
			}
		}).start();
		
		
		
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
				params.put("wxopenid", uid);
				params.put("page", String.valueOf(page));
				// onRefresh has already set page to 0, so this reloads the first page without a
				// dialog.
				data = HttpUtil.doPost(getApplicationContext(), 
						"GetBrowseList", params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 更多
	 */
	public void more()
	{
		// The incremented value is what the worker thread sends. If the page comes back empty, the
		// handler steps it back.
		page++;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", uid);
				params.put("page", String.valueOf(page));
				more = HttpUtil.doPost(getApplicationContext(), 
						"GetBrowseList", params);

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
		if (swip.isShown())
		{
			swip.setRefreshing(false);
		}
	}

	/**
	 * There is no try block here, so a failure creating or showing the dialog propagates to
	 * getList.
	 */
	private void showProgressDialog()
	{
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}
	
	
	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	
	
	
	public class MyListener implements android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			try {
				// The position indexes all loaded pages in data. A missing "bid" or an
				// out-of-range position is swallowed without navigation.
				JSONObject json = (JSONObject) data.get(position);
				Intent intent = new Intent(lishi.this,QiyeXiangxi.class);
				intent.putExtra("bid", json.getString("bid"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,
						R.anim.slide_left);
				
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void click(View v) {
		// The tag holds the row's "lid". A click on an ImageView deletes immediately, with no
		// confirmation.
		String s = v.getTag().toString();
		if (v.getClass().getSimpleName().equals("ImageView")){
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put("lid", s);
					deldata = HttpUtil.doPost(getApplicationContext(), 
							"DelBrowse",params);
					handler.sendEmptyMessage(2);
					}
			}).start();
			
		}
		
	}
}
