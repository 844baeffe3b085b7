/*
 * Settings screen that shows the app version, toggles a stored on/off flag and clears cached
 * images. The flag is the boolean "FIRST" in the "myFirstLogin" preferences. Each tap flips the
 * icon, the stored value and isFristIn together. The clear button deletes the entries under
 * FileCache.strImgPath on a worker thread, leaves the count or -1 in result, and messages
 * PutongHandler, which reports the outcome in a toast on the main thread.
 */
package com.dalrarel.samecitycard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.handle.FileCache;

import java.io.File;

public class SettingSys extends Activity {
	private TextView appVersionTV;
	private ImageView dingweiIV;
	SharedPreferences firstLoginPrefs;
	private Boolean isFristIn;
	private Button yijianidBT;
	private PutongHandler putonghandler;
	/**
	 * Written by the worker thread and read by the handler after the message arrives: a count of
	 * entries, or -1 on failure.
	 */
	private int result = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		appVersionTV = (TextView)findViewById(R.id.appVersion);
		// For example, a versionName of 2.1 shows as "V2.1"; if the lookup fails, it shows "V1.0".
		appVersionTV.setText("V"+getVersion());
		
		dingweiIV = (ImageView)findViewById(R.id.dingweikaiguan);
		firstLoginPrefs = getSharedPreferences("myFirstLogin",Context.MODE_PRIVATE);
		// A missing key reads as true, so the switch starts open on a fresh install.
		isFristIn = firstLoginPrefs.getBoolean("FIRST", true);	
		//按保存的状态显示定位开关，默认打开
		if(isFristIn){ 
			dingweiIV.setImageResource(R.drawable.open);
		}	
		else dingweiIV.setImageResource(R.drawable.close);
		//对定位按钮进行设置
		dingweiIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				System.err.println("||||||"+isFristIn);
				if(isFristIn){
					dingweiIV.setImageResource(R.drawable.close);
					// commit() writes synchronously, so the new value is stored before the click
					// returns.
					firstLoginPrefs.edit().putBoolean("FIRST", false).commit();
					isFristIn = false;
					System.out.println("关");
				}else{
					dingweiIV.setImageResource(R.drawable.open);
					firstLoginPrefs.edit().putBoolean("FIRST", true).commit();
					isFristIn = true;
					System.out.println("开");
				}
			}});
		
		//一件清理图片缓存
		putonghandler = new PutongHandler();
		yijianidBT = (Button)findViewById(R.id.yijianid);
		yijianidBT.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Thread myThread=new Thread(){ 
					public void run(){ 
						try {
							String path = FileCache.strImgPath;
							File f = new File(path); 
					        // If this throws, result is set to -1 so the handler reports a failure.
					        result = deleteFilesByDirectory(f);
					
						}catch (Exception e) {
							e.printStackTrace();
							result = -1;
						}	
						Message msg = new Message(); 
						putonghandler.sendMessage(msg);
					}
				};	
				myThread.start();
			}
		});
	}
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */	
	public String getVersion() {
	    try {
	        PackageManager manager = this.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	        return info.versionName;    
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "1.0";
	    }
	}

	private static int deleteFilesByDirectory(File directory) {
		int conut = 0;
        // A null, missing or non-directory path returns 0 without deleting anything.
        if (directory != null && directory.exists() && directory.isDirectory()) {

        // Only direct children are visited; subdirectories are not descended into.
        for (File item : directory.listFiles())
        {
		   try{
			   item.delete();
			   // The count rises after each delete() call, whatever delete() returns, so it counts
			   // attempts rather than confirmed deletions.
			   conut++;
		   	}catch(Exception e) {
		
		   	}	
	   }
 }
        return conut;
}
	//普通的Handler实体类
		class PutongHandler extends Handler {
		  
			public PutongHandler() {
				super();
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A negative result means the worker caught an exception. Zero or more is shown as
				// a count, e.g. "清理缓存文件：3 个" for three entries.
				if(result < 0){
					Toast.makeText(SettingSys.this, "清理缓存失败",Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(SettingSys.this, "清理缓存文件："+result+" 个",Toast.LENGTH_SHORT).show();

			}
		}
}
