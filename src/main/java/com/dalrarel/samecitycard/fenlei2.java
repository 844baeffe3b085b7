/*
 * Lists categories from the same "GetIndustryClass" request in a ListView and writes the chosen
 * one back into fabu. getList shows a blocking dialog, posts the intent's "bid" extra and the
 * stored user id on a worker thread, and signals the handler with 0 when there is no bid and 1
 * when there is one. The handler picks one entry of the response, keeps its "class" array in arr
 * and shows it. A tap copies classid and classname into fabu, then either closes this screen or,
 * when freerelease is "1", opens fenlei3 with the parentid and closes.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrarel.samecitycard.adapter.fenleiAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fenlei2 extends Activity {
	
	
	/**
	 * arr is the array behind the current adapter, so list positions index into it.
	 */
	JSONArray data,arr;
	JSONArray data2;
	private  ListView userlist;
	private fenleiAdapter adapter;
	LinearLayout mianfeill,shohufeill;
	LinearLayout gd;
	LinearLayout gd2;
	
	ImageView jiao01,jiao02;
	SharedPreferences preferences;
	String id="";
	public static String classid="";
	/**
	 * Static and shared by every instance of this class: case 1 of the handler sets it, while case
	 * 0 and the item click read it, so its value can carry over from an earlier visit.
	 */
	public static String freerelease="0";
	public static String fenleia="";
	private ImageView closeIV;

	// dp 转化成px
	public static int dp2px(Context context, int dp) {
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei2);
		
		closeIV=(ImageView)findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		userlist=(ListView)findViewById(R.id.listView1);
		
		userlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					
					// arg2 indexes arr because the adapter was built from arr.
					JSONObject object=(JSONObject) arr.get(arg2);
					
					fabu.classid=object.getString("classid");
					
					fabu.fenleia.setText(object.getString("classname"));
					// With "0" the choice is final and the screen closes; otherwise fenlei3 is
					// started with the parentid, and this screen closes after starting it.
					if (fenlei2.freerelease.equals("0")) {
					finish();
					overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
					}else {
						Intent intent=new Intent();
						intent.putExtra("parentid", object.getString("parentid"));
						intent.setClass(fenlei2.this, fenlei3.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
						finish();
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
		preferences=getSharedPreferences("login", MODE_PRIVATE);
		id=preferences.getString("currentuser","");
		getList();
	}

	
	@Override
	protected void onResume() {
		
		getList();
		super.onResume();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (data!=null) {
				try {
					
					JSONObject object=null;
					
						// Without a bid, the entry depends on freerelease as left by earlier runs:
						// "1" uses the second entry, anything else the first.
						if (freerelease.equals("1")) {
							object = (JSONObject) data.get(1);
							   
						} else {
							object = (JSONObject) data.get(0);

						}
					   
					   
					   arr=object.getJSONArray("class");
		
					   adapter=new fenleiAdapter(getApplicationContext(), arr);
		
					   userlist.setAdapter(adapter);
					 
				
						} catch (JSONException e) {
								e.printStackTrace();
							}
				}
								
					
					if (progDialog != null){
						progDialog.dismiss();
						}
				
				break;
			case 1:
				if (data!=null) {
					
					JSONObject object = null;
					
				// With a bid, the first entry's class array is tried; if reading it throws, the
				// second entry is used instead, and freerelease records which one is shown ("0" or
				// "1").
				try {
						object = (JSONObject) data.get(0);
						
						arr=object.getJSONArray("class");
			   
					   adapter=new fenleiAdapter(getApplicationContext(), arr);
					   
					   userlist.setAdapter(adapter);
			   
				freerelease="0";
			   
						} catch (JSONException e) {
								try {
									object = (JSONObject) data.get(1);
									
									arr=object.getJSONArray("class");
						   
								   adapter=new fenleiAdapter(getApplicationContext(), arr);
								   
								   userlist.setAdapter(adapter);
						   
									freerelease="1";
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							
							}
				}
								
					
					if (progDialog != null){
						progDialog.dismiss();
						}
				break;

			default:
				break;
			}
			
		}
		
	};
	
	
	/**
	 * Runs on create and on every resume; the handler dismisses the dialog shown here.
	 */
	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map=new HashMap<String, String>();
				
				map.put("bid", getIntent().getStringExtra("bid"));
				map.put("wxopenid", id);
				
				
				data=HttpUtil.doPost(fenlei2.this, "GetIndustryClass", map);
				if (getIntent().getStringExtra("bid")==null) {
					handler.sendEmptyMessage(0);
					
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	
	/**
	 * Here Back and the close button only finish this activity.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	private CustomProgressDialog progDialog = null;
	private void showProgressDialog() {
		// Created once and reused; it cannot be cancelled and stays up until the handler dismisses
		// it.
		if (progDialog == null){
			progDialog = CustomProgressDialog.createDialog(this);
			}
			progDialog.setCancelable(false);
			progDialog.show();
		}
	
}
