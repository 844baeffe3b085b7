/*
 * Shows a detail screen for the id passed in the "classid" extra: a block of text fields above a
 * banner pager of images. onCreate starts two worker threads. Each one blocks on a task's result
 * for that id, stores the parsed data in a static field and posts an empty message to a handler.
 * ZhidingHandler fills the TextViews. JiaodianHandler builds the pages and dots, and then a
 * scheduled executor messages mHandler every five seconds to advance the pager. Depending on
 * connectivity, each page image comes from a file cache, an async loader or a default banner
 * bitmap.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrarel.samecitycard.handle.AsyncImageLoader;
import com.dalrarel.samecitycard.handle.AsyncXiangxi;
import com.dalrarel.samecitycard.handle.AsyncXiangxiWuTu;
import com.dalrarel.samecitycard.handle.FileCache;
import com.dalrarel.samecitycard.model.ImageAndUrl;
import com.dalrarel.samecitycard.util.CacheImage;
import com.dalrarel.samecitycard.util.NetWorkHelper;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GerenXiangxi extends Activity {
	//标题
	public static TextView titleTV ;
	private ImageView closeIV, bodabtBT;
	private String classID = "" ;
	private TextView biaotiTV,fuwuTV,telTV,gaishuTV,youhuiTV;
	ProgressBar pBar ;
	/**
	 * Written by the banner worker thread and read by JiaodianHandler on the main thread; null
	 * means no usable banner result, and the empty array set in onCreate means none yet.
	 */
	public static String[] urls;
	/**
	 * Pipe-separated text fields, written by the detail worker thread before ZhidingHandler is
	 * messaged.
	 */
	public static String mData ;
	AsyncImageLoader asyncImageLoader ;
	LayoutInflater inflater;
	Bitmap defaultbmp;
	private JiaodianHandler jiaodianhandler;
	/**
	 * Index of the shown page, updated both by swipes and by mHandler's auto-advance so the two
	 * stay in step.
	 */
	private int currentItem;
	private ZhidingHandler zhidinghandler;

	/**
	 * Height in pixels of every banner image; each page is laid out at screen width by this
	 * height.
	 */
	private static int imgHeight = 375;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenxiangxi);
		
		// Replaces the 375 default before any page is built, so every later layout uses this
		// value.
		imgHeight = StringUtil.FBL();
		
		titleTV = (TextView) findViewById(R.id.title);
		pBar = (ProgressBar) findViewById(R.id.proBar);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GerenXiangxi.this.finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the starting intent carries extras; the id drives both downloads and each page's
		// click target.
		classID = bundle.getString("classid");
		System.out.println("|||||||||||||"+classID);
		biaotiTV = (TextView) findViewById(R.id.name);
		fuwuTV = (TextView) findViewById(R.id.fuwu);
		telTV = (TextView) findViewById(R.id.tel);
		gaishuTV = (TextView) findViewById(R.id.gaishu);
		youhuiTV = (TextView) findViewById(R.id.youhui);
		bodabtBT =  (ImageView) findViewById(R.id.bodabt);
		bodabtBT.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL opens the dialer prefilled with the shown number; it does not place
				// the call.
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+telTV.getText()));  
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(intent);
			}
		});
		inflater = getLayoutInflater();
		urls = new String[0];
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		// Must exist before loadAdapter3 starts its thread, which messages it.
		jiaodianhandler = new JiaodianHandler();
		loadAdapter3();
		defaultbmp = BitmapFactory.decodeResource(getResources(),R.drawable.banner);
		asyncImageLoader= new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// 把当前点亮，上一个点设为默认
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		
		// Created before loadAdapter so its worker thread never messages a null handler.
		zhidinghandler = new ZhidingHandler();
		loadAdapter();
	}
	private void loadAdapter() {
		// Offline, no request is made and only the spinner is hidden, so the text fields keep
		// their layout text.
		if (NetWorkHelper.isNet(GerenXiangxi.this)) {
			final AsyncXiangxiWuTu zhiding = new AsyncXiangxiWuTu();
			Thread thread = new Thread(){
				@Override
				public void run() {
					String result = null;
					try {
						// Blocks this worker thread, not the UI, until the task returns; on an
						// exception result stays null.
						result = zhiding.execute(classID).get();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
					mData = StringUtil.getDrawableJSON3(GerenXiangxi.this, result);
					Message msg = new Message();		
					// The handler was built on the main thread, so the view updates in
					// ZhidingHandler run there.
					zhidinghandler.sendMessage(msg);		
				}				
			};
			thread.start();
		} else {
			pBar.setVisibility(View.GONE);
		}


	}
	/**
	 * 头部广告栏模块
	 */
	private ViewPager mViewPager;
	private ArrayList<ImageView> images;
	private ArrayList<View> dots;//小点
	private int oldPosition = 0;//记录上一次点的位置
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ViewPagerAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The modulo needs a non-empty list; ViewPagerTask only sends this message when
			// imageInfosShow has entries.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation anim = AnimationUtils.loadAnimation(GerenXiangxi.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(anim);
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * dots is created here, before onCreate, because the page listener reads it on every page
	 * change.
	 */
	public GerenXiangxi() {
		dots = new ArrayList<View>();
	}
	
	/**
	 * Adds one entry per url, each with this screen's id as click target, then builds dots, sets
	 * the adapter and starts auto-scrolling; three urls give three pages and three dots.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl imageAndUrl = new ImageAndUrl();
			imageAndUrl.setBid(classID);
			imageAndUrl.setImageurl(urls[i]);
			imageInfosShow.add(imageAndUrl);
		}
		
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView image = new ImageView(this);
			images.add(image);
		}
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		// 开启图片轮换滚动
		vpChangeTask();
	}

	/**
	 * Inflates one dot per page into ll_vp_point, highlights the first and keeps them in dots so
	 * onPageSelected can switch them by index.
	 */
	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView view = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			view.setTag(imageInfosShow.get(i));
			layout.addView(view);
			dots.add(view);
		}
	}

	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance after 5 seconds, then every 5; this runs off the main thread, so the task
		// only posts to mHandler.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	// 图片滚动任务
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// mHandler wraps around. With 3 images the pages go 0→1→2→0.
			if (imageInfosShow.isEmpty()) {
				// Returning here keeps mHandler from taking a modulo by a zero page count.
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class ZhidingHandler extends Handler {
		public void handleMessage(Message msg)
		{			
			super.handleMessage(msg);
			if (mData != null) {
				pBar.setVisibility(View.GONE);
				// Index 0 goes to biaotiTV, 2 to telTV, 3 to fuwuTV, 4 to gaishuTV and 5 to
				// youhuiTV; index 1 is not shown. Each field has its own try, so with four parts
				// only gaishuTV and youhuiTV are skipped.
				String[] mDataArr = mData.split("\\|");
				try {
					biaotiTV.setText(mDataArr[0].toString());
				} catch (Exception e) {
				}
				try {
					fuwuTV.setText(mDataArr[3].toString());
				} catch (Exception e) {
				}
				try {
					telTV.setText(mDataArr[2].toString());
				} catch (Exception e) {
				}
				try {
					gaishuTV.setText(mDataArr[4].toString());
				} catch (Exception e) {
				}
				try {
					youhuiTV.setText(mDataArr[5].toString());
				} catch (Exception e) {
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class JiaodianHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null urls means the banner result was missing or five characters long, so no pages
			// are built.
			if (urls != null) {
				getDatas();
			}
		}
	}
	
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's object is its root view, as returned by instantiateItem.
			return arg0.equals(arg1);
		}

		@Override
		public int getCount() {
			// Reads the shared list, so the count follows whatever getDatas has added.
			return imageInfosShow.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl item = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView)view.findViewById(R.id.image);
			final String imgURL = item.getImageurl();
			// The tag lets the load callback find this view again while it still holds this url.
			imageView.setTag(imgURL);
			imageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// getDatas sets bid to classID, so a click opens PhotoShow for this screen's
					// id unless that id is empty.
					if(!item.getBid().equals("")){
						Intent intent = new Intent(); 
						Bundle bundle = new Bundle();
						bundle.putString("classid", item.getBid());
						intent.putExtras(bundle);
						intent.setClass(GerenXiangxi.this, PhotoShow.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				}
			});
			final ProgressBar pb = (ProgressBar)view.findViewById(R.id.loading);
			// Screen width, used with imgHeight for every page size and for scaling downloads.
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			if (checkConnection() == true) {
				// A cached file is preferred even when online, so no download is started.
				Bitmap bmp = FileCache.getInstance().getBmp(imgURL);
				if (bmp != null) {

					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					imageView.setImageBitmap(bmp);
					pb.setVisibility(View.INVISIBLE);
				} else {
					
					// May return a drawable at once; otherwise the callback runs later with the
					// downloaded image.
					final Drawable cachedImage = asyncImageLoader.loaDrawable(imgURL, new AsyncImageLoader.ImageCallBack() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							// Scales the download to sWidth by imgHeight and stores it, so the
							// next instantiateItem for this url hits the file cache.
							Bitmap bmp = CacheImage.zoomImage(drawToBmp(imageDrawable), sWidth, imgHeight);
							FileCache.getInstance().savaBmpData(imgURL, bmp);
							ImageView imageViewByTag = null;
							if (bmp != null) {
								// findViewWithTag checks the view itself, so this yields imageView
								// while its tag is still imgURL.
								imageViewByTag = (ImageView) imageView.findViewWithTag(imgURL);
								imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							}
							if (imageViewByTag != null) {

								// On Wi-Fi the bitmap is set directly; otherwise it is set with
								// FIT_CENTER, and only when scaling produced one.
								if (isWifi(GerenXiangxi.this)) {
									imageViewByTag.setImageBitmap(bmp);
									pb.setVisibility(View.INVISIBLE);
								} else {
									if (bmp != null) {
										imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
										imageViewByTag.setImageBitmap(bmp);
										imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
										pb.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					});
					// With no immediate image the default banner shows and the spinner stays until
					// the callback hides it.
					if (cachedImage == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						if (isWifi(GerenXiangxi.this)) {
							Bitmap bitmap = drawToBmp(cachedImage);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
							imageView.setImageBitmap(drawToBmp(cachedImage));
						}
						pb.setVisibility(View.INVISIBLE);
					}
				}

			} else {
				// Offline, only the file cache can supply the image; without it the default banner
				// shows and the spinner is removed.
				Bitmap bmp = FileCache.getInstance().getBmp(imgURL);
				if (bmp != null) {
					ImageView imageViewByTag = (ImageView) imageView.findViewWithTag(imgURL);
					imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					imageViewByTag.setImageBitmap(bmp);
					pb.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					pb.setVisibility(View.GONE);
				}

			}

			((ViewPager) container).addView(view, 0);
			
			return view;
		}
	}

	/**
	 * Assumes any non-null drawable is a BitmapDrawable; null gives null.
	 */
	public Bitmap drawToBmp(Drawable dw) {
		if (null != dw) {
			return ((BitmapDrawable) dw).getBitmap();
		}
		return null;
	}

	/**
	 * True only if there is an active network and it reports itself available.
	 */
	public boolean checkConnection() {
		boolean result;
		ConnectivityManager conManager = (ConnectivityManager) GerenXiangxi.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			result = network.isAvailable();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Compares the active network's type name with "WIFI"; with no active network the result is
	 * false.
	 */
	public boolean isWifi(Context context) {
		boolean isWifi = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.getTypeName().equals("WIFI")) {
			isWifi = true;
		} else {
			isWifi = false;
		}
		return isWifi;

	}

	@Override
	public void onBackPressed() {
		GerenXiangxi.this.finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);

	}

	@Override
	protected void onDestroy() {
		// Null if no banner was loaded; stopping it and clearing mHandler's queue keeps the pager
		// from advancing after destruction.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Same pattern as loadAdapter for the banner: a worker thread blocks on the task, parses the
	 * url list into urls and messages jiaodianhandler.
	 */
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(GerenXiangxi.this)) {
			final AsyncXiangxi banner = new AsyncXiangxi();
			Thread thread = new Thread() {
				@Override
				public void run() {
					String result = null;
					try {
						result = banner.execute(classID).get();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}
					// A null or exactly five-character result counts as no banner and sets urls to
					// null.
					if (result != null && result.length() != 5) {
						urls = StringUtil.getDrawableJSON4(GerenXiangxi.this, result);
						System.out.println(urls);
					} else {
						urls = null;
					}
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				}
			};
			thread.start();
		} else {
			// Offline, the banner background set in onCreate stays and no pages are built.
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
}
