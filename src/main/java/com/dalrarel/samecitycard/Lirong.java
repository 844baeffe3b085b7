/*
 * Shows one category's listing screen: a rotating banner of images, a list of pinned entries and a
 * paged list of regular entries, each filled by a background task when NetWorkHelper reports a
 * connection. Each load runs on its own plain thread that blocks on the task's result, parses it
 * with StringUtil and posts a message to a Handler made on the main thread, which builds the views
 * or adapters there. Banner entries arrive through the static urls array and are split into
 * imageInfosShow, which drives both the ViewPagerAdapter pages and the dot row. Once the banner is
 * built, a single-thread scheduler asks mHandler every five seconds to show the next page. Tapping
 * a banner image or a list row opens GerenXiangxi when the entry's type is "1" and QiyeXiangxi
 * otherwise, passing its id as classid.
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
import android.widget.AdapterView.OnItemClickListener;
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
import com.dalrarel.samecitycard.handle.AsyncImageLoader.ImageCallBack;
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

public class Lirong extends Activity implements  OnClickListener {
	/**
	 * Banner page height in pixels used when laying out images. The 375 default is replaced in
	 * onCreate by StringUtil.FBL() before any banner page is built, and being static it is shared
	 * by every instance.
	 */
	private static int imgHeight = 375;
	LayoutInflater inflater;
	/**
	 * Rows of the pinned list. The loadAdapter thread writes it, and MyAdapter2 and the row click
	 * listener read it on the main thread after ZhidingHandler runs.
	 */
	private List<Map<String, Object>> mData;
	private TextView titleTV;
	private String classID = "";
	/**
	 * Rows of the current page of the regular list, replaced by PutongHandler each time a result
	 * for the current pagesize arrives.
	 */
	private List<Map<String, Object>> vData;
	private ListView zhiding;
	private JiaodianHandler jiaodianhandler;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	ProgressBar pBar;
	private ListView vlistlv;
	private Button pagetopBT;
	private Button pagedownBT;
	/**
	 * Current page number, starting at 1. The previous button keeps it at 1 or above, and
	 * PutongHandler compares results against it to discard pages no longer requested.
	 */
	public int pagesize = 1;
	private ImageView closeIV;
	/**
	 * Index of the banner page on screen, kept in step by onPageSelected so the timed switch
	 * continues from a page the user swiped to.
	 */
	private int currentItem;
	private ArrayList<ImageView> images;
	// 自定义图片和URL
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	/**
	 * One indicator view per banner entry, in the same order as imageInfosShow, so a page position
	 * indexes its dot directly.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	/**
	 * Runs on the main thread and moves the banner one page forward, wrapping past the end. It
	 * takes the index modulo imageInfosShow.size(), so it relies on ViewPagerTask posting nothing
	 * while the list is empty; otherwise that modulo would throw ArithmeticException.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation animation = AnimationUtils.loadAnimation(Lirong.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);
			mViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lirong);
		imgHeight = StringUtil.FBL();
		
		closeIV = (ImageView) this.findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		titleTV = (TextView) this.findViewById(R.id.title);
		// The launching intent must carry extras holding classid and title; classid becomes the
		// first request parameter of all three loads.
		Bundle bundle = getIntent().getExtras();
		this.classID = bundle.getString("classid");
		String title = bundle.getString("title");
		titleTV.setText(title);
		inflater = getLayoutInflater();
		
		// Starts empty so the banner shows nothing until loadAdapter3's thread replaces it with
		// parsed entries or null.
		urls = new String[0];

		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		// This background stays visible when offline, because loadAdapter3 then builds no pages.
		mViewPager.setBackgroundResource(R.drawable.banner);
		jiaodianhandler = new JiaodianHandler();
		// The loads start before defaultbmp and asyncImageLoader are assigned below. This works
		// because pages are only built later on the main thread, from JiaodianHandler, after
		// onCreate has returned.
		loadAdapter3();
		defaultbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);

				// Only one dot is highlighted at a time: the previous position is reset before the
				// new one is marked. With three entries, swiping from 0 to 1 resets dot 0 and
				// marks dot 1.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral); // 把旧的设置为未选中
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected); // 把最新的设置为选中
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		zhiding = (ListView) this.findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) this.findViewById(R.id.proBar);

		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);

		vlistlv = (ListView) this.findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);
		pagetopBT = (Button) this.findViewById(R.id.pagetop);
		pagedownBT = (Button) this.findViewById(R.id.pagedown);
		// Sets only the initial visibility; PutongHandler resets both buttons once a page has
		// loaded.
		if (NetWorkHelper.isNet(this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		pagetopBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page numbers never go below 1. The progress bar stays visible until
				// PutongHandler accepts the reloaded page.
				if (pagesize > 1) {
					pagesize--;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				} else {
					Toast.makeText(Lirong.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pagedownBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (vlistlv != null) {
					// Moving on is allowed only when the shown page has at least six rows. A page
					// of four rows is treated as the last one and just shows a toast.
					if (vlistlv.getCount() >= 6) {
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					} else {
						Toast.makeText(Lirong.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Turns each urls entry of the form bid,type,imageurl into an ImageAndUrl, then builds the
	 * dots, the pager adapter and the timed switch. For "12,1,a.jpg" the entry gets bid 12, type 1
	 * and image a.jpg. An entry with fewer than three comma parts throws inside the try and is
	 * skipped, so imageInfosShow can be shorter than urls. Must run on the main thread because it
	 * touches views.
	 */
	private void getDatas() {
		for (int i = 0; i < this.urls.length; i++) {
			ImageAndUrl ImageAndUrl = new ImageAndUrl();
			try {
				String urlInfo[] = this.urls[i].split(",");
				ImageAndUrl.setBid(urlInfo[0]);
				ImageAndUrl.setType(urlInfo[1]);
				ImageAndUrl.setImageurl(urlInfo[2]);
				imageInfosShow.add(ImageAndUrl); // 将url存入list
			} catch (Exception e) {

			}

		}
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView image = new ImageView(this);
			try {
				images.add(image);
			} catch (Exception e) {
			}

		}

		// The dots, the adapter and the timer all read imageInfosShow, so the list must be
		// complete before these three calls.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	@SuppressLint("InflateParams")
	private void initDots() {
		// Each dot is added both to the ll_vp_point row and to dots. Only the first starts as
		// selected, which matches the pager's initial page 0.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0)
				dot.setBackgroundResource(R.drawable.dxt_point_selected);
			dot.setTag(imageInfosShow.get(i));
			linearLayout.addView(dot);
			dots.add(dot);
		}
		
	}

	private void vpChangeTask() {
		// Creates a new scheduler each time it is called. The first switch comes five seconds
		// after setup and then every five seconds until onDestroy shuts the scheduler down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每五秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Banner entries as comma-joined strings, or null when the banner load threw or returned an
	 * unusable result. Being static, the value is shared by every instance of this screen.
	 */
	public static String[] urls;
	// 自定义图片切换任务
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// mHandler wraps to 0 after the last image, e.g. with 3 images: 0, 1, 2, 0. The index
			// and the page switch are both left to mHandler.
			if (imageInfosShow.isEmpty()) {
				// With no entries the modulo in mHandler would divide by zero, so no message is
				// sent.
				return;
			}
			mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}
	/**
	 * Position of the currently highlighted dot, updated only by onPageSelected.
	 */
	private int oldPosition = 0;
	/**
	 * Builds pages on demand from imageInfosShow. Each page is a fresh item_pager_image view that
	 * is both added to the pager and returned as its key object, which is why isViewFromObject
	 * compares the two directly.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view that instantiateItem added, since the key object is that same
		 * view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Builds one page. The image is tagged with its URL and gets a click that opens the
		 * entry's detail screen. Its bitmap comes from FileCache, the async loader or the default
		 * banner, depending on connectivity. The finished view is added to the pager at index 0
		 * and returned as its own key.
		 */
		@SuppressLint("InflateParams")
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl item = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// An empty bid means there is no detail screen, so the tap does nothing.
					if (!item.getBid().equals("")) {
						Intent imageIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", item.getBid());
						imageIntent.putExtras(bundle);
						if ("1".equals(item.getType())) {
							imageIntent.setClass(Lirong.this, GerenXiangxi.class);
						} else {
							imageIntent.setClass(Lirong.this, QiyeXiangxi.class);
						}
						startActivity(imageIntent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				}
			});
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
			// Screen width in pixels; every image is laid out at this width by imgHeight.
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();

			// Online, the file cache is tried first with the async loader as fallback. Offline,
			// only the file cache or the default banner is used.
			if (checkConnection()) {// 有网络
				 Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);
				if (bmp != null) {

					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));

					imageView.setImageBitmap(bmp);
				
					progressBar.setVisibility(View.INVISIBLE);

				} else {

					// The callback scales the drawable to screen width by imgHeight, then stores
					// the result in FileCache under the URL so later pages and offline visits can
					// find it, and only then shows it. findViewWithTag also checks the view
					// itself, so imageView2 is imageView for as long as its tag still equals
					// imgUrl.
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new ImageCallBack() {
						public void imageLoaded(Drawable imageDrawable) {
							Bitmap bmp=CacheImage.zoomImage(drawToBmp(imageDrawable), sWidth, imgHeight);
							FileCache.getInstance().savaBmpData(imgUrl, bmp);
							ImageView imageView2=null;
							if (bmp!=null) {
								imageView2 =(ImageView) imageView.findViewWithTag(imgUrl);
								imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							}

							
							if (imageView2 != null) {
								if (isWifi(Lirong.this)) {

									imageView2.setImageBitmap(bmp);
									progressBar.setVisibility(View.INVISIBLE);
								} else {
									if (bmp != null) {

										imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
										imageView2.setImageBitmap(bmp);
										imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
										progressBar.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					});

					// A null return leaves the default banner shown, with the progress bar still
					// visible until imageLoaded hides it.
					if (cachedImage == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						// Both branches show the returned drawable unscaled, laid out at screen
						// width by imgHeight.
						if (isWifi(Lirong.this)) {
							Bitmap bmp2 = drawToBmp(cachedImage);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(bmp2);
						} else {

							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));

							imageView.setImageBitmap(drawToBmp(cachedImage));

						}
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline, only a bitmap already stored in FileCache can be shown. Without one,
				// the default banner is set and the progress bar is removed from the layout.
				Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);
				if (bmp != null) {
					ImageView imageView2 = (ImageView) imageView.findViewWithTag(imgUrl);
					imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					imageView2.setImageBitmap(bmp);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(View.GONE);
				}
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

	}

	/**
	 * Fetches banner images for pages not yet in FileCache. It is created in onCreate, before any
	 * page is built.
	 */
	AsyncImageLoader asyncImageLoader;
	/**
	 * Decoded banner drawable, shown on pages whose image is not available.
	 */
	Bitmap defaultbmp;

	/**
	 * Returns the bitmap held by a BitmapDrawable, or null for a null drawable. Any other Drawable
	 * subclass fails the cast with ClassCastException.
	 */
	public Bitmap drawToBmp(Drawable dra) {
		Bitmap bmp = null;
		if (dra != null) {
			BitmapDrawable bmpDra = (BitmapDrawable) dra;
			bmp = bmpDra.getBitmap();
		}
		return bmp;
	}

	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	public boolean checkConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * Compares the active network's type name with "WIFI"; no active network counts as not Wi-Fi.
	 */
	public boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}
	/**
	 * Starts the banner load when NetWorkHelper reports a connection. The thread waits on the
	 * task's get() and stores the parsed entries in urls. It always posts one message to
	 * JiaodianHandler, even after a caught exception, so the main thread learns that the load
	 * ended.
	 */
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskBanner banner = new AsyncTaskBanner();
			// The request parameters are the category id, the application's current city and the
			// area text from DefaultWindow. They are read here on the main thread, before the
			// thread starts.
			final String[] params = {this.classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread() {
				@Override
				public void run() {
					String result = null;
					try {
						result = banner.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A null result, or one exactly five characters long, sets urls to null so
					// JiaodianHandler builds no banner.
					if (result != null && result.length()!=5) {
						urls = StringUtil.getDrawableJSON2(Lirong.this,result);
					}else {
						urls =null;
					}
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		} else {
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
		
	}
	/**
	 * Created in onCreate, so it handles messages on the main thread. It turns the loaded urls
	 * into banner pages and skips the null case.
	 */
	@SuppressLint("HandlerLeak")
	class JiaodianHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (urls!=null) {
				getDatas();		
			}
		}
	}
	/**
	 * Loads the pinned list once. The thread waits for the task, parses its result into mData
	 * (which may be null) and notifies ZhidingHandler. When offline, it only hides the progress
	 * bar.
	 */
	private void loadAdapter() {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskZhiding zhiding = new AsyncTaskZhiding();
			final String[] params = {this.classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread() {
				@Override
				public void run() {
					String result = null;
					try {
						result = zhiding.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					mData = StringUtil.getArrayJSONZhiding(Lirong.this, result);
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads one page of the regular list. The page number goes out as the fourth request parameter
	 * and comes back in msg.arg1, so PutongHandler can tell which request a result belongs to.
	 * This parameter shadows the pagesize field, which fixes the value at call time.
	 */
	private void loadAdapter2(final int pagesize) {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskPutong putong = new AsyncTaskPutong();
			final String[] params = {this.classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),pagesize+""};
			new Thread() {
				@Override
				public void run() {
					String result = null;
					try {
						result = putong.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					List<Map<String, Object>> data = StringUtil.getArrayJSONZhiding(Lirong.this, result);
					System.out.println("第二个：" + data);
					Message msg = new Message();
					msg.obj = data;
					msg.arg1 = pagesize;
					putonghandler.sendMessage(msg);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Row view cache for the viewlist2 layout, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView addr;
		public TextView id;
	}

	/**
	 * Adapter for the pinned list. It reads mData on every call instead of copying it, so it shows
	 * whatever list the field holds at that moment.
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

		/**
		 * Reuses convertView and its holder when one is given. Each row takes logo as a Drawable
		 * background and title, tel and addr as strings from the row map.
		 */
		@SuppressLint("InflateParams")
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
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置文字和图片
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}

	/**
	 * Same row binding as MyAdapter2, but over vData, the current page of the regular list.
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
				// 取出holder
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置文字和图片
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get("logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}
	}

	/**
	 * Stops the timed banner task and drops any switch messages still queued on mHandler, so no
	 * page change runs after the screen is destroyed. The executor is null when the banner was
	 * never built.
	 */
	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Leaves with the same reverse slide animation that the close icon uses.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Maps the four category views to class ids 73 to 76 and their title strings, then opens
	 * TwoInfo. A view with any other id still opens TwoInfo, but with an empty bundle.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		switch (v.getId()) {
		case R.id.type01:
			String title01 = getString(R.string.meijia);
			bundle.putString("classid", "73");
			bundle.putString("title", title01);
			break;
		case R.id.type02:
			String title02 = getString(R.string.meirong);
			bundle.putString("classid", "74");
			bundle.putString("title", title02);
			break;
		case R.id.type03:
			String title03 = getString(R.string.liliao);
			bundle.putString("classid", "75");
			bundle.putString("title", title03);
			break;
		case R.id.type04:
			String title04 = getString(R.string.meifa);
			bundle.putString("classid", "76");
			bundle.putString("title", title04);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(this, TwoInfo.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}

	/**
	 * Runs on the main thread. When the pinned load produced rows, it attaches a new MyAdapter2
	 * and a click listener that opens each row's detail screen by its id and type.
	 */
	@SuppressLint("HandlerLeak")
	class ZhidingHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mData != null) {
				MyAdapter2 adapter2 = new MyAdapter2(Lirong.this);
				zhiding.setAdapter(adapter2);
				zhiding.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Each row map needs id and type entries; type "1" opens GerenXiangxi and
						// anything else opens QiyeXiangxi.
						bundle.putString("classid", mData.get(pos).get("id").toString());
						intent.putExtras(bundle);
						if (mData.get(pos).get("type").toString().equals("1")) {
							intent.setClass(Lirong.this, GerenXiangxi.class);
						} else {
							intent.setClass(Lirong.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
			}
		}
	}

	/**
	 * Runs on the main thread and shows a loaded page only if it is still the requested one. If
	 * the user goes to page 3 and then back to page 2, the late page-3 result carries arg1 3 while
	 * pagesize is 2, so it is dropped. The progress bar then stays until the page-2 result
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	class PutongHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.arg1 == pagesize) {
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 adapter2 = new MyAdapter3(Lirong.this);
				vlistlv.setAdapter(adapter2);
				vlistlv.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", vData.get(pos).get("id").toString());
						intent.putExtras(bundle);
						if (vData.get(pos).get("type").toString().equals("1")) {
							intent.setClass(Lirong.this, GerenXiangxi.class);
						} else {
							intent.setClass(Lirong.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
				// The paging buttons follow the loaded page: an empty page hides the next button and
				// keeps the previous one after page 1; rows show both. This replaces the visibility
				// set from the network check in onCreate.
				if (vlistlv.getCount()==0) {
					pagetopBT.setVisibility(pagesize > 1 ? View.VISIBLE : View.GONE);
					pagedownBT.setVisibility(View.GONE);
				} else {
					pagetopBT.setVisibility(View.VISIBLE);
					pagedownBT.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
