/*
 * Shows one category of transport listings: a rotating banner of promoted images at the top, a
 * list of pinned entries, and a paged list of ordinary entries below. onCreate starts three
 * background threads. Each waits on an async task given the category id, city and area text, then
 * posts to a Handler that builds the adapter on the main thread. The banner path runs
 * loadAdapter3, then JiaodianHandler, then getDatas, which fills imageInfosShow, adds the dots,
 * sets the pager adapter and starts a five-second scheduler whose ticks reach mHandler. Tapping a
 * banner or a row opens a person screen for type "1" and a company screen for any other type.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.handle.AsyncImageLoader;
import com.dalrarel.samecitycard.handle.AsyncTaskBanner;
import com.dalrarel.samecitycard.handle.AsyncTaskPutong;
import com.dalrarel.samecitycard.handle.AsyncTaskZhiding;
import com.dalrarel.samecitycard.handle.FileCache;
import com.dalrarel.samecitycard.model.ImageAndUrl;
import com.dalrarel.samecitycard.util.CacheImage;
import com.dalrarel.samecitycard.util.NetWorkHelper;
import com.dalrarel.samecitycard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 客运交通业务信息展开界面
 *
 */
public class Keyun extends Activity implements View.OnClickListener {

	private TextView titleTV;// 标题

	/**
	 * Category id read from the launching intent's "classid" extra; it is the first parameter of
	 * every request sent by the three loaders.
	 */
	private String classID = "";
	private ListView zhiding, vlistlv;// 置顶信息显示
	ProgressBar pBar;

	private ZhidingHandler zhidinghandler;// 置顶信息加载
	private PutongHandler putonghandler;// 普通信息加载

	private Button pagetopBT, pagedownBT; // 翻页按钮控件
	/**
	 * Page currently requested for the ordinary list, starting at 1; the paging buttons change it
	 * before calling loadAdapter2, and PutongHandler compares against it to drop replies for an
	 * older page.
	 */
	public int pagesize = 1; // 页数值
	/**
	 * Pinned rows, written by the loadAdapter worker thread and read only after ZhidingHandler
	 * receives its message; MyAdapter2 and the click listener index it by position.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Rows of the ordinary page now shown, replaced on each accepted PutongHandler message and
	 * read by MyAdapter3.
	 */
	private List<Map<String, Object>> vData;

	private ImageView closeIV;// 退出按钮

	/**
	 * Banner page height in pixels; the 375 start value is replaced in onCreate by
	 * StringUtil.FBL() and then used for every banner image's layout and scaling.
	 */
	private static int imgHeight = 375;

