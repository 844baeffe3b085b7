/*
 * Lists the current user's card vouchers in three tabs, chosen by a static status code ("0", "1",
 * "2"), and reads pages from the GetMyCardVoucherList request keyed by the stored "currentuser"
 * value. getList, refresh and more each send the request on a new thread, store the JSONArray in a
 * shared field and send a message number to the handler, which then updates the list on the main
 * thread: 0 replaces the adapter, 1 appends a page, and 2 reports a delete result. The page
 * counter is shared: getList and onRefresh reset it to 0, and more() raises it before each
 * request. Taps on adapter items come back through click, which shows an image in a dialog.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.woquanjiluAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wokaquan extends Activity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore, woquanjiluAdapter.Callback, View.OnClickListener {
	private SwipeRefreshLayout swip;
	private LoadMoreListView userlist;
	SharedPreferences preferences;
	String id="";
	String citylorduser="";
	String citylordid="";
	TextView jine,type1,type2,type3,name,dizhi,num;
	ImageView paihangbang,closelogin,close,avatar;
	View viewAlert;
	AlertDialog dlg;
	private ImageLoader mImageLoader;// 图片加载器
	private DisplayImageOptions options;// UIL用的DisplayImageOptions 图片加载配置器
	private woquanjiluAdapter adapter;
	private JSONArray data,more,array;
	private int page=0;
	/**
	 * Static, so the chosen tab code outlives this activity and is read by every later request,
	 * including load-more pages.
	 */
	public static String status="0";
	private CustomProgressDialog progDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wokaquan);
		closelogin=(ImageView) findViewById(R.id.closelogin);
		closelogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				}
				});
		type1=(TextView) findViewById(R.id.type1);
		type2=(TextView) findViewById(R.id.type2);
		type3=(TextView) findViewById(R.id.type3);
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);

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
		//显示进度条
		getList();
	}
	@Override
	public void onClick(View v) {
		// setImg first paints all three tabs as unselected, so only the tapped one ends up
		// highlighted.
		setImg();
		switch (v.getId()) {
		case R.id.type1:
			type1.setTextColor(getResources().getColor(R.color.indextitle3));
			type1.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftbtnon));
			// status must be set before getList, since the request thread reads it when it runs.
			status="0";
			getList();
			break;
		case R.id.type2:
			type2.setTextColor(getResources().getColor(R.color.indextitle3));
			type2.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftbtnon));
			status="1";
			getList();
			break;
		case R.id.type3:
			type3.setTextColor(getResources().getColor(R.color.indextitle3));
			type3.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftbtnon));
			status="2";
			getList();
			break;
		}
	}
	@SuppressLint("ResourceAsColor")
	public void setImg(){
		type1.setTextColor(getResources().getColor(R.color.indextitle));
		type2.setTextColor(getResources().getColor(R.color.indextitle));
		type3.setTextColor(getResources().getColor(R.color.indextitle));
		type1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rightbtn));
		type2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rightbtn));
		type3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rightbtn));
	}
	@Override
	protected void onResume() {
		// Also runs after onCreate on first launch, so the first display sends the request from
		// both.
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
					// A fresh adapter replaces the old one, so a tab switch or reload drops any
					// appended pages.
					adapter = new woquanjiluAdapter(getApplicationContext(),data,wokaquan.this);
					userlist.setAdapter(adapter);
					userlist.setVisibility(LoadMoreListView.VISIBLE);					
				}else{
					// A null response hides the list instead of showing an empty one.
					userlist.setVisibility(LoadMoreListView.GONE);
				}
				//关闭进度条
				if (progDialog!=null) {
					progDialog.dismiss();					
				}
				break;
			case 1:
				// Ends the list's load-more state before anything else, even when no page came
				// back.
				userlist.onLoadComplete();
				if (more!=null) {
					try {
						// Items of the new page are appended to data in order, and then the
						// adapter gets the grown array; for example, a 10-item first page and a
						// 10-item second page leave 20 rows.
						for (int i = 0; i < more.length(); i++) {
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (array!=null) {
					try {
						// Only the first element is read; a "result" of "1" counts as success and
						// reloads the current tab from page 0.
						JSONObject job = (JSONObject) array.get(0);
						if (job.getString("result").equals("1")) {
							Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
							getList();
						}else{
							Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	private void showProgressDialog() {
		// Any failure to create or show the dialog is swallowed, so the request still starts
		// without it.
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
				// page is reset on the request thread, just before it is sent as the "page"
				// parameter.
				page=0;
				Map<String,String> params = new HashMap<String,String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				params.put("status", status);
				data =HttpUtil.doPost(getApplicationContext(), "GetMyCardVoucherList", params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * Maps a tapped row to its entry in array and opens hongbaoXiangxi with that entry's "rpid" as
	 * the "rpid" extra.
	 */
	public class MyListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			try {
				JSONObject job = (JSONObject) array.get(position);
				Intent it = new Intent(wokaquan.this,hongbaoXiangxi.class);
				it.putExtra("rpid", job.getString("rpid"));
				startActivity(it);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Sends the same request as getList, but with no progress dialog and with the current page
	 * value, which onRefresh sets to 0 first.
	 */
	public void refresh(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("wxopenid", id);
				params.put("page", String.valueOf(page));
				params.put("status", status);
				data =HttpUtil.doPost(getApplicationContext(), "GetMyCardVoucherList", params);
				handler.sendEmptyMessage(0);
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
				params.put("status", status);
				more =HttpUtil.doPost(getApplicationContext(), "GetMyCardVoucherList", params);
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
		// Stops the spinner at once, before the refresh result arrives; the list updates later
		// through message 0.
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void click(View v) {
		// The view's tag, as text, is the image address shown in the dialog.
		String str = v.getTag().toString();
		// getSimpleName matches only the exact class TextView, so taps on other view types,
		// subclasses included, open nothing.
		if (v.getClass().getSimpleName().equals("TextView")) {
			dlg = new AlertDialog.Builder(wokaquan.this).create();
			dlg.setCancelable(false);
			dlg.show();
			// The dialog's content is set after show(); the second setContentView with viewAlert
			// is the layout whose avatar and close views are used below.
			dlg.getWindow().setContentView(R.layout.alert_style2);
			viewAlert = LayoutInflater.from(wokaquan.this).inflate(R.layout.alert_style2, null);
			dlg.getWindow().setContentView(viewAlert);
			avatar = (ImageView) viewAlert.findViewById(R.id.avatar);
			// 设置ImageLoader
			mImageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			mImageLoader.displayImage(str, avatar , options);
			close=(ImageView) viewAlert.findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}
	}
}
