/*
 * Shows a category screen that combines a rotating banner pager, a list of top entries and a paged
 * list of ordinary entries, each filled from a network request built from the category id, city
 * and area text. Each of the three loads starts a plain thread that blocks on an AsyncTask's
 * result and then posts a Message to a Handler created on the main thread in onCreate, so views
 * are touched only in handleMessage. The banner path runs loadAdapter3, JiaodianHandler and
 * getDatas, then initDots, ViewPagerAdapter and a scheduled executor that drives mHandler. The
 * paged list keeps the wanted page in pagesize and ignores replies for any other page. Tapping a
 * banner or row opens one of two detail screens, chosen by whether its type is "1".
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
 * The loader threads write urls, mData and the parsed page list, and the main thread reads them
 * only after the matching Handler message arrives.
 */
@SuppressLint("HandlerLeak")
public class Fuzhuang extends Activity implements OnClickListener {
	private TextView titleTV;

	/**
	 * Page number sent with the paged list request, starting at 1; the previous and next buttons
	 * change it before reloading, and PutongHandler compares each reply against it.
	 */
	public int pagesize = 1;
	ProgressBar pBar;

	private ScheduledExecutorService scheduledExecutorService;

	AsyncImageLoader asyncImageLoader;

	Bitmap defaultbmp;
	private ViewPager mViewPager;
	/**
	 * Static, so it is shared by every instance of this screen; onCreate resets it to an empty
	 * array, and loadAdapter3's thread replaces it with parsed banner entries or with null.
	 */
	public static String[] urls;
	/**
	 * Banner height in pixels, used for every banner image's layout and for scaling downloaded
	 * images; onCreate overwrites this starting value.
	 */
	private static int imgHeight = 375;

	private ArrayList<ImageView> images;
	private ViewPagerAdapter adapter;
	private Button pagetopBT;
	private Button pagedownBT;
	LayoutInflater inflater;

	/**
	 * Index of the banner shown; set by the page listener on swipes and advanced by mHandler, so
	 * rotation continues from whichever page the user left.
	 */
	private int currentItem;
	/**
	 * Position whose dot is highlighted, so the page listener can reset it before highlighting the
	 * new one.
	 */
	private int oldPosition = 0;

