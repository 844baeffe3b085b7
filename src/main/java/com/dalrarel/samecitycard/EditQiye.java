/*
 * Form screen that collects a business listing (name, address, phone, summary, offer and
 * recruitment text, plus a picked image) and submits it through AsyncTaskFabu. onCreate reads
 * name, classid and releasetype from the launching intent, wires the close, image-pick and submit
 * buttons, and starts a notice fetch. Each network call blocks on AsyncTask.get() inside a plain
 * Thread, stores its outcome in a field, then posts an empty Message to a Handler built on the UI
 * thread; that handler reads the field and updates the screen. The image, city and area come from
 * static state in SelectImg, LocationApplication and DefaultWindow, so those must be set before
 * submitting.
 */
package com.dalrarel.samecitycard;

import com.dalrarel.samecitycard.base.LocationApplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.handle.AsyncTaskFabu;
import com.dalrarel.samecitycard.handle.AsyncTaskNotices;
import com.dalrarel.samecitycard.util.NetWorkHelper;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.concurrent.ExecutionException;

public class EditQiye extends Activity {
	private ImageView closeIV;
	private TextView titleTV;
	private ImageView uploadimgIV;
	private TextView msgTV;
	private EditText titleET;
	private EditText dizhiET;
	private EditText telET;
	private EditText gaishuET;
	private EditText youhuiET;
	private EditText zhaopinET;
	private Button selfzhuceBT;
	/**
	 * Static, so the notice text is shared by every instance of this activity; a failed fetch
	 * leaves whatever an earlier run stored here.
	 */
	private static String result = null;
	/**
	 * Written by the submit thread and read by TijiaoHandler; stays null if the task throws, which
	 * the handler treats as failure.
	 */
	private String result2;//返回的结果
	private JiaodianHandler jiaodianhandler;
	private TijiaoHandler tijiaohandler;
	/**
	 * Kept as a field so onStop can dismiss it if the screen goes away before the submit finishes.
	 */
	ProgressDialog pdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.editqiye);
        closeIV = (ImageView)findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
        
        // getExtras() is dereferenced directly, so the launching intent must carry extras;
        // releasetype is forwarded as the second submitted value.
        Bundle bundle=getIntent().getExtras();
        final String nameStr = bundle.getString("name");
        final String classID = bundle.getString("classid");
        final String titleStr = bundle.getString("releasetype");
        titleTV = (TextView)findViewById(R.id.title);
        titleTV.setText(nameStr);
        
        uploadimgIV = (ImageView)findViewById(R.id.uploadimg);
        uploadimgIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(EditQiye.this, SelectImg.class);
			    startActivity(intent);
			    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		}); 
        msgTV = (TextView) findViewById(R.id.msg);
        // The handler must exist before getNotice starts its thread, because that thread posts to
        // it; building it here on the UI thread ties it to the main looper, so handleMessage may
        // touch views.
        jiaodianhandler = new JiaodianHandler();
        getNotice();
        tijiaohandler = new TijiaoHandler();
        titleET = (EditText) findViewById(R.id.edt_name);
        dizhiET = (EditText) findViewById(R.id.edt_dizhi);
        telET = (EditText) findViewById(R.id.edt_mobile);
        gaishuET = (EditText) findViewById(R.id.edt_gaishu);
        youhuiET = (EditText) findViewById(R.id.edt_youhui);
        zhaopinET = (EditText) findViewById(R.id.edt_zhaopin);
        
        selfzhuceBT = (Button) findViewById(R.id.selfzhuce);
        selfzhuceBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in a fixed order: image, then name, address, phone, summary, offer,
				// recruitment. The first one missing gets a toast or field error and nothing is
				// sent. Values are trimmed, so input of only spaces counts as empty.
				if (SelectImg.imgStr !=null) {
					String biaoti = titleET.getText().toString().trim();
					if (biaoti.length()!=0) {
						String dizhi = dizhiET.getText().toString().trim();
						if (dizhi.length()!=0) {
							String tel = telET.getText().toString().trim();
							if (tel.length()!=0) {
								String gaishu = gaishuET.getText().toString().trim();
								if (gaishu.length()!=0) {
									String youhui = youhuiET.getText().toString().trim();
									if (youhui.length()!=0) {
										String zhaopin = zhaopinET.getText().toString().trim();
										if (zhaopin.length()!=0) {
											String city = LocationApplication.city;
											String country = DefaultWindow.areatv.getText().toString();
											String pic = SelectImg.imgStr.toString();
											if (NetWorkHelper.isNet(EditQiye.this)) {
												// Indeterminate and cancelable by the user; the same
												// dialog is also handed to AsyncTaskFabu.
												pdialog = ProgressDialog.show(EditQiye.this, "发送", "正在提交...",true,true);
												final AsyncTaskFabu atf = new AsyncTaskFabu(EditQiye.this,pdialog);
												new Thread(){
													public void run(){
														try{
														   // AsyncTaskFabu receives these 12 values by
														   // position; the address is placed at both index 3
														   // and index 8.
														   String [] arr ={
																   classID,
																   titleStr,
																   biaoti,
																   dizhi,
																   gaishu,
																   city,
																   country,
																   pic,
																   dizhi,
																   tel,
																   youhui,
																   zhaopin
														   };
														   // get() blocks this worker thread, not the UI
														   // thread, until the task returns its string.
														   result2 =atf.execute(arr).get();
														}catch(InterruptedException e){
														  e.printStackTrace();	
														}catch(ExecutionException f){
														 f.printStackTrace();	
														}
														// Sent even after an exception, so the screen always
														// closes with either the success or the failure
														// toast.
														Message msg = new Message();
														tijiaohandler.sendMessage(msg);
													}
												}.start();
											}else {
												Toast.makeText(EditQiye.this, "无网络!!!", Toast.LENGTH_SHORT).show();
											}
										}else {
											zhaopinET.setError("招聘不可为空！"+"       ");
										}
									}else {
										youhuiET.setError("优惠不可为空！"+"       ");
									}
								}else {
									gaishuET.setError("概述不可为空！"+"       ");
								}
							}else {
								telET.setError("电话不可为空！"+"       ");
							}
						}else {
							dizhiET.setError("地址不可为空！"+"       ");
						}
					}else {
						titleET.setFocusable(true);
						titleET.setError("企业名称不可为空！"+"       ");
					}
				}else {
					Toast.makeText(EditQiye.this, "请选择图片!!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
	/**
	 * Skipped entirely when offline, leaving msgTV with the text from the layout.
	 */
	private void getNotice() {
		if (NetWorkHelper.isNet(EditQiye.this)) {
			final AsyncTaskNotices notices = new AsyncTaskNotices();
			new Thread(){
				public void run(){
					try{
					   // Requests notices with argument "2" and keeps only the value under key
					   // "content".
					   result = StringUtil.getJSON(notices.execute("2").get(), "content");
					}catch(InterruptedException e){
					  e.printStackTrace();	
					}catch(ExecutionException f){
					 f.printStackTrace();	
					}
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		}
	}
	class JiaodianHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msgTV.setText(result);
		}
	}
	class TijiaoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success only when the response is exactly 5 characters long; null or any other
			// length shows the failure toast. Both branches finish the activity.
			if (result2 != null && result2.length()==5) {
				EditQiye.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				Toast.makeText(EditQiye.this, "发布成功!!!", Toast.LENGTH_SHORT).show();
			}else {
				EditQiye.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				Toast.makeText(EditQiye.this, "发布失败!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Dismisses the progress dialog so it does not outlive the visible activity.
	 */
	protected void onStop() {
		if (pdialog!=null) {
			pdialog.dismiss();
		}
		super.onStop();
	}
}
