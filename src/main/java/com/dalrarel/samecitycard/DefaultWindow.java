package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.adapter.miyouAdapter;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页（名片夹，TabHostMainActivity 第 0 个标签）。顶部显示当前城市和区县，点区县打开 SelectDistrict，
 * 点搜索框打开 Search；下面是行业分类格子（GetIndustryClass），点一个分类打开 sijiActivity。
 * areatv 是静态的：各分类页把它的文字当作当前区县上传，SelectDistrict 选中区县后直接改它。
 * 发广告弹窗的“核销”也在这里处理（见 writeOff）。
 */
public class DefaultWindow extends Activity {

	/** 当前区县，空串表示整个城市 */
	public static TextView areatv;
	private TextView citytv, searchtv;
	private GridView gv;
	/** GetIndustryClass 两个分组的 class 合并后的分类，按位置对应格子 */
	private JSONArray data;
	private JSONArray reply;
	private miyouAdapter adapter;
	private CustomProgressDialog progDialog;
	private SharedPreferences preferences;
	private BroadcastReceiver areaReceiver;
	/** 分类请求进行中，onResume 不再重复请求 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaultwindow);
		preferences = getSharedPreferences("login", MODE_PRIVATE);

		citytv = (TextView) findViewById(R.id.default_citytv);
		areatv = (TextView) findViewById(R.id.areatv);
		searchtv = (TextView) findViewById(R.id.default_search);
		gv = (GridView) findViewById(R.id.default_grid);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 定位前 dist 是 ""，定位结果到了之后 onResume 补上
		citytv.setText(LocationApplication.city);
		areatv.setText(LocationApplication.dist);

		View.OnClickListener selectArea = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DefaultWindow.this, SelectDistrict.class);
				startActivity(intent);
				overridePendingTransition(R.anim.enter, R.anim.fade_out);
			}
		};
		areatv.setOnClickListener(selectArea);
		citytv.setOnClickListener(selectArea);

		searchtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DefaultWindow.this, Search.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					JSONObject d = (JSONObject) data.get(arg2);
					Intent intent = new Intent(DefaultWindow.this, sijiActivity.class);
					intent.putExtra("classname", d.getString("classname"));
					intent.putExtra("classid", d.getString("classid"));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// SelectDistrict 选中区县后广播区县名，记下来作为当前区县；发广告弹窗的“核销”广播 com.send.hexiao，
		// 首页和标签页一样一直在，由它弹出核销框
		areaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.send.hexiao".equals(intent.getAction())) {
					writeOff();
					return;
				}
				String da = intent.getStringExtra("key");
				if (da == null) {
					da = "";
				}
				LocationApplication.dist = da;
				areatv.setText(da);
			}
		};
		IntentFilter filter = new IntentFilter("dalrarel.com");
		filter.addAction("com.send.hexiao");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(areaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(areaReceiver, filter);
		}

		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SelectArea 可能换了城市；定位可能在首页打开之后才完成
		citytv.setText(TextUtils.isEmpty(LocationApplication.city) ? "选择城市" : LocationApplication.city);
		if (TextUtils.isEmpty(areatv.getText()) && !TextUtils.isEmpty(LocationApplication.dist)) {
			areatv.setText(LocationApplication.dist);
		}
		// 上次没取到分类（如断网）时重新取
		if (data == null && !loading) {
			getList();
		}
	}

	@Override
	protected void onDestroy() {
		if (areaReceiver != null) {
			try {
				unregisterReceiver(areaReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		if (progDialog != null) {
			progDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 取行业分类：不带 bid 时回复是两个分组（[0] 免费发布、[1] 收费发布），各自的 class 合并成一个格子，
	 * 相同 classid 只留一个。
	 */
	public void getList() {
		loading = true;
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", preferences.getString("currentuser", ""));
				reply = HttpUtil.doPost(getApplicationContext(), "GetIndustryClass", map);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 核销：店主输入顾客卡券的券码（查看券码的图片上印着），服务器核对是否本人店铺已领取、未使用、未过期的卡券，
	 * 回复的 message 提示出来。
	 */
	private void writeOff() {
		Context c = getParent() != null ? getParent() : this;
		final EditText code = new EditText(c);
		code.setHint("请输入券码");
		code.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(c).setTitle("核销卡券").setView(code).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final Map<String, String> map = new HashMap<String, String>();
						map.put("wxopenid", preferences.getString("currentuser", ""));
						map.put("code", code.getText().toString().trim());
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONArray r = HttpUtil.doPost(getApplicationContext(), "CardVoucherWriteOff", map);
								handler.sendMessage(handler.obtainMessage(1, r));
							}
						}).start();
					}
				}).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				JSONObject r = msg.obj == null ? null : ((JSONArray) msg.obj).optJSONObject(0);
				Toast.makeText(DefaultWindow.this, r == null ? "核销失败，请检查网络" : r.optString("message"),
						Toast.LENGTH_SHORT).show();
			}
			if (msg.what == 0) {
				loading = false;
				if (reply != null) {
					JSONArray classes = new JSONArray();
					Set<String> seen = new HashSet<String>();
					for (int i = 0; i < reply.length(); i++) {
						JSONObject group = reply.optJSONObject(i);
						if (group == null) {
							continue;
						}
						JSONArray cl = group.optJSONArray("class");
						if (cl == null) {
							continue;
						}
						for (int j = 0; j < cl.length(); j++) {
							JSONObject c = cl.optJSONObject(j);
							if (c != null && !TextUtils.isEmpty(c.optString("classid"))
									&& seen.add(c.optString("classid"))) {
								classes.put(c);
							}
						}
					}
					data = classes;
					if (adapter == null) {
						adapter = new miyouAdapter(DefaultWindow.this, data);
						gv.setAdapter(adapter);
					} else {
						adapter.refresh(data);
					}
				} else {
					Toast.makeText(DefaultWindow.this, "分类加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
				if (progDialog != null) {
					progDialog.dismiss();
				}
			}
		}
	};

	private void showProgressDialog() {
		try {
			if (progDialog == null) {
				progDialog = CustomProgressDialog.createDialog(getParent() != null ? getParent() : this);
			}
			progDialog.setCancelable(false);
			progDialog.show();
		} catch (Exception e) {
		}
	}
}
