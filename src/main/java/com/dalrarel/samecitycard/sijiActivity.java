/*
 * Shows a category screen with a banner gallery and a grid of sub-categories from one request, and
 * a shop list from another, both keyed by classid, the city and the area text. getList starts two
 * worker threads. Each stores its result in a field and then posts message 3 or 1, and the handler
 * builds the adapters on the main thread and dismisses the progress dialog. Pulling the footer
 * raises page and fetches the next page, which message 2 appends to data2. Tapping a grid cell
 * swaps classid and reloads; tapping a banner or list row opens QiyeXiangxi with that row's bid.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.miyouAdapter;
import com.dalrarel.samecitycard.adapter.youhuiAdapter;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.MyAdGallery;
import com.dalrarel.samecitycard.util.PullToRefreshView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sijiActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	
	/**
	 * Zero-based page index sent as "page". getList resets it to 0 and each footer pull raises it
	 * before fetching, so the first pull asks for page 1.
	 */
	private int page=0;
	/**
	 * Starts from the "classid" intent extra and is replaced whenever a grid cell is tapped.
	 */
	private String classid="";
	GridView gv;
	/**
	 * Sub-category rows from the "jsonnav" array; grid clicks index into it by position.
	 */
	JSONArray data;
	miyouAdapter adapter;
	TextView title;
	ImageView search,back;
	private ListView userlist;
	private youhuiAdapter adapter2;
	/**
	 * Shop rows shown in userlist; list clicks index into it, and later pages are appended to it
	 * in place.
	 */
	JSONArray data2;
	private MyAdGallery gallery;
	 /**
	  * Raw banner response; only its first object is read, in message 3.
	  */
	 JSONArray sdata; 
	 /**
	  * Banner entries in gallery order, so a gallery position maps straight to an index here.
	  */
	 JSONArray sdata2; 
	 /**
	  * Result of the latest footer page request; null means no more rows.
	  */
	 JSONArray more; 
	private CustomProgressDialog progDialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.erjiactivity);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		userlist=(ListView)findViewById(R.id.listView1);
		search=(ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(sijiActivity.this, Search.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
			}
		});
		title=(TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("classname"));
		classid=getIntent().getStringExtra("classid");
		MyListener myListener = new MyListener();
		userlist.setOnItemClickListener(myListener);	
		gallery = (MyAdGallery) this
				.findViewById(R.id.adgallery);
		gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				JSONObject d;
			
				try {
					// If banners never loaded, sdata2 is null and this throws, so the click is
					// ignored.
					d = (JSONObject) sdata2.get(position);
				} catch (Exception e1) {
					System.err.println("空");
					return;
				}
				try{
					// Only a bid other than "0" opens a shop; a missing bid throws and is
					// swallowed.
					String bid=d.getString("bid");
					if(!bid.equals("0")){//与店铺无关
						Intent intent =new Intent(sijiActivity.this,QiyeXiangxi.class);
						intent.putExtra("bid", bid);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
					}
				}catch(Exception e){}
				
	
			}
		});
		gv=(GridView) findViewById(R.id.gridView1);
		gv.setVisibility(View.VISIBLE);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// Taking the tapped cell's classid and calling getList reloads banners, grid
					// and list for that category and resets page to 0.
					JSONObject d=(JSONObject) data.get(arg2);
					classid=d.getString("classid");
					getList();
				} catch (Exception e) {
					
				}	
			}
		});
		// First load for the category passed in the intent.
		getList();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	public boolean checkConnection() 
	{
		// Stays false when there is no active network, so the result is true only if one exists
		// and reports itself available.
		boolean mark = false;
		ConnectivityManager cwjManager = (ConnectivityManager)
		getSystemService(CONNECTIVITY_SERVICE); 
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (null != info)
		{
			mark = info.isAvailable();
		}
		return mark;
	}
	public boolean isWifi(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    // Matches on the network type name, so any other type or no active network gives false.
	    if (activeNetInfo != null&& activeNetInfo.getTypeName().equals("WIFI")) 
	    {
	        return true;
	    } 
	    return false;
	}
	public void getList(){
		// The dialog is shown once for both requests; whichever reply arrives first dismisses it.
		showProgressDialog();
		// The two requests run in parallel and may finish in either order. Each writes its field
		// before posting, so the handler reads the new value.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> m=new HashMap<String, String>();
				m.put("classid", classid);
				m.put("areacity", LocationApplication.city);
				m.put("areacountry", DefaultWindow.areatv.getText().toString());
				sdata=HttpUtil.doPost(getApplicationContext(), "GetSubBannerPictureNav",m );
				handler.sendEmptyMessage(3);
				
			}
		}).start();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Reset here so a fresh category always starts from the first page.
				page=0;
				Map<String, String> m=new HashMap<String, String>();
				m.put("classid", classid);
				m.put("areacity", LocationApplication.city);
				m.put("areacountry", DefaultWindow.areatv.getText().toString());
				m.put("page", String.valueOf(page));
				data2=HttpUtil.doPost(getApplicationContext(), "GetSearchShopList",m );
				handler.sendEmptyMessage(1);
			}
		}).start();
		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(data!=null){					
		            adapter=new miyouAdapter(sijiActivity.this, data);
		            gv.setAdapter(adapter);
				}
				break;
			case 1:
				// A failed or empty first page hides the list instead of showing stale rows.
				if(data2!=null){
					adapter2=new youhuiAdapter(sijiActivity.this, data2);
					userlist.setAdapter(adapter2);
					userlist.setVisibility(View.VISIBLE);
					// The list is sized to fit every row, so it does not scroll on its own.
					setListViewHeightBasedOnChildren(userlist);
				}else{
					userlist.setVisibility(View.GONE);
				}
				if(progDialog!=null)
					progDialog.dismiss();
				break;
			case 2:
				mPullToRefreshView.onFooterRefreshComplete();
				// A null result is treated as the end of the list. Otherwise the new rows are
				// appended to data2 and handed back to the existing adapter, not to a new one, and
				// the list grows to hold them.
				if(more!=null){
					try{
						// When the first page failed, data2 is still null, and the first extra
						// page that arrives builds the adapter.
						boolean fresh=data2==null;
						if(fresh)
							data2=new JSONArray();
						for(int i=0;i<more.length();i++)
							data2.put(more.get(i));
						if(fresh){
							adapter2=new youhuiAdapter(sijiActivity.this, data2);
							userlist.setAdapter(adapter2);
							userlist.setVisibility(View.VISIBLE);
						}else
							adapter2.more(data2);
						setListViewHeightBasedOnChildren(userlist);
					}catch (JSONException e) {
						e.printStackTrace();
					}	
				}else{
					Toast.makeText(sijiActivity.this, "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if(sdata!=null){//广告
					try {	
						// A single object carries both the banner array and the nav array.
						JSONObject jsonobject = (JSONObject) sdata.get(0);
						try{
							sdata2=jsonobject.getJSONArray("jsonbannerpicture");
							// Picture URLs are collected in sdata2 order so the gallery's click
							// positions line up with sdata2.
							String[] s = new String[sdata2.length()];
							for (int i = 0; i < sdata2.length(); i++) {
								JSONObject d = (JSONObject) sdata2.get(i);
								s[i] =d.getString("picurl") ;
							}	
							gallery.start(sijiActivity.this, s, null, 3000,ovalLayout,  R.drawable.dot_focused, R.drawable.dot_normal);									
						}catch(JSONException e){
							e.printStackTrace();
						}
						try {
							// A missing "jsonnav" throws into the catch below, which hides the
							// grid.
							data=jsonobject.getJSONArray("jsonnav");
							if(data!=null){
									adapter=new miyouAdapter(sijiActivity.this, data);
						            gv.setAdapter(adapter);
							}
							gv.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
							gv.setVisibility(View.GONE);
						}
							
				
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				if(progDialog!=null)
					progDialog.dismiss();
				break;
			}
		}
	};
	private LinearLayout ovalLayout;
	@Override
	protected void onResume() {
		
		super.onResume();

	}
	private void showProgressDialog() {
		// The dialog is built once and reused on later reloads.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		// Not cancelable, so it stays up until a reply arrives.
		progDialog.setCancelable(false);
		progDialog.show();
	}
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        // Each row is inflated and measured unconstrained, and the heights are summed.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        
        // Divider heights are added between rows, plus a fixed 30. For example, 3 rows of 100 px
        // with 2 px dividers give 300 + 4 + 30 = 334. With no rows this gives 30 minus one
        // divider.
        params.height = totalHeight  
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+30;  
        listView.setLayoutParams(params);  
    }  
	public class MyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			try {
				// The position indexes data2, which holds all loaded pages in display order. A row
				// without bid is logged and nothing opens.
				JSONObject d=(JSONObject) data2.get(arg2);
				Intent intent=new Intent(sijiActivity.this,QiyeXiangxi.class);
				intent.putExtra("bid", d.getString("bid"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
			
		
		}

	}	 
	@Override
	public void onBackPressed() {
		
		// Uses the same exit animation as the back button.
		finish();
		overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
	}
	private PullToRefreshView mPullToRefreshView;
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised on the main thread before the worker reads it, so the request carries the new
		// value.
		page++;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> c=new HashMap<String, String>();
				c.put("classid", classid);
				c.put("areacity", LocationApplication.city);
				c.put("areacountry", DefaultWindow.areatv.getText().toString());
				c.put("page", String.valueOf(page));
				more=HttpUtil.doPost(getApplicationContext(), "GetSearchShopList", c);
				handler.sendEmptyMessage(2);
			}
		}).start();
			
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// No data is fetched here; after 1000 ms the header simply closes and shows the current
		// time.
		mPullToRefreshView.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mPullToRefreshView.onHeaderRefreshComplete("更新于:"+Calendar.getInstance().getTime().toLocaleString());
	                mPullToRefreshView.onHeaderRefreshComplete();
	            }
	        }, 1000);
		
	}
}