	private JiaodianHandler jiaodianhandler;
	/**
	 * Raw banner entries as comma-separated strings; starts empty, then the loadAdapter3 worker
	 * sets it to the parsed list or to null, and null makes JiaodianHandler skip the banner.
	 */
	public static String[] urls;
	AsyncImageLoader asyncImageLoader;
	Bitmap defaultbmp;
	LayoutInflater inflater;
	/**
	 * Parsed banner entries; the pager page count, the dots and the rotation modulo all depend on
	 * its size.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ViewPager mViewPager;

	/**
	 * Order matters here: each Handler is created before the loader that posts to it, and pBar is
	 * found before loadAdapter, whose offline branch hides it. defaultbmp and asyncImageLoader can
	 * be set after loadAdapter3 starts because its Handler message is only handled once onCreate
	 * has returned on the main thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyun);

		/** 设置滚动条高度 */
		imgHeight = StringUtil.FBL();

		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}

		});

		titleTV = (TextView) findViewById(R.id.title);

		// The launching intent must carry extras holding "classid" and "title"; onClick below
		// builds such a bundle.
		Bundle bundle = this.getIntent().getExtras();
		classID = bundle.getString("classid");
		String titleString = bundle.getString("title");
		titleTV.setText(titleString);

		inflater = getLayoutInflater();
		urls = new String[0];
		// 查找ViewPager
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);// 想改变ViewPager的尺寸就在这里了！
		mViewPager.setBackgroundResource(R.drawable.banner);
		jiaodianhandler = new JiaodianHandler();// 广告加载
		loadAdapter3();
		/** 没有网络时默认加载图片 */
		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Moves the highlight from the previously selected dot to the new one and syncs
			// currentItem, so automatic rotation continues from a page the user swiped to.
			@Override
			public void onPageSelected(int arg0) {
				System.out.println("position   " + arg0);
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dxt_point_nomral);
				dots.get(arg0).setBackgroundResource(
						R.drawable.dxt_point_selected);
				oldPosition = arg0;
				currentItem = arg0;
			}
		});

		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) findViewById(R.id.proBar);
		zhidinghandler = new ZhidingHandler();

		putonghandler = new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);// 置顶信息加载

		vlistlv = (ListView) findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);

		pagetopBT = (Button) findViewById(R.id.pagetop);
		pagedownBT = (Button) findViewById(R.id.pagedown);// 获取翻页按钮，有网络时才显示

		// Sets only the initial visibility; PutongHandler resets both buttons after each accepted
		// page.
		if (NetWorkHelper.isNet(this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		pagetopBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (pagesize > 1) {
					pagesize--;
					// The spinner stays visible until PutongHandler accepts the reply for this
					// page.
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				} else {
					Toast.makeText(Keyun.this, "已经是第一页！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});// 注册一个点击监听器，当点击“上翻页”时，页数值减一

		pagedownBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (vlistlv != null) {
					// A page with at least six rows is taken to possibly have a next page, and
					// fewer rows end paging. With exactly six rows on the last page, the next tap
					// loads an empty page, and PutongHandler then hides the next button.
					if (vlistlv.getCount() >= 6) {
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					} else {
						Toast.makeText(Keyun.this, "已经是最后一页！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});// 注册一个点击监听器，当点击“下翻页”时，页数值加一
	}

	private ArrayList<ImageView> images;
	private ArrayList<View> dots = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	/**
	 * Created by vpChangeTask once the banner loads and shut down in onDestroy; stays null if the
	 * banner never loads.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem;
	/**
	 * Index of the dot currently highlighted, so onPageSelected knows which one to reset.
	 */
	private int oldPosition = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps from the last page to the first. ViewPagerTask posts only when the list has
			// entries, and the list is only ever appended to, so the size here is not zero.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation anim = AnimationUtils.loadAnimation(Keyun.this,
					R.anim.enter);
			// Plays the enter animation on the pager before jumping to the next page; this runs on
			// the main thread because the Handler was created there.
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(anim);
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Runs on the main thread from JiaodianHandler. Each entry is split on commas into bid, type
	 * and image URL, so "12,1,pic.jpg" gives bid "12", type "1" and image "pic.jpg". An entry with
	 * fewer than three parts throws inside the try and is skipped.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl image = new ImageAndUrl();
			try {
				String url[] = urls[i].split(",");
				image.setBid(url[0]);
				image.setType(url[1]);
				image.setImageurl(url[2]);
				imageInfosShow.add(image);
			} catch (Exception e) {

			}
		}
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView imageView = new ImageView(this);
			try {
				images.add(imageView);
			} catch (Exception e) {
			}
		}
		// Dots and adapter are built from the filled list, and rotation starts last, so its first
		// tick finds pages to move through.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	/**
	 * 设置小圆点
	 */
	@SuppressLint("InflateParams")
	private void initDots() {
		// Adds one dot per banner entry to the row below the pager and marks the first as selected
		// to match page 0; dots keeps them in page order for onPageSelected.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.item_dots,
					null);
			if (i == 0)
				dot.setBackgroundResource(R.drawable.dxt_point_selected);
			dot.setTag(imageInfosShow.get(i));
			ll.addView(dot);
			dots.add(dot);
		}
	}

	/**
	 * 开启轮播任务
	 */
	private void vpChangeTask() {
		// Uses a single scheduler thread; ViewPagerTask only posts a message, so page changes
		// still happen on the main thread through mHandler.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每5秒切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * Drawable 转化为Bitmap
	 *
	 * @param drawable
	 *            需要转化的Drawable
	 * @return Bitmap
	 */
	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap bitmap = null;
		// A null drawable gives null; a non-null drawable must be a BitmapDrawable for the cast to
		// succeed.
		if (drawable != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;

	}

	/**
	 *
	 * <检测网络状态>
	 *
	 * @return boolean 是否有网络
	 */
	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network yields false.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	public boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Counts as Wi-Fi only when the active network's type name is "WIFI"; no active network
		// yields false.
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}

	/**
	 * 设置ViewPager的视图
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per parsed banner entry.
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated page layout itself as the key, so a view and a
			// key match only when they are the same object.
			return arg0.equals(arg1);
		}

		/**
		 * Builds one banner page and chooses its image source. With a network it tries the file
		 * cache first, then AsyncImageLoader, whose immediate return is shown at once; otherwise
		 * the default banner shows until the callback delivers. Without a network it uses the file
		 * cache or the default banner. Images are sized to screen width by imgHeight.
		 */
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			final ImageAndUrl item = imageInfosShow.get(arg1);
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					null);
			final ImageView vw = (ImageView) imageLayout.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			// The URL tag lets the load callback find this ImageView again through
			// findViewWithTag, which also matches the view it is called on.
			vw.setTag(imgUrl);
			vw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entries with an empty bid do nothing on tap; type "1" opens GerenXiangxi and
					// any other type opens QiyeXiangxi, both receiving the bid as "classid".
					if (!item.getBid().equals("")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", item.getBid());
						intent.putExtras(bundle);
						if ("1".equals(item.getType())) {
							intent.setClass(Keyun.this, GerenXiangxi.class);
						} else {
							intent.setClass(Keyun.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				}
			});

			// 控制图片的长和宽，预防图片太小
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			if (checkConnection()) {
				Bitmap mBitmap = FileCache.getInstance().getBmp(imgUrl);
				if (mBitmap != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							sWidth, imgHeight);
					vw.setLayoutParams(lp);
					vw.setImageBitmap(mBitmap);
					spinner.setVisibility(View.INVISIBLE);
				} else {
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable) {
									// A downloaded image is scaled to sWidth by imgHeight and
									// written to FileCache, so later pages with the same URL take
									// the cache branch above.
									Bitmap bitmap = CacheImage.zoomImage(
											drawToBmp(imageDrawable), sWidth,
											imgHeight);
									FileCache.getInstance().savaBmpData(imgUrl,
											bitmap);
									ImageView imageView = null;
									if (bitmap != null) {
										imageView = (ImageView) vw
												.findViewWithTag(imgUrl);
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
												sWidth, imgHeight);
										imageView.setLayoutParams(lp);
									}
									if (imageView != null) {
										// The image is shown both on Wi-Fi and off it; off Wi-Fi
										// it is also set to FIT_CENTER.
										if (isWifi(Keyun.this)) {
											imageView.setImageBitmap(bitmap);
											spinner.setVisibility(View.INVISIBLE);
										} else {
											if (bitmap != null) {
												LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
														sWidth, imgHeight);
												imageView.setLayoutParams(lp);
												imageView.setImageBitmap(bitmap);
												imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
												spinner.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
							});
					// A null return means the image is still loading; the default banner stays
					// until imageLoaded runs.
					if (cachedImage == null) {
						vw.setImageBitmap(defaultbmp);
					} else {
						if (isWifi(Keyun.this)) {
							Bitmap bitmap = drawToBmp(cachedImage);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									sWidth, imgHeight);
							vw.setLayoutParams(lp);
							vw.setImageBitmap(bitmap);
						} else {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									sWidth, imgHeight);
							vw.setLayoutParams(lp);
							vw.setImageBitmap(drawToBmp(cachedImage));
						}
						spinner.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				Bitmap mBitmap = FileCache.getInstance().getBmp(imgUrl);
				if (mBitmap != null) {
					ImageView imageView = (ImageView) vw.findViewWithTag(imgUrl);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							sWidth, imgHeight);
					imageView.setLayoutParams(lp);
					imageView.setImageBitmap(mBitmap);
					spinner.setVisibility(View.INVISIBLE);
				} else {
					vw.setImageBitmap(defaultbmp);
					spinner.setVisibility(View.GONE);
				}
			}
			((ViewPager) arg0).addView(imageLayout, 0);
			// The page is added at index 0 of the pager and returned as its key for
			// isViewFromObject and destroyItem.
			return imageLayout;
		}

		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}
	}

	/**
	 * 利用线程池定时执行动画轮播
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread, so it leaves advancing the index and the page
			// change to mHandler on the main thread. With three banners the index goes 0, 1, 2, 0.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Stops the rotation thread and drops queued page-change messages, so none reach mViewPager
	 * after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Keyun.this.finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Maps the four type buttons to category ids "83" through "86" with their string titles and
	 * opens TwoInfo; any other view id opens it with an empty bundle.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String titleString = "";
		switch (v.getId()) {
			case R.id.type01:
				titleString = this.getString(R.string.dake);
				bundle.putString("classid", "83");
				bundle.putString("title", titleString);
				break;
			case R.id.type02:
				titleString = this.getString(R.string.xiaoke);
				bundle.putString("classid", "84");
				bundle.putString("title", titleString);
				break;
			case R.id.type03:
				titleString = this.getString(R.string.dahuo);
				bundle.putString("classid", "85");
				bundle.putString("title", titleString);
				break;
			case R.id.type04:
				titleString = this.getString(R.string.xiaohuo);
				bundle.putString("classid", "86");
				bundle.putString("title", titleString);
				break;
			default:
				break;
		}
		intent.putExtras(bundle);
		intent.setClass(Keyun.this, TwoInfo.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	/**
	 * 广告栏显示
	 */
	public void loadAdapter3() {
		// Offline, the pager keeps the bundled banner background and no loader thread starts.
		if (NetWorkHelper.isNet(this)) {

			final AsyncTaskBanner task = new AsyncTaskBanner();
			final String params[] = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString() };

			new Thread() {

				public void run() {
					String jsonObj = null;
					try {
						// get() blocks this worker thread until the task finishes; an interrupt or
						// a task failure leaves jsonObj null.
						jsonObj = task.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A null reply, or one exactly five characters long, sets urls to null;
					// anything else is parsed into banner entries.
					if (jsonObj != null && jsonObj.length() != 5) {

						urls = StringUtil.getDrawableJSON2(Keyun.this, jsonObj);
					} else {
						urls = null;
					}
					Message msg = new Message();
					// Hands control to the main thread, where JiaodianHandler builds the banner.
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		} else {
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}

	private void loadAdapter() {
		if (NetWorkHelper.isNet(Keyun.this)) {
			/*
			 * 联网获取列表数据
			 */

			final AsyncTaskZhiding task = new AsyncTaskZhiding();

			// The request parameters are the category id, the current city and the area text shown
			// in DefaultWindow.
			final String params[] = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString() };

			new Thread() {

				public void run() {
					String jsonObj = null;
					try {
						jsonObj = task.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// Written on this worker thread; the message below makes ZhidingHandler read
					// it on the main thread.
					mData = StringUtil.getArrayJSONZhiding(Keyun.this, jsonObj);

					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				}
			}.start();
		} else {
			// Offline, the pinned list stays empty and the spinner is hidden.
			pBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter shadows the field, so each thread captures the page it was started for and
	 * sends it back in arg1.
	 */
	private void loadAdapter2(int pagesize) {
		if (NetWorkHelper.isNet(this)) {
			/*
			 * 联网获取列表数据
			 */

			final AsyncTaskPutong task = new AsyncTaskPutong();

			// Same parameters as the pinned list, plus the page number as a string.
			final String params[] = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString(), pagesize + "" };

			new Thread() {

				public void run() {

					String jsonObj = null;
					try {
						jsonObj = task.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					List<Map<String, Object>> list = StringUtil.getArrayJSONZhiding(Keyun.this, jsonObj);
					System.out.println("第二个：" + list);
					Message msg = new Message();
					msg.obj = list;
					msg.arg1 = pagesize;
					putonghandler.sendMessage(msg);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}

	}

	@SuppressLint("HandlerLeak")
	class ZhidingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null mData leaves the pinned list untouched.
			if (mData != null) {

				MyAdapter2 adapter = new MyAdapter2(Keyun.this);
				zhiding.setAdapter(adapter);

				zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Each row map must hold "id" and "type"; type "1" opens GerenXiangxi and
						// any other type opens QiyeXiangxi.
						bundle.putString("classid", mData.get(arg2).get("id")
								.toString());
						intent.putExtras(bundle);
						if (mData.get(arg2).get("type").toString().equals("1")) {
							intent.setClass(Keyun.this, GerenXiangxi.class);
						} else {
							intent.setClass(Keyun.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class PutongHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Accepts a reply only for the page now wanted. Tapping next twice from page 1 sets
			// pagesize to 3, so a late reply tagged 2 is ignored and cannot overwrite page 3.
			if (msg.obj != null && msg.arg1 == pagesize) {
				vData = (List<Map<String, Object>>) msg.obj;

				pBar.setVisibility(View.GONE);
				MyAdapter3 adapter = new MyAdapter3(Keyun.this);
				vlistlv.setAdapter(adapter);

				vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", vData.get(arg2).get("id")
								.toString());
						intent.putExtras(bundle);
						if (vData.get(arg2).get("type").toString().equals("1")) {
							intent.setClass(Keyun.this, GerenXiangxi.class);
						} else {
							intent.setClass(Keyun.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});
				// After every load this decides the paging buttons: an empty page hides the next
				// button and keeps the previous one after page 1; rows show both. This replaces
				// the network-based choice made in onCreate.
				if (vlistlv.getCount() == 0) {
					pagetopBT.setVisibility(pagesize > 1 ? View.VISIBLE : View.GONE);
					pagedownBT.setVisibility(View.GONE);
				} else {
					pagetopBT.setVisibility(View.VISIBLE);
					pagedownBT.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class JiaodianHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null urls means no usable banner reply, so the pager keeps its bundled background.
			if (urls != null) {
				getDatas();
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
	 */
	public final class ViewHolder {

		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView addr;
		public TextView id;
	}

	/**
	 * Adapter for the pinned list over mData; each row map supplies "logo" as a Drawable and
	 * "title", "tel" and "addr" as strings.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.viewlist2, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.tel = (TextView) convertView.findViewById(R.id.tel);
				holder.addr = (TextView) convertView.findViewById(R.id.addr);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The logo Drawable is set as the view's background, not as its image content.
			holder.logo
					.setBackgroundDrawable((Drawable) mData.get(position).get(
							"logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));

			return convertView;
		}

	}

	/**
	 * Uses the same row layout and binding as MyAdapter2, but over vData for the current ordinary
	 * page.
	 */
	public class MyAdapter3 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter3(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return vData.size();
		}

		@Override
		public Object getItem(int position) {
			return vData.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.viewlist2, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.tel = (TextView) convertView.findViewById(R.id.tel);
				holder.addr = (TextView) convertView.findViewById(R.id.addr);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.logo
					.setBackgroundDrawable((Drawable) vData.get(position).get(
							"logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));

			return convertView;
		}

	}

}
