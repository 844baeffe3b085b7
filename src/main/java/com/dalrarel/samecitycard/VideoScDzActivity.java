/*
 * Lists the user's favourite or liked videos in two tabs, paging them from
 * GetFavoriteLikeShareList. Tab clicks, swipe-to-refresh, load-more and onResume all call
 * loadData, which posts wxopenid, the current type and the page on a worker thread and returns the
 * result on the main thread. Page 0 replaces the adapter's list, and later pages are appended to
 * adaptersData. Row clicks read the VideoModel stored in the view's tag to share, open the shop or
 * open the video detail screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.activities.VideoCommonBaseActivity;
import com.dalrarel.samecitycard.activities.VideoDetailActivity;
import com.dalrarel.samecitycard.adapter.VideoScDzAdapter;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoScDzActivity extends VideoCommonBaseActivity implements UMShareListener {
	private VideoModel model;
	private String type = "1";//1收藏，2点赞
	/**
	 * data holds the last response, and adaptersData holds the accumulated list that later pages
	 * are appended to.
	 */
	private JSONArray data,adaptersData;
	private SharedPreferences preferences;
	private String id = "";
	/**
	 * Page 0 is the first page; each load-more adds one.
	 */
	private int page = 0;
	private TextView tvSc, tvDz;
	private View vSc, vDz;
	private LoadMoreListView listView;
	private SwipeRefreshLayout refreshLayout;
	private VideoScDzAdapter adapter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 201:
					// A null first page leaves the current list untouched.
					if (data != null) {
						adaptersData=data;
						adapter.setData(data, type);
					}
					break;
				case 202:
					// Stops the load-more indicator whatever the response, and treats a null page
					// as the end of the list.
					listView.onLoadComplete();
					if (data!=null) {
						try {
							for (int i = 0; i < data.length(); i++) {
								adaptersData.put(data.get(i));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.more(adaptersData);
					} else {
						Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	int clickIndex = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_sc_dz);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		id = preferences.getString("currentuser", "");
		findViewById(R.id.closelogin).setOnClickListener((v) -> {
			finish();
			overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
		});
		tvSc = (TextView) findViewById(R.id.tv_sc);
		tvDz = (TextView) findViewById(R.id.tv_dz);
		vSc = findViewById(R.id.v_sc);
		vDz = findViewById(R.id.v_dz);
		// Switching tabs changes type, restyles the tabs and reloads with the current page value.
		findViewById(R.id.rl_sc).setOnClickListener((v) -> {
			type = "1";
			loadStyle();
			loadData();
		});
		findViewById(R.id.rl_dz).setOnClickListener((v) -> {
			type = "2";
			loadStyle();
			loadData();
		});
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_sc_dz);
		// Refresh starts from page 0 again, and the spinner is hidden right away rather than when
		// the response arrives.
		refreshLayout.setOnRefreshListener(() -> {
			page = 0;
			loadData();
			if (refreshLayout.isShown())
				refreshLayout.setRefreshing(false);
		});
		listView = (LoadMoreListView) findViewById(R.id.lml_sc_dz);
		listView.setLoadMoreListen(() -> {
			page++;
			loadData();
		});
		listView.setLoadMoreListen(this::doLoadMoreEvent);
		// The adapter starts with no data; the first 201 message fills it.
		adapter = new VideoScDzAdapter(this, null, (view) -> {
			switch (view.getId()) {
				case R.id.rl_dz:
					showToastShort("aaaa");
					break;
				case R.id.rl_fx:
					// Each clickable row view carries its VideoModel in the tag; sharing uses its
					// logo, URL and title.
					model = (VideoModel) view.getTag();
					share(model.getSharelogo(), model.getShareurl(), model.getSharetitle());
					break;
				case R.id.tv_video_name:
					Log.d("VideoAdapter-Click", "名称");
					model = (VideoModel) view.getTag();
					startActivity(new Intent(this, QiyeXiangxi.class).putExtra("bid", model.getBid()));
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					break;
				case R.id.iv_video_logo:
					model = (VideoModel) view.getTag();
					startActivity(new Intent(this, QiyeXiangxi.class).putExtra("bid", model.getBid()));
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					break;
				default:
					model = (VideoModel) view.getTag();
					Log.d("VideoAdapter-Click", "其他");
					// Any other view in a row opens the detail screen with that video's vid.
					startActivity(new Intent(this, VideoDetailActivity.class).putExtra("vid", model.getVid()));
					break;
			}
		}, type, null);
		listView.setAdapter(adapter);
	}

	private void loadStyle() {
		// The selected tab gets fake-bold text and a visible underline view, and the other tab's
		// underline is made invisible.
		tvSc.getPaint().setFakeBoldText(TextUtils.equals("1", type));
		tvDz.getPaint().setFakeBoldText(TextUtils.equals("2", type));
		vSc.setVisibility(TextUtils.equals("1", type) ? View.VISIBLE : View.INVISIBLE);
		vDz.setVisibility(TextUtils.equals("2", type) ? View.VISIBLE : View.INVISIBLE);
	}

	private void loadData() {
		if (TextUtils.isEmpty(id)) return;
		// Captures the type at request time so that a reply arriving after a tab switch is dropped
		// at the check below.
		final String reqType = type;
		new Thread(() -> {
			Map<String, String> params = new HashMap<>();
			params.put("wxopenid", id);
			params.put("optype", reqType);
			params.put("page", String.valueOf(page));
			JSONArray result = HttpUtil.doPost(VideoScDzActivity.this, "GetFavoriteLikeShareList", params);
			// 201 replaces the list and 202 appends, decided by whether page is 0 when the reply
			// arrives.
			int what = page == 0 ? 201 : 202;
			handler.post(() -> {
				if (!TextUtils.equals(reqType, type)) return;
				data = result;
				// dispatchMessage calls handleMessage directly inside this main-thread runnable
				// instead of queueing a second message.
				handler.dispatchMessage(handler.obtainMessage(what));
			});
		}).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// Every resume reloads the current page for the current tab.
		loadData();
		JZVideoPlayerStandard.goOnPlayOnResume();
	}

	/**
	 * Load-more moves to the next page; the reply goes through case 202 unless page is 0.
	 */
	private void doLoadMoreEvent() {
		page++;
		loadData();
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onResult(SHARE_MEDIA share_media) {

	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {

	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {

	}

	/**
	 * Hands this activity to the base class as the share listener, and its four callbacks are
	 * empty, so share results are ignored here.
	 */
	@Override
	protected UMShareListener setShareCallback() {
		return this;
	}
}
