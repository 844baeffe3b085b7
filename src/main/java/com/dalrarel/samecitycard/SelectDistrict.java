/*
 * Shows the districts of the app's current city in a grid and lets the user pick one. onCreate
 * shows a progress dialog that cannot be cancelled, then starts a worker thread. That thread runs
 * AsyncTaskCity for LocationApplication.city, waits for its JSON, parses it into result and posts
 * an empty message to JiaodianHandler. On the main thread, the handler binds result to the grid
 * when it is non-null and dismisses the dialog either way. Picking a district writes it to
 * DefaultWindow.areatv, broadcasts it and closes the screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.handle.AsyncTaskCity;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SelectDistrict extends Activity {
	private GridView districtGrid;
	List<Map<String, Object>> result;
	private JiaodianHandler jiaodianhandler ;
	private TextView xuanzecityTV;
	private CustomProgressDialog progDialog;
	ProgressBar pBar ;
	   @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.selectdistrict);
			
			pBar  = (ProgressBar) findViewById(R.id.proBar);
			
			xuanzecityTV = (TextView) findViewById(R.id.xuanzecity);
			xuanzecityTV.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// This screen is finished before SelectArea starts, so it is not left
					// underneath.
					finish();// 结束退出
					
					Intent intent = new Intent();
					intent.setClass(SelectDistrict.this, SelectArea.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}});
			
			//启动进度条
			showProgressDialog();
			
			districtGrid = (GridView)findViewById(R.id.quxian);
			final AsyncTaskCity asyncTaskCity = new AsyncTaskCity();
			
			jiaodianhandler = new JiaodianHandler();
			 
			Thread myThread=new Thread(){ 
				public void run(){ 
				// 获取数据
				try {
					String parm = LocationApplication.city;
					// get() blocks this worker thread, not the UI, until the task's JSON string is
					// ready.
					String jsonStr = asyncTaskCity.execute(parm).get();
					result = StringUtil.getArrayJSON(jsonStr, "area_name");
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}	
				// The message is sent even after an exception; result then stays null, and the
				// handler only dismisses the dialog.
				Message msg = new Message(); 
					jiaodianhandler.sendMessage(msg);
				}    		
		    };   
		    myThread.start();
		    
		}
	   public void close(View view) {
		    finish();
			overridePendingTransition(R.anim.push_up_out,R.anim.push_up_out2);
		}
	   //弹出简单进度条加载层
		private void showProgressDialog() {
			      // The dialog is created once and reused on later calls.
			      if (progDialog == null)
			      progDialog = CustomProgressDialog.createDialog(SelectDistrict.this
			 );
			       // Not cancelable, so the dialog stays up until the handler dismisses it.
			       progDialog.setCancelable(false );
			       progDialog.show();
			   }
	   @Override
		public void onBackPressed() {
			finish();
			overridePendingTransition(R.anim.push_up_out,R.anim.push_up_out2);

		}
	   @SuppressLint("HandlerLeak")
		class JiaodianHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			if(result != null){
					// The "name" value of each map fills the title view of one grid cell.
					SimpleAdapter gridadapter = new SimpleAdapter(SelectDistrict.this, result,
						R.layout.grid_itemqx, new String[]{"name"},
						new int[] {R.id.title});
		
				districtGrid.setAdapter(gridadapter);
		
				districtGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        public void onItemClick(AdapterView<?> arg0,
			                View arg1, int arg2, long arg3) {
			        	finish();// 结束退出

						// arg2 is the tapped position, which indexes result directly.
						String da = result.get(arg2).get("name").toString();
						DefaultWindow.areatv.setText(da);
						overridePendingTransition(R.anim.push_up_out , R.anim.push_up_out2);	
						//广播选中的区县名称
						Intent mIntent = new Intent("dalrarel.com");
						// Receivers of the action "dalrarel.com" read the district name from the
						// "key" extra.
						mIntent.putExtra("key", da);   
						sendBroadcast(mIntent);
			        }
			    });		
			}
			if (progDialog != null) {
				progDialog.dismiss();
				}
	     }
	}
}
