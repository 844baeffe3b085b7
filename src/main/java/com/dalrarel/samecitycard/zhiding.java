/*
 * Charges for a card's top placement, renewal or publishing, as chosen by the ordertype extra. For
 * "3" the price comes from the money extra; for other types getCosts loads pricing options on a
 * worker thread and showCosts lists them, selecting the first. pay() posts the order on a
 * background thread, and message 0 on the main-thread handler reads the reply: WeChat gets a
 * PayReq built from the returned fields, while Alipay gets an order string signed in alipay(),
 * whose result comes back as SDK_PAY_FLAG. Message 2 carries the pricing reply to the UI.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片付费（由 guanli 打开，附加值 bid、title、money、ordertype）：
 * ordertype "3" 置顶，价格为名片列表那一行的 money，costtype 为空；
 * "2" 续费、"1" 支付发布费，价格从 GetCostmodel 的收费方式中选（costtype、money）。
 * 选微信或支付宝后发 ReleaseCardPayRenewTop，与 guanli3 的置顶付费相同。
 * 微信支付成功后 WXPayEntryActivity 按 _blank "zhiding" 关闭本页（续费/支付为 "xufei"，本页发起后即关闭）。
 */
public class zhiding extends Activity {
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static zhiding zhiding_2;

	private static String APP_ID = "YOUR_WX_APP_ID";
	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	public static final String RSA_PRIVATE = "";
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
	/**
	 * The what code for the Alipay result; 0 and 2 are used for the order reply and the pricing
	 * reply.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private IWXAPI wxapi;
	private CustomProgressDialog progDialog;
	private ImageView closeIV;
	private TextView tvtitle, nameTV, moneyTV, payTV;
	private LinearLayout costLL, wxLL, aliLL;
	private ImageView wxIV, aliIV;
	String uid = "";
	String bid = "";
	/**
	 * Defaults to top placement when the intent has no ordertype extra.
	 */
	String ordertype = "3";
	String money = "";
	/**
	 * Set from the chosen pricing option; top placement sends it empty.
	 */
	String costtype = "";
	String paytype = "1";// "1" 微信，"2" 支付宝
	/**
	 * Filled from an Alipay order reply, then used with price to build the signed order.
	 */
	String ordernum = "";
	String price = "";
	/**
	 * Raw replies are written on worker threads and read on the main thread after the matching
	 * message.
	 */
	JSONArray costdata, paydata;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 发起支付
				if (progDialog != null) {
					progDialog.dismiss();
				}
				try {
					// Only the first element of the reply is read. A null reply or a missing key
					// throws and ends in the generic failure toast.
					JSONObject job = (JSONObject) paydata.get(0);
					// Any result other than "1" shows the server's message, or a default text when
					// it has none.
					if (!job.getString("result").equals("1")) {
						Toast.makeText(zhiding.this, job.optString("message", "支付失败"), Toast.LENGTH_SHORT).show();
					} else if (paytype.equals("1")) {
						if (job.getString("error").equals("ok")) {
							WXPayEntryActivity._blank = ordertype.equals("3") ? "zhiding" : "xufei";
							PayReq request = new PayReq();
							request.appId = job.getString("appid");
							request.partnerId = job.getString("partnerid");
							request.prepayId = job.getString("prepayid");
							request.packageValue = job.getString("package");
							request.nonceStr = job.getString("noncestr");
							request.timeStamp = job.getString("timestamp");
							request.sign = job.getString("sign");
							// false means the request could not be handed to WeChat. Renewal and
							// publishing orders close this screen as soon as it is handed over,
							// while top placement stays open.
							if (!wxapi.sendReq(request)) {
								Toast.makeText(zhiding.this, "无法打开微信支付", Toast.LENGTH_SHORT).show();
							} else if (!ordertype.equals("3")) {
								finish();
							}
						} else {
							Toast.makeText(zhiding.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						ordernum = job.getString("ordernum");
						price = job.getString("money");
						// Alipay starts only when the reply has an order number that is neither
						// empty nor the text "null".
						if (!ordernum.equals("") && !ordernum.equals("null")) {
							alipay();
						}
					}
				} catch (Exception e) {
					Toast.makeText(zhiding.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// Only status "9000" counts as success and closes the screen; any other status
				// shows a failure toast.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					Toast.makeText(zhiding.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				} else {
					Toast.makeText(zhiding.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:// 收费方式
				if (progDialog != null) {
					progDialog.dismiss();
				}
				showCosts();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiding);
		zhiding_2 = this;
		// The WeChat API object is registered with APP_ID before any PayReq is sent.
		wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wxapi.registerApp(APP_ID);
		// uid is the stored current user; pay() sends it as wxopenid.
		SharedPreferences pre = getSharedPreferences("login", MODE_PRIVATE);
		uid = pre.getString("currentuser", "");
		bid = getIntent().getStringExtra("bid");
		if (getIntent().getStringExtra("ordertype") != null) {
			ordertype = getIntent().getStringExtra("ordertype");
		}
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		nameTV = (TextView) findViewById(R.id.zhiding_name);
		moneyTV = (TextView) findViewById(R.id.zhiding_money);
		costLL = (LinearLayout) findViewById(R.id.zhiding_cost);
		wxLL = (LinearLayout) findViewById(R.id.zhiding_wx);
		aliLL = (LinearLayout) findViewById(R.id.zhiding_ali);
		wxIV = (ImageView) findViewById(R.id.zhiding_wx_img);
		aliIV = (ImageView) findViewById(R.id.zhiding_ali_img);
		payTV = (TextView) findViewById(R.id.zhiding_pay);
		nameTV.setText(getIntent().getStringExtra("title"));
		wxLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytype = "1";
				wxIV.setImageResource(R.drawable.icon_select);
				aliIV.setImageResource(R.drawable.icon_no_select);
			}
		});
		aliLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytype = "2";
				wxIV.setImageResource(R.drawable.icon_no_select);
				aliIV.setImageResource(R.drawable.icon_select);
			}
		});
		payTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		// Top placement has a fixed price from the intent and hides the pricing list. Other types
		// have no money until a GetCostmodel row is selected, and pay() checks for that.
		if (ordertype.equals("3")) {
			tvtitle.setText("置顶");
			// A missing money extra leaves money empty, so pay() stops with the prompt to choose a
			// pricing option.
			money = getIntent().getStringExtra("money") == null ? "" : getIntent().getStringExtra("money");
			moneyTV.setText("置顶费用：" + money + "元");
			costLL.setVisibility(View.GONE);
		} else {
			tvtitle.setText(ordertype.equals("2") ? "续费" : "支付");
			moneyTV.setText("请选择收费方式");
			getCosts();
		}
	}

	/** 续费/支付：取收费方式（与发布名片相同的 GetCostmodel） */
	private void getCosts() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				// referee is "1" when my.rmobile is empty and "2" otherwise.
				param.put("referee", my.rmobile.equals("") ? "1" : "2");
				costdata = HttpUtil.doPost(getApplicationContext(), "GetCostmodel", param);
				// The handler runs showCosts on the main thread, because views cannot be touched
				// from this thread.
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/** 每种收费方式一行，点一行选中它 */
	private void showCosts() {
		costLL.removeAllViews();
		// A failed request leaves the list empty and money unset.
		if (costdata == null) {
			return;
		}
		// 12 dp of padding, which is 24 px at density 2.0.
		final int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < costdata.length(); i++) {
			try {
				final JSONObject c = costdata.getJSONObject(i);
				final TextView tv = new TextView(this);
				tv.setText(c.getString("costname") + "  " + c.getString("money") + "元");
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextColor(Color.argb(255, 156, 156, 156));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All rows go back to grey before the tapped one turns blue, so only one
						// row looks selected.
						for (int j = 0; j < costLL.getChildCount(); j++) {
							((TextView) costLL.getChildAt(j)).setTextColor(Color.argb(255, 156, 156, 156));
						}
						tv.setTextColor(Color.argb(255, 12, 146, 243));
						// optString gives an empty string for a missing key, so a row without
						// money leaves pay() blocked.
						costtype = c.optString("costtype");
						money = c.optString("money");
						moneyTV.setText("费用：" + money + "元");
					}
				});
				costLL.addView(tv);
				if (i == 0) {
					// Clicking the first row in code selects it and sets costtype, money and the
					// price text at once.
					tv.performClick();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void pay() {
		// No request is sent until a price exists, either from the intent or from a selected
		// option.
		if (money.equals("")) {
			Toast.makeText(this, "请选择收费方式", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("wxopenid", uid);
				map.put("paytype", paytype);
				map.put("money", money);
				// Top placement always sends an empty costtype.
				map.put("costtype", ordertype.equals("3") ? "" : costtype);
				map.put("ordertype", ordertype);
				map.put("bid", bid);
				// The reply is kept in paydata for message 0, which also dismisses the dialog
				// shown above.
				paydata = HttpUtil.doPost(zhiding.this, "ReleaseCardPayRenewTop", map);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void alipay() {
		// When the app id is empty, or neither key is set, a dialog whose button closes the screen
		// is shown and no order is built.
		if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					}).show();
			return;
		}
		// The order subject follows ordertype (top placement, renewal or publishing fee); price
		// and ordernum come from the server reply.
		Map<String, String> keyValues = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, price,
				ordertype.equals("3") ? "同城名片置顶费用" : ordertype.equals("2") ? "同城名片续费费用" : "同城名片发布费用", ordernum);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(keyValues);
		String sign = OrderInfoUtil2_0.getSign(keyValues, RSA2_PRIVATE, true);
		// The signature is computed in the app from RSA2_PRIVATE and appended after the order
		// parameters.
		final String orderInfo = orderParam + "&" + sign;
		new Thread(new Runnable() {
			public void run() {
				// payV2 blocks until the payment ends, so it runs off the main thread; its result
				// map comes back as SDK_PAY_FLAG.
				PayTask alipay = new PayTask(zhiding.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void showProgressDialog() {
		// The dialog is created once and reused for each request.
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen with the same slide animation as the close button.
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