	private JiaodianHandler jiaodianhandler;
	private PutongHandler putonghandler;
	private ImageView closeIV;
	private ListView zhiding;
	private ListView vlistlv;
	private ZhidingHandler zhidinghandler;

	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> vData;
	/**
	 * Parsed banner entries; getDatas appends to it, and the pager adapter, the dots and mHandler
	 * all size themselves from it.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ArrayList<View> dots = new ArrayList<View>();
	private String classID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuzhuang);

		// Must run before any banner page is built, since instantiateItem and the image callback
		// read imgHeight.
		imgHeight = StringUtil.FBL();
		 
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		titleTV = (TextView) findViewById(R.id.title);

		// The launching intent must carry a bundle with classid and title; classid becomes the
		// first parameter of all three requests.
		Bundle mBundle = this.getIntent().getExtras();
		classID = mBundle.getString("classid");
		String title = mBundle.getString("title");
		titleTV.setText(title);

		inflater = getLayoutInflater();

		// If loadAdapter3 finds no network it posts no message, so the pager keeps the banner
		// background and no pages.
		urls = new String[0];
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		
		// Created on the main thread before loadAdapter3 starts its worker, which posts to this
		// handler; creating it later could let the worker see a null handler.
		jiaodianhandler = new JiaodianHandler();
		loadAdapter3();
		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);

				// dots holds one entry per banner in pager order, so a page position indexes it
				// directly.
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(
						R.drawable.dxt_point_selected);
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

		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) findViewById(R.id.proBar);

		// Both handlers must exist before loadAdapter and loadAdapter2 start threads that post to
		// them.
		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();

		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);

		vlistlv = (ListView) findViewById(R.id.listlv);

		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);

		pagetopBT = (Button) findViewById(R.id.pagetop);
		pagedownBT = (Button) findViewById(R.id.pagedown);

		// Paging buttons start visible only when a network is available; PutongHandler later shows
		// or hides them for each page it accepts.
		if (NetWorkHelper.isNet(Fuzhuang.this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}

		pagetopBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 1 is the floor; going back from page 3 requests page 2 and shows the
				// progress bar until PutongHandler accepts that reply.
				if (pagesize > 1) {
					pagesize--;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				} else {
					Toast.makeText(Fuzhuang.this, "已经是第一页！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pagedownBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vlistlv != null) {
					// A page with fewer than six rows counts as the last: with 4 rows shown, next
					// only shows a toast and pagesize stays unchanged.
					if (vlistlv.getCount() >= 6) {
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					} else {
						Toast.makeText(Fuzhuang.this, "已经是最后一页！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Turns banner strings into ImageAndUrl entries, then builds dots, the pager adapter and the
	 * rotation timer; it touches views, so it runs only from JiaodianHandler on the main thread.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl info = new ImageAndUrl();
			try {
				// Each entry is bid, type and image URL separated by commas; one with fewer than
				// three parts throws on indexing and is skipped, so imageInfosShow can be shorter
				// than urls.
				String[] str = urls[i].split(",");
				info.setBid(str[0]);
				info.setType(str[1]);
				info.setImageurl(str[2]);

				imageInfosShow.add(info);
			} catch (Exception e) {
			}

		}

		images = new ArrayList<ImageView>();

		for (int i = 0; i < imageInfosShow.size(); i++) {

			ImageView view = new ImageView(Fuzhuang.this);
			try {
				images.add(view);
			} catch (Exception e) {
			}
		}

		// Dots are created before the adapter is set, so the page listener finds a dot for every
		// page.
		initDots();

		// 设置adapter
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	/**
	 * Inflates one dot per banner into ll_vp_point, marks the first to match the pager's initial
	 * page 0, and tags each with its ImageAndUrl.
	 */
	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout dotParent = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {
				// 第一个点选中
				dot.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			dot.setTag(imageInfosShow.get(i));
			dotParent.addView(dot);
			dots.add(dot);
		}
	}

	// 执行轮播图切换任务
	private void vpChangeTask() {
		// A fresh single-thread executor whose only work is posting advance ticks to mHandler;
		// onDestroy shuts it down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔5秒切换图片
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5,
				5, TimeUnit.SECONDS);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	};

	@Override
	protected void onDestroy() {
		// The executor exists only once banners arrived, hence the null check; stopping it and
		// clearing mHandler's queue prevents page changes on a destroyed pager.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
  
	class JiaodianHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// urls is null when the request failed or returned a five-character result, and then
			// no banner pages, dots or timer are created.
			if (urls != null) {
				getDatas();
			}
		}
	}

	class PutongHandler extends Handler {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the page the reply was requested for. Tapping next twice moves pagesize
			// from 1 to 3, so a late reply for page 2 is dropped and only page 3 is shown.
			if (msg.obj != null && msg.arg1 == pagesize) {
				// The list arrives in the message rather than a shared field, so a dropped stale
				// reply never replaces vData.
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				// A new adapter is set for each accepted page, replacing the previous rows.
				MyAdapter3 vadapter = new MyAdapter3(Fuzhuang.this);
				vlistlv.setAdapter(vadapter);
				vlistlv.setOnItemClickListener(new ListView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", vData.get(position).get(
								"id").toString());
						intent.putExtras(bundle);
						// Rows whose type is "1" open GerenXiangxi and every other type opens
						// QiyeXiangxi; both receive the row id as classid.
						if (vData.get(position).get("type").toString()
								.equals("1")) {
							intent.setClass(Fuzhuang.this, GerenXiangxi.class);
						} else {
							intent.setClass(Fuzhuang.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});

				// An empty page hides the next button and keeps the previous one after page 1.
				// A non-empty page shows them again.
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

	/**
	 * Runs on the main thread. Advances the index, plays the enter animation and moves to the
	 * new index.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The modulo needs at least one banner, which ViewPagerTask checks before posting.
			currentItem = (currentItem + 1) % (imageInfosShow.size());
			Animation tran;
			// The enter animation is attached before the page changes, so each automatic advance
			// plays it.
			tran = AnimationUtils.loadAnimation(Fuzhuang.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(tran);
			mViewPager.setCurrentItem(currentItem);

		}

	};

	// 处理轮播图切换任务
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// mHandler wraps to the first image after the last. For example, with 3 banners,
			// position 2 becomes 0. This runs on the executor thread, so it leaves the index and
			// the view change to mHandler.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}

	}

	class ZhidingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the worker left mData null, the top list gets no adapter and stays empty.
			if (mData != null) {
				MyAdapter2 Zadapter = new MyAdapter2(Fuzhuang.this);
				zhiding.setAdapter(Zadapter);
				zhiding.setOnItemClickListener(new ListView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", mData.get(position).get(
								"id").toString());
						intent.putExtras(bundle);
						if (mData.get(position).get("type").toString()
								.equals("1")) {
							intent.setClass(Fuzhuang.this, GerenXiangxi.class);
						} else {
							intent.setClass(Fuzhuang.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});
			}
		}
	}

	/**
	 * Returns null for a null drawable; otherwise the drawable must be a BitmapDrawable, and its
	 * Bitmap is returned.
	 */
	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}

	/**
	 * True only when an active network exists and reports itself available; the pager uses it to
	 * choose between downloading and the file cache alone.
	 */
	public boolean checkConnection() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * Compares the active network's type name with "WIFI"; with no active network it returns
	 * false.
	 */
	public boolean isWifi(Context mContext) {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}

	/**
	 * Maps each of eight category views to a class id and title and opens TwoInfo with them; any
	 * other view id still opens TwoInfo, with an empty bundle.
	 */
	@Override
	public void onClick(View v) {
		Intent inte = new Intent();
		String title;
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
		case R.id.type01:
			title = getString(R.string.fz);
			mBundle.putString("classid", "44");
			mBundle.putString("title", title);
			break;
		case R.id.type02:
			title = getString(R.string.xiemao);
			mBundle.putString("classid", "45");
			mBundle.putString("title", title);
			break;
		case R.id.type03:
			title = getString(R.string.muying);
			mBundle.putString("classid", "46");
			mBundle.putString("title", title);
			break;
		case R.id.type04:
			title = getString(R.string.riza);
			mBundle.putString("classid", "48");
			mBundle.putString("title", title);
			break;
		case R.id.type05:
			title = getString(R.string.neiyi);
			mBundle.putString("classid", "49");
			mBundle.putString("title", title);
			break;
		case R.id.type06:
			title = getString(R.string.jiuhang);
			mBundle.putString("classid", "50");
			mBundle.putString("title", title);
			break;
		case R.id.type07:
			title = getString(R.string.chaoshi);
			mBundle.putString("classid", "51");
			mBundle.putString("title", title);
			break;
		case R.id.type08:
			title = getString(R.string.tese);
			mBundle.putString("classid", "52");
			mBundle.putString("title", title);
			break;
		}
		inte.putExtras(mBundle);
		inte.setClass(Fuzhuang.this, TwoInfo.class);
		startActivity(inte);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	/**
	 * Builds one page per ImageAndUrl, taking its image from the file cache, the async loader or
	 * the default bitmap.
	 */
	@SuppressLint("InflateParams")
	private class ViewPagerAdapter extends PagerAdapter {

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			// Matches the dot count, since both come from imageInfosShow.
			return imageInfosShow.size();
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl item = imageInfosShow.get(position);
			View itemView = inflater.inflate(R.layout.item_pager_image, null);

			final ImageView imageView = (ImageView) itemView
					.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			// The URL tag lets the async callback find this view again; findViewWithTag on
			// imageView matches imageView itself while its tag still equals imgUrl.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A blank bid makes the banner inert; otherwise type "1" opens GerenXiangxi
					// and any other type opens QiyeXiangxi.
					if (!item.getBid().equals("")) {
						Intent inte = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("classid", item.getBid());
						inte.putExtras(mBundle);
						if ("1".equals(item.getType())) {
							inte.setClass(Fuzhuang.this, GerenXiangxi.class);
						} else {
							inte.setClass(Fuzhuang.this, QiyeXiangxi.class);
						}
						startActivity(inte);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				}
			});

			final ProgressBar progressBar = (ProgressBar) itemView
					.findViewById(R.id.loading);

			// Screen width in pixels; with imgHeight it fixes the page image size on every path.
			final int sWidth = getWindowManager().getDefaultDisplay()
					.getWidth();

			// Online, the file cache is tried first and then the async loader; offline, only the
			// file cache, falling back to the default bitmap.
			if (checkConnection()) {
				// 判断缓存中是否存在
				Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);

				if (bmp != null) {
					imageView.setLayoutParams(new LayoutParams(sWidth,
							imgHeight));
					imageView.setImageBitmap(bmp);
					progressBar.setVisibility(View.INVISIBLE);

				} else {
					// 异步加载 没有就到网上下载
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable) {
									// Runs when the loader delivers the image: scales it to screen
									// width by imgHeight, saves the scaled copy to the file cache
									// for later pages and offline use, then shows it if the view
									// still carries this URL.
									Bitmap bmp = CacheImage.zoomImage(
											drawToBmp(imageDrawable), sWidth,
											imgHeight);
									FileCache.getInstance()
											.savaBmpData(imgUrl, bmp);
									ImageView imageViewByTag = null;
									if (bmp != null) {
										imageViewByTag = (ImageView) imageView
												.findViewWithTag(imgUrl);
										imageViewByTag
												.setLayoutParams(new LayoutParams(
														sWidth, imgHeight));
									}
									if (imageViewByTag != null) {
										// Both branches show the bitmap; off Wi-Fi the scale type
										// is also set to FIT_CENTER.
										if (isWifi(Fuzhuang.this)) {
											imageViewByTag.setImageBitmap(bmp);
											progressBar
													.setVisibility(View.INVISIBLE);
										} else {
											if (bmp != null) {
												imageViewByTag
														.setLayoutParams(new LayoutParams(
																sWidth,
																imgHeight));
												imageViewByTag
														.setImageBitmap(bmp);
												imageViewByTag
														.setScaleType(ImageView.ScaleType.FIT_CENTER);
												progressBar
														.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
							});
					// A null result means the image is still loading, so the default bitmap shows
					// and the progress bar stays until the callback; a non-null one is shown at
					// once.
					if (cachedImage == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						if (isWifi(Fuzhuang.this)) {
							Bitmap bitmap = drawToBmp(cachedImage);
							imageView.setLayoutParams(new LayoutParams(sWidth,
									imgHeight));
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setLayoutParams(new LayoutParams(sWidth,
									imgHeight));
							imageView.setImageBitmap(drawToBmp(cachedImage));
						}

						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline, a cached bitmap is shown at full size; without one the default banner
				// shows and the progress bar is removed from layout.
				Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);

				if (bmp != null) {
					ImageView imageViewByTag = (ImageView) imageView
							.findViewWithTag(imgUrl);
					imageViewByTag.setLayoutParams(new LayoutParams(sWidth,
							imgHeight));
					imageViewByTag.setImageBitmap(bmp);
					progressBar.setVisibility(View.INVISIBLE);
				} else {

					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(View.GONE);
				}
			}

			((ViewPager) container).addView(itemView, 0);
			// This view is the key object that isViewFromObject and destroyItem later receive.
			return itemView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView id;
		public TextView title;
		public TextView tel;
		public TextView addr;
	}

	/**
	 * Backs the top list from mData, which must be non-null when the adapter is set; each map
	 * gives a Drawable under logo and strings under title, tel and addr.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A null convertView means a new row; otherwise the recycled row's holder is reused
			// and only its contents are rebound.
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
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position)
					.get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}

	}

	/**
	 * Same row binding as MyAdapter2, but reads vData, the page last accepted by PutongHandler.
	 */
	public class MyAdapter3 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter3(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return vData.size();
		}

		public Object getItem(int arg0) {
			return vData.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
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
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position)
					.get("logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}

	}

	/**
	 * Offline it only shows the static banner background and posts nothing; online it requests
	 * banners for the class id, city and current area text on a separate thread.
	 */
	public void loadAdapter3() {
		if (!NetWorkHelper.isNet(Fuzhuang.this)) {
			mViewPager.setBackgroundResource(R.drawable.banner);
		} else {
			final AsyncTaskBanner asyncTask = new AsyncTaskBanner();
			final String[] params = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString() };
			new Thread() {
				@Override
				public void run() {
					String results = null;
					try {
						// get() blocks this worker thread, not the UI thread, until the task
						// finishes; an interruption or task failure leaves results null.
						results = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A null result, or one exactly five characters long, sets urls to null; any
					// other text is parsed into banner entries.
					if (results != null && results.length() != 5) {
						urls = StringUtil.getDrawableJSON2(Fuzhuang.this,
								results);
					} else {
						urls = null;
					}

					// The message carries nothing; JiaodianHandler reads the static urls, which
					// this thread wrote before sending.
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Fetches the top entries; offline it hides the progress bar and posts nothing, leaving the
	 * top list empty.
	 */
	private void loadAdapter() {
		if (!NetWorkHelper.isNet(Fuzhuang.this)) {
			pBar.setVisibility(View.GONE);
		} else {

			final AsyncTaskZhiding asyncTask = new AsyncTaskZhiding();
			final String[] params = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString() };
			new Thread() {
				@Override
				public void run() {
					String results = null;
					try {
						results = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// Parsed off the main thread; ZhidingHandler reads mData only after the
					// message below arrives.
					mData = StringUtil.getArrayJSONZhiding(Fuzhuang.this,
							results);
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Fetches one page of ordinary entries; pSize is sent as the fourth parameter and echoed in
	 * arg1 so PutongHandler can drop replies for pages no longer wanted.
	 */
	private void loadAdapter2(final int pSize) {
		if (NetWorkHelper.isNet(Fuzhuang.this)) {
			final AsyncTaskPutong asyncTask = new AsyncTaskPutong();
			final String[] params = { classID, LocationApplication.city,
					DefaultWindow.areatv.getText().toString(), pSize + "" };
			new Thread() {
				@Override
				public void run() {
					String results = null;
					try {
						results = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					List<Map<String, Object>> list = StringUtil.getArrayJSONZhiding(Fuzhuang.this,
							results);
					System.out.println("第二个：" + list);
					Message msg = new Message();
					msg.obj = list;
					msg.arg1 = pSize;
					putonghandler.sendMessage(msg);
				}
			}.start();
		} else {
			// Offline nothing is requested, so a progress bar shown by a paging button is hidden
			// here.
			pBar.setVisibility(View.GONE);
		}
	}
}
