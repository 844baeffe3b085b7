/*
 * Hosts the app's three-tab main screen and gates tab switching behind a WEIXIN login. onCreate
 * reads the stored user id, builds the tabs and wires the bottom radio group. Until an id is
 * stored, any radio change calls login(), which asks the share SDK for the user's WEIXIN profile.
 * umAuthListener posts that profile to the "WeChatLogin" endpoint on a worker thread, and the
 * handler then stores the returned id and selects the first tab.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHostMain extends TabActivity {
	/**
	 * Written by the login worker thread and read on the main thread when message 5 arrives; only
	 * element 0 is examined.
	 */
	private JSONArray response;// json接口请求返回结果变量
	private CustomProgressDialog progDialog; // 等待框
	/**
	 * Static so that selectcurrent can reach it; it is assigned in onCreate, so selectcurrent must
	 * not run before that.
	 */
	public  static TabHost tabHost;
	static RadioButton main_tab_addExam;
	/**
	 * An empty id means no user is logged in; it is replaced after a successful login.
	 */
	private String id = "";
	private String mobile = "";
	private UMShareAPI mShareAPI = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhostmain);

		// The same "login" preferences file the handler writes to after login, so a stored id
		// skips the login prompt on later launches.
		SharedPreferences preferences1 = getSharedPreferences("login", MODE_PRIVATE);
		id=preferences1.getString("currentuser", "");// 用户ID

		mShareAPI = UMShareAPI.get(this);
		tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, DefaultWindow.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("名片夹")
				.setIndicator("名片夹").setContent(intent);
		tabHost.addTab(spec);

		intent = (new Intent()).setClass(this, AboutUs.class);
		spec = tabHost.newTabSpec("发广告")
				.setIndicator("发广告").setContent(intent);
		tabHost.addTab(spec);

		intent = (new Intent()).setClass(this, my.class);

		spec = tabHost.newTabSpec("我的")
				.setIndicator("我的").setContent(intent);
		tabHost.addTab(spec);

		main_tab_addExam = (RadioButton) findViewById(R.id.main_tab_addExam);
		

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any radio change while no id is stored starts login instead of switching
						// tabs.
						if (TextUtils.isEmpty(id)) {
							login();
						} else {
							switch (checkedId) {
							case R.id.main_tab_addExam:// 名片夹
								tabHost.setCurrentTabByTag("名片夹");
								break;

							// Opens a separate activity; this listener never selects the "发广告" tab
							// added above.
							case R.id.main_tab_myExam:// 发广告
								startActivity(new Intent(TabHostMain.this,
										SendRedBagTabActivity.class));
								break;

							case R.id.main_tab_message:// 我的
								tabHost.setCurrentTabByTag("我的");
								break;
							}
						}

					}
				});
	}
	/**
	 * 显示等待框
	 */
	private void showProgressDialog() {
		try {
			// The dialog is created once and reused, so repeated calls show the same instance.
			if (progDialog == null)
				progDialog = CustomProgressDialog.createDialog(this);

			progDialog.setCancelable(false);
			progDialog.show();
		} catch (Exception e) {

		}
	}
	private SHARE_MEDIA platform = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 5 is handled; it is sent by the login worker thread after the POST
			// returns.
			switch (msg.what) {
			case 5:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (response != null) {
					try {
						JSONObject obj = response.getJSONObject(0);
						// Result "1" stores wxopenid as the user id and usertype under "mobile",
						// then selects the first tab; "2" and "3" only show a toast, and any other
						// value does nothing.
						if (obj.getString("result").equals("1")) {
							SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("currentuser",
									obj.getString("wxopenid"));
							id = obj.getString("wxopenid");
							mobile = obj.getString("usertype");
							editor.putString("mobile",
									obj.getString("usertype"));
							editor.apply();
							selectcurrent(0);
						} else if (obj.getString("result").equals("2")) {
							Toast.makeText(getApplication(), "登录失败",
									Toast.LENGTH_SHORT).show();
						} else if (obj.getString("result").equals("3")) {
							Toast.makeText(getApplication(), "审核中[审核期为1-3个工作日]",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// Closes the dialog opened by login() once authorization starts; onComplete shows it
			// again for the server call.
			if (progDialog != null) {
				progDialog.dismiss();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// Reads the openid, iconurl, name and unionid entries of the profile map returned by
			// the SDK.
			final String openid = data.get("openid").toString();
			final String iconurl = data.get("iconurl").toString();
			final String name = data.get("name").toString();
			final String unionid = data.get("unionid").toString();

			showProgressDialog();
			
			// The POST runs off the main thread, and the result returns through the handler so the
			// dialog and toasts are handled on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("wxopenid", openid);
					map.put("wxname", name);
					map.put("wxface", iconurl);
					map.put("userunionid", unionid);
					response = HttpUtil.doPost(
							TabHostMain.this.getApplicationContext(),
							"WeChatLogin", map);
					handler.sendEmptyMessage(5);
				}
			}).start();

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (progDialog != null) {
				progDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(),
					"授权失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (progDialog != null) {
				progDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(), "授权取消",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Shows a toast and the waiting dialog, then requests the WEIXIN profile; the outcome arrives
	 * in umAuthListener.
	 */
	public void login() {
		Toast.makeText(getApplication(), "登录中...", Toast.LENGTH_SHORT).show();

		showProgressDialog();
		
		
		platform = SHARE_MEDIA.WEIXIN;
		mShareAPI.getPlatformInfo(this, platform, umAuthListener);

	}

	/**
	 * Selects tab index 0 and checks the first radio button, using the statics set in onCreate.
	 */
	public static void selectcurrent(int i) {
		tabHost.setCurrentTab(0);
		main_tab_addExam.setChecked(true);

	}
}
