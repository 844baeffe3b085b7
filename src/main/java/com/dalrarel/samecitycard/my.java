/*
 * Shows the current user's profile header and a list of entry rows, and refreshes both each time
 * the screen resumes. Login state is just whether the "login" preferences hold a non-empty
 * currentuser. onResume rebuilds the entries, then either starts a GetUserInfo request on a worker
 * thread or shows the logged-out header. handler receives the reply, fills the header, copies
 * several fields into the public static fields for other screens and passes mobile, id and
 * nickname to yaoqing. Logging out clears the preferences and every cached field, then redraws.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.activities.CityLordActivity;
import com.dalrarel.samecitycard.activities.LoginActivity;
import com.dalrarel.samecitycard.activities.MyWalletActivity;
import com.dalrarel.samecitycard.activities.Myshoucang;
import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.base.AppBugInfoConst;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.CircleBitmapDisplayer;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心（TabHostMainActivity 第 3 个标签"我的"）。每次显示时用 GetUserInfo 取当前用户的头像、昵称、
 * 手机号、余额和 VIP 状态，并把 rmobile、freerelease、usertype、nickname 存到静态字段里给发布名片
 * (fabu)、完善资料 (wanshan) 用。下面是进入"我的"各个页面的入口（以及功能介绍、二维码这些关于本应用的页面）；
 * 未登录时需要登录的入口打开登录页。
 */
public class my extends Activity {

	/** 推荐人手机号，"" 表示没有推荐人 */
	public static String rmobile = "";
	/** "0" 免费发布，其他为收费发布 */
	public static String freerelease = "0";
	/** 用户类型，"0" 为未入驻 */
	public static String usertype = "";
	/**
	 * Last nickname from GetUserInfo; reset to "" on logout.
	 */
	public static String nickname = "";

	private ImageView avatarIV;
	private TextView nicknameTV, mobileTV, vipTV, moneyTV;
	private LinearLayout entriesLL;
	private SharedPreferences preferences;
	/**
	 * id is the stored currentuser value sent as wxopenid; userid, mobile and avatar come from the
	 * last GetUserInfo reply.
	 */
	private String id = "";
	private String userid = "";
	private String mobile = "";
	private String avatar = "";
	/**
	 * Non-null only after a GetUserInfo reply with a usable first object; the invite entry checks
	 * it to decide whether to call yaoqing.set itself.
	 */
	private JSONArray data;
	private DisplayImageOptions options;

