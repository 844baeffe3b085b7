/*
 * Shows a paged, refreshable list of videos and sends item clicks to the detail page or to the
 * like, favorite and share actions. Each network call runs on a new thread through
 * HttpUtil.doPost, and the results come back to the main thread through the handler. Messages 0
 * and 1 replace or append list pages, 11 and 12 report like and favorite replies, and 9 clears the
 * double-back exit flag. Click handlers first store the tapped item in the model field, which
 * like, favorite, share and shareTo then read. Login-gated actions go through checkIsLogin and an
 * IsLoginCallback, and video playback is released on pause, on destroy and before some actions.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.activities.VideoDetailActivity;
import com.dalrarel.samecitycard.activities.VideoUploadActivity;
import com.dalrarel.event.MsgEvent;
import com.dalrarel.samecitycard.adapter.VideoAdapter;
import com.dalrarel.samecitycard.entity.VideoActivityDataResponse;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.Json2Obj;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity 
{
	/**
	 * Orientation state shared by all instances. onBackPressed leaves landscape when it is "1" and
	 * sets it back to "0".
	 */
	public static String FLAG = "0"; // 0 竖 1 横
	public static String ADAPTER = "0";
	/**
	 * Item last clicked in the list, taken from the view tag. The like, favorite and share paths
	 * and LikeLoginCallback act on it, and shareTo reads it again later when a platform is picked.
	 */
	VideoModel model;
	private LoadMoreListView listView;
	private CustomProgressDialog progressDialog;
	private SwipeRefreshLayout refresh;
	private SharedPreferences preferences;
	private VideoAdapter adapter;
	private JZVideoPlayerStandard mStandard;
	/**
	 * Latest raw list response, stored by the handler on the main thread.
	 */
	private JSONArray data;
	private JSONArray adaptersData;
	/**
	 * Written by the like worker thread just before it sends message 11, and read by the handler
	 * there. favoriteData follows the same pattern with message 12.
	 */
	private JSONArray likeData;
	private JSONArray favoriteData;
	/**
	 * Zero-based page index sent to GetVideoList. Load-more increments it, while pull-to-refresh
	 * and a successful favorite reply reset it to 0.
	 */
	private int page = 0;
	private String id="";
	private String tel="";
	private String vid = "";
	private UMShareAPI mShareAPI = null;
	private SHARE_MEDIA platform = null;
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video);
		
		preferences=getSharedPreferences("login",MODE_PRIVATE);
		// Empty when no user is stored, which makes like and favorite skip their network requests.
		id=preferences.getString("currentuser", "");
		mShareAPI = UMShareAPI.get( this );
		
		/********************************事件监听*****************************************/
		EventBus.getDefault().register(this);
		// Both header buttons go through checkIsLogin before they navigate.
		findViewById(R.id.tv_left_jilu).setOnClickListener(new OnRecordListClick());
		findViewById(R.id.tv_right_lianxi).setOnClickListener(new OnUploadVideoClick());
		refresh=(SwipeRefreshLayout) findViewById(R.id.swip_video);
		/**
		 * 下拉刷新事件
		 */
		refresh.setOnRefreshListener(() -> VideoActivity.this.doRefreshEvent());
		
		listView = (LoadMoreListView) findViewById(R.id.lml_video);		
		
		// Reaching the end of the list advances the page and appends the next page through message
		// 1.
		listView.setLoadMoreListen(() -> VideoActivity.this.doLoadMoreEvent());		
		
		listView.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
			});
		
			/* 
			 * 初始化数据 
			 */
		adapter = new VideoAdapter(listView, this, null,view -> {
			// Each clickable child in a row carries its VideoModel as the view tag, and the view
			// id picks the action. Logo, name and row root open the detail page with a slide
			// transition, and the default case opens it without one.
			switch (view.getId()) {
			case R.id.iv_video_logo:
				Log.d("VideoAdapter-Click", "LOGO"); 
				model = (VideoModel) view.getTag();
				startActivity(new Intent(VideoActivity.this,VideoDetailActivity.class).putExtra("vid", model.getVid()));
				overridePendingTransition(R.anim.slide_right,  R.anim.slide_left);
				break;
				
			case R.id.tv_video_name:
				Log.d("VideoAdapter-Click", "名称"); 
				model = (VideoModel) view.getTag();
				startActivity(new Intent(VideoActivity.this,VideoDetailActivity.class).putExtra("vid", model.getVid()));
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				break;
				
			case R.id.ll_video_root:
				Log.d("VideoAdapter-Click", "LOGO"); 
				model = (VideoModel) view.getTag();
				startActivity(new Intent(VideoActivity.this,VideoDetailActivity.class).putExtra("vid", model.getVid()));
				overridePendingTransition(R.anim.slide_right,  R.anim.slide_left);
				break;
				
			// Goes through the login check, which stores the tag in model and posts the like. The
			// list is then reloaded from the server instead of being updated locally.
			case R.id.tv_video_1:
				checkIsLogin(new LikeLoginCallback(this, view));
				break;
				
			case R.id.rl_sc:
				Log.d("VideoAdapter-Click", "收藏"); 
				model = (VideoModel) view.getTag();
				favorite();
				break;
			// Unlike tv_video_1, this path flips the row locally first and posts afterwards.
			case R.id.rl_dz:
				Log.d("VideoAdapter-Click", "点赞"); 
				model = (VideoModel) view.getTag();
				like();
				break;
				
			case R.id.rl_fx:
				Log.d("VideoAdapter-Click", "分享"); 
				model = (VideoModel) view.getTag();
				share();
				break;
			default:
				model = (VideoModel) view.getTag();
				Log.d("VideoAdapter-Click", "其他"); 
				startActivity(new Intent(VideoActivity.this,VideoDetailActivity.class).putExtra("vid", model.getVid()));
				break;	

			}
		},null);
		
		listView.setAdapter(adapter);
		
			
		findViewById(R.id.iv_video_up).setOnClickListener(v -> 
				listView.smoothScrollToPosition(0)
			);
		
		// The first load uses page 0, so its result replaces the adapter contents through message
		// 0.
		loadData();
	}

	/**
	 * Advances the page before loading so that loadData captures the new index. For example, page
	 * 2 becomes 3 and the result arrives as message 1, which appends it.
	 */
	private void doLoadMoreEvent()
	{
		this.page ++;
		this.loadData();
	}

	/**
	 * Resets to the first page so the result replaces the list. The refresh spinner is cleared
	 * right after the thread starts, not when the data arrives.
	 */
	private void doRefreshEvent()
	{
		this.page = 0;
		this.loadData();
		if (this.refresh.isShown()) {
			this.refresh.setRefreshing(false);
		}
	}


	/**
	 * 登录检查：当前始终按已登录回调
	 */
	private void checkIsLogin(IsLoginCallback callback)
	{
		// A null callback is ignored, and no login state is read here.
		if (callback != null) {
			callback.isCheckd( true );
		}
	}
	final void notifyLogin()
	{
		Toast.makeText( this, "请登录", Toast.LENGTH_SHORT ).show();;
	}
	/**
	 * Receives the login-check result. LikeLoginCallback and the two header click listeners
	 * implement it.
	 */
	interface IsLoginCallback
	{
		void isCheckd(boolean isLoggedIn);
	}

	/**
	 * Posts a like toggle for the given item on a worker thread, then reloads on the main thread.
	 * istype is "2" when the item is already liked and "1" otherwise. Playback is released first,
	 * and the non-cancelable progress dialog stays up until the post returns.
	 */
	final void doPostLiskEvent(VideoModel model)
	{
		JZVideoPlayerStandard.releaseAllVideos();
		this.showProgressDialog();
		new Thread(() -> {
			HashMap<String, String> param = new HashMap<>();
			param.put( "wxopenid", id);
			param.put( "istype", model.isLike() ? "2" : "1" );
			param.put( "vid", model.getVid() );
			
			HttpUtil.doPost(VideoActivity.this, "LikeVideo", param );
			VideoActivity.this.runOnUiThread(() -> {
				VideoActivity.this.dissProgressDialog();
				// Reloads whatever page index is current. With page 0 the list is replaced through
				// message 0; with a later page the results are appended.
				VideoActivity.this.loadData();
			});
		}).start();
	}
		
		
		
		
		 //跳转到记录列表
	 private void turn2Recorder()
	 {
	 	// Stops playback before leaving, and the record screen receives type "up".
	 	JZVideoPlayerStandard.releaseAllVideos();
	     Intent intent = new Intent();
	     intent.setClass(this,shoucang.class);
	     intent.putExtra("type", "up");
	     startActivity(intent);
	 }

	 private void turn2UpVideoPage()
	 {
	     startActivity(new Intent(this, VideoUploadActivity.class));
	 }
	
	 /**
	  * Flips the like state of model's data bean and redraws its row, then posts the change. For
	  * example, islike "1" with likecounts "5" becomes "0" with "4", and "0" with "5" becomes "1"
	  * with "6"; likecounts must parse as an integer. istype is read from the already flipped
	  * flag, so a new state of "1" sends "1" and "0" sends "2". The reply goes to message 11.
	  */
	 private void like()
	 {
		 	/**
		 	 * 刷新列表数据
		 	 */
		 	VideoActivityDataResponse.DataBean dat = model.getDataBean();
		 	String islike = dat.getIslike();
		 	int islikecounts = Integer.parseInt(dat.getLikecounts());
		 	dat.setLikecounts((islike.equals("1")?--islikecounts:++islikecounts)+"");
			dat.setIslike(islike.equals("1")?"0":"1");
			// Redraws the row only if it is on screen; see updateSingle.
			updateSingle(model.getIndex());
			/*****************************************/
			if (this.model == null) 
			{
				return;
			}
			this.vid = this.model.getVid();
			// Copied into a local so the worker thread sends this vid even if a later click
			// changes the field.
			final String likeVid = this.vid;
			if( TextUtils.isEmpty( this.id ) == false && TextUtils.isEmpty( this.vid ) == false )
			{
				
				new Thread(() -> {
					Map< String, String> param = new HashMap<>();
					param.put( "wxopenid",id);
					param.put( "vid", likeVid );
					param.put( "istype", dat.getIslike().equals("1" )? "1" : "2" );
					this.likeData = HttpUtil.doPost( this.getApplicationContext(),"LikeVideo" , param );
					this.handler.sendEmptyMessage(11 );
				} ).start();
				
			}
		}
		/**
		 * Posts a favorite toggle for model on a worker thread, with istype "1" when the item's
		 * opt is "0" and "2" otherwise. Nothing changes locally; message 12 reloads page 0 when
		 * the server reports result "1".
		 */
		private void favorite()
		{
			if (this.model == null) 
			{
				return;
			}
			this.vid = this.model.getVid();
			// vid and opt are copied before the thread starts, so a later click cannot change what
			// is sent.
			final String favVid = this.vid;
			final String favOpt = this.model.getOpt();
			if( TextUtils.isEmpty( this.id ) == false && TextUtils.isEmpty( this.vid ) == false )
			{
				new Thread(() -> {
					Map< String, String> param = new HashMap<>();
					param.put( "wxopenid",id);
					param.put( "vid", favVid );
					param.put( "istype", TextUtils.equals( "0",favOpt ) ? "1" : "2" );

					this.favoriteData = HttpUtil.doPost( this.getApplicationContext(),"FavoriteVideo" , param );
					this.handler.sendEmptyMessage(12 );
				} ).start();
			}
		}
		
		/********************************分享*****************************************/
		private void share()
		{
			// Shows a dialog anchored at the bottom that touches outside do not close. Cancel
			// dismisses it, and each of the four options calls shareTo with its platform.
			View view = this.getLayoutInflater().inflate(R.layout.share_dialog, null);
			this.dialog = new AlertDialog.Builder( this ).create();
			this.dialog.setCanceledOnTouchOutside(false );
			this.dialog.show();
			Window window = this.dialog.getWindow();
			window.setContentView(view);
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			view.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> {
				VideoActivity.this.dialog.dismiss();
			});
			view.findViewById(R.id.rl_share_wx).setOnClickListener(v -> {
				VideoActivity.this.shareTo( SHARE_MEDIA.WEIXIN );
			});
			view.findViewById(R.id.rl_share_wq).setOnClickListener(v -> {
				VideoActivity.this.shareTo( SHARE_MEDIA.WEIXIN_CIRCLE );
			});
			view.findViewById(R.id.rl_share_qq).setOnClickListener(v -> {
				VideoActivity.this.shareTo( SHARE_MEDIA.QQ );
			});
			view.findViewById(R.id.rl_share_wb).setOnClickListener(v -> {
				VideoActivity.this.shareTo( SHARE_MEDIA.SINA );
			});
		}
		/**
		 * Builds a web-link share from the current model's share URL, title, description and logo
		 * thumbnail. Only a successful result shows a toast and closes the share dialog; on error
		 * or cancel the dialog stays open.
		 */
		private void shareTo(SHARE_MEDIA platform)
		{
			
			UMImage image =new UMImage(this,this.model.getSharelogo());//分享图标 
			
			UMWeb web = new UMWeb( this.model.getShareurl()); 
			web.setTitle(this.model.getSharetitle());//标题
			web.setThumb(image);  //缩略图
			web.setDescription(this.model.getSharedec());//描述
			
	
			new ShareAction( this )
					.setPlatform( platform )
					.withMedia( web )
					.setCallback(new UMShareListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) 
				{
	                Log.d("UMShareListener", "onStart");
				}

				@Override
				public void onResult(SHARE_MEDIA share_media) 
				{
					Log.d("UMShareListener", "onResult");
					Toast.makeText( VideoActivity.this, "分享成功", Toast.LENGTH_SHORT ).show();
					VideoActivity.this.dialog.dismiss();
				}

				@Override
				public void onError(SHARE_MEDIA share_media, Throwable throwable)
				{
					Log.d("UMShareListener", "onError");
					
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media) 
				{
	                Log.d("UMShareListener", "onCancel");
				}
				
			}).share();
		}


		/**
		 * 获取数据
		 */
		private void loadData()
		{
			// The page index is copied before the thread starts, so a later change to page does
			// not alter this request or how its result is routed.
			final int curPage = page;
			new Thread(() -> {
				Map<String, String> param = new HashMap<>();
				
				param.put("wxopenid", VideoActivity.this.id);
				param.put( "page", String.valueOf( curPage) );

				JSONArray response = HttpUtil.doPost( getApplicationContext(), "GetVideoList" , param );
				// Page 0 replaces the adapter contents through message 0. Any later page appends
				// through message 1. The worker thread passes the response in the message, and the
				// handler stores it in the data field on the main thread.
				handler.obtainMessage(curPage == 0 ? 0 : 1, response ).sendToTarget();
			} ).start();
		}
		/**
		 * Created on the activity's constructing thread, which is the main thread, and uses that
		 * thread's looper. So every message below is handled on the UI thread, where adapter and
		 * field updates take place.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				switch( msg.what )
				{
				// First-page result, whose payload is the first object of the response array. tel
				// is kept if present. The adapter is replaced only when "data" exists and is not
				// null; otherwise the current list stays as it was.
				case 0 :
					data = (JSONArray) msg.obj;
					dissProgressDialog();
					if (data != null) 
					{
						try
						{
							JSONObject obj = data.getJSONObject( 0 );
							if (obj.has("tel")) 
							{
								tel = obj.getString("tel");
							}
							if( obj.has( "data" ) && obj.isNull( "data" ) == false )
							{
								VideoActivityDataResponse model= Json2Obj.JsonObj2Obj( obj,VideoActivityDataResponse.class);
								adaptersData = obj.getJSONArray("data");
								adapter.setData(model );
							}
						}
						catch( JSONException e )
						{
							e.printStackTrace();
						}
					}
					break;
				// Later-page result. It first ends the load-more footer, then appends. A null
				// response, or a missing or null "data", shows the end-of-list toast instead.
				case 1:
					data = (JSONArray) msg.obj;
					dissProgressDialog();
					listView.onLoadComplete();
					if( data != null )
					{
						try {
							JSONObject object = data.getJSONObject(0);

							if (object.has("tel")) {
								tel = object.getString("tel");
							}
							if ( object.has( "data" ) && !object.isNull( "data" ) )
							{
								object.getJSONArray("data");
								VideoActivityDataResponse d= Json2Obj.JsonObj2Obj(object, VideoActivityDataResponse.class);
								adapter.more(d );
							}
							else
							{
								Toast.makeText( VideoActivity.this.getApplication(), "已经到底了~", Toast.LENGTH_SHORT ).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						Toast.makeText( VideoActivity.this.getApplication(), "已经到底了~", Toast.LENGTH_SHORT ).show();
					}
					break;
				case 9 :
					// 两秒内未再按返回键，重置退出状态
					isExit = false;
					break;
				// Like reply. It shows the server message when it is non-empty, and the list is
				// not reloaded here.
				case 11 :
					dissProgressDialog();
					if (likeData != null) 
					{
						try
						{
							JSONObject obj = likeData.getJSONObject( 0 );
							if( obj.has( "message" ) && obj.isNull( "message" ) == false )
							{
								String message = obj.getString( "message" );
								if( TextUtils.isEmpty( message ) == false )
								{
									Toast.makeText( VideoActivity.this.getApplication(), message, Toast.LENGTH_SHORT ).show();
								}
							}
							if( obj.has( "result" ) && obj.isNull( "result" ) == false )
							{
								TextUtils.equals( "1", obj.getString( "result" ) );
							}
						}
						catch( JSONException e )
						{
							e.printStackTrace();
						}
					}
					break;
				// Favorite reply. It shows any non-empty message, and on result "1" it resets to
				// page 0 and reloads so the favorite state comes from the server.
				case 12 :
					dissProgressDialog();
					if (favoriteData != null) 
					{
						try
						{
							JSONObject obj = favoriteData.getJSONObject( 0 );
							if( obj.has( "message" ) && obj.isNull( "message" ) == false )
							{
								String message = obj.getString( "message" );
								if( TextUtils.isEmpty( message ) == false )
								{
									Toast.makeText( VideoActivity.this.getApplication(), message, Toast.LENGTH_SHORT ).show();
								}
							}
							if( obj.has( "result" ) && obj.isNull( "result" ) == false )
							{
								boolean result = TextUtils.equals( "1", obj.getString( "result" ) );
								if (result) 
								{
									page = 0;
									loadData();
								}
							}
						}
						catch( JSONException e )
						{
							e.printStackTrace();
						}
					}
					break;
				}
			};
		};
		/**
		 * Creates the dialog once and reuses it. The user cannot cancel it, and any exception
		 * while showing it is ignored.
		 */
		protected void showProgressDialog()
		{
			try {
				if( this.progressDialog == null )
				{
					this.progressDialog = CustomProgressDialog.createDialog( this );
				}
				this.progressDialog.setCancelable( false );
				this.progressDialog.show();
			} 
			catch (Exception e) {
			}
		}
		
				
		/**
		 * Does nothing if the dialog was never created.
		 */
		protected void dissProgressDialog()
		{
			if( this.progressDialog != null )
			{
				this.progressDialog.dismiss();
			}
		}




		@Override
		public void onBackPressed()
		{
			// In landscape, back returns the player to portrait and shows the bottom bar;
			// otherwise it goes through the double-press exit.
			if (FLAG.equals("1"))
			{
				/*
				 * 横屏 --> 竖屏 
				 */
				JZVideoPlayerStandard.backPress();
				FLAG = "0";
				TabHostMainActivity.hideBottomBar(0);//显示底部
				MyJzvdStd.setVideoImageDisplayType( 0 );//竖屏显示
			}
			else
			{
				/*
				 * 退出程序
				 */
				exit();
			}					
		}
		



		class OnRecordListClick implements View.OnClickListener
		{
		    @Override
		    public void onClick( View v )
		    {
		    	// Opens the record list only when the callback reports a login.
		    	checkIsLogin( new IsLoginCallback() 
		    	{
					@Override
					public void isCheckd(boolean isLoggedIn) 
					{
						if( isLoggedIn )
						{
							 turn2Recorder();
						}
						else
						{
							notifyLogin();
						}
					}
				} );
		    }
		}
		class OnUploadVideoClick implements View.OnClickListener
		{
		    @Override
		    public void onClick( View view )
		    {
		    	// Opens the upload page only when the callback reports a login.
		    	checkIsLogin( new IsLoginCallback() 
		    	{
					@Override
					public void isCheckd(boolean isLoggedIn) 
					{
						if( isLoggedIn )
						{
							turn2UpVideoPage();
						}
						else
						{
							notifyLogin();
						}
					}
				} );
		    }
		}
		
		@Override
		protected void onResume()
		{
			super.onResume();
			// Resumes the playback that onPause released.
			JZVideoPlayerStandard.goOnPlayOnResume();
		}
		@Override
		protected void onPause()
		{
			super.onPause();
			JZVideoPlayerStandard.releaseAllVideos();
		}
		

		/**
		 * 退出软件，连续事件2秒
		 */
		private static boolean isExit = false;
		/*
		 * 退出程序
		 */
		private void exit()
		{
			// The first press sets isExit and schedules message 9 in 2000 ms to clear it. A second
			// press within that window finishes the activity and ends the process. isExit is
			// static, so all instances share it.
			if (!isExit)
			{
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 利用handler延迟发送更改状态信息
				handler.sendEmptyMessageDelayed(9, 2000);
			}
			else
			{
				finish();
				System.exit(0);
			}
		}
		

	     /**
	      * Receives EventBus events on the main thread between register in onCreate and unregister
	      * in onDestroy. Both branches return without acting.
	      */
	     @Subscribe(threadMode = ThreadMode.MAIN)
	     public void onEvent(MsgEvent event)
	     {
	         switch (event.tag)
	         {
			case "msg":
				
				break;

			default:
				break;
			}

	     }
		@Override
		protected void onDestroy()
		{
			// Matches the register call in onCreate, so events stop reaching a destroyed activity.
			EventBus.getDefault().unregister(this);
			JZVideoPlayerStandard.releaseAllVideos();
			super.onDestroy();
		}
		/**
		 * getFirstVisiblePosition 列表的显示区域在第几条
		 * getLastVisiblePosition 列表的显示区域在最后一条
		 * position 要刷新的位置
		 */
		private void updateSingle(int position) 
		{

			// Re-binds one row in place through the adapter's getView, reusing its visible child
			// view. For example, with first 3 and last 7, position 5 redraws child 2. Position 9
			// is off screen and is skipped; it is bound normally when scrolled into view.
			int first = this.listView.getFirstVisiblePosition();
			int last = this.listView.getLastVisiblePosition();

			if (position < first || position > last) 
			{
				return;
			} else 
			{
				View view = listView.getChildAt(position - first);//position - first 获取区域内条目序号，并在区域内
				listView.getAdapter().getView(position, view, listView);
			}
		}

}
