/*
 * Shows a ranking list fetched once from "GetRanking", sent without parameters, and displayed
 * through paihangAdapter. getList shows a non-cancelable progress dialog and fetches on a
 * background thread into data. It then posts message 0, and the main-thread handler sets the
 * adapter and dismisses the dialog. The close icon and the woyao text both finish the screen with
 * the same slide-out animation.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.samecitycard.adapter.paihangAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import org.json.JSONArray;

public class paihangbang extends Activity 
{
	ImageView closelogin;
	private paihangAdapter adapter;
	private JSONArray data;
	ImageView paihangbang_2;
	TextView woyao;
	ImageView avatar;
	TextView name;
	TextView jine;
	TextView dizhi;
	private ListView userlist;

	SharedPreferences preferences;
	String id = "";
	String citylorduser = "";
	String citylordid = "";
	private CustomProgressDialog progDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paihangbang);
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
		userlist = (ListView) findViewById(R.id.listView1);
		woyao = (TextView) this.findViewById(R.id.woyao);
		woyao.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		// Fetched only here; the screen has no refresh or reload on resume.
		getList();
	
	}
private void showProgressDialog() {
		
		// Dialog failures are swallowed so the fetch still runs.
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
				// Uses the doPost overload that takes no parameter map.
				data = HttpUtil.doPost(getApplicationContext(), "GetRanking");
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
				// On null data the list keeps its current contents, initially empty, and only the
				// dialog is dismissed.
				if (data != null)
				{
					adapter = new paihangAdapter(getApplicationContext(), data);
					userlist.setAdapter(adapter);
				}
				if (progDialog != null) {
					progDialog.dismiss();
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
	
}