	/** 点一个入口时做的事 */
	private interface Entry {
		void open();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		avatarIV = (ImageView) findViewById(R.id.my_avatar);
		nicknameTV = (TextView) findViewById(R.id.my_nickname);
		mobileTV = (TextView) findViewById(R.id.my_mobile);
		vipTV = (TextView) findViewById(R.id.my_vip);
		moneyTV = (TextView) findViewById(R.id.my_money);
		entriesLL = (LinearLayout) findViewById(R.id.my_entries);
		// The avatar is drawn through the circle displayer, with the stub while loading or for an
		// empty URL and the error image when loading fails.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		findViewById(R.id.my_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLogin();
				} else {
					open(wanshan.class, new Intent());
				}
			}
		});
		moneyTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					toLogin();
				} else {
					open(MyWalletActivity.class, new Intent());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 切回本标签、从登录页或资料页回来时都重新取一次
		id = preferences.getString("currentuser", "");
		// Rebuilt on every resume so the logout row matches the current login state.
		buildEntries();
		if (isLogin()) {
			getUserInfo();
		} else {
			showLoggedOut();
		}
	}

	private boolean isLogin() {
		return !TextUtils.isEmpty(preferences.getString("currentuser", ""));
	}

	private void toLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	private void open(Class<?> cls, Intent intent) {
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	/**
	 * 入口列表。needLogin 的入口在未登录时改为打开登录页；退出登录只在已登录时出现。
	 */
	private void buildEntries() {
		// Old rows are removed first; without this, each resume would add another copy of the
		// list.
		entriesLL.removeAllViews();
		addEntry("我的钱包", true, () -> open(MyWalletActivity.class, new Intent()));
		addEntry("VIP会员", true, () -> {
			Intent intent = new Intent();
			intent.putExtra("wx_openId", id);
			intent.putExtra("user_id", userid);
			// The located city and district are preferred, with LocationApplication.city and dist
			// used when location gave nothing.
			intent.putExtra("areacity", TextUtils.isEmpty(LocationApplication.location_city)
					? LocationApplication.city : LocationApplication.location_city);
			intent.putExtra("areacountry", TextUtils.isEmpty(LocationApplication.location_dist)
					? LocationApplication.dist : LocationApplication.location_dist);
			open(VipActivity.class, intent);
		});
		addEntry("我的名片", true, () -> open(guanli.class, new Intent()));
		addEntry("完善资料", true, () -> open(wanshan.class, new Intent()));
		addEntry("我的收藏", true, () -> open(Myshoucang.class, new Intent()));
		addEntry("浏览记录", true, () -> open(lishi.class, new Intent()));
		addEntry("红包中心", true, () -> open(hongbaozhongxin.class, new Intent()));
		addEntry("我的卡券", true, () -> open(wokaquan.class, new Intent()));
		addEntry("卡券记录", true, () -> open(kaquanjilu.class, new Intent()));
		addEntry("发布卡券", true, () -> open(fakaquan.class, new Intent()));
		addEntry("我的收益", true, () -> open(woshouyi.class, new Intent()));
		addEntry("我的视频", true, () -> open(shoucang.class, new Intent()));
		addEntry("视频收藏/点赞", true, () -> open(VideoScDzActivity.class, new Intent()));
		addEntry("我分享的视频", true, () -> open(VideoSharedActivity.class, new Intent()));
		addEntry("城主", true, () -> {
			Intent intent = new Intent();
			intent.putExtra("city", LocationApplication.city);
			intent.putExtra("country", LocationApplication.dist);
			open(CityLordActivity.class, intent);
		});
		addEntry("我的主城", true, () -> open(MyZhuChengActivity.class, new Intent()));
		addEntry("邀请好友", true, () -> {
			// 还没取到用户信息时也带上 wxopenid
			if (data == null) {
				yaoqing.set(mobile, id, nickname);
			}
			open(CopyRight4.class, new Intent());
		});
		// needLogin is false for this row and the three after it, so they open even when logged
		// out.
		addEntry("意见反馈", false, () -> open(Feedback.class, new Intent()));
		addEntry("设置", false, () -> open(SettingSys.class, new Intent()));
		addEntry("功能介绍", false, () -> open(Introduction.class, new Intent()));
		addEntry("二维码", false, () -> open(Erweima.class, new Intent()));
		if (isLogin()) {
			addEntry("退出登录", false, this::logout);
		}
	}

	private void addEntry(String title, final boolean needLogin, final Entry entry) {
		TextView row = new TextView(this);
		row.setText(title);
		row.setTextColor(Color.argb(255, 51, 51, 51));
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// 14 dp converted to pixels and rounded to the nearest one: at density 2.0 this is
		// (int)(28 + 0.5) = 28 px.
		int pad = (int) (14 * getResources().getDisplayMetrics().density + 0.5f);
		row.setPadding(pad, pad, pad, pad);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the row is clicked, not when it is built.
				if (needLogin && !isLogin()) {
					toLogin();
				} else {
					entry.open();
				}
			}
		});
		entriesLL.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		View line = new View(this);
		line.setBackgroundColor(Color.argb(255, 238, 238, 238));
		// A 1-pixel divider follows each row.
		entriesLL.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * 退出登录：确认后清空 "login" 里的登录信息和静态的用户数据。
	 */
	private void logout() {
		// Inside the tab host this activity has a parent, and the dialog is built on that parent;
		// on its own the activity uses itself.
		new AlertDialog.Builder(getParent() != null ? getParent() : this)
				.setTitle("提示")
				.setMessage("确定退出登录？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.edit().clear().apply();
						TabHostMainActivity.refreshOpenId("");
						id = "";
						userid = "";
						mobile = "";
						avatar = "";
						data = null;
						rmobile = "";
						// Static fields go back to their declared defaults, so fabu and wanshan
						// see the logged-out values.
						freerelease = "0";
						usertype = "";
						nickname = "";
						yaoqing.set("", "", "");
						showLoggedOut();
						buildEntries();
						Toast.makeText(my.this, "已退出登录", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}

	private void showLoggedOut() {
		nicknameTV.setText("登录/注册");
		mobileTV.setText("");
		vipTV.setText("");
		moneyTV.setText("");
		avatarIV.setImageResource(R.drawable.ic_stub);
	}

	/** 取当前用户资料，回复在 handler 里显示 */
	private void getUserInfo() {
		// Copied into a final local, so the worker sends the id as it was when the request
		// started.
		final String openid = id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", openid);
				JSONArray reply = HttpUtil.doPost(getApplicationContext(), "GetUserInfo", map);
				// The reply, which may be null, travels as msg.obj with what set to 0.
				Message msg = handler.obtainMessage(0, reply);
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies that arrive after logout are dropped, so a late response can't refill the
			// header.
			if (msg.what != 0 || !isLogin()) {
				return;
			}
			JSONArray reply = (JSONArray) msg.obj;
			// Only the first object of the reply is used. A null reply or an empty array shows the
			// failure toast and keeps the earlier values.
			JSONObject obj = reply != null ? reply.optJSONObject(0) : null;
			if (obj == null) {
				Toast.makeText(my.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
				return;
			}
			data = reply;
			usertype = obj.optString("usertype");
			rmobile = obj.optString("rmobile");
			// freerelease falls back to "0", meaning free, when missing; the other fields fall
			// back to "".
			freerelease = obj.optString("freerelease", "0");
			nickname = obj.optString("nickname");
			userid = obj.optString("userid");
			mobile = obj.optString("mobile");
			avatar = obj.optString("avatar");
			String money = obj.optString("money");
			String isvip = obj.optString("isvip");

			nicknameTV.setText(TextUtils.isEmpty(nickname) ? "未设置昵称" : nickname);
			mobileTV.setText(TextUtils.isEmpty(mobile) ? "未绑定手机号" : "手机号：" + mobile);
			// isvip must be exactly "1". When there is a referrer, the line becomes the status
			// text, then two spaces and the referrer's number.
			String vip = "1".equals(isvip) ? "VIP会员" : "普通用户";
			if (!TextUtils.isEmpty(rmobile)) {
				vip += "  推荐人：" + rmobile;
			}
			vipTV.setText(vip);
			// The newline puts the amount under the label; an empty money shows 0.00.
			moneyTV.setText("余额\n¥" + (TextUtils.isEmpty(money) ? "0.00" : money));
			updateImage();
			yaoqing.set(mobile, id, nickname);
		}
	};

	/** 显示头像，没有头像时显示默认图 */
	private void updateImage() {
		// Image errors are only logged, so the rest of the header still shows.
		try {
			if (TextUtils.isEmpty(avatar)) {
				avatarIV.setImageResource(R.drawable.ic_stub);
			} else {
				ImageLoader.getInstance().displayImage(avatar, avatarIV, options);
			}
		} catch (Exception e) {
			Log.e(AppBugInfoConst.ERROR_MYCLS_IMGUPDATA, String.valueOf(e.getMessage()));
		}
	}
}
