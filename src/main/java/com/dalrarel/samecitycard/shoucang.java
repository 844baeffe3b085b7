/*
 * Shows a paged list of the user's own uploaded videos or liked videos, switched by two tabs that
 * set `type` to "up" or "like". Each fetch runs on its own worker thread. The thread stores the
 * response in a shared field (`data`, `more` or `deldata`) and posts message 0, 1 or 2 to
 * `handler`, which runs on the main thread and rebuilds, extends or reloads the list. `page` is
 * shared state: tab switches and pull-to-refresh reset it to 0, and `more()` increments it before
 * fetching. Item taps go through `AdapterItemOnClick` to toggle a like (then reload), open a share
 * dialog, or open the video detail screen.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.activities.VideoDetailActivity;
import com.dalrarel.samecitycard.adapter.VideoScDzAdapter;
import com.dalrarel.samecitycard.adapter.shoucangAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.LoadMoreListView;
import com.dalrarel.samecitycard.video.MyJzvdStd;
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

public class shoucang extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMore, shoucangAdapter.Callback{

	/**
	 * `data` holds the first-page response, whose element 0 carries the "data" array; `more` holds
	 * a later page and `deldata` a delete response. Worker threads write these fields and the
	 * handler reads them on the main thread.
	 */
	JSONArray data, more, sdata, deldata;
	/**
	 * Zero-based page index sent as "page". A value of 0 means the response replaces the list;
	 * anything above 0 means it is appended.
	 */
	private int page = 0;// 分页
	private LoadMoreListView userlist;
	private SwipeRefreshLayout swip;
	String uid;
	// 自定义等待框
	private CustomProgressDialog progDialog;
	String result = "";
	private AlertDialog dialog;

	private VideoScDzAdapter adapter;




	/**
	 * Message 0 means a first page is ready, 1 means a later page, and 2 means a delete result.
	 * The progress dialog is dismissed before any branch runs.
	 */
	@SuppressLint({ "HandlerLeak", "NewApi" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissProgressDialog();
			switch (msg.what) {
				case 0:
					if (data != null) {
						JSONArray jsonArray = new JSONArray();
						try {
							// If parsing fails, `jsonArray` stays as the empty array created
							// above, so the adapter gets an empty list rather than null.
							jsonArray = data.getJSONObject(0).getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A new adapter is built on every first-page load, so rows appended
						// earlier are dropped. `type` is passed so the adapter renders for the
						// current tab.
						adapter = new VideoScDzAdapter(shoucang.this,jsonArray,new AdapterItemOnClick(),type,null);
						userlist.setAdapter(adapter);
						userlist.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						userlist.setVisibility(View.GONE);
					}
					if (progDialog != null) {
						progDialog.dismiss();
					}
					break;
				case 1:
					userlist.onLoadComplete();
					if (more != null) {
						try {
							// Each element of `more` is appended to `data`, and then the whole
							// combined array is handed to the adapter.
							for (int i = 0; i < more.length(); i++) {
								data.put(more.get(i));
							}
							adapter.more(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null `more` means the request returned nothing, which is treated as
						// the end of the list.
						Toast.makeText(getApplication(), "已经到底了~", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (deldata != null) {
						try {
							// A "result" of "1" counts as success and reloads the current tab. Any
							// parsing exception is swallowed with no message.
							if (((JSONObject) deldata.get(0)).getString("result").equals("1")) {
								getList();
							} else {
								Toast.makeText(getApplication(), "删除失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {

						}

					}
					break;
			}
		};
	};

	/**
	 * Either "up" or "like". It selects the endpoint and the adapter mode, is set on the main
	 * thread and is read later by worker threads.
	 */
	String type = "up";
	TextView title;

	private UMShareAPI mShareAPI = null;
	VideoModel model;



	/**
	 * Index 0 is the grey inactive tab colour and index 1 the blue active one.
	 */
	String textColors[] = new String[] { "#959595", "#028EFD" };

	public static enum ClickStatus {
		MYUPLOAD, MYFAVORITE
	}

	private ClickStatus currentClickStatus = ClickStatus.MYFAVORITE;
	/**
	 * Records the status that was active before each tab switch.
	 */
	private ClickStatus preClickStatut = ClickStatus.MYUPLOAD;

	@SuppressLint({ "NewApi", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jilu);

		RelativeLayout rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		rl_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shoucang.this.finish();
				shoucang.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});

		userlist = (LoadMoreListView) findViewById(R.id.listView1);
		userlist.setLoadMoreListen(this);

		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		MyListener myListener = new MyListener();
		userlist.setOnItemClickListener(myListener);
		// This listener calls `more()` directly, without the ten-row check that `loadMore()`
		// applies.
		userlist.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			public void loadMore() {
				more();
			}
		});

		SharedPreferences sp = this.getSharedPreferences("login", MODE_PRIVATE);
		// `uid` is an empty string when no user is stored; it is sent as "wxopenid".
		uid = sp.getString("currentuser", "");

		mShareAPI = UMShareAPI.get(shoucang.this);

		// Switching tabs resets paging to the first page, repaints the tabs, then fetches that
		// tab's list.
		findViewById(R.id.rl_shangchuan).setOnClickListener(v -> {
			page = 0;
			preClickStatut = currentClickStatus;
			currentClickStatus = ClickStatus.MYUPLOAD;
			type = "up";
			changeStatus();
			getMyVideoList();
		});

		findViewById(R.id.rl_zan).setOnClickListener(v -> {
			page = 0;
			preClickStatut = currentClickStatus;
			currentClickStatus = ClickStatus.MYFAVORITE;
			type = "like";
			changeStatus();
			getFavoriteLikeShareList();
		});

		getList();
	}


	/**
	 * Colours the tab matching `currentClickStatus` with `textColors[1]` and shows its underline;
	 * the other tab gets `textColors[0]` and its underline is hidden.
	 */
	private void changeStatus(){
		if(currentClickStatus == ClickStatus.MYUPLOAD){
			type = "up";
			TextView shangchuan = (TextView)findViewById(R.id.tv_shangchuan);
			View v_shangchuan = findViewById(R.id.v_shangchuan);
			shangchuan.setTextColor(Color.parseColor(textColors[1]));
			v_shangchuan.setVisibility(View.VISIBLE);

			TextView zan = (TextView)findViewById(R.id.tv_zan);
			zan.setTextColor(Color.parseColor(textColors[0]));

			View v_dianzan = findViewById(R.id.v_dianzan);
			v_dianzan.setVisibility(View.GONE);
		}else {
			type = "like";
			TextView shangchuan = (TextView)findViewById(R.id.tv_shangchuan);
			View v_shangchuan = findViewById(R.id.v_shangchuan);
			shangchuan.setTextColor(Color.parseColor(textColors[0]));
			v_shangchuan.setVisibility(View.GONE);

			TextView zan = (TextView)findViewById(R.id.tv_zan);
			zan.setTextColor(Color.parseColor(textColors[1]));

			View v_dianzan = findViewById(R.id.v_dianzan);
			v_dianzan.setVisibility(View.VISIBLE);

		}
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches on `type`; any value other than "like" or "up" fetches nothing.
	 */
	public void getList() {
		if(type.equals("like")){
			getFavoriteLikeShareList();
		}else {
			if (type.equals("up")) {
				getMyVideoList();
			}
		}
	}


	// 获取用户个人的视频列表
	public void getMyVideoList() {
		// `type` and `page` are read when the thread runs, not when it is started, so a quick tab
		// switch can change which request is made.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<>();
				params.put("wxopenid", uid);
				params.put("page", String.valueOf(page)); // 页面标记，用于获取分页数据 default：0
				JSONArray fetched = null;
				if (type.equals("like")) {
					// In this method a "like" request sends optype "1".
					params.put("optype", "1");
					fetched = HttpUtil.doPost(getApplicationContext(),
							"GetFavoriteLikeShareList", params);
				}
				if (type.equals("up")) {
					fetched = HttpUtil.doPost(getApplication(),
							"GetMyVideoList", params);
				}
				// Example: after one `more()` call `page` is 1, so the response goes to `more` and
				// is appended via message 1.
				if (page == 0) {
					data = fetched;
					handler.sendEmptyMessage(0);
				} else {
					more = fetched;
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	// 获取用户收藏、赞的列表
	public void getFavoriteLikeShareList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<>();
				params.put("wxopenid", uid);
				params.put("page", String.valueOf(page)); // 页面标记，用于获取分页数据
																// default：0
				JSONArray fetched = null;
				if (type.equals("like")) {
					// In this method a "like" request sends optype "2".
					params.put("optype", "2");
					fetched = HttpUtil.doPost(getApplicationContext(),
							"GetFavoriteLikeShareList", params);
				}
				if (type.equals("up")) {
					fetched = HttpUtil.doPost(getApplicationContext(),
							"GetMyVideoList", params);
				}
				if (page == 0) {
					data = fetched;
					handler.sendEmptyMessage(0);
				} else {
					more = fetched;
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	/**
	 * `page` is incremented before the request, so from page 0 the next request asks for page 1.
	 */
	public void more() {
		page = page + 1;
		if (type.equals("like")) {
			getFavoriteLikeShareList();
		}else{
			if (type.equals("up")) {
				getMyVideoList();
			}	
		}
	}

	public class MyListener implements AdapterView.OnItemClickListener {

		public MyListener() {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long position) {
		}

	}

	@Override
	public void loadMore() {
		// Paging only continues when the adapter holds at least 10 rows, taken as a full first
		// page. With 7 rows, for example, loading ends at once.
		if (adapter.getCount() >= 10) {
			more();
		} else {
			userlist.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		// 刷新数据
		getList();
		// The spinner is hidden right after the fetch starts, before any data arrives.
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}

	@Override
	public void showProgressDialog() {
		if (progDialog == null) {
			progDialog = CustomProgressDialog.createDialog(this);
		}
		progDialog.setCancelable(false);
		progDialog.show();
	}

	public void dismissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void click(View v) {
		final String tag;
		tag = v.getTag().toString();
		if (v.getClass().getSimpleName().equals("ImageView")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<>();
					params.put("fid", tag);
					deldata = HttpUtil.doPost(getApplicationContext(), "DelFavorite", params);
					handler.sendEmptyMessage(2);
				}
			}).start();
		}

	}

	/**
	 * Holds "2" to remove a like and "1" to add one; it is sent as "istype".
	 */
	String isType = "";//赞或者取消赞的示意字符

	/**
	 * Relies on `model` having just been set by `AdapterItemOnClick`. The like flag picks `isType`
	 * before the request is sent.
	 */
	private void doDelItem() {
		int shouldDelIdx = model.getIndex();
		if (model.isLike()) {//true表示当前已点赞，那么按钮为取消赞
			isType = "2";
		}else{
			isType = "1";
		}
		changeClickLike(model.getVid(),shouldDelIdx);
	}

	/**
	 * The argument is not used: `share()` and `shareTo()` read the `model` field instead.
	 */
	private void turn2Share(VideoModel model){
		share();
	}

	/**
	 * A new dialog is built on each call. Its content view is set after `show()`, on the dialog's
	 * window, and the window is anchored to the bottom centre.
	 */
	private void share(){
		View view = getLayoutInflater().inflate(R.layout.share_dialog,null);
		dialog = new AlertDialog.Builder(shoucang.this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(v->dialog.dismiss());
		view.findViewById(R.id.rl_share_wx).setOnClickListener(v->shareTo(SHARE_MEDIA.WEIXIN));
		view.findViewById(R.id.rl_share_wq).setOnClickListener(v->shareTo(SHARE_MEDIA.WEIXIN_CIRCLE));
		view.findViewById(R.id.rl_share_qq).setOnClickListener(v->shareTo(SHARE_MEDIA.QQ));
		view.findViewById(R.id.rl_share_wb).setOnClickListener(v->shareTo(SHARE_MEDIA.SINA));
	}


	/**
	 * The LikeVideo request runs on a worker thread and its result is handled on the UI thread. A
	 * null response only dismisses the dialog; otherwise the list is reloaded whatever "result"
	 * holds.
	 */
	public void changeClickLike(final String vid,final  int clickIndex){
		showProgressDialog();
		new Thread(() -> {
			HashMap<String,String> map = new HashMap<>();
			map.put("wxopenid",id);
			map.put("istype",isType);
			map.put("vid",vid);
			final JSONArray array = HttpUtil.doPost(shoucang.this,"LikeVideo",map);
			runOnUiThread(() -> {
				dismissProgressDialog();
				if (array == null) {
					return;
				}
				try {
					JSONObject jsonObject = array.getJSONObject(0);
					String stat = jsonObject.getString("result");

					getList();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			});

		}).start();


	}

	/**
	 * Builds a web share from the current `model`'s logo, URL, title and description. The share
	 * dialog is dismissed only on success; errors and cancels are just logged.
	 */
	private void shareTo(SHARE_MEDIA channel){
		UMImage image = new UMImage(shoucang.this,model.getSharelogo());
		UMWeb web = new UMWeb(model.getShareurl());
		web.setTitle(model.getSharetitle());//标题
		web.setThumb(image);  //缩略图
		web.setDescription(model.getSharedec());//描述
		new ShareAction(shoucang.this)
				.setPlatform(channel)
				.withMedia(web)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						Log.d("UMShareListener","onStart");
					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						Log.d("UMShareListener","onResult");
						Toast.makeText(shoucang.this,"分享成功",Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}




					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						Log.d("UMShareListener","onError");
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						Log.d("UMShareListener","onCancel");
					}
				})
				.share();
	}








	/**
	 * Every item view's tag must be a VideoModel. `rl_dz` toggles the like, `rl_fx` opens the
	 * share dialog, and any other view opens the detail screen with the video's vid.
	 */
	class AdapterItemOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_dz:
					model = (VideoModel) v.getTag();
					doDelItem();
					break;
				case R.id.rl_fx:
					model = (VideoModel) v.getTag();
					turn2Share(model);
					break;
				default:
					Log.d("VideoAdapter-Click","LOGO");
					VideoModel model1 = (VideoModel) v.getTag();
					startActivity(new Intent(shoucang.this,VideoDetailActivity.class).putExtra("vid",model1.getVid()));
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					break;
			}
		}
	}



	@Override
	public void onBackPressed() {
		// When the video player handles back itself, the bottom bar and image display type are
		// reset and the activity stays open.
		if (JZVideoPlayerStandard.backPress()) {
			TabHostMainActivity.hideBottomBar(0);
			MyJzvdStd.setVideoImageDisplayType(0);
			return;
		}
		this.finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	protected void onDestroy(){

		// Players are released before the activity is torn down.
		JZVideoPlayerStandard.releaseAllVideos();
		super.onDestroy();

	}
}
