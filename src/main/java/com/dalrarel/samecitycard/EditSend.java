/*
 * Form screen for posting a service listing: title, service scope, phone, summary and offer text
 * plus a picked image, sent through AsyncTaskFabu. onCreate pulls name, classid and releasetype
 * from the intent extras, sets up the close, image-pick and submit buttons, and fetches a notice
 * to show above the form. Both the notice fetch and the submit block on AsyncTask.get() in a
 * background Thread, save the result in a field and signal a UI-thread Handler with an empty
 * Message, which reads that field. City, area and image path are read from static fields of
 * LocationApplication, DefaultWindow and SelectImg at submit time.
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

public class EditSend extends Activity {
	private ImageView closeIV;
	private TextView titleTV;
	private ImageView uploadimgIV;
	private TextView msgTV;
	private EditText titleET;
	private EditText fuwuET;
	private EditText telET;
	private EditText gaishuET;
	private EditText youhuiET;
	private Button selfzhuceBT;
	/**
	 * Static, so every EditSend instance shows the same notice; if a fetch fails the last stored
	 * text is shown again.
	 */
	private static String result = null;
	/**
	 * Set by the submit thread and read by TijiaoHandler; remains null when get() throws, which
	 * the handler counts as failure.
	 */
	private String result2;//返回的结果
	private JiaodianHandler jiaodianhandler;
	private TijiaoHandler tijiaohandler;
	ProgressDialog pdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Extras must be present, since getExtras() is used without a null check; releasetype
        // becomes the second element of the submitted array.
        setContentView(R.layout.editsend);
        closeIV = (ImageView)findViewById(R.id.closelogin);
        closeIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
        
        Bundle bundle=getIntent().getExtras();
        final String nameStr = bundle.getString("name");
        final String classID = bundle.getString("classid");
        final String type = bundle.getString("releasetype");
        titleTV = (TextView)findViewById(R.id.title);
        titleTV.setText(nameStr);
        
        uploadimgIV = (ImageView)findViewById(R.id.uploadimg);
        uploadimgIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
			    intent.setClass(EditSend.this, SelectImg.class);
			    startActivity(intent);
			    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		}); 
        msgTV = (TextView) findViewById(R.id.msg);
        // Created before getNotice because the fetch thread posts to it; creating it on the UI
        // thread means handleMessage runs there.
        jiaodianhandler = new JiaodianHandler();
        getNotice();
        tijiaohandler = new TijiaoHandler();
        titleET = (EditText) findViewById(R.id.edt_biaoti);
        fuwuET = (EditText) findViewById(R.id.edt_fanwei);
        telET = (EditText) findViewById(R.id.edt_mobile);
        gaishuET = (EditText) findViewById(R.id.edt_gaishu);
        youhuiET = (EditText) findViewById(R.id.edt_youhui);
        
        selfzhuceBT = (Button) findViewById(R.id.selfzhuce);
        selfzhuceBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Validation order is image, title, service scope, phone, summary, offer; the
				// first empty value stops the submit with a toast or an error on its field.
				// Trimming makes whitespace-only input count as empty.
				if (SelectImg.imgStr !=null) {
					String biaoti = titleET.getText().toString().trim();
					if (biaoti.length()!=0) {
						final String fuwu = fuwuET.getText().toString().trim();
						if (fuwu.length()!=0) {
							final String tel = telET.getText().toString().trim();
							if (tel.length()!=0) {
								final String gaishu = gaishuET.getText().toString().trim();
								if (gaishu.length()!=0) {
									final String youhui = youhuiET.getText().toString().trim();
									if (youhui.length()!=0) {
										final String city = LocationApplication.city;
										final String country = DefaultWindow.areatv.getText().toString();
										final String pic = SelectImg.imgStr.toString();
											if (NetWorkHelper.isNet(EditSend.this)) {
												// Cancelable, indeterminate dialog that
												// AsyncTaskFabu also receives; onStop dismisses it
												// if the screen is left early.
												pdialog = ProgressDialog.show(EditSend.this, "发送", "正在提交...",true,true);
												final AsyncTaskFabu atf = new AsyncTaskFabu(EditSend.this,pdialog);
												new Thread(){
													public void run(){
														try{
														   // Keeps the same 12-position layout AsyncTaskFabu
														   // reads, with empty strings at index 8 and index 11
														   // because this form has no address or recruitment
														   // field.
														   String [] arr = {
																   classID,
																   type,
																   biaoti,
																   fuwu,
																   gaishu,
																   city,
																   country,
																   pic,
																   "",
																   tel,
																   youhui,
																   ""
														   };
														   // Blocks only this worker thread until the task
														   // finishes.
														   result2 =atf.execute(arr).get();
														}catch(InterruptedException e){
														  e.printStackTrace();	
														}catch(ExecutionException f){
														 f.printStackTrace();	
														}
														// Posted whether or not get() threw, so the activity
														// always closes with a result toast.
														Message msg = new Message();
														tijiaohandler.sendMessage(msg);
													}
												}.start();
											}else {
												Toast.makeText(EditSend.this, "无网络!!!", Toast.LENGTH_SHORT).show();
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
							fuwuET.setError("服务范围不可为空！"+"       ");
						}
					}else {
						titleET.setFocusable(true);
						titleET.setError("标题不可为空！"+"       ");
					}
				}else {
					Toast.makeText(EditSend.this, "请选择图片!!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
	private void getNotice() {
		// With no network the notice is never requested and msgTV keeps its layout text.
		if (NetWorkHelper.isNet(EditSend.this)) {
			final AsyncTaskNotices notices = new AsyncTaskNotices();
			new Thread(){
				public void run(){
					try{
					   // Uses notice argument "1" and extracts the "content" value from the
					   // returned JSON.
					   result = StringUtil.getJSON(notices.execute("1").get(), "content");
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
			// A response of exactly 5 characters counts as success; null or any other length is
			// reported as failure. The activity finishes either way.
			if (result2 != null && result2.length()==5) {
				EditSend.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				Toast.makeText(EditSend.this, "发布成功!!!", Toast.LENGTH_SHORT).show();
			}else {
				EditSend.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				Toast.makeText(EditSend.this, "发布失败!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Dismisses a still-showing progress dialog before the activity stops.
	 */
	protected void onStop() {
		if (pdialog!=null) {
			pdialog.dismiss();
		}
		super.onStop();
	}
}
