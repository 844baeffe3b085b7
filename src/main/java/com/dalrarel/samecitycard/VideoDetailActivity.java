/*
 * Shows one video's detail screen. On every resume it posts the saved login id and the intent's
 * vid to GetVideoInfo on a worker thread, stores the returned array in data, and signals the
 * main-thread handler with message 0. The handler takes the first object into jobj, and
 * formatterData fills in the like and favourite state, the counts, the shop row, the text, the
 * images and the player, then starts playback. The click handlers use jobj, tel and bid, so
 * dialing, opening the shop and sharing do nothing until a load has succeeded. Back leaves full
 * screen before it closes the screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.ScreenUtil;
import com.dalrarel.samecitycard.video.MyJzvdStd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * vid comes from the launching intent; with no "vid" extra it is null, and loadData then sends
	 * no request.
	 */
	private String vid = "";
	/**
	 * Written by the worker thread in loadData and read only in handler case 0 after the signal.
	 */
	private JSONArray data;
	private String id = "", pic;
	private SharedPreferences preferences;
	private MyJzvdStd player;
	private TextView tvInfo;//视频详情
	private ImageView ivHeader, ivDianZan, ivShouCang, img_qr_code;
	private TextView tvName, tvZanNum, tvShouCangNum;
	/**
	 * Both stay empty until formatterData sets them, and while empty the call and shop-detail
	 * clicks return early.
	 */
	private String tel = "", bid = "";
	private RelativeLayout re_shop;
	private LinearLayout ll_up;
	/**
	 * The first record of the last response; shareTo reads its four share fields from here.
	 */
	private JSONObject jobj;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private UMShareAPI mShareAPI = null;
	private SHARE_MEDIA platform = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0://视频详细信息
					if (data != null) {
						try {
							// On an empty array getJSONObject(0) throws JSONException, which is
							// only printed, so the screen stays open with nothing filled in.
							jobj = data.getJSONObject(0);
							if (jobj == null) {
								Toast.makeText(VideoDetailActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
								finish();
								overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
								return;
							}
							//赋值
							formatterData(jobj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null response from doPost counts as a load failure: toast, close, and
						// slide out with the reverse animation.
						Toast.makeText(VideoDetailActivity.this, "加载失败！", Toast.LENGTH_SHORT).show();
						finish();
						overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
					}
					break;
			}
		}
	};
	/**
	 * Turns true on the first formatterData call, so ll_up is made visible only on the first load.
	 */
	private boolean isFirst = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		id = preferences.getString("currentuser", "");
		vid = getIntent().getStringExtra("vid");
		pic = getIntent().getStringExtra("pic");
		mShareAPI = UMShareAPI.get(this);
		mImageLoader = ImageLoader.getInstance();
		// Placeholders cover loading, an empty URI and a failure, and RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		findViewById(R.id.closelogin).setOnClickListener(view -> {
			finish();
			overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
		});
		player = (MyJzvdStd) findViewById(R.id.nsvp_detail_player);
		ScreenUtil screen = new ScreenUtil(VideoDetailActivity.this);
		int screenWidth = screen.getScreenSize("width");
		player.getLayoutParams().width = screenWidth;
		// Keeps the player at 16:9 of the screen width, for example 1080 * 9 / 16 = 607 after
		// integer division.
		player.getLayoutParams().height = screenWidth * 9 / 16;
		tvInfo = (TextView) findViewById(R.id.tv_detail_info);
		ivDianZan = (ImageView) findViewById(R.id.iv_detail_dz);
		ivShouCang = (ImageView) findViewById(R.id.iv_detail_sc);
		tvZanNum = (TextView) findViewById(R.id.tv_zan_num);
		tvShouCangNum = (TextView) findViewById(R.id.tv_sc_num);
		findViewById(R.id.rl_detail_share_wx).setOnClickListener(this);
		findViewById(R.id.rl_detail_share_wq).setOnClickListener(this);
		findViewById(R.id.rl_detail_share_qq).setOnClickListener(this);
		findViewById(R.id.rl_detail_share_wb).setOnClickListener(this);
		re_shop = (RelativeLayout) findViewById(R.id.re_shop);
		ivHeader = (ImageView) findViewById(R.id.iv_shop_header);
		tvName = (TextView) findViewById(R.id.tv_shop_name);
		img_qr_code = (ImageView) findViewById(R.id.img_qr_code);
		ll_up = (LinearLayout) findViewById(R.id.ll_up);
		findViewById(R.id.tv_shop_detail).setOnClickListener(this);
		findViewById(R.id.tv_detail_linked).setOnClickListener(this);
		// Shows the intent's pic at once as the thumbnail, before the detail load; formatterData
		// later replaces it with videopic.
		mImageLoader.displayImage(pic, player.thumbImageView, options);
	}

	private void loadData() {
		// Needs both the user id and vid; if either is empty no request is made and the handler is
		// never signalled.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(vid))
			new Thread(() -> {
				Map<String, String> params = new HashMap<>();
				params.put("wxopenid", id);
				params.put("vid", vid);
				data = HttpUtil.doPost(getApplicationContext(), "GetVideoInfo", params);
				// Hands the result back to the main thread, where case 0 reads data.
				handler.sendEmptyMessage(0);
			}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_detail_linked://拨打电话
				if (TextUtils.isEmpty(tel)) return;
				// Opens the dialer with the number filled in rather than placing the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
				break;
			case R.id.tv_shop_detail://跳转店铺详情
				if (TextUtils.isEmpty(bid)) return;
				// The shop screen gets the bid taken from the last response.
				startActivity(new Intent(VideoDetailActivity.this, QiyeXiangxi.class).putExtra("bid", bid));
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				break;
			case R.id.rl_detail_share_qq:
				shareTo(SHARE_MEDIA.QQ);
				break;
			case R.id.rl_detail_share_wb:
				shareTo(SHARE_MEDIA.SINA);
				break;
			case R.id.rl_detail_share_wq:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.rl_detail_share_wx:
				shareTo(SHARE_MEDIA.WEIXIN);
				break;
		}
	}

	private void shareTo(SHARE_MEDIA platform) {
		// Before the first successful load there is nothing to share, so the click is ignored.
		if (jobj == null) return;
		try {
			// getString throws if sharelogo, shareurl, sharetitle or sharedec is missing; the
			// exception is caught and nothing is shared.
			UMImage thumb = new UMImage(this, jobj.getString("sharelogo"));
			UMWeb web = new UMWeb(jobj.getString("shareurl"));
			web.setTitle(jobj.getString("sharetitle"));
			web.setThumb(thumb);
			web.setDescription(jobj.getString("sharedec"));
			// Only a successful share shows a toast; start, error and cancel are only logged.
			new ShareAction(this).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {

						@Override
						public void onStart(SHARE_MEDIA media) {
							Log.d("UMShareListener", "onStart");
						}

						@Override
						public void onResult(SHARE_MEDIA media) {
							Log.d("UMShareListener", "onResult");
							Toast.makeText(VideoDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
						}

						// 分享失败时执行
						@Override
						public void onError(SHARE_MEDIA media, Throwable e) {
							Log.d("UMShareListener", "onError");
						}

						@Override
						public void onCancel(SHARE_MEDIA media) {
							Log.d("UMShareListener", "onCancel");
						}
					}
			).share();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void formatterData(JSONObject jobj) {
		try {
			if (!isFirst)
				ll_up.setVisibility(View.VISIBLE);
			isFirst = true;
			// A bid of "0" hides the shop row. A missing or null bid leaves both the row and the
			// previous bid as they were.
			if (jobj.has("bid") && !jobj.isNull("bid")) {
				bid = jobj.getString("bid");
				if (bid.equals("0")) {
					re_shop.setVisibility(View.GONE);
				} else
					re_shop.setVisibility(View.VISIBLE);
			}
			boolean isDz = false, isSc = false;
			// Only the string "1" counts as liked or favourited; any other value, or a missing or
			// null key, shows the unselected icon and grey text.
			if (jobj.has("islike") && !jobj.isNull("islike"))
				isDz = TextUtils.equals("1", jobj.getString("islike"));
			if (jobj.has("isfavorite") && !jobj.isNull("isfavorite"))
				isSc = TextUtils.equals("1", jobj.getString("isfavorite"));
			ivDianZan.setImageResource(isDz ? R.drawable.video_dz_y : R.drawable.video_dz_n);
			ivShouCang.setImageResource(isSc ? R.drawable.video_cc_y : R.drawable.video_cc_n);
			tvZanNum.setTextColor(Color.parseColor(isDz ? "#028EFD" : "#959595"));
			tvShouCangNum.setTextColor(Color.parseColor(isSc ? "#028EFD" : "#959595"));
			// The counts default to "0" when missing or null.
			if (jobj.has("likecounts") && !jobj.isNull("likecounts"))
				tvZanNum.setText(jobj.getString("likecounts"));
			else
				tvZanNum.setText("0");
			if (jobj.has("favoritecounts") && !jobj.isNull("favoritecounts"))
				tvShouCangNum.setText(jobj.getString("favoritecounts"));
			else
				tvShouCangNum.setText("0");
			if (jobj.has("title") && !jobj.isNull("title"))
				tvName.setText(jobj.getString("title"));
			else
				tvName.setText("");
			if (jobj.has("content") && !jobj.isNull("content"))
				tvInfo.setText(jobj.getString("content"));
			else
				tvInfo.setText("");
			// videopic and videofile use plain getString, so a missing key throws and skips the
			// player start and the later tel and imgurl steps.
			mImageLoader.displayImage(jobj.getString("videopic"), player.thumbImageView, options);
			player.setUp(jobj.getString("videofile"), 0, "");
			// picurl fills the shop header, and only when it is present does the video thumbnail
			// switch to FIT_XY scaling.
			if (jobj.has("picurl") && !jobj.isNull("picurl")) {
				mImageLoader.displayImage(jobj.getString("picurl"), ivHeader);
				player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// Runs on every load, and loads happen on every resume, so returning to the screen
			// sets up and starts the video again.
			player.startVideo();
			if (jobj.has("tel") && !jobj.isNull("tel")) tel = jobj.getString("tel");
			if (jobj.has("imgurl") && !jobj.isNull("imgurl")) mImageLoader.displayImage(jobj.getString("imgurl"), img_qr_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the players when the screen is destroyed.
		JZVideoPlayerStandard.releaseAllVideos();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JZVideoPlayerStandard.goOnPlayOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		// loadData runs before playback resumes, so a resume also fetches the details again.
		JZVideoPlayerStandard.goOnPlayOnResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is consumed here, so the system's default back handling never runs.
			return (true);
		} else
			return (super.onKeyDown(keyCode, event));
	}

	private void exit() {
		// In full screen the player's own back button is clicked to leave full screen, and the
		// activity stays open.
		if (fullScreen())
			player.backButton.performClick();
		else
			finish();
	}

	/**
	 * @return whether the window is in full screen
	 */
	private boolean fullScreen() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// FLAG_FULLSCREEN is the bit 0x400, which is 1024, so the comparison is true exactly when
		// that flag is set on the window.
		return (params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
	}
}
