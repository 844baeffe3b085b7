/*
 * Screen for publishing a new business card or, when started with a bid extra, editing an existing
 * one. It collects category, name, phone, a province/city/district text, a map address, three
 * photo groups and a cost option. Every server call runs on a new thread, stores its JSONArray in
 * a field, and then posts a what code to handler, whose switch updates views on the main thread.
 * Photos live in paired public static lists that the three EditimgitemAdapters display. A
 * submission validates the form, Base64-encodes the photos and calls ReleaseCardAdd,
 * ReleaseCardPayAdd or ReleaseCardEdit. Paid new cards continue into a WeChat order (case 11) or
 * an Alipay order (case 12).
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.adapter.ChildAdapter;
import com.dalrarel.samecitycard.adapter.EditimgitemAdapter;
import com.dalrarel.samecitycard.adapter.GroupAdapter;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fabu extends Activity implements EditimgitemAdapter.Callback {
	public static fabu fabu_2;//微信支付成功后由 WXPayEntryActivity 关闭
	/**
	 * Current user's wxopenid, read from the login preferences. It is sent on every new card and
	 * when an existing card is loaded for editing.
	 */
	String id = "";
	/**
	 * data holds the latest submit or payment-order response, which is read by cases 0, 11 and 12.
	 * data1 holds the cost models for case 5, and data3 the card being edited for case 6. A worker
	 * thread writes each one just before it sends the matching handler message.
	 */
	JSONArray data;
	JSONArray data1;
	JSONArray data2;
	JSONArray data3;
	/**
	 * Lists for the three-step region picker, filled in order by GetAreaProv (case 2), GetAreaCity
	 * (case 3) and getAreaCountry (case 4).
	 */
	JSONArray provdata;
	JSONArray citydata;
	JSONArray areadata;
	private ImageView closeIV;
	private TextView tijiaoIV;
	/**
	 * Each photo group is a pair of lists. datalist_* is counted against uidNum and encoded on
	 * submit; imglist_* is what the adapter shows and where click() reads a removed entry. Adapter
	 * type 0 is menlian, which needs at least one photo before a submit, type 1 is huanjing, and
	 * type 2 is the third group. Because the lists are static they outlive an instance, which is
	 * why onCreate clears them.
	 */
	public static List<String> imglist_menlian = new ArrayList<String>();
	public static List<String> datalist_menlian = new ArrayList<String>();
	public static List<String> imglist_huanjing = new ArrayList<String>();
	public static List<String> datalist_huanjing = new ArrayList<String>();
	public static List<String> imglist3 = new ArrayList<String>();
	public static List<String> datalist3 = new ArrayList<String>();
	private ImageView addimg;
	private ImageView addimg2;
	private ImageView addimg3;
	/**
	 * addlist_* are refilled with Base64 images on every submit. dellist_* collect the entries
	 * removed through click(), and only edit submissions send them, as delpic*arr.
	 */
	private List<String> addlist_menlian;
	private List<String> dellist_menlian;
	private List<String> addlist_huanjing;
	private List<String> dellist_huanjing;
	private List<String> addlist3;
	private List<String> dellist3;
	private EditimgitemAdapter adapter;
	private EditimgitemAdapter adapter2;
	private EditimgitemAdapter adapter3;
	private HorizontalListView picarr_menlian;
	private HorizontalListView picarr_huanjing;
	private HorizontalListView picarr3;
	/**
	 * The photo group whose add button was tapped last (0, 1 or 2). onResume refreshes only that
	 * group's adapter.
	 */
	public static int kkk = 0;
	/**
	 * Category label and the classid sent with every submission. They are copied from fenlei when
	 * the screen is opened with enters, and case 6 overwrites them with the values of the card
	 * being edited.
	 */
	public static TextView fenleia;
	public static String classid = "";
	private static String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI wxapi;
	/**
	 * Order number and amount taken from the ReleaseCardPayAdd response in case 12. alipay()
	 * builds the Alipay order from them.
	 */
	private String ordernum = "";
	String price = "";
	private TextView geren_txt;
	private TextView qiye_txt;
	private TextView rname;
	private TextView t1;
	ImageView jiao01;
	ImageView jiao02;
	/**
	 * yuanjia01/costtype01 come from the first GetCostmodel entry, which is shown in geren, and
	 * yuanjia02/costtype02 from the second, shown in qiye. yuanjia and costtype hold whichever
	 * option is selected, and those two are what gets sent as money and costtype.
	 */
	String yuanjia;
	String yuanjia01;
	String yuanjia02;
	FrameLayout geren;
	FrameLayout qiye;
	LinearLayout tuijian;
	ScrollView sv;
	LinearLayout qufen;
	LinearLayout tishi;
	String costtype01;
	String costtype02;
	private EditText name;
	private EditText tel;
	private EditText youhui;
	private EditText zhaopin;
	private EditText jianjie;
	public static TextView xiangxi;//详细地址，由地图选址 SelectAdd 填写
	private TextView xieyi;
	private TextView juzhu;
	private SharedPreferences preferences;
	private TextView tvtitle;
	String sex = "男";
	private CustomProgressDialog progDialog;
	/**
	 * what codes for the Alipay SDK results. SDK_PAY_FLAG (1) is handled by handler case 1.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	public static final String PID = "YOUR_ALIPAY_PARTNER_ID";
	public static final String RSA_PRIVATE = "";
	public static final String APPID = "YOUR_ALIPAY_APP_ID";
	public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
	public static final String TARGET_ID = "";
	/**
	 * Region names, not ids, chosen in the picker, plus the coordinates chosen on the map. They
	 * are static and reset in each onCreate; onResume writes provid, cityid and qu into juzhu
	 * after a return from SelectAdd.
	 */
	public static String provid = "";
	public static String cityid = "";
	public static String qu = "";
	public static double latitude = 0;//SelectAdd 选址的坐标
	public static double longitude = 0;
	/**
	 * Returns the platform API level (SDK_INT). imageCut uses it to choose the crop output folder.
	 */
	private int getVersionName() {
        return Build.VERSION.SDK_INT;
    }
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Result of ReleaseCardAdd, ReleaseCardPayAdd or ReleaseCardEdit. On result "1" a new
			// card opens guanli and closes this screen, while an edit just closes. Any other
			// result only hides the progress dialog and leaves the form as it is.
			case 0:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & data != null) {
					try {
						JSONObject jsonObject = (JSONObject) data.get(0);
						if (jsonObject.getString("result").equals("1")) {
							if(getIntent().getStringExtra("bid")==null){
								Toast.makeText(fabu.this, "提交成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(fabu.this, guanli.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_right,
										R.anim.slide_left);
								finish();
							}else{
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Result map from alipay(). Only resultStatus "9000" counts as paid and leads to
			// guanli. Both outcomes close the screen.
			case 1:
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(fabu.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(fabu.this, guanli.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
					finish();
				} else {
					Toast.makeText(fabu.this, "支付失败", Toast.LENGTH_SHORT).show();
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
					finish();
				}
				break;
			// Province list: one sheet item per areaprov name. Choosing one puts the name in juzhu
			// and starts the city query.
			case 2:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & provdata != null) {
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < provdata.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) provdata.get(i);
							dialog.addSheetItem(jsonObject.getString("areaprov"), SheetItemColor.Blue,
									new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									try {
										// The sheet numbers its items from 1, so which-1 is the
										// index into provdata; the same holds for the city and
										// district sheets below.
										JSONObject jsonObject = (JSONObject) provdata.get(which-1);
										juzhu.setText(jsonObject.getString("areaprov"));
										// The province name itself is kept in provid and sent as
										// areaprov to GetAreaCity.
										provid = jsonObject.getString("areaprov");
										showProgressDialog();
										new Thread(new Runnable() {
											@Override
											public void run() {
												Map<String, String> param = new HashMap<>();
												param.put("areaprov", provid);
												citydata = HttpUtil.doPost(fabu.this, "GetAreaCity", param);
												handler.sendEmptyMessage(3);
											}
										}).start();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.show();
				}
				break;
			// City list: the chosen city is appended to juzhu after a space, and the district
			// query starts with that city name.
			case 3:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & citydata != null) {
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < citydata.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) citydata.get(i);
							dialog.addSheetItem(jsonObject.getString("areacity"), SheetItemColor.Blue,
									new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									try {
										JSONObject jsonObject = (JSONObject) citydata.get(which-1);
										juzhu.setText(juzhu.getText().toString()+" "+jsonObject.getString("areacity"));
										cityid = jsonObject.getString("areacity");
										showProgressDialog();
										new Thread(new Runnable() {
											@Override
											public void run() {
												Map<String, String> param = new HashMap<>();
												param.put("areacity", cityid);
												areadata = HttpUtil.doPost(fabu.this, "getAreaCountry", param);
												handler.sendEmptyMessage(4);
											}
										}).start();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.show();
				}
				break;
			// District list: the third name is appended, so juzhu ends up as "province city
			// district" separated by single spaces, which the submit code splits again.
			case 4:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & areadata != null) {
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < areadata.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) areadata.get(i);
							dialog.addSheetItem(jsonObject.getString("areacountry"), SheetItemColor.Blue,
									new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									try {
										JSONObject jsonObject = (JSONObject) areadata.get(which-1);
										qu = jsonObject.getString("areacountry");
										juzhu.setText(juzhu.getText().toString()+" "+jsonObject.getString("areacountry"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.show();
				}
				break;
			// Cost models: entry 0 fills the geren option and becomes the preselected price and
			// costtype; entry 1 fills qiye. Any further entries are ignored, and with only one
			// entry costtype02 and yuanjia02 stay null.
			case 5:
				if (this != null & data1 != null) {
					try {
						for(int i=0;i<data1.length();i++){
							JSONObject jsonObject = (JSONObject) data1.get(i);
							if(i==0){
								geren_txt.setText(jsonObject.getString("costname"));
								t1.setText("价格："+jsonObject.getString("money")+"元");
								yuanjia01 = jsonObject.getString("money");
								yuanjia = jsonObject.getString("money");
								costtype = jsonObject.getString("costtype");
								costtype01 = jsonObject.getString("costtype");
							}else if(i==1){
								costtype02 = jsonObject.getString("costtype");
								qiye_txt.setText(jsonObject.getString("costname"));
								yuanjia02 = jsonObject.getString("money");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Edit mode: the form is filled from the first GetShopInfo row. Each comma-separated
			// picture field is split into both lists of its group; for example picfarr "a,b" adds
			// a and b to datalist_menlian and imglist_menlian. These entries are values from the
			// server, not local files.
			case 6:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & data3 != null) {
					try {
						JSONObject jsonObject = (JSONObject) data3.get(0);
						fenleia.setText(jsonObject.getString("bigclassname")+" "
								+jsonObject.getString("subclassname"));
						name.setText(jsonObject.getString("title"));
						tel.setText(jsonObject.getString("tel"));
						juzhu.setText(jsonObject.getString("city"));
						xiangxi.setText(jsonObject.getString("address"));
						youhui.setText(jsonObject.getString("discount"));
						zhaopin.setText(jsonObject.getString("jobinfo"));
						jianjie.setText(jsonObject.getString("content"));
						classid = jsonObject.getString("classid");
						if (!jsonObject.getString("picfarr").equals("")) {
							String[] strings = jsonObject.getString("picfarr").split(",");
							for (int i = 0; i < strings.length; i++) {
								fabu.imglist_menlian.add(strings[i]);
								datalist_menlian.add(strings[i]);
							}
						}
						// Refresh, notify, then recompute the width: the same three steps follow
						// every change to a photo list in this class.
						adapter.refresh(imglist_menlian);
						adapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(picarr_menlian);
						if (!jsonObject.getString("picearr").equals("")) {
							String[] strings = jsonObject.getString("picearr").split(",");
							for (int i = 0; i < strings.length; i++) {
								fabu.imglist_huanjing.add(strings[i]);
								datalist_huanjing.add(strings[i]);
							}
						}
						adapter2.refresh(imglist_huanjing);
						adapter2.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(picarr_huanjing);
						if (!jsonObject.getString("picarr").equals("")) {
							String[] strings = jsonObject.getString("picarr").split(",");
							for (int i = 0; i < strings.length; i++) {
								fabu.imglist3.add(strings[i]);
								datalist3.add(strings[i]);
							}
						}
						adapter3.refresh(imglist3);
						adapter3.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(picarr3);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// WeChat order from ReleaseCardPayAdd. Only result "1" together with error "ok" builds
			// a PayReq from the returned fields and hands it to the WeChat app, after _blank is
			// set for WXPayEntryActivity. The screen finishes on every path, so the payment
			// outcome is not handled here.
			case 11:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & data != null) {
					try {
						JSONObject jsonObject = (JSONObject) data.get(0);
						if(jsonObject.getString("result").equals("1")){
							if(jsonObject.getString("error").equals("ok")){
								WXPayEntryActivity._blank="1";
								PayReq request = new PayReq();
								request.appId = jsonObject.getString("appid");
								request.partnerId = jsonObject.getString("partnerid");
								request.prepayId = jsonObject.getString("prepayid");
								request.packageValue = jsonObject.getString("package");
								request.nonceStr = jsonObject.getString("noncestr");
								request.timeStamp = jsonObject.getString("timestamp");
								request.sign = jsonObject.getString("sign");
								wxapi.sendReq(request);
								finish();
							}else{
								Toast.makeText(fabu.this, "支付失败", Toast.LENGTH_SHORT).show();
								overridePendingTransition(R.anim.slide_right,
										R.anim.slide_left);
								finish();
							}}
						else{
							Toast.makeText(fabu.this, "支付失败", Toast.LENGTH_SHORT).show();
							overridePendingTransition(R.anim.slide_right,
									R.anim.slide_left);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Alipay order: on result "1" ordernum and money are stored, and alipay() runs only
			// when ordernum is neither empty nor the text "null". Result "1" with an unusable
			// ordernum leaves the screen open with the dialog dismissed.
			case 12:
				if (progDialog != null) {
					progDialog.dismiss();
				}
				if (this != null & data != null) {
					try {
						JSONObject jsonObject = (JSONObject) data.get(0);
						if(jsonObject.getString("result").equals("1")){
							ordernum=jsonObject.getString("ordernum");
							price=jsonObject.getString("money");
							if(!ordernum.equals("")&&!ordernum.equals("null")){
								alipay();
							}
						}else{
							Toast.makeText(fabu.this, "支付失败", Toast.LENGTH_SHORT).show();
							overridePendingTransition(R.anim.slide_right,
									R.anim.slide_left);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Posted by MyItemClick; arg1 is the group position and indexes childNameArray.
			case 20:
				childAdapter.setChildData(childNameArray[msg.arg1]);
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Province names, and at the same index each province's list of city names, loaded in
	 * onCreate. The two arrays must keep the same order, because MyItemClick indexes both with one
	 * position.
	 */
	String[] GroupNameArray;
	String[][] childNameArray;
	TranslateAnimation animation;
	RelativeLayout tl;
	PopupWindow mPopupWindow = null;
	View view1;
	View showPupWindow = null;
	ListView groupListView = null;
	ListView childListView = null;
	GroupAdapter groupAdapter = null;
	ChildAdapter childAdapter = null;
	int parentID = 0;
	String province = "北京";
	String sheng = "";
	String shi = "";
	int flag = 0;

	/**
	 * Screen size in pixels, measured in onCreate and used by initPopuWindow.
	 */
	public static int screen_width;
	public static int screen_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu);
		if (getIntent().hasExtra("enters") && fabu_2 != null) {
			fabu_2.finish();//从分类页重新进入时关掉之前未提交的发布页
		}
		// fabu_2 always points at the newest instance, which is the one an "enters" launch or
		// WXPayEntryActivity will close.
		fabu_2 = this;
		// The region and coordinates are static and would otherwise carry over from an earlier
		// card. (0,0) means no map pick to putLocation.
		provid = cityid = qu = "";
		latitude = longitude = 0;
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		// Registers the app with WeChat once per screen, before case 11 can call sendReq.
		wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		wxapi.registerApp(APP_ID);
		tl = (RelativeLayout) findViewById(R.id.tl);
		// Slide-in animation from 700 px above into place over 500 ms.
		animation = new TranslateAnimation(0, 0, -700, 0);
		animation.setDuration(500);

		Resources res = getResources();
		GroupNameArray = res.getStringArray(R.array.province_item);
		childNameArray = new String[][] { res.getStringArray(R.array.beijin_province_item),
			res.getStringArray(R.array.heibei_province_item), res.getStringArray(R.array.shandong_province_item),
			res.getStringArray(R.array.shanghai_province_item),res.getStringArray(R.array.guangdong_province_item),
			res.getStringArray(R.array.anhui_province_item), res.getStringArray(R.array.fujian_province_item),
			res.getStringArray(R.array.gansu_province_item), res.getStringArray(R.array.guangxi_province_item),
			res.getStringArray(R.array.guizhou_province_item), res.getStringArray(R.array.hainan_province_item),
			res.getStringArray(R.array.henan_province_item), res.getStringArray(R.array.heilongjiang_province_item),
			res.getStringArray(R.array.hubei_province_item), res.getStringArray(R.array.hunan_province_item),
			res.getStringArray(R.array.jilin_province_item), res.getStringArray(R.array.jiangsu_province_item),
			res.getStringArray(R.array.jiangxi_province_item), res.getStringArray(R.array.liaoning_province_item),
			res.getStringArray(R.array.neimenggu_province_item), res.getStringArray(R.array.ningxia_province_item),
			res.getStringArray(R.array.qinghai_province_item), res.getStringArray(R.array.shanxi1_province_item),
			res.getStringArray(R.array.shanxi2_province_item), res.getStringArray(R.array.sichuan_province_item),
			res.getStringArray(R.array.tianjin_province_item), res.getStringArray(R.array.xizang_province_item),
			res.getStringArray(R.array.xinjiang_province_item), res.getStringArray(R.array.yunnan_province_item),
			res.getStringArray(R.array.zhejiang_province_item), res.getStringArray(R.array.chongqing_province_item),
			res.getStringArray(R.array.taiwan_province_item), res.getStringArray(R.array.hongkong_province_item),
			res.getStringArray(R.array.aomen_province_item) };

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screen_width = outMetrics.widthPixels;
		screen_height = outMetrics.heightPixels;
		// The login preferences supply currentuser, used as wxopenid, and freerelease, which
		// decides between the free and the paid submit paths.
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		id=preferences.getString("currentuser", "");
		xieyi = (TextView) findViewById(R.id.xieyi);
		xieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(fabu.this, CopyRight2.class);
				intent.putExtra("title", "用户协议");
				intent.putExtra("name", "GetRegProtocol");
				intent.putExtra("userype", my.usertype);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right,
						R.anim.slide_left);
			}
		});
		juzhu = (TextView) findViewById(R.id.juzhu);
		// Starts the region picker chain: GetAreaProv runs on a worker thread, then handler case 2
		// shows the provinces.
		juzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						provdata = HttpUtil.doPost(fabu.this, "GetAreaProv");
						handler.sendEmptyMessage(2);
					}
				}).start();
			}
		});
		picarr_menlian = (HorizontalListView) findViewById(R.id.picarr);
		// The static lists are cleared before the adapter is bound to them, so a new screen starts
		// empty; in edit mode case 6 refills them later.
		datalist_menlian.clear();
		imglist_menlian.clear();
		addlist_menlian = new ArrayList<String>();
		dellist_menlian = new ArrayList<String>();
		addimg = (ImageView) findViewById(R.id.addimg);
		adapter = new EditimgitemAdapter(fabu.this, imglist_menlian, this, 0);
		picarr_menlian.setAdapter(adapter);
		setListViewHeightBasedOnChildren(picarr_menlian);
		// The sheet offers a single item, so which==1 is the only choice. PicarrActivity receives
		// uidNum as its limit. With uidNum "8", a tap when 8 photos are already in the group shows
		// the toast instead.
		addimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before leaving, so that onResume refreshes this group when the user
				// comes back.
				kkk = 0;
				if (datalist_menlian.size() < Integer.valueOf(uidNum)) {
					String[] common_array = new String[] { "从相册中选择" };
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < common_array.length; i++) {
						dialog.addSheetItem(common_array[i], SheetItemColor.Blue,
								new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								if(which==1){
											Intent intent = new Intent(fabu.this, PicarrActivity.class);
											intent.putExtra("uidNum", uidNum);
											startActivity(intent);
								}
							}
						});
					}
					dialog.show();
				} else {
					Toast.makeText(fabu.this, "最多能上传" + uidNum + "张图片!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		picarr_huanjing = (HorizontalListView) findViewById(R.id.picarr2);
		datalist_huanjing.clear();
		imglist_huanjing.clear();
		addlist_huanjing = new ArrayList<String>();
		dellist_huanjing = new ArrayList<String>();
		addimg2 = (ImageView) findViewById(R.id.addimg2);
		adapter2 = new EditimgitemAdapter(fabu.this, imglist_huanjing, this, 1);
		picarr_huanjing.setAdapter(adapter2);
		setListViewHeightBasedOnChildren(picarr_huanjing);
		addimg2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				kkk = 1;
				if (datalist_huanjing.size() < Integer.valueOf(uidNum)) {
					String[] common_array = new String[] { "从相册中选择" };
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < common_array.length; i++) {
						dialog.addSheetItem(common_array[i], SheetItemColor.Blue,
								new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if(which==1){
											Intent intent = new Intent(fabu.this, PicarrActivity.class);
											intent.putExtra("uidNum", uidNum);
											startActivity(intent);
								}
							}
						});
					}
					dialog.show();
				} else {
					Toast.makeText(fabu.this, "最多能上传" + uidNum + "张图片!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		picarr3 = (HorizontalListView) findViewById(R.id.picarr3);
		datalist3.clear();
		imglist3.clear();
		addlist3 = new ArrayList<String>();
		dellist3 = new ArrayList<String>();
		addimg3 = (ImageView) findViewById(R.id.addimg3);
		adapter3 = new EditimgitemAdapter(fabu.this, imglist3, this, 2);
		picarr3.setAdapter(adapter3);
		setListViewHeightBasedOnChildren(picarr3);
		addimg3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				kkk = 2;
				if (datalist3.size() < Integer.valueOf(uidNum)) {
					String[] common_array = new String[] { "从相册中选择"};
					ActionSheetDialog dialog=new ActionSheetDialog(fabu.this);
					dialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
					for (int i = 0; i < common_array.length; i++) {
						dialog.addSheetItem(common_array[i], SheetItemColor.Blue,
								new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								if(which==1){
											Intent intent = new Intent(fabu.this, PicarrActivity.class);
											intent.putExtra("uidNum", uidNum);
											startActivity(intent);
								}
							}
						});
					}
					dialog.show();
				} else {
					Toast.makeText(fabu.this, "最多能上传" + uidNum + "张图片!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		fenleia = (TextView) findViewById(R.id.fenlei);
		if (getIntent().hasExtra("enters")) {//fenlei4 选好的分类
			fenleia.setText(fenlei.fenleia);
			classid = fenlei.classid;
		}
		// The category can be changed only for a new card; in edit mode the tap does nothing. The
		// freerelease preference is handed to fenlei2 before it opens.
		fenleia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getIntent().getStringExtra("bid")==null){
					Intent intent = new Intent();
					fenlei2.freerelease = preferences.getString("freerelease", "0");//收费用户选收费分类(再到 fenlei3 选小类)
					intent.setClass(fabu.this, fenlei2.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				}
			}
		});
		sv = (ScrollView) findViewById(R.id.sv);
		geren = (FrameLayout) findViewById(R.id.geren);
		qiye = (FrameLayout) findViewById(R.id.qiye);
		geren_txt = (TextView) findViewById(R.id.geren_txt);
		qiye_txt = (TextView) findViewById(R.id.qiye_txt);
		jiao01 = (ImageView) findViewById(R.id.jiao01);
		jiao02 = (ImageView) findViewById(R.id.jiao02);
		t1 = (TextView) findViewById(R.id.t1);
		// Selecting geren switches the costtype and price that will be sent to the first cost
		// model and scrolls to the bottom. qiye does the same with the second model.
		geren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                geren_txt.setTextColor(Color.argb(255, 12, 146, 243));
                qiye_txt.setTextColor(Color.argb(255, 156, 156, 156));
                jiao01.setVisibility(View.VISIBLE);
                jiao02.setVisibility(View.GONE);
                geren.setBackgroundResource(R.drawable.item2_normal_del);
                qiye.setBackgroundResource(R.drawable.item2_normal);
				costtype = costtype01;
				t1.setText("价格："+yuanjia01+"元");
				yuanjia = yuanjia01;
				sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        qiye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                qiye_txt.setTextColor(Color.argb(255, 12, 146, 243));
                geren_txt.setTextColor(Color.argb(255, 156, 156, 156));
                jiao02.setVisibility(View.VISIBLE);
                jiao01.setVisibility(View.GONE);
                qiye.setBackgroundResource(R.drawable.item2_normal_del);
                geren.setBackgroundResource(R.drawable.item2_normal);
				costtype = costtype02;
				t1.setText("价格："+yuanjia02+"元");
				yuanjia = yuanjia02;
				sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
		tuijian = (LinearLayout) findViewById(R.id.tuijian);
		qufen = (LinearLayout) findViewById(R.id.qufen);
		tishi = (LinearLayout) findViewById(R.id.tishi);
		rname = (TextView) findViewById(R.id.rname);
		// The referee row is shown only when my.rmobile is non-empty; getData then asks
		// GetCostmodel with referee "2", otherwise with "1".
		if(my.rmobile.equals("")){
			tuijian.setVisibility(View.GONE);
		}else{
			tuijian.setVisibility(View.VISIBLE);
			rname.setText(my.rmobile);
		}
		getData();
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		youhui = (EditText) findViewById(R.id.youhui);
		zhaopin = (EditText) findViewById(R.id.zhaopin);
		jianjie = (EditText) findViewById(R.id.jianjie);
		xiangxi = (TextView) findViewById(R.id.xiangxi);
		// Opens the map picker; selectAdd tells onResume to rebuild juzhu from the region
		// SelectAdd picked.
		xiangxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAdd = true;
				Intent intent = new Intent(fabu.this, SelectAdd.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			}
		});
		tijiaoIV = (TextView) findViewById(R.id.tijiao);
		// Chooses the submit path. When my.freerelease is "0", the form is checked and sent right
		// here. Otherwise a new card shows the payment sheet when the freerelease preference is
		// "1" and goes to submitCard("1") for any other value, while an edit goes to
		// submitCard("2").
		tijiaoIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String freerelease = preferences.getString("freerelease", "0");
				if (my.freerelease.equals("0")) {
					final String fenleistr = fenleia.getText().toString();
					String namestr = name.getText().toString();
					String telstr = tel.getText().toString();
					String youhuistr = youhui.getText().toString();
					String zhaopinstr = zhaopin.getText().toString();
					String jianjiestr = jianjie.getText().toString();
					String xiangxistr = xiangxi.getText().toString();
					String juzhustr = juzhu.getText().toString();
					// The checks run in the order category, name, phone, address, city, and then
					// at least one door photo; the first one that fails shows its toast and
					// nothing is sent.
					if (fenleistr.equals("")) {
						Toast.makeText(fabu.this.getApplication(),
								"请选择分类", Toast.LENGTH_SHORT).show();
					} else if (namestr.equals("")) {
						Toast.makeText(fabu.this.getApplication(),
								"请输入名称", Toast.LENGTH_SHORT).show();
					} else if (telstr.equals("")) {
						Toast.makeText(fabu.this.getApplication(),
								"请输入电话", Toast.LENGTH_SHORT).show();
					} else if (xiangxistr.equals("")) {
						Toast.makeText(fabu.this.getApplication(),
								"请选择详细地址", Toast.LENGTH_SHORT).show();
					} else if (juzhustr.equals("")) {
						Toast.makeText(fabu.this.getApplication(),
								"请选择城市", Toast.LENGTH_SHORT).show();
					} else if (datalist_menlian.size() > 0) {
						// final copies, so the worker thread sends the text as it was when the
						// button was pressed.
						final String namestr1 = namestr;
						final String telstr1 = telstr;
						final String youhuistr1 = youhuistr;
						final String zhaopinstr1 = zhaopinstr;
						final String jianjiestr1 = jianjiestr;
						final String xiangxistr1 = xiangxistr;
						showProgressDialog();
						new Thread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> param = new HashMap<String, String>();
								// juzhu holds names joined by single spaces: "A B C" gives
								// areaprov A, areacity B and areacountry C. Text with only one
								// name sends an empty city and district.
								String[] strs = juzhu.getText().toString().split(" ");
								param.put("areaprov", strs[0]);
								param.put("areacity", strs.length > 1 ? strs[1] : "");
								param.put("areacountry", strs.length > 2 ? strs[2] : "");
								param.put("classid", classid);
								putLocation(param);
								// The addlist_* fields are reused across submissions, so they are
								// emptied before they are filled again.
								addlist_menlian.clear();
								addlist_huanjing.clear();
								addlist3.clear();
								if (datalist_menlian.size() > 0) {
									for (int j = 0; j < datalist_menlian.size(); j++) {
										// Door photos are scaled with lessenUriImage to 720 and
										// compressed at quality 100. The other two groups go
										// through imgToBase64 at quality 30 instead.
										Bitmap bitmap=ImageUtil.lessenUriImage(datalist_menlian.get(j),720f);
										if (bitmap == null) continue;//修改时已在服务器上的图片(网址)不再上传
										ByteArrayOutputStream bos = new ByteArrayOutputStream();//新建一个字节数组输出流用于最终图片字节数组
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos); //图像压缩   讲Bitmap转为JPEG格式存储在输出流中
										String base64str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
										addlist_menlian.add(base64str);
									}
								}
								if (datalist_huanjing.size() > 0) {
									for (int j = 0; j < datalist_huanjing.size(); j++) {
										// decodeFile returns null for an entry that is not a
										// readable local file, such as a server value loaded in
										// edit mode; imgToBase64 then returns null, and
										// listToString drops that entry.
										addlist_huanjing.add(imgToBase64(BitmapFactory.decodeFile(datalist_huanjing.get(j))));
									}
								}
								if (datalist3.size() > 0) {
									for (int j = 0; j < datalist3.size(); j++) {
										addlist3.add(imgToBase64(BitmapFactory.decodeFile(datalist3.get(j))));
									}
								}
								// A new card sends the full picture sets. An edit sends only the
								// added images in addpic*arr and the removed entries from
								// dellist_* in delpic*arr.
								if(getIntent().getStringExtra("bid")==null){
									if (addlist_huanjing.size() > 0) {
										param.put("picearr", listToString(addlist_huanjing, ','));}
									else{
										param.put("picearr", "");
									}
									if (addlist_menlian.size() > 0) {
										param.put("picfarr", listToString(addlist_menlian, ','));}
									else{
										param.put("picfarr", "");
									}
									if (addlist3.size() > 0) {
										param.put("picarr", listToString(addlist3, ','));}
									else{
										param.put("picarr", "");
									}
								}else{
									/*************************修改参数************************/
									if (addlist_huanjing.size() > 0) {
										param.put("addpicearr", listToString(addlist_huanjing, ','));}
									else{
										param.put("addpicearr", "");
									}
									if (addlist_menlian.size() > 0) {
										param.put("addpicfarr", listToString(addlist_menlian, ','));}
									else{
										param.put("addpicfarr", "");
									}
									if (addlist3.size() > 0) {
										param.put("addpicarr", listToString(addlist3, ','));}
									else{
										param.put("addpicarr", "");
									}
									if (dellist3.size() > 0) {
										param.put("delpicarr", listToString(dellist3, ','));}
									else{
										param.put("delpicarr", "");
									}
									if (dellist_huanjing.size() > 0) {
										param.put("delpicearr", listToString(dellist_huanjing, ','));}
									else{
										param.put("delpicearr", "");
									}
									if (dellist_menlian.size() > 0) {
										param.put("delpicfarr", listToString(dellist_menlian, ','));}
									else{
										param.put("delpicfarr", "");
									}
									/*************************修改参数************************/
								}
								param.put("title", namestr1);
								param.put("tel", telstr1);
								param.put("address", xiangxistr1);
								param.put("discount", youhuistr1);
								param.put("jobinfo", zhaopinstr1);
								param.put("costtype", costtype);
								param.put("money", yuanjia);
								param.put("content", jianjiestr1);
								// New cards carry wxopenid and go to ReleaseCardAdd unless both
								// the static flag and the preference say otherwise, in which case
								// they go to ReleaseCardPayAdd. Edits carry bid and go to
								// ReleaseCardEdit.
								if(getIntent().getStringExtra("bid")==null){
									param.put("wxopenid", id);
									if (my.freerelease.equals("0")) {
										data = HttpUtil.doPost(fabu.this, "ReleaseCardAdd", param);
									} else if(TextUtils.equals("0", freerelease)){
										data = HttpUtil.doPost(fabu.this, "ReleaseCardAdd", param);
									}else{
										data = HttpUtil.doPost(fabu.this, "ReleaseCardPayAdd", param);
									}
								}else{
									param.put("bid", getIntent().getStringExtra("bid"));
									data = HttpUtil.doPost(fabu.this, "ReleaseCardEdit", param);
								}
								// Reports through case 0 whichever endpoint was called.
								handler.sendEmptyMessage(0);
							}
						}).start();
					} else {
						Toast.makeText(fabu.this.getApplication(), "请上传门脸图片", Toast.LENGTH_SHORT)
								.show();
					}
				} else if(getIntent().getStringExtra("bid")==null){
					// Paid new card: a sheet with the two itemlist entries. The chosen entry sets
					// paytype 1 or 2 and decides whether case 11 or case 12 reads the order.
					if (TextUtils.equals("1", freerelease)) {
						//进入需要付费界面
						ActionSheetDialog paydialog=new ActionSheetDialog(fabu.this);
						paydialog.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(false);
						for (int i = 0; i < itemlist.length; i++) {
							paydialog.addSheetItem(itemlist[i], SheetItemColor.Blue,
									new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String fenleistr = fenleia.getText().toString();
									String namestr = name.getText().toString();
									String telstr = tel.getText().toString();
									String youhuistr = youhui.getText().toString();
									String zhaopinstr = zhaopin.getText().toString();
									String jianjiestr = jianjie.getText().toString();
									String xiangxistr = xiangxi.getText().toString();
									String juzhustr = juzhu.getText().toString();
									/****************************修改*****/
									if (fenleistr.equals("")) {
										Toast.makeText(fabu.this.getApplication(), "请选择分类", Toast.LENGTH_SHORT).show();
									} else if (namestr.equals("")) {
										Toast.makeText(fabu.this.getApplication(), "请输入企业名称", Toast.LENGTH_SHORT).show();
									} else if (telstr.equals("")) {
										Toast.makeText(fabu.this.getApplication(), "请输入电话", Toast.LENGTH_SHORT).show();
									} else if (xiangxistr.equals("")) {
										Toast.makeText(fabu.this.getApplication(), "请选择详细地址", Toast.LENGTH_SHORT).show();
									} else if (juzhustr.equals("")) {
										Toast.makeText(fabu.this.getApplication(), "请选择城市", Toast.LENGTH_SHORT).show();
									} else if (datalist_menlian.size() > 0) {
										final String namestr1;
										final String telstr1;
										final String youhuistr1;
										final String zhaopinstr1;
										final String jianjiestr1;
										final String xiangxistr1;

										namestr1 = namestr;
										telstr1 = telstr;
										youhuistr1 = youhuistr;
										zhaopinstr1 = zhaopinstr;
										jianjiestr1 = jianjiestr;
										xiangxistr1 = xiangxistr;
										showProgressDialog();
										new Thread(new Runnable() {
											@Override
											public void run() {
												Map<String, String> param = new HashMap<String, String>();
												String[] strs = juzhu.getText().toString().split(" ");
												param.put("areaprov", strs[0]);
												param.put("areacity", strs.length > 1 ? strs[1] : "");
												param.put("areacountry", strs.length > 2 ? strs[2] : "");
												param.put("classid", classid);
												putLocation(param);
												addlist_menlian.clear();
												addlist_huanjing.clear();
												addlist3.clear();
												if (datalist_menlian.size() > 0) {
													for (int j = 0; j < datalist_menlian.size(); j++) {
														addlist_menlian.add(imgToBase64(BitmapFactory.decodeFile(datalist_menlian.get(j))));
													}
												}
												if (datalist_huanjing.size() > 0) {
													for (int j = 0; j < datalist_huanjing.size(); j++) {
														addlist_huanjing.add(imgToBase64(BitmapFactory.decodeFile(datalist_huanjing.get(j))));
													}
												}
												if (datalist3.size() > 0) {
													for (int j = 0; j < datalist3.size(); j++) {
														addlist3.add(imgToBase64(BitmapFactory.decodeFile(datalist3.get(j))));
													}
												}
												if(getIntent().getStringExtra("bid")==null){
													if (addlist_menlian.size() > 0) {
														param.put("picfarr", listToString(addlist_menlian, ','));}
													else{
														param.put("picfarr", "");
													}
													if (addlist3.size() > 0) {
														param.put("picarr", listToString(addlist3, ','));}
													else{
														param.put("picarr", "");
													}
													if (addlist_huanjing.size() > 0) {
														param.put("picearr", listToString(addlist_huanjing, ','));}
													else{
														param.put("picearr", "");
													}
												}else{
													/*************************修改参数************************/
													if (addlist3.size() > 0) {
														param.put("addpicfarr", listToString(addlist3, ','));}
													else{
														param.put("addpicfarr", "");
													}
													if (addlist3.size() > 0) {
														param.put("addpicarr", listToString(addlist3, ','));}
													else{
														param.put("addpicarr", "");
													}
													if (addlist_huanjing.size() > 0) {
														param.put("addpicearr", listToString(addlist_huanjing, ','));}
													else{
														param.put("addpicearr", "");
													}
													if (dellist3.size() > 0) {
														param.put("delpicarr", listToString(dellist3, ','));}
													else{
														param.put("delpicarr", "");
													}
													if (dellist_huanjing.size() > 0) {
														param.put("delpicearr", listToString(dellist_huanjing, ','));}
													else{
														param.put("delpicearr", "");
													}
													if (dellist_menlian.size() > 0) {
														param.put("delpicfarr", listToString(dellist_menlian, ','));}
													else{
														param.put("delpicfarr", "");
													}
													/*************************修改参数************************/
												}
												param.put("title", namestr1);
												param.put("tel", telstr1);
												param.put("address", xiangxistr1);
												param.put("discount", youhuistr1);
												param.put("jobinfo", zhaopinstr1);
												param.put("content", jianjiestr1);
												// which-1 indexes itemlist, so which 1 is WeChat and
												// which 2 is Alipay.
												if (itemlist[which - 1].equals("微信支付")) {
													param.put("paytype", "1");
												} else if (itemlist[which - 1].equals("支付宝支付")) {
													param.put("paytype", "2");
												}
												if(getIntent().getStringExtra("bid")==null){
													param.put("wxopenid", id);
													param.put("costtype", costtype);
													param.put("money", yuanjia);
													// costtype and money from the selected cost model go
													// with the order; data is read by case 11 or case 12
													// according to the chosen payment.
													data = HttpUtil.doPost(fabu.this, "ReleaseCardPayAdd", param);
													if (itemlist[which - 1].equals("微信支付")) {
														handler.sendEmptyMessage(11);
													} else if (itemlist[which - 1].equals("支付宝支付")) {
														handler.sendEmptyMessage(12);
													}
												}else{
													param.put("bid", getIntent().getStringExtra("bid"));
													data = HttpUtil.doPost(fabu.this, "ReleaseCardEdit", param);
													handler.sendEmptyMessage(0);
												}
											}
										}).start();
									} else {
										Toast.makeText(fabu.this.getApplication(), "请上传门脸图片", Toast.LENGTH_SHORT)
												.show();
									}
									/****************************修改*****/
								}
							});
						}
						paydialog.show();
					}else{
						submitCard("1");
					}
				}else{
					submitCard("2");
				}
			}
		});
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		if(getIntent().getStringExtra("bid")!=null){
			tvtitle.setText("修改名片");
			showProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> param=new HashMap<>();
					param.put("wxopenid", id);
					param.put("bid", getIntent().getStringExtra("bid"));
					param.put("shopedit", "1");
					data3=HttpUtil.doPost(fabu.this, "GetShopInfo", param);
					handler.sendEmptyMessage(6);
				}
			}).start();
		}
	}
	/**
	 * Checks the form in the same order as the free path and then submits on a worker thread. For
	 * a new card, releaseType "1" posts to ReleaseCardAdd and reports through case 0. Any other
	 * value posts to ReleaseCardPayAdd with costtype and money and reports through case 11, the
	 * WeChat order. When a bid is present the type plays no part: the request goes to
	 * ReleaseCardEdit and is reported through case 0.
	 */
	public void submitCard(final String releaseType) {
		String fenleistr = fenleia.getText().toString();
		String namestr = name.getText().toString();
		String telstr = tel.getText().toString();
		String youhuistr = youhui.getText().toString();
		String zhaopinstr = zhaopin.getText().toString();
		String jianjiestr = jianjie.getText().toString();
		String xiangxistr = xiangxi.getText().toString();
		String juzhustr = juzhu.getText().toString();
		/****************************修改*****/
		if (fenleistr.equals("")) {
			Toast.makeText(fabu.this.getApplication(), "请选择分类", Toast.LENGTH_SHORT).show();
		} else if (namestr.equals("")) {
			Toast.makeText(fabu.this.getApplication(), "请输入企业名称", Toast.LENGTH_SHORT).show();
		} else if (telstr.equals("")) {
			Toast.makeText(fabu.this.getApplication(), "请输入电话", Toast.LENGTH_SHORT).show();
		} else if (xiangxistr.equals("")) {
			Toast.makeText(fabu.this.getApplication(), "请选择详细地址", Toast.LENGTH_SHORT).show();
		} else if (juzhustr.equals("")) {
			Toast.makeText(fabu.this.getApplication(), "请选择城市", Toast.LENGTH_SHORT).show();
		} else if (datalist_menlian.size() > 0) {
			final String namestr1;
			final String telstr1;
			final String youhuistr1;
			final String zhaopinstr1;
			final String jianjiestr1;
			final String xiangxistr1;

			namestr1 = namestr;
			telstr1 = telstr;
			youhuistr1 = youhuistr;
			zhaopinstr1 = zhaopinstr;
			jianjiestr1 = jianjiestr;
			xiangxistr1 = xiangxistr;
			showProgressDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> param = new HashMap<String, String>();
					String[] strs = juzhu.getText().toString().split(" ");
					param.put("areaprov", strs[0]);
					param.put("areacity", strs.length > 1 ? strs[1] : "");
					param.put("areacountry", strs.length > 2 ? strs[2] : "");
					param.put("classid", classid);
					putLocation(param);
					addlist_menlian.clear();
					addlist_huanjing.clear();
					addlist3.clear();
					if (datalist_menlian.size() > 0) {
						for (int j = 0; j < datalist_menlian.size(); j++) {
							addlist_menlian.add(imgToBase64(BitmapFactory.decodeFile(datalist_menlian.get(j))));
						}
					}
					if (datalist_huanjing.size() > 0) {
						for (int j = 0; j < datalist_huanjing.size(); j++) {
							addlist_huanjing.add(imgToBase64(BitmapFactory.decodeFile(datalist_huanjing.get(j))));
						}
					}
					if (datalist3.size() > 0) {
						for (int j = 0; j < datalist3.size(); j++) {
							addlist3.add(imgToBase64(BitmapFactory.decodeFile(datalist3.get(j))));
						}
					}
					if(getIntent().getStringExtra("bid")==null){
						if (addlist_menlian.size() > 0) {
							param.put("picfarr", listToString(addlist_menlian, ','));
						}else{
							param.put("picfarr", "");
						}
						if (addlist3.size() > 0) {
							param.put("picarr", listToString(addlist3, ','));
						}else{
							param.put("picarr", "");
						}
						if (addlist_huanjing.size() > 0) {
							param.put("picearr", listToString(addlist_huanjing, ','));
						}else{
							param.put("picearr", "");
						}
					}else{
						/*************************修改参数************************/
						param.put("addpicfarr", listToString(addlist_menlian, ','));
						if (addlist3.size() > 0) {
							param.put("addpicarr", listToString(addlist3, ','));
						}else{
							param.put("addpicarr", "");
						}
						if (addlist_huanjing.size() > 0) {
							param.put("addpicearr", listToString(addlist_huanjing, ','));
						}else{
							param.put("addpicearr", "");
						}
						if (dellist3.size() > 0) {
							param.put("delpicarr", listToString(dellist3, ','));
						}else{
							param.put("delpicarr", "");
						}
						if (dellist_huanjing.size() > 0) {
							param.put("delpicearr", listToString(dellist_huanjing, ','));
						}else{
							param.put("delpicearr", "");
						}
						if (dellist_menlian.size() > 0) {
							param.put("delpicfarr", listToString(dellist_menlian, ','));
						}else{
							param.put("delpicfarr", "");
						}
						/*************************修改参数************************/
					}
					param.put("title", namestr1);
					param.put("tel", telstr1);
					param.put("address", xiangxistr1);
					param.put("discount", youhuistr1);
					param.put("jobinfo", zhaopinstr1);
					param.put("content", jianjiestr1);
					if(getIntent().getStringExtra("bid")==null){
						param.put("wxopenid", id);
						if(releaseType.equals("1")){
							data=HttpUtil.doPost(fabu.this, "ReleaseCardAdd", param);
							handler.sendEmptyMessage(0);
						}else{
							param.put("costtype", costtype);
							param.put("money", yuanjia);
							data = HttpUtil.doPost(fabu.this, "ReleaseCardPayAdd", param);
							handler.sendEmptyMessage(11);
						}
					}else{
						param.put("bid", getIntent().getStringExtra("bid"));
						data = HttpUtil.doPost(fabu.this, "ReleaseCardEdit", param);
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		} else {
			Toast.makeText(fabu.this.getApplication(), "请上传门脸图片", Toast.LENGTH_SHORT)
					.show();
		}
	}
	/**
	 * Joins the non-null entries with separator and strips the trailing one. For example ["a",
	 * null, "b"] with ',' builds "a,b," and returns "a,b". An empty list, or one holding only
	 * nulls, gives "".
	 */
	public String listToString(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null) continue;//修改时已在服务器上的图片(网址)不再上传
			sb.append(list.get(i)).append(separator);
		}
		return sb.length() == 0 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
	}
	/** 地图选址得到的坐标随名片一起提交 */
	private void putLocation(Map<String, String> param) {
		// (0,0) stands for no map pick, so no lat or lng is sent then.
		if (latitude != 0 || longitude != 0) {
			param.put("lat", String.valueOf(latitude));
			param.put("lng", String.valueOf(longitude));
		}
	}
	/**
	 * Despite the name, this sets the width. It measures every item without constraints and sums
	 * their widths, so three 200 px cells give 600. A list without an adapter is left alone.
	 */
	public void setListViewHeightBasedOnChildren(HorizontalListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalWidth = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalWidth += listItem.getMeasuredWidth(); // 统计所有子项的总宽度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = totalWidth;
		listView.setLayoutParams(params);
	}
	/**
	 * Province click: records the position and name, creates the child adapter on first use, and
	 * posts what 20 so that the handler fills it with that province's cities.
	 */
	class MyItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			parentID = position;
			groupAdapter.setSelectedPosition(position);
			province = GroupNameArray[position];
			if (childAdapter == null) {
				childAdapter = new ChildAdapter(fabu.this);
				childListView.setAdapter(childAdapter);
			}
			Message msg = new Message();
			msg.what = 20;
			msg.arg1 = position;
			handler.sendMessage(msg);
		}
	}
	/**
	 * The popup spans the full screen width and the height below tl. It is focusable and
	 * touchable, so it takes input while it is shown.
	 */
	public void initPopuWindow(View view) {
		mPopupWindow = new PopupWindow(view, screen_width, screen_height - tl.getHeight());
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mypop_bg));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}
	/**
	 * File URI that imageCut gives the crop activity as its output; onActivityResult reads its
	 * path once the crop returns.
	 */
	private Uri baseuri;
	private String[] itemlist = {"微信支付", "支付宝支付"};
	String costtype = "";
	/**
	 * Maximum number of photos per group. It is kept as a string because it is also passed to
	 * PicarrActivity and shown in a toast.
	 */
	String uidNum = "8";
	boolean selectAdd = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 11) {
				if (flag == 0) {
					imageCut(data.getData(), 22);
				} else if (flag == 1) {
					imageCut(data.getData(), 23);
				} else if (flag == 2) {
					imageCut(data.getData(), 24);
				}
			} else if (requestCode == 22) {
				try {
					datalist_menlian.add(getRealFilePath(fabu.this, baseuri));
					imglist_menlian.add(getRealFilePath(fabu.this, baseuri));
					adapter.refresh(imglist_menlian);
					adapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(picarr_menlian);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 23) {
				try {
					datalist_huanjing.add(getRealFilePath(fabu.this, baseuri));
					imglist_huanjing.add(getRealFilePath(fabu.this, baseuri));
					adapter2.refresh(imglist_huanjing);
					adapter2.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(picarr_huanjing);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 24) {
				try {
					datalist3.add(getRealFilePath(fabu.this, baseuri));
					imglist3.add(getRealFilePath(fabu.this, baseuri));
					adapter3.refresh(imglist3);
					adapter3.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(picarr3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(fabu.this, "请重新选择", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the cost models on a worker thread; case 5 fills the two options from them.
	 */
	public void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				if(my.rmobile.equals("")){
					param.put("referee", "1");
				}else{
					param.put("referee", "2");
				}
				data1 = HttpUtil.doPost(getApplicationContext(), "GetCostmodel", param);
				handler.sendEmptyMessage(5);
			}
		}).start();
	}

	/**
	 * Builds a square crop request: 1:1 aspect, 600x600 output, written to a JPEG named by the
	 * current time in milliseconds, in a folder chosen by an API level above 23. With return-data
	 * false, the image comes back through baseuri rather than in the result Intent.
	 */
	public void imageCut(Uri url, int requestCode) {
		String rand = System.currentTimeMillis() + "";
		String testpath = "";
		if(getVersionName()>23){
			testpath = "/storage/emulated/0/Pictures/Screenshots/" + rand + ".jpg";
		}else{
			testpath = "/sdcard/" + rand + ".jpg";
		}
		baseuri = Uri.parse("file://" + testpath);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(url, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// 设置输出的位置和格式
		intent.putExtra(MediaStore.EXTRA_OUTPUT, baseuri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Compresses to JPEG at quality 30 and returns Base64 DEFAULT text, which contains line
	 * breaks. Any exception, including one from a null bitmap, makes it return null.
	 */
	public static String imgToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
			out.flush();
			out.close();

			byte[] imgBytes = out.toByteArray();
			return Base64.encodeToString(imgBytes, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		// Read again so that a freerelease value changed on another screen is seen here.
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		if (kkk == 0) {
			adapter.refresh(imglist_menlian);
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr_menlian);
		} else if (kkk == 1) {
			adapter2.refresh(imglist_huanjing);
			adapter2.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr_huanjing);
		} else if (kkk == 2) {
			adapter3.refresh(imglist3);
			adapter3.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr3);
		}
		if (selectAdd && !qu.equals("")) {//地图选址回来：省市区随之更新
			juzhu.setText(provid + " " + cityid + " " + qu);
		}
		selectAdd = false;
		// For a new card, the freerelease preference "0" hides qufen and tishi and any other value
		// shows them; in edit mode they stay as the layout set them.
		if(getIntent().getStringExtra("bid")==null){
			String freerelease = preferences.getString("freerelease", "0");
			if (TextUtils.equals(freerelease, "0")) {
				qufen.setVisibility(View.GONE);
				tishi.setVisibility(View.GONE);
			} else if(TextUtils.equals(freerelease, "0")){
				qufen.setVisibility(View.GONE);
				tishi.setVisibility(View.GONE);
			}else{
				qufen.setVisibility(View.VISIBLE);
				tishi.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
	}

	/**
	 * Maps a Uri to a file path. No scheme or the file scheme uses the path itself; the content
	 * scheme reads the DATA column of the first row. A null uri, any other scheme, an empty cursor
	 * or a missing column gives null.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Creates the dialog once and then reuses it. It cannot be cancelled, so it stays until a
	 * handler case dismisses it.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
		{
			progDialog = CustomProgressDialog.createDialog(this);
		}
		progDialog.setCancelable(false);
		progDialog.show();
	}
	@Override
	public void click(View v) {
		String str=v.getTag().toString();
		String arr[] =str.split(",");//[1]:type
		final  String type=arr[1];
		final int postion=Integer.parseInt(arr[0]);
		if(type.equals("0")){
			dellist_menlian.add(imglist_menlian.get(postion));
			datalist_menlian.remove(postion);
			imglist_menlian.remove(postion);
			adapter.refresh(imglist_menlian);
			adapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr_menlian);
		}else if(type.equals("1")){
			dellist_huanjing.add(imglist_huanjing.get(postion));
			datalist_huanjing.remove(postion);
			imglist_huanjing.remove(postion);
			adapter2.refresh(imglist_huanjing);
			adapter2.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr_huanjing);
		}else if(type.equals("2")){
			dellist3.add(imglist3.get(postion));
			datalist3.remove(postion);
			imglist3.remove(postion);
			adapter3.refresh(imglist3);
			adapter3.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(picarr3);
		}
	}

	/**
	 * Shows a dialog and closes the screen when the app id or both keys are empty. Otherwise it
	 * builds the order from price and ordernum, which case 12 set, signs it, and runs payV2 on its
	 * own thread.
	 */
	public void alipay() {
		if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA_PRIVATE) && TextUtils.isEmpty(RSA2_PRIVATE))) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					}).show();
			return;
		}
		// rsa2 is true whenever RSA2_PRIVATE is non-empty. It selects both the sign type in the
		// order params and which key signs them.
		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, price, "同城名片发布费用", ordernum);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

		String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
		String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
		final String orderInfo = orderParam + "&" + sign;

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(fabu.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				// Posted as what 1, so handler case 1 parses the map with PayResult.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Same pattern as alipay() for an auth request. It needs PID, APPID, TARGET_ID and one of the
	 * keys, runs authV2 on its own thread, and posts the result map with what SDK_AUTH_FLAG.
	 */
	public void authV2(View v) {
		if (TextUtils.isEmpty(PID) || TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE)
				&& TextUtils.isEmpty(RSA_PRIVATE)) || TextUtils.isEmpty(TARGET_ID)) {
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER |APP_ID| RSA_PRIVATE| TARGET_ID")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
			return;
		}

		boolean rsa2 = (RSA2_PRIVATE.length() > 0);
		Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2);
		String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

		String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
		String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
		final String authInfo = info + "&" + sign;
		Runnable authRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造AuthTask 对象
				AuthTask authTask = new AuthTask(fabu.this);
				// 调用授权接口，获取授权结果
				Map<String, String> result = authTask.authV2(authInfo, true);

				Message msg = new Message();
				msg.what = SDK_AUTH_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}
	/**
	 * Shows the Alipay SDK version string in a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
	
}
