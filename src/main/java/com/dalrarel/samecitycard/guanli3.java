/*
 * Shows the signed-in user's cards as a paged, pull-to-refresh list, and lets the user either pick
 * one or pay to pin one. Worker threads call the GetCardList or ReleaseCardPayRenewTop endpoints,
 * store the JSON reply in a shared field, then post a message code to the handler. The handler
 * runs on the UI thread, reads that field and updates the list or starts a WeChat or Alipay
 * payment. Picking a row copies its details into static fields of SendRedBagMemuActivity and
 * fakaquan, then closes this screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.activities.SendRedBagMemuActivity;
import com.dalrarel.samecitycard.adapter.guanliAdapter3;
import com.dalrarel.samecitycard.util.ActionSheetDialog;
import com.dalrarel.samecitycard.util.AlertDialog;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the pull-to-refresh listener, the list's load-more listener and the adapter's
 * button callback, so onRefresh, loadMore and click are all driven from the UI.
 */
public class guanli3 extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore,guanliAdapter3.Callback {

	private LoadMoreListView userlist;
	/**
	 * Each field is written on a worker thread just before a message is posted, and read only in
	 * the handler branch for that message: data for 0, more for 11, deldata for 2, xufei for 3 and
	 * 4.
	 */
	JSONArray data, more,deldata,sdata,xufei;
	private guanliAdapter3 adapter;
	TextView title;
	ImageView fanhuibt;
	private SwipeRefreshLayout swip;
	/**
	 * Zero-based page index sent to GetCardList; reset to 0 by getList and onRefresh, incremented
	 * by more.
	 */
	private int page = 0;
	String result = "";
	String uid;
	/**
	 * The order matters: the sheet callback reads itemlist[which - 1], so which is 1-based and
	 * item 1 is WeChat; any other choice goes to Alipay.
	 */
	private String[] itemlist = new String[] { "微信支付", "支付宝支付" };
	
