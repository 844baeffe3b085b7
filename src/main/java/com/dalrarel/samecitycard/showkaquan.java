/*
 * Previews a card voucher built from the static fields of fakaquan and submits it to the server as
 * a new or edited voucher. onCreate copies fakaquan's merchant, description, name and date range
 * into the card view, picks the background from its card type and loads its image as a round
 * avatar. Submitting posts those values from a worker thread to CardVoucherAdd, or to
 * CardVoucherEdit when the intent carries a cardid, then messages the handler. The handler reads
 * the result flag and, on success, calls exit on the SysApplication instance this activity
 * registered with.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.util.CircleBitmapDisplayer;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class showkaquan extends Activity {
	/**
	 * Views and the user id are static, so every instance shares them, and they outlive the
	 * activity unless onDestroy clears them.
	 */
	public static ImageView closelogin;
	public static TextView tijiao,shangjia,miaoshu,title,time,fanhui;
	public static ImageView bg;
	public static ImageView avatar;
	public static String id = "";
	SharedPreferences preferences;  
	private CustomProgressDialog progDialog = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Server reply to the last submit, written by the worker and read by the handler.
	 */
	private JSONArray data;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint({ "InflateParams", "NewApi" })
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
			// Case 0 handles an add and case 1 an edit; both treat result "1" in the first reply
			// object as success.
			switch (msg.what) {
			case 0:
				if(data != null){
					try {
						JSONObject c=(JSONObject) data.get(0);
						// A successful add opens kaquanjilu before calling exit; a failed add
						// shows a toast and leaves the screen open.
						if(c.getString("result").equals("1")){
							Intent av=new Intent();
							av.setClass(showkaquan.this, kaquanjilu.class);
							startActivity(av);
							overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
							SysApplication.getInstance().exit();
						}else{
							Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The dialog is dismissed after the result is handled, whether the reply was null,
				// failed or unparsable.
				if(progDialog != null){
					progDialog.dismiss();
		        }
				break;
			case 1:
				if(data != null){
					try {
						JSONObject c=(JSONObject) data.get(0);
						// A successful edit shows a toast and calls exit without opening another
						// screen.
						if(c.getString("result").equals("1")){
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							SysApplication.getInstance().exit();
						}else{
							Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(progDialog != null){
					progDialog.dismiss();
		        }
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showkaquan);
		// Registers this activity with the SysApplication instance whose exit the handler calls
		// after a successful submit.
		SysApplication.getInstance().addActivity(this);
		closelogin = (ImageView) findViewById(R.id.closelogin);  
       closelogin.setOnClickListener(new View.OnClickListener() {  
           public void onClick(View arg0) {  
               showkaquan.this.finish();  
               overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);  
           }  
       });
       tijiao = (TextView) findViewById(R.id.tijiao);
       tijiao.setOnClickListener(new View.OnClickListener() {  
           public void onClick(View arg0) {  
               //提交卡券
               showProgressDialog();
				new Thread(new Runnable() {
			    	public void run() {
			    		// Form values are read from fakaquan's text fields inside the worker, at
			    		// submit time rather than when this screen opened.
			    		Map<String, String> map = new HashMap<String, String>();
						map.put("wxopenid", id);
						map.put("bid", fakaquan.bid);
						map.put("cardtype", fakaquan.cardtype);
						map.put("cardname", fakaquan.mingcheng.getText().toString());
						map.put("carddescription", fakaquan.neirong.getText().toString());
						map.put("cardnumber", fakaquan.geshu.getText().toString());
						map.put("startdatetime", fakaquan.starttime.getText().toString());
						map.put("enddatetime", fakaquan.endtime.getText().toString());
						//首先判断是add还是edit
						if(getIntent().getStringExtra("cardid")== null){
							//add
							data=HttpUtil.doPost(getApplicationContext(),"CardVoucherAdd",map);
							// Message 0 marks an add result and 1 an edit result, which decides
							// the handler's success action.
							handler.sendEmptyMessage(0);
						}else{
							//edit
							map.put("cardid", getIntent().getStringExtra("cardid"));
							// The edit request is the add request plus the cardid taken from the
							// intent.
							data=HttpUtil.doPost(getApplicationContext(),"CardVoucherEdit",map);
							handler.sendEmptyMessage(1);
						}
					}
				}).start();
           }  
       });
       bg = (ImageView) findViewById(R.id.bg);
       avatar = (ImageView) findViewById(R.id.avatar);
       // Card types "1" to "4" select backgrounds k11 to k44; any other value leaves bg without a
       // background.
       if(fakaquan.cardtype.equals("1")){
			bg.setBackgroundResource(R.drawable.k11);
		}else if(fakaquan.cardtype.equals("2")){
			bg.setBackgroundResource(R.drawable.k22);
		}else if(fakaquan.cardtype.equals("3")){
			bg.setBackgroundResource(R.drawable.k33);
		}else if(fakaquan.cardtype.equals("4")){
			bg.setBackgroundResource(R.drawable.k44);
		}
       shangjia = (TextView) findViewById(R.id.shangjia);
       miaoshu = (TextView) findViewById(R.id.miaoshu);
       title = (TextView) findViewById(R.id.title);
       time = (TextView) findViewById(R.id.time);
       fanhui= (TextView) findViewById(R.id.fanhui);
       fanhui.setOnClickListener(new View.OnClickListener() {  
           public void onClick(View arg0) {  
               showkaquan.this.finish();  
               overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);  
           }  
       }); 
       
       shangjia.setText(fakaquan.shangjia.getText().toString());
       miaoshu.setText(fakaquan.neirong.getText().toString());
       title.setText(fakaquan.mingcheng.getText().toString());
       time.setText(fakaquan.starttime.getText().toString()+"至"+fakaquan.endtime.getText().toString());
       //加载头像
       mImageLoader = ImageLoader.getInstance();
		// Placeholders cover loading, an empty URI and failure; the image is cached in memory and
		// on disk, decoded as RGB_565 and drawn round by CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()  
		      .showImageOnLoading(R.drawable.ic_stub)
		      .showImageForEmptyUri(R.drawable.ic_empty)
		      .showImageOnFail(R.drawable.ic_error)
		      .cacheInMemory(true)
		      .cacheOnDisc(true)
		      .considerExifParams(true)
		      .bitmapConfig(Bitmap.Config.RGB_565)
		      .displayer(new CircleBitmapDisplayer())
		      .build();
	   mImageLoader.displayImage(fakaquan.bg, avatar, options);
	   
	   preferences = getSharedPreferences("login", MODE_PRIVATE);  
       // id is read from the stored login before any submit can run, and is sent as wxopenid.
       id = preferences.getString("currentuser", "");
      
	}
	/**  
	* 进度条正在加载  
	*/ 
	private void showProgressDialog()
	{
		try {
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);
			progDialog.setCancelable(false);
			progDialog.show();
		} catch(Exception e) {
			
		}
	}
	@Override
	protected void onDestroy() {
		// Another showkaquan may have replaced the static views since this one started, so they
		// are cleared only while closelogin still belongs to this instance, keeping a later
		// screen's views intact.
		if (closelogin != null && closelogin.getContext() == this) {
			closelogin = null;
			tijiao = null;
			shangjia = null;
			miaoshu = null;
			title = null;
			time = null;
			fanhui = null;
			bg = null;
			avatar = null;
		}
		super.onDestroy();
	}
	/**
	 * Back closes the screen with the same slide-out animation as the close and return buttons.
	 */
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
