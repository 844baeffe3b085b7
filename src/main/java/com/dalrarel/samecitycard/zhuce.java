/*
 * Collects a shop's card details and submits them, free of charge or after a WeChat or Alipay
 * payment, depending on the chosen category. onCreate resets the static address and picture state
 * that SelectAdd and PicarrActivity fill while this screen is paused, and onResume redraws the
 * screen from that state when they return. submit validates the form. send then JPEG-encodes the
 * chosen pictures to Base64 on a worker thread, posts everything, and passes the reply to the
 * handler by message code: 0 for the free post, 11 and 12 for the WeChat and Alipay posts, 5 for
 * the fee lookup, and SDK_PAY_FLAG for the Alipay result. A successful free post or an Alipay
 * status of 9000 ends in toGuanli, while the WeChat path only hands the prepaid order to the
 * WeChat app.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.adapter.EditimgitemAdapter;
import com.dalrarel.samecitycard.util.ActionSheetDialog;
import com.dalrarel.samecitycard.util.ActionSheetDialog.OnSheetItemClickListener;
import com.dalrarel.samecitycard.util.ActionSheetDialog.SheetItemColor;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.ImageUtil;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家入驻：填店铺名片（店名、联系人、电话、地图选址、门脸图片、简介）。
 * 分类来自入驻分类页 fenlei / fenlei4（fenlei.classid、fenlei.fenleia）；fenlei.freerelease 为 "0"
 * 时免费提交 ReleaseCardAdd，否则按 GetCostmodel 的企业收费用微信或支付宝走 ReleaseCardPayAdd。
 * 地址由 SelectAdd 写入 provid、cityid、qu、xiangxi、latitude、longitude；图片由 PicarrActivity
 * 放进 imglist / datalist。提交成功进入名片管理 guanli；微信支付成功后由 WXPayEntryActivity
 * (_blank "4") 打开 guanli 并关闭本页。
 */
public class zhuce extends Activity implements EditimgitemAdapter.Callback {
	/**
	 * Public and static, so code outside this class can reach the current instance. onCreate
	 * replaces it on each creation, and nothing here clears it.
	 */
	public static zhuce zhuce_2;
	/**
	 * The address fields are static so the address picker can write them while this screen is
	 * paused. onCreate clears them, and an empty qu means no address has been chosen yet.
	 */
	public static String provid = "";
	public static String cityid = "";
	public static String qu = "";
	/**
	 * A latitude and longitude that are both zero count as no point chosen, and send then leaves
	 * lat and lng out.
	 */
	public static double latitude = 0;
	public static double longitude = 0;
	/**
	 * Static so the address picker can set the detail text directly. It holds the view of
	 * whichever instance ran onCreate last.
	 */
	public static TextView xiangxi;
	/** 门脸图片：显示用与提交用（本地路径） */
	public static List<String> imglist = new ArrayList<String>();
	/**
	 * Kept index-aligned with imglist, because click removes the same position from both. Its size
	 * is what counts against the picture limit and the non-empty check in submit.
	 */
	public static List<String> datalist = new ArrayList<String>();

	/**
	 * Registered with the WeChat API in onCreate, before any payment request is sent.
	 */
	private static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * alipay refuses to build an order when APPID is empty or both private keys are empty. Only
	 * RSA2_PRIVATE is used for signing.
	 */
	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	public static final String RSA_PRIVATE = "";
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
	/**
	 * Message code for the Alipay result. The handler's other cases are bare numbers, so 1 must
	 * not be reused for them.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Order matters: the sheet's click index maps back to this array through which - 1, and the
	 * label text decides whether paytype is 1 or 2.
	 */
	private String[] itemlist = {"微信支付", "支付宝支付"};
	/**
	 * The picture limit is kept as a string because it is passed as an extra to PicarrActivity. It
	 * is parsed again each time the add button is tapped.
	 */
	String uidNum = "8";