	@Override
	protected void onCreate(Bundle bundle2) {
		super.onCreate(bundle2);
		setContentView(R.layout.guanzhu2);
		// Only the exact value "kaquan" makes list requests send selectad=1; any other value,
		// including a missing extra (null), sends 2.
		kaquan = getIntent().getStringExtra("kaquan");
		fanhuibt = (ImageView) findViewById(R.id.closelogin);
		fanhuibt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guanli3.this.finish();
				guanli3.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		// Must run before any payment reply arrives, because handler case 3 sends the request
		// through wxapi.
		wxapi= WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wxapi.registerApp(APP_ID);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("选择发布广告");
		
		userlist = (LoadMoreListView) this.findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);
		MyListener listener = new MyListener();
		userlist.setOnItemClickListener(listener);
		swip = (SwipeRefreshLayout) this.findViewById(R.id.swip_index);
		// 设置下拉刷新监听
		swip.setOnRefreshListener(this);
		// 设置下拉进度的主题颜色
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		SharedPreferences pre = getSharedPreferences("login",MODE_PRIVATE);
		// Falls back to an empty string when no user is stored, and that value is sent as
		// wxopenid.
		uid = pre.getString("currentuser","");
		 getList();
	}
	@Override
	 protected void onResume() {
		 // onResume also follows onCreate, so a fresh launch loads the list twice; it also reloads
		 // the list after returning from the WeChat payment screen.
		 getList();	
		super.onResume();
		
	}	
	/**
	 * Created during activity construction on the main thread, so every branch below runs on the
	 * UI thread and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				if (data != null) {
					// A new adapter is built on every reload, so the list returns to its first
					// page; a null reply hides the list.
					adapter = new guanliAdapter3(getApplicationContext(), data,guanli3.this);
					userlist.setAdapter(adapter);
					userlist.setVisibility(View.VISIBLE);
				} else {
					userlist.setVisibility(View.GONE);
				}
				// Closes the dialog opened by getList or a payment request; refresh opens none, so
				// this can be called on a hidden dialog.
				if (progDialog != null) {
					progDialog.dismiss();
				}
				break;
			case 1:
				// msg.obj is the result map that payV2 returns in alipay().
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultInfo, "9000")) {
					Toast.makeText(guanli3.this, "支付成功", Toast.LENGTH_SHORT).show();
					getList();
				} else {
					Toast.makeText(guanli3.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 2:
				if (deldata != null) {
					try {
						if (((JSONObject) deldata.get(0)).getString("result").equals("1")) {
							getList();
						} else {
							Toast.makeText(getApplication(), "删除失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					
				}
				break;
				case 3:
					//微信支付
					if(progDialog != null) {
						progDialog.dismiss();
					}
					try {
						// Only the first element of the reply is read; a result other than "1"
						// ends the branch with no message to the user.
						JSONObject job = (JSONObject) xufei.get(0);
						if(job.getString("result").equals("1")){
							if(job.getString("error").equals("ok")){
								WXPayEntryActivity.flag="1";
								// Each PayReq field is copied from the server key of the same
								// meaning, so the server's reply must carry all seven keys or
								// getString throws and the payment is skipped.
								PayReq request=new PayReq();
								request.appId=job.getString("appid");
								request.partnerId= job.getString("partnerid");
								request.prepayId= job.getString("prepayid");
								request.packageValue=job.getString("package");
								request.nonceStr= job.getString("noncestr");
								request.timeStamp= job.getString("timestamp");
								request.sign= job.getString("sign");
								wxapi.sendReq(request);
							}else{
								Toast.makeText(guanli3.this, "续费失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					//支付宝支付
					if(progDialog != null) {
						progDialog.dismiss();
					}
					try {
						JSONObject job = (JSONObject) xufei.get(0);
						if(job.getString("result").equals("1")){
							// Stored in fields because alipay() reads ordernum and price from
							// there rather than taking parameters.
							ordernum = job.getString("ordernum");
							price = job.getString("money");
							// org.json's getString returns the text "null" for a JSON null, so
							// both an empty and a null order number skip payment.
							if(!ordernum.equals("")&& !ordernum.equals("null")){
								alipay();
								
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			case 11:
				userlist.onLoadComplete();
				if (more != null) {
					try {
						// Appends the new page to data in place, so later row clicks by position
						// still match the merged list; a null reply instead shows the end-of-list
						// toast.
						for (int i = 0; i < more.length(); i++) {
							data.put(more.get(i));
						}
						adapter.more(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			}

		}
	};
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private CustomProgressDialog progDialog;

	/**
	 * 获得名片列表
	 */
	public void getList() {
		showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				page = 0;
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", uid);
				if("kaquan".equals(kaquan)) {
					params.put("selectad", "1");
				}else{
					params.put("selectad", "2");
				}				
				// 传入从0开始的页码
				params.put("page", String.valueOf(page));
				data = HttpUtil.doPost(getApplicationContext(), "GetCardList", params);
				System.out.println("发布广告返回data"+data);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Same request as getList but without a progress dialog, and it uses the current page;
	 * onRefresh sets it to 0 first.
	 */
	public void refresh() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", uid);
				if("kaquan".equals(kaquan)) {
					params.put("selectad", "1");
				}else{
					params.put("selectad", "2");
				}	
				// 传入从0开始的页码
				params.put("page", String.valueOf(page));
				data = HttpUtil.doPost(getApplicationContext(), "GetCardList", params);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void more() {
		// Incremented before the thread starts, so the request sees the new value: after the first
		// load (page 0), the first loadMore asks for page 1.
		page++;
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("wxopenid", uid);
				if("kaquan".equals(kaquan)) {
					params.put("selectad", "1");
				}else{
					params.put("selectad", "2");
				}	
				// 传入从0开始的页码
				params.put("page", String.valueOf(page));
				more = HttpUtil.doPost(getApplicationContext(), "GetCardList", params);
				handler.sendEmptyMessage(11);
			}
		}).start();
	}

	@Override
	public void loadMore() {
		more();

	}


	@Override
	public void onRefresh() {
		page = 0;
		refresh();
		// The spinner is stopped straight away, before the refresh reply comes back.
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}

	}
	/**
	 * Reads the clicked row from data by its position and writes its fields into static views and
	 * fields of the two screens that opened this list.
	 */
	public class MyListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				JSONObject d = (JSONObject) data.get(position);
				
				// The loader options are rebuilt on each click; images are cached in memory and on
				// disk and decoded as RGB_565.
				mImageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
				if (SendRedBagMemuActivity.img != null)
				mImageLoader.displayImage(
						d.getString("picurl"),
						SendRedBagMemuActivity.img, options);	
				// Each target screen has its own try block, so a failure while filling one (for
				// example, its static views not being set) still lets the other be filled and the
				// screen close.
				try {
					SendRedBagMemuActivity.name.setText(d.getString("title"));
					SendRedBagMemuActivity.tel.setText(d.getString("tel"));
					SendRedBagMemuActivity.add.setText(d.getString("address"));
					SendRedBagMemuActivity.bid = d.getString("bid");
				} catch (Exception e) {
				}
				try {
					fakaquan.shangjia.setText(d.getString("title"));
					fakaquan.bid = d.getString("bid");
					fakaquan.bg = d.getString("picurl");
				} catch (Exception e) {
				}
				guanli3.this.finish();
			
				guanli3.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reuses one dialog for the whole activity; it cannot be cancelled, so only a handler branch
	 * that dismisses it removes it.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();

	}
	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	private String ordernum = "";
	String price = "";
	private String kaquan="";

	@Override
	public void click(View v) {
		// The view tag holds the row index as text, and only a button showing "置顶" is handled; any
		// exception, such as a bad index, is silently dropped.
		String u = v.getTag().toString();
		TextView wx = (TextView) v;
		if(wx.getText().toString().equals("置顶")){
			try {						
				JSONObject d = (JSONObject) data.get(Integer.valueOf(u));
				// topyn "1" offers the payment choice; any other value shows the server's topinfo
				// text in an alert with a button that only closes it.
				if(d.getString("topyn").equals("1")){
					final String bid = d.getString("bid");
					final String mm = d.getString("money");
					ActionSheetDialog dialog = new ActionSheetDialog(this);
					dialog.builder()
					.setTitle("请选择操作")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false);
					// One sheet item is added for each payment name, and all of them share the
					// same listener logic, which branches on which.
					for (int i = 0; i < itemlist.length; i++) {
					dialog.addSheetItem(itemlist[i], ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							if (itemlist[which - 1].equals("微信支付")) {
								showProgressDialog();
					    		new Thread(new Runnable(){
					    			public void run() {
					    				Map<String, String> map = new HashMap<String,String>();
					    				map.put("wxopenid", uid);
					    				// The WeChat and Alipay requests differ only in paytype (1
					    				// or 2) and in the message code posted, 3 or 4.
					    				map.put("paytype", "1");
					    				map.put("money", mm);
					    				map.put("costtype", "");
					    				map.put("ordertype", "3");
					    				map.put("bid", bid);
					    				xufei = HttpUtil.doPost(guanli3.this, "ReleaseCardPayRenewTop", map);
					    				handler.sendEmptyMessage(3);
					    			}
					    		}).start();
								
							} else  {
								showProgressDialog();
					    		new Thread(new Runnable(){
					    			public void run() {
					    				Map<String, String> map = new HashMap<String,String>();
					    				map.put("wxopenid", uid);
					    				map.put("paytype", "2");
					    				map.put("money", mm);
					    				map.put("costtype", "");
					    				map.put("ordertype", "3");
					    				map.put("bid", bid);
					    				xufei = HttpUtil.doPost(guanli3.this, "ReleaseCardPayRenewTop", map);
					    				handler.sendEmptyMessage(4);
					    			}
					    		}).start();
							}
						}
					});
					}
					dialog.show();
				}else{
					new AlertDialog(this).builder().setMsg(d.getString("topinfo"))
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			} catch (Exception e) {
			}
			
		}
	
	}
	//支付宝支付
	/**
	 * 支付宝支付业务：入参app_id
	 */
	public static final String APPID = "YOUR_ALIPAY_APP_ID";

	/** 支付宝账户登录授权业务：入参pid值 */
	public static final String PID = "YOUR_ALIPAY_PID";
	/** 支付宝账户登录授权业务：入参target_id值 */
	public static final String TARGET_ID = "";

	/** 商户私钥 */
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

	/** 商户私钥 */
	public static final String RSA_PRIVATE = "";

	/**
	 * Equals the handler's case 1, which reads the payment result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * Builds the order map from APPID, price and ordernum, signs it with the RSA2 flag set, joins
	 * params and signature with "&", and calls the blocking payV2 on a worker thread. The result
	 * is posted back as SDK_PAY_FLAG. If the app id or both keys are empty, it instead shows a
	 * warning whose button closes the activity.
	 */
	public void alipay() {
		// APPID 不能为空，RSA2_PRIVATE 与 RSA_PRIVATE 至少一个不能为空。
		if (TextUtils.isEmpty(APPID)
				|| (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
			new android.app.AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置APPID | RSA_PRIVATE")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i) {
									guanli3.this.finish();
								}
							}).show();
			return;
		} else {
			Map<String, String> keyValues = OrderInfoUtil2_0.buildOrderParamMap(
					APPID, true,price, "同城名片支付费用",ordernum);
			String orderParam = OrderInfoUtil2_0.buildOrderParam(keyValues);
			// This path always signs with RSA2_PRIVATE, while authV2 falls back to RSA_PRIVATE
			// when RSA2_PRIVATE is empty.
			String privateKey = RSA2_PRIVATE;
			String sign = OrderInfoUtil2_0.getSign(keyValues, privateKey, true);
			final String orderInfo = orderParam + "&" + sign;
			Runnable payRunnable = new Runnable() {
				public void run() {
					PayTask alipay = new PayTask(guanli3.this);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.i("msp", result.toString());
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			new Thread(payRunnable).start();
			return;
		}
	}


	/**
	 * Runs the Alipay login authorisation on a worker thread and posts the result map with what
	 * set to SDK_AUTH_FLAG; a missing PID, app id, key or target id instead shows a warning that
	 * only closes.
	 */
	public void authV2(View v) {
		// 判断 第一个参数 PARTNER 不能为空。
		// 判断 第二个参数 appid APP_ID 不能为空。
		// 判断 第三个参数 RSA2_PRIVATE RSA_PRIVATE 不能为空。
		// 判断 TARGET_ID 不能为空。
		if ((TextUtils.isEmpty(PID))
				|| (TextUtils.isEmpty(APPID))
				|| (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))
				|| (TextUtils.isEmpty(TARGET_ID))) {
			new android.app.AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("需要配置PARTNER |APP_ID| RSA_PRIVATE| TARGET_ID")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							}).show();
			return;
		} else {
			Map<String,String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, true);
			String authInfo = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

			// Prefers the RSA2 key and uses RSA_PRIVATE only when RSA2_PRIVATE is empty.
			String rsaPrivate = (TextUtils.isEmpty(RSA2_PRIVATE)) ? RSA_PRIVATE
					: RSA2_PRIVATE;
			String sign = OrderInfoUtil2_0.getSign(authInfoMap, rsaPrivate, true);

			final String authInfoParams = authInfo + "&" + sign;
			Runnable authRunnable = new Runnable() {

				public void run() {
					// 构造AuthTask 对象
					AuthTask authTask = new AuthTask(guanli3.this);
					// 调用授权接口，获取授权结果
					Map<String, String> result = authTask.authV2(authInfoParams, true);
					Message msg = new Message();
					msg.what = SDK_AUTH_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			Thread authThread = new Thread(authRunnable);
			authThread.start();
			return;
		}
	}

	/**
	 * Shows the Alipay SDK's version string in a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
	//微信支付API
	private IWXAPI wxapi;
	/**
	 * Passed to registerApp in onCreate; this is the WeChat id, separate from the Alipay APPID
	 * above.
	 */
	private static String APP_ID = "YOUR_WX_APP_ID";
}
