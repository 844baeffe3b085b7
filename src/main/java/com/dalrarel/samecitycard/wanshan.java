/*
 * Collects a user's profile (name, ID-card number, household address, phone, resume, sex, and a
 * province and city picked from a two-list popup) and sends it to the server. The submit button
 * checks the four required fields in order. Once they are all non-empty, it starts a worker thread
 * that posts the form through HttpUtil.doPost with the action "EditUserInfo", stores the reply in
 * the shared data field and signals the handler with what 0. The handler runs on the main thread,
 * closes the progress dialog and reads the reply's "result" code to show a message or move on to
 * fabu. The popup shares parentID and province with its click listeners, so a tapped city is
 * resolved against the province chosen last.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.ChildAdapter;
import com.dalrarel.samecitycard.adapter.GroupAdapter;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wanshan extends Activity {

	private ImageView closeIV;
	/**
	 * juzhu shows the chosen "province city" text and opens the picker; nan and nv are the two sex
	 * toggles.
	 */
	private TextView tijiaoIV, juzhu, nan, nv;
	private EditText name, sfzh, huji, phone, jianli;

	/**
	 * Anchor for the popup: the popup drops down below it, and its height is taken off the screen
	 * height to size the popup.
	 */
	RelativeLayout tl;
	// 当前选中的省
	int parentID = 0;
	// PopupWindow对象
	PopupWindow mPopupWindow = null;
	TranslateAnimation animation;
	View showPupWindow = null;
	// 省、直辖市或者自治区列表
	ListView groupListView = null;
	// 市或县列表
	ListView childListView = null;
	// 省、直辖市或者自治区的adapter
	GroupAdapter groupAdapter = null;
	// 市或县的adapter
	ChildAdapter childAdapter = null;
	// 组名、子名（包括省、直辖市或者自治区，和每个省的县区）
	String[] GroupNameArray;
	/**
	 * Indexed in step with GroupNameArray, so row i holds the cities of province i; both resources
	 * must keep the same order and count (34 rows here).
	 */
	String[][] childNameArray;
	View view1;
	ImageView jiao01, jiao02;

	// 当前屏幕宽
	public static int screen_width;
	// 当前屏幕高
	public static int screen_height;
	// 数据
	JSONArray data;
	// 用户id
	String id = "";
	// 用户性别
	String sex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanshan);
		closeIV = findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wanshan.this.finish();
				wanshan.this.overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});
		tl = findViewById(R.id.tl);
		// 生成动画，上下移动
		animation = new TranslateAnimation(0, 0, -700, 0);
		// With the animation built above, the popup content slides down 700 pixels into place over
		// 500 ms, and the same object is reused on every opening.
		animation.setDuration(500);// 动画时间

		// 初始化省数据
		Resources res = getResources();
		// The order of province_item fixes the index that picks a row of childNameArray.
		GroupNameArray = res.getStringArray(R.array.province_item);
		// 初始化各省下的市县数据
		childNameArray = new String[][] {
				res.getStringArray(R.array.beijin_province_item),
				res.getStringArray(R.array.heibei_province_item),
				res.getStringArray(R.array.shandong_province_item),
				res.getStringArray(R.array.shanghai_province_item),
				res.getStringArray(R.array.guangdong_province_item),
				res.getStringArray(R.array.anhui_province_item),
				res.getStringArray(R.array.fujian_province_item),
				res.getStringArray(R.array.gansu_province_item),
				res.getStringArray(R.array.guangxi_province_item),
				res.getStringArray(R.array.guizhou_province_item),
				res.getStringArray(R.array.hainan_province_item),
				res.getStringArray(R.array.henan_province_item),
				res.getStringArray(R.array.heilongjiang_province_item),
				res.getStringArray(R.array.hubei_province_item),
				res.getStringArray(R.array.hunan_province_item),
				res.getStringArray(R.array.jilin_province_item),
				res.getStringArray(R.array.jiangsu_province_item),
				res.getStringArray(R.array.jiangxi_province_item),
				res.getStringArray(R.array.liaoning_province_item),
				res.getStringArray(R.array.neimenggu_province_item),
				res.getStringArray(R.array.ningxia_province_item),
				res.getStringArray(R.array.qinghai_province_item),
				res.getStringArray(R.array.shanxi1_province_item),
				res.getStringArray(R.array.shanxi2_province_item),
				res.getStringArray(R.array.sichuan_province_item),
				res.getStringArray(R.array.tianjin_province_item),
				res.getStringArray(R.array.xizang_province_item),
				res.getStringArray(R.array.xinjiang_province_item),
				res.getStringArray(R.array.yunnan_province_item),
				res.getStringArray(R.array.zhejiang_province_item),
				res.getStringArray(R.array.chongqing_province_item),
				res.getStringArray(R.array.taiwan_province_item),
				res.getStringArray(R.array.hongkong_province_item),
				res.getStringArray(R.array.aomen_province_item), };

		// 获取当前屏幕宽、高
		DisplayMetrics dm = new DisplayMetrics();
		// Kept in static fields so initPopuWindow can size the popup to the full screen.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;

		// 用户id
		id = this.getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("currentuser", "");

		// The id read above from the "login" preferences is an empty string when no user is
		// stored; it is sent as wxopenid.
		juzhu = findViewById(R.id.juzhu);
		juzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showPupupWindow弹出窗口
				showPupupWindow();
			}
		});
		// 选择性别的事件
		nan = findViewById(R.id.nan);
		// The view just tapped always gets the R.drawable.nan image and the other gets
		// R.drawable.nv, and sex is set to match.
		nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable drawable = getResources().getDrawable(R.drawable.nan);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
				// set first or the icon has no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nan.setCompoundDrawables(drawable, null, null, null);
				drawable = getResources().getDrawable(R.drawable.nv);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nv.setCompoundDrawables(drawable, null, null, null);
				// This matches the field's initial value, so 男 is sent when neither toggle is
				// tapped.
				sex = "男";
			}
		});
		nv = findViewById(R.id.nv);
		nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable drawable = getResources().getDrawable(R.drawable.nan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nv.setCompoundDrawables(drawable, null, null, null);
				drawable = getResources().getDrawable(R.drawable.nv);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nan.setCompoundDrawables(drawable, null, null, null);
				sex = "女";
			}
		});

		name = findViewById(R.id.name);
		sfzh = findViewById(R.id.sfzh);
		huji = findViewById(R.id.huji);
		phone = findViewById(R.id.phone);
		jianli = findViewById(R.id.jianli);

		tijiaoIV = findViewById(R.id.tijiao);
		tijiaoIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nm = name.getText().toString();
				final String sz = sfzh.getText().toString();
				final String hj = huji.getText().toString();
				final String ph = phone.getText().toString();
				final String jl = jianli.getText().toString();
				// Splits the "province city" text written by the city listener; when nothing was
				// picked, sheng and shi keep their empty defaults and are sent empty.
				if (!juzhu.getText().toString().equals("")) {
					String[] str = juzhu.getText().toString().split(" ");
					sheng = str[0];
					shi = str[1];
				}

				// Checks run in this order and only the first empty field is reported; the resume
				// and the location are not required.
				if (nm.equals("")) {
					Toast.makeText(getApplication(), "请输入姓名",
							Toast.LENGTH_SHORT).show();
				} else if (sz.equals("")) {
					Toast.makeText(getApplication(), "请输入身份证号",
							Toast.LENGTH_SHORT).show();
				} else if (hj.equals("")) {
					Toast.makeText(getApplication(), "请输入户籍地址",
							Toast.LENGTH_SHORT).show();
				} else if (ph.equals("")) {
					Toast.makeText(getApplication(), "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is not cancelable, so it stays up until the handler's case 0
					// dismisses it.
					showProgressDialog();
					// The network call runs off the main thread, and its result reaches the UI
					// only through the data field and the handler message.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> args = new HashMap<String, String>();
							args.put("wxopenid", id);
							args.put("cnname", nm);// 姓名
							args.put("nickname", my.nickname);// 昵称
							args.put("sex", sex);// 性别
							args.put("cardnum", sz);// 身份证号
							args.put("mobile", ph);// 手机号码
							args.put("areaprov", sheng);// 所在地省
							args.put("areacity", shi);// 市
							// County is always sent empty because the picker selects only a
							// province and a city.
							args.put("areacountry", "");// 县
							args.put("permanenaddress", hj);// 户籍地址
							args.put("intro", jl);// 简历
							data = HttpUtil.doPost(wanshan.this,
									"EditUserInfo", args);
							// The message is sent after doPost returns, so the handler reads data
							// only after it has been assigned.
							handler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showPupupWindow() {
		// 初始化PopupWindow到底部
		if (mPopupWindow == null) {
			showPupWindow = LayoutInflater.from(this).inflate(
					R.layout.bottom_layout, null);
			// This must run before the lists are looked up and before the popup is shown, since it
			// creates mPopupWindow.
			initPopuWindow(showPupWindow);
			groupListView = (ListView) showPupWindow.findViewById(R.id.listView1);
			childListView = (ListView) showPupWindow.findViewById(R.id.listView2);
			// 初始化adapter
			groupAdapter = new GroupAdapter(this, GroupNameArray);
			groupListView.setAdapter(groupAdapter);
			// The city list starts with row 0, which matches parentID's initial 0 and the initial
			// province value.
			if (childAdapter == null) {
				childAdapter = new ChildAdapter(this);
				childListView.setAdapter(childAdapter);
				childAdapter.setChildData(childNameArray[0]);
				childAdapter.notifyDataSetChanged();
			}
		}
		// 给listView注册监听事件
		groupListView.setOnItemClickListener(new MyItemClick());
		// 给childListView注册监听事件
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Uses the province and parentID last set by MyItemClick; the single space is what
				// the submit listener splits on, giving sheng and shi.
				juzhu.setText(province + " " + childNameArray[parentID][position]);
				mPopupWindow.dismiss();
			}
		});
		// 动画
		showPupWindow.setAnimation(animation);
		showPupWindow.startAnimation(animation);
		// 在底部显示对话框
		mPopupWindow.showAsDropDown(tl, -5, 0);
	}

	/**
	 * 初始化PopupWindow
	 * 
	 * @param view
	 */
	public void initPopuWindow(View view) {
		// Example: on a 1080x1920 screen with a 150-pixel tl, the popup is 1080 wide and 1920 -
		// 150 = 1770 high.
		mPopupWindow = new PopupWindow(view, screen_width, screen_height
				- tl.getHeight());
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mypop_bg));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		// Focusable lets the popup take the back key and touches while it is shown.
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	@Override
	public void onBackPressed() {// 方法响应按返回键
		// Uses the same slide-out transition as the close button.
		wanshan.this.finish();
		wanshan.this.overridePendingTransition(R.anim.slide_right2,
				R.anim.slide_left2);
	}

	// 选中省后，到这里
	class MyItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Recorded so the city listener can index childNameArray[parentID].
			parentID = position;
			groupAdapter.setSelectedPosition(position);
			province = GroupNameArray[position];
			if (childAdapter == null) {
				childAdapter = new ChildAdapter(wanshan.this);
				childListView.setAdapter(childAdapter);
			}
			// The city list is refreshed through handler message 20, with the province index in
			// arg1, instead of being updated here.
			Message m = new Message();
			m.what = 20;
			m.arg1 = position;
			handler.sendMessage(m);
		}
	}

	/**
	 * Used as the province label in the location text; it starts at 北京 to pair with parentID 0 and
	 * the first city list shown.
	 */
	String province = "北京";
	String sheng = "", shi = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 20 refreshes the city list after a province tap; what 0 finishes a submit.
			switch (msg.what) {
			case 20:// 更新城市信息
				int position = msg.arg1;
				childAdapter.setChildData(childNameArray[position]);
				// Refreshing the group adapter as well redraws the row highlight set by
				// setSelectedPosition.
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				break;
			case 0:
				// 提交信息
				if (progDialog != null) {
					progDialog.dismiss();
				}
				try {
					// Only the first object's "result" is read: 1 means success, 2 failure, 3 ID
					// number already exists and 4 phone already exists; any other code shows
					// nothing.
					JSONObject json = (JSONObject) data.get(0);
					if ((json.getString("result")).equals("1")) {// 提交成功
						Toast.makeText(wanshan.this, "提交成功", Toast.LENGTH_SHORT).show();
						// 跳转到新的界面
						Intent localIntent = new Intent();
						// On success, fabu is opened and this screen is finished, so back does not
						// return to the form.
						localIntent.setClass(wanshan.this, fabu.class);
						startActivity(localIntent);
						wanshan.this.overridePendingTransition(
								R.anim.slide_right, R.anim.slide_left);
						wanshan.this.finish();
					} else if ((json.getString("result")).equals("2")) {// 提交失败
						Toast.makeText(wanshan.this, "提交失败", Toast.LENGTH_SHORT).show();
					}else if ((json.getString("result")).equals("3")) {// 身份证号存在
						Toast.makeText(wanshan.this, "身份证号存在", Toast.LENGTH_SHORT).show();
					}else if ((json.getString("result")).equals("4")) {// 手机号存在
						Toast.makeText(wanshan.this, "手机号存在", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply whose first object has no "result" key ends up here and is reported
					// as a submit failure.
					e.printStackTrace();
					Toast.makeText(wanshan.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	};
	
	private CustomProgressDialog progDialog;
	/**
	 * 显示Progress弹出框
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused for every later submit.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}
}