	private IWXAPI wxapi;
	private CustomProgressDialog progDialog;
	private SharedPreferences preferences;
	String id = "";
	/**
	 * Written by worker threads and read by the handler only after the matching message arrives.
	 * data is shared by the free post and both paid posts, so each case reads whatever the last
	 * post stored.
	 */
	JSONArray data, costdata;
	/**
	 * Filled from the fee lookup. If money is still empty, submit treats the fee as not yet known.
	 */
	String costtype = "";
	String money = "";
	/**
	 * Set from the reply to the Alipay post and read by alipay to build the order.
	 */
	String ordernum = "";
	String price = "";
	private ImageView closeIV, addimg;
	private TextView fenleiTV, diquTV, priceTV, tijiaoTV;
	private EditText name, lianxiren, tel, jianjie;
	private HorizontalListView picarr;
	private EditimgitemAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 免费提交
				if (progDialog != null) {
					progDialog.dismiss();
				}
				try {
					// The reply is treated as an array whose first object carries result. A null
					// or empty array, or a missing key, lands in the catch and shows the generic
					// failure.
					JSONObject jsonObject = (JSONObject) data.get(0);
					if (jsonObject.getString("result").equals("1")) {
						Toast.makeText(zhuce.this, "提交成功", Toast.LENGTH_SHORT).show();
						toGuanli();
					} else {
						Toast.makeText(zhuce.this, jsonObject.optString("message", "提交失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(zhuce.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// Only status 9000 counts as paid. Any other status, including a cancel, shows a
				// failure and keeps the form open for another try.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					Toast.makeText(zhuce.this, "支付成功", Toast.LENGTH_SHORT).show();
					toGuanli();
				} else {
					Toast.makeText(zhuce.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:// 收费方式：入驻按企业收费（第二项），没有时用第一项
				if (costdata != null && costdata.length() > 0) {
					try {
						// A reply of length 1 reads index 0, and one of length 3 reads index 1. A
						// missing key skips the price line and leaves money empty, so submit
						// fetches the fee again later.
						JSONObject c = costdata.getJSONObject(costdata.length() > 1 ? 1 : 0);
						costtype = c.getString("costtype");
						money = c.getString("money");
						priceTV.setText(c.getString("costname") + "入驻费用：" + money + "元");
						priceTV.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 11:// 微信支付
				if (progDialog != null) {
					progDialog.dismiss();
				}
				try {
					JSONObject job = (JSONObject) data.get(0);
					// Both result 1 and error ok are required before a PayReq is built from the
					// reply's fields.
					if (job.getString("result").equals("1") && job.getString("error").equals("ok")) {
						WXPayEntryActivity._blank = "4";
						PayReq request = new PayReq();
						request.appId = job.getString("appid");
						request.partnerId = job.getString("partnerid");
						request.prepayId = job.getString("prepayid");
						request.packageValue = job.getString("package");
						request.nonceStr = job.getString("noncestr");
						request.timeStamp = job.getString("timestamp");
						request.sign = job.getString("sign");
						// A false return means the request could not be handed to the WeChat app,
						// and only then is a toast shown.
						if (!wxapi.sendReq(request)) {
							Toast.makeText(zhuce.this, "无法打开微信支付", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(zhuce.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(zhuce.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 12:// 支付宝支付
				if (progDialog != null) {
					progDialog.dismiss();
				}
				try {
					JSONObject job = (JSONObject) data.get(0);
					if (job.getString("result").equals("1")) {
						ordernum = job.getString("ordernum");
						price = job.getString("money");
						// An ordernum that is empty or the text null stops here silently, with no
						// toast.
						if (!ordernum.equals("") && !ordernum.equals("null")) {
							alipay();
						}
					} else {
						Toast.makeText(zhuce.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(zhuce.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		zhuce_2 = this;
		SysApplication3.getInstance().addActivity(this);
		// Reset because these statics outlive the activity. Without this, a previous entry's
		// address and pictures would reappear and pass validation.
		provid = cityid = qu = "";
		latitude = longitude = 0;
		imglist.clear();
		datalist.clear();
		// Registered on each creation so that sendReq in the handler can reach the WeChat app.
		wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wxapi.registerApp(APP_ID);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// currentuser is sent as wxopenid. An empty value is sent as it is, because nothing on
		// this screen checks for a login.
		id = preferences.getString("currentuser", "");

		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		fenleiTV = (TextView) findViewById(R.id.zhuce_fenlei);
		fenleiTV.setText(fenlei.fenleia);
		name = (EditText) findViewById(R.id.name);
		lianxiren = (EditText) findViewById(R.id.zhuce_lianxiren);
		tel = (EditText) findViewById(R.id.tel);
		jianjie = (EditText) findViewById(R.id.jianjie);
		diquTV = (TextView) findViewById(R.id.zhuce_diqu);
		xiangxi = (TextView) findViewById(R.id.xiangxi);
		// One listener serves both the region line and the detail line, and each opens the address
		// picker.
		OnClickListener selectAdd = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(zhuce.this, SelectAdd.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		};
		diquTV.setOnClickListener(selectAdd);
		xiangxi.setOnClickListener(selectAdd);
		picarr = (HorizontalListView) findViewById(R.id.picarr);
		adapter = new EditimgitemAdapter(this, imglist, this, 0);
		picarr.setAdapter(adapter);
		addimg = (ImageView) findViewById(R.id.addimg);
		addimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the current count against the limit. With 8 pictures already chosen the
				// picker does not open and the toast names the limit.
				if (datalist.size() < Integer.valueOf(uidNum)) {
					Intent intent = new Intent(zhuce.this, PicarrActivity.class);
					intent.putExtra("uidNum", uidNum);
					intent.putExtra("zhuce", true);
					startActivity(intent);
				} else {
					Toast.makeText(zhuce.this, "最多能上传" + uidNum + "张图片!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		priceTV = (TextView) findViewById(R.id.zhuce_price);
		tijiaoTV = (TextView) findViewById(R.id.tijiao);
		tijiaoTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Fees are fetched only for paid categories, and early, so money is usually ready by the
		// time submit runs.
		if (isPaid()) {
			getCosts();
		}
	}

	@Override
	protected void onResume() {
		// 选图、选址回来后刷新
		adapter.refresh(imglist);
		setListViewWidthBasedOnChildren(picarr);
		// qu is set only by the picker, so while it is empty the region label keeps its layout
		// text.
		if (!qu.equals("")) {
			diquTV.setText(provid + " " + cityid + " " + qu);
		}
		super.onResume();
	}

	/** 入驻分类页点的是收费分类 */
	private boolean isPaid() {
		// Any value other than "0", including null, counts as paid.
		return !"0".equals(fenlei.freerelease);
	}

	private void getCosts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("referee", my.rmobile.equals("") ? "1" : "2");
				costdata = HttpUtil.doPost(getApplicationContext(), "GetCostmodel", param);
				// Message 5 is sent even when the post fails. The handler then does nothing if
				// costdata is null or empty.
				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	private void submit() {
		// The checks run in this order and stop at the first failure, so each tap shows one toast.
		// The payment choice is reached only when every field, the address and at least one
		// picture are present.
		if (fenlei.classid.equals("")) {
			Toast.makeText(getApplication(), "请选择分类", Toast.LENGTH_SHORT).show();
		} else if (name.getText().toString().trim().equals("")) {
			Toast.makeText(getApplication(), "请输入店铺名称", Toast.LENGTH_SHORT).show();
		} else if (lianxiren.getText().toString().trim().equals("")) {
			Toast.makeText(getApplication(), "请输入联系人", Toast.LENGTH_SHORT).show();
		} else if (tel.getText().toString().trim().equals("")) {
			Toast.makeText(getApplication(), "请输入电话", Toast.LENGTH_SHORT).show();
		} else if (qu.equals("") || xiangxi.getText().toString().equals("")) {
			Toast.makeText(getApplication(), "请选择详细地址", Toast.LENGTH_SHORT).show();
		} else if (datalist.size() == 0) {
			Toast.makeText(getApplication(), "请上传门脸图片", Toast.LENGTH_SHORT).show();
		} else if (!isPaid()) {
			send(null);
		} else if (money.equals("")) {
			Toast.makeText(getApplication(), "未取到入驻费用，请稍后再试", Toast.LENGTH_SHORT).show();
			getCosts();
		} else {
			ActionSheetDialog paydialog = new ActionSheetDialog(zhuce.this);
			paydialog.builder().setTitle("请选择支付方式").setCancelable(true).setCanceledOnTouchOutside(true);
			for (int i = 0; i < itemlist.length; i++) {
				paydialog.addSheetItem(itemlist[i], SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The code treats which as 1-based: which 1 reads itemlist[0] and sends
						// paytype 1, and which 2 sends paytype 2.
						send(itemlist[which - 1].equals("微信支付") ? "1" : "2");
					}
				});
			}
			paydialog.show();
		}
	}

	/** 提交名片：paytype 为 null 时免费 ReleaseCardAdd，否则 ReleaseCardPayAdd */
	private void send(final String paytype) {
		final Map<String, String> param = new HashMap<String, String>();
		param.put("wxopenid", id);
		param.put("areaprov", provid);
		param.put("areacity", cityid);
		param.put("areacountry", qu);
		// Zero on both axes means no point was chosen, so lat and lng are left out rather than
		// sent as 0.
		if (latitude != 0 || longitude != 0) {
			param.put("lat", String.valueOf(latitude));
			param.put("lng", String.valueOf(longitude));
		}
		param.put("classid", fenlei.classid);
		param.put("title", name.getText().toString().trim());
		param.put("contact", lianxiren.getText().toString().trim());
		param.put("tel", tel.getText().toString().trim());
		param.put("address", xiangxi.getText().toString());
		param.put("discount", "");
		param.put("jobinfo", "");
		param.put("content", jianjie.getText().toString());
		param.put("picearr", "");
		param.put("picarr", "");
		param.put("costtype", costtype);
		param.put("money", money);
		// Copied on the main thread so that edits to datalist during the upload do not change what
		// is sent.
		final List<String> paths = new ArrayList<String>(datalist);
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The pictures are joined with commas. A path whose bitmap cannot be loaded is
				// skipped without a comma, so two readable pictures out of three give exactly one
				// comma. Base64.DEFAULT output contains line breaks, and these stay inside each
				// piece.
				StringBuilder picfarr = new StringBuilder();
				for (String path : paths) {
					Bitmap bitmap = ImageUtil.lessenUriImage(path, 720f);
					if (bitmap == null) {
						continue;
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					if (picfarr.length() > 0) {
						picfarr.append(',');
					}
					picfarr.append(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
				}
				param.put("picfarr", picfarr.toString());
				// paytype decides both the endpoint and the message code, so the handler reads the
				// right reply shape: 1 leads to case 11, and any other value leads to case 12.
				if (paytype == null) {
					data = HttpUtil.doPost(zhuce.this, "ReleaseCardAdd", param);
					handler.sendEmptyMessage(0);
				} else {
					param.put("paytype", paytype);
					data = HttpUtil.doPost(zhuce.this, "ReleaseCardPayAdd", param);
					handler.sendEmptyMessage(paytype.equals("1") ? 11 : 12);
				}
			}
		}).start();
	}

	/** 入驻完成：进入名片管理，关掉入驻分类流程 */
	private void toGuanli() {
		Intent intent = new Intent();
		intent.setClass(zhuce.this, guanli.class);
		startActivity(intent);
		SysApplication3.getInstance().exit();
		finish();
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	public void alipay() {
		// Without an APPID or any private key no order can be signed, so a warning dialog shows
		// and no payment starts.
		if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA_PRIVATE) && TextUtils.isEmpty(RSA2_PRIVATE))) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
			return;
		}
		// The order uses the order number and amount from the server's reply, not the locally
		// shown money, and is signed with RSA2_PRIVATE.
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, price, "同城名片入驻费用", ordernum);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
		final String orderInfo = orderParam + "&" + sign;
		// payV2 waits for the payment screen to return, so it runs off the main thread and posts
		// its result map back as SDK_PAY_FLAG.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(zhuce.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 删除一张图片：标签为 "位置,类别,路径" */
	@Override
	public void click(View v) {
		// Only the first comma-separated part of the tag is used, so a tag of "2,a,b" removes
		// position 2 from both lists. A position past the end leaves the lists unchanged, but the
		// strip is still redrawn.
		int position = Integer.parseInt(v.getTag().toString().split(",")[0]);
		if (position < datalist.size()) {
			datalist.remove(position);
			imglist.remove(position);
		}
		adapter.refresh(imglist);
		setListViewWidthBasedOnChildren(picarr);
	}

	/** 横向图片条的宽度随图片张数变化 */
	public void setListViewWidthBasedOnChildren(HorizontalListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalWidth = 0;
		// Each item is built and measured without constraints, and the widths are summed. For
		// example, three items 150 wide give a strip 450 wide.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalWidth += listItem.getMeasuredWidth();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = totalWidth;
		listView.setLayoutParams(params);
	}

	private void showProgressDialog() {
		// One dialog is created on first use and reused for every submit. It is dismissed in
		// handler cases 0, 11 and 12.
		if (progDialog == null) {
			progDialog = CustomProgressDialog.createDialog(this);
		}
		progDialog.setCancelable(false);
		progDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
}
