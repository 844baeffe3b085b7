/*
 * Shows a listing screen for the class id passed in the launching intent, with a rotating banner
 * pager, a list of pinned entries and a paged list of ordinary entries. Each section is loaded the
 * same way: a plain thread starts an async task, blocks on its result, parses it and posts a
 * message to a Handler created on the main thread, which builds the adapter there. The banner
 * handler fills imageInfosShow, adds one dot per banner, sets the pager adapter and starts a
 * five-second executor that posts to mHandler to advance the page. Paging changes the shared
 * pagesize field and reloads the ordinary list, and replies for a page that is no longer current
 * are dropped. Tapping a banner or a list row opens one of two detail screens, chosen by whether
 * the type value is "1".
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
import android.widget.ImageView.ScaleType;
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

/**
 * 信息界面 包括：置顶信息，普通信息，轮播图组合的一个页面
 * 
 */

@SuppressLint("HandlerLeak")
public class Info extends Activity implements OnClickListener {

	private TextView titleTV;
	private String classID = "";
	private ImageView closeIV;
	// 置顶信息列表和普通信息列表
	private ListView zhiding, vlistlv;
	/**
	 * Static, so it is shared by every instance; onCreate replaces the 375 default with
	 * StringUtil.FBL(), and it is the height used to lay out and scale every banner image.
	 */
	private static int imgHeight = 375;
	// 轮播广告图片的网址列表
	public static String[] urls;
	/**
	 * Written by the fetch thread before it sends to zhidinghandler, so the handler and MyAdapter2
	 * read the parsed list on the main thread.
	 */
	private List<Map<String, Object>> mData; // 置顶信息集合
	/**
	 * Replaced only by PutongHandler, and only for replies that match the current page; MyAdapter3
	 * reads it live.
	 */
	private List<Map<String, Object>> vData; // 普通信息集合

	private ZhidingHandler zhidinghandler; // 置顶信息处理
	private PutongHandler putonghandler; // 普通信息处理
	private JiaodianHandler jiaodianhandler; // 轮播图处理
	AsyncImageLoader asyncImageLoader;
	LayoutInflater inflater;

	// 广告图版用到的变量
	private ViewPager mViewPager;
	private ArrayList<ImageView> images;
	private ViewPagerAdapter adapter;
	Bitmap defaultbmp;
	// 当前的图片位置
	private int currentItem;

	// 加载进度条
	ProgressBar pBar;

	// 分页的当前页面变量
	public int pagesize = 1;
	// 分页按钮
	private Button pagetopBT, pagedownBT;

	// 广告图所需列表
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	/**
	 * Parallel to imageInfosShow: the dot at index i belongs to banner i, which is why
	 * onPageSelected can index it directly with the pager position.
	 */
	private ArrayList<View> dots = new ArrayList<View>();

	/**
	 * Created only once banner data arrives, so it stays null if the banner fetch never replies;
	 * onDestroy checks for that.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 切换当前显示的图片
	private Handler mHandler = new Handler() {
		// mHandler is created with the activity on the main thread, so the index and the pager are
		// touched here rather than in ViewPagerTask.
		public void handleMessage(android.os.Message msg) {
			currentItem = (currentItem + 1) % imageInfosShow.size();
			// The enter animation is attached before setCurrentItem so the automatic switch is
			// animated; the cache is turned off before each switch.
			Animation anim = AnimationUtils.loadAnimation(Info.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(anim);
			mViewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	/**
	 * Index of the dot currently highlighted, starting at 0 to match the first dot that initDots
	 * preselects.
	 */
	private int oldPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// Set before any banner page can be built, because pages are only instantiated after the
		// banner reply is handled on the main thread.
		imgHeight = StringUtil.FBL();
		titleTV = (TextView) findViewById(R.id.title);
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		// 得到上一个界面传递来的参数
		Intent wherefrom = getIntent();
		Bundle receive = wherefrom.getExtras();
		// The launching intent must carry extras with "classid" and "title"; classID is sent as
		// the first parameter of every fetch below.
		classID = receive.getString("classid");
		String title = receive.getString("title");
		titleTV.setText(title);

		inflater = getLayoutInflater();

		// 广告图片布局
		urls = new String[0];
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		jiaodianhandler = new JiaodianHandler();
		// jiaodianhandler must exist before this call because the fetch thread sends to it;
		// defaultbmp and asyncImageLoader, set just after, are still ready in time because the
		// reply is handled on the main thread only after onCreate returns.
		loadAdapter3();
		defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				// Unhighlights the previous dot and highlights the new one; copying the position
				// into currentItem lets the timer continue from a page the user swiped to.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);// 设置选中的页面的小圆点
				oldPosition = position;
				currentItem = position;
			}
		});

		// 置顶信息列表
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) findViewById(R.id.proBar);
		// Both handlers are created before loadAdapter and loadAdapter2 start threads that send to
		// them.
		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		// 状态为不可获得焦点
		zhiding.setFocusable(false);

		// 普通信息列表
		vlistlv = (ListView) findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);

		pagetopBT = (Button) findViewById(R.id.pagetop);
		pagedownBT = (Button) findViewById(R.id.pagedown);

		// The paging buttons are shown only when there is a network at startup; PutongHandler
		// adjusts them again after each page loads.
		if (NetWorkHelper.isNet(Info.this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		// 分页事件
		pagetopBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Keeps the page number at 1 or above; the request is sent with the already
				// decremented value.
				if (pagesize > 1) {
					pagesize -= 1;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				} else {
					Toast.makeText(Info.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}
			}

		});

		pagedownBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (vlistlv != null) {
					// Fewer than six rows on the current page is treated as the last page: if page
					// 2 shows four rows, the toast appears and pagesize stays 2.
					if (vlistlv.getCount() >= 6) {
						// pagesize changes before the request, so PutongHandler, which compares
						// each reply's page with this field, shows only the latest requested page
						// when the button is tapped quickly.
						pagesize += 1;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					} else {
						Toast.makeText(Info.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}

	/**
	 * 顶端轮播图适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The adapter is attached only after getDatas has filled imageInfosShow, so this count
			// is already final when the pager first asks.
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View arg0, int position) {
			// Builds one banner page: offline it uses the file cache or the default bitmap; online
			// it tries the file cache, then the async loader's immediate result, and otherwise
			// waits for the loader callback while showing the default bitmap.
			final ImageAndUrl item = imageInfosShow.get(position);

			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			// Tagging the image with its url lets the loader callback find this same view with
			// findViewWithTag, which matches a view's own tag.
			image.setTag(imgUrl);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty business id makes the banner not clickable; otherwise the id is
					// passed as "classid", and type "1" opens GerenXiangxi while any other type
					// opens QiyeXiangxi.
					if (!item.getBid().equals("")) {
						// 轮播图片广告跳转 可以先判断一下商家id是否有效 暂时未做处理
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", item.getBid());
						intent.putExtras(bundle);
						if ("1".equals(item.getType())) {
							intent.setClass(Info.this, GerenXiangxi.class);
						} else {
							intent.setClass(Info.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				}
			});
			final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
			// Every shown banner is laid out at the full screen width by imgHeight.
			final int sWidth = (Info.this).getWindowManager().getDefaultDisplay().getWidth();
			if (checkConnection()) {
				// The file cache is checked first even when online, so a banner saved by an
				// earlier callback is shown without another download.
				Bitmap bitmap = FileCache.getInstance().getBmp(imgUrl);
				if (bitmap != null) {
					image.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					image.setImageBitmap(bitmap);
					loading.setVisibility(View.INVISIBLE);
				} else {
					// loaDrawable returns at once: a non-null value is an image it already holds,
					// while a download reports later through imageLoaded.
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new ImageCallBack() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							Bitmap bm = drawToBmp(imageDrawable);
							// The downloaded image is scaled to sWidth by imgHeight and then
							// written to the file cache, so the next time this page is built the
							// check above finds it.
							bm = CacheImage.zoomImage(bm, sWidth, imgHeight);
							FileCache.getInstance().savaBmpData(imgUrl, bm);
							ImageView tag = null;
							if (bm != null) {
								tag = (ImageView) image.findViewWithTag(imgUrl);
								tag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							}
							if (tag != null) {
								// On Wi-Fi the bitmap is set directly; on other networks it is
								// also set to FIT_CENTER, and only when scaling produced a bitmap.
								if (isWifi(Info.this)) {
									tag.setImageBitmap(bm);
									loading.setVisibility(View.INVISIBLE);
								} else if (bm != null) {
									tag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
									tag.setImageBitmap(bm);
									tag.setScaleType(ScaleType.FIT_CENTER);
									loading.setVisibility(View.INVISIBLE);
								}
							}
						}
					});
					// With nothing available yet, the default banner is shown and the spinner
					// stays visible until the callback replaces the image.
					if (cachedImage == null) {
						image.setImageBitmap(defaultbmp);
					} else {
						if (isWifi(Info.this)) {
							Bitmap bm = drawToBmp(cachedImage);
							image.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							image.setImageBitmap(bm);
						} else {
							image.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							image.setImageBitmap(drawToBmp(cachedImage));
						}
						loading.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline, only the file cache can supply the image; otherwise the default banner
				// is shown and the spinner is removed from the layout.
				Bitmap bitmap = FileCache.getInstance().getBmp(imgUrl);
				if (bitmap != null) {
					ImageView tag = (ImageView) image.findViewWithTag(imgUrl);
					tag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					tag.setImageBitmap(bitmap);
					loading.setVisibility(View.INVISIBLE);
				} else {
					image.setImageBitmap(defaultbmp);
					loading.setVisibility(View.GONE);
				}
			}
			((ViewPager) arg0).addView(view, 0);
			return view;
		}

	}

	/**
	 * 广告条数据
	 */
	private void getDatas() {
		// Each entry must have at least three comma-separated parts: "12,1,a.jpg" gives bid "12",
		// type "1", url "a.jpg", while "12,1" throws while being split and is silently skipped, so
		// it gets neither a page nor a dot.
		int len = urls.length;
		for (int i = 0; i < len; i++) {
			ImageAndUrl iu = new ImageAndUrl();
			try {
				String[] temp = urls[i].split(",");

				iu.setBid(temp[0]);
				iu.setType(temp[1]);
				iu.setImageurl(temp[2]);

				imageInfosShow.add(iu);
			} catch (Exception e) {
			}
		}

		images = new ArrayList<ImageView>();
		len = imageInfosShow.size();
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(Info.this);
			try {
				images.add(imageView);
			} catch (Exception e) {
			}
		}

		// Dots are added before the adapter is set so that onPageSelected always finds a dot for
		// each position, and the timer starts last, once pages exist.
		initDots();

		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	/**
	 * 为广告加上小圆点
	 */
	@SuppressLint("InflateParams")
	private void initDots() {
		// One dot is inflated per banner into the ll_vp_point row; only the first starts selected,
		// matching oldPosition 0, and each dot is tagged with its banner item.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);

		int size = imageInfosShow.size();

		for (int i = 0; i < size; i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dxt_point_selected);// 设置默认选中的页面的小圆点
			}
			dot.setTag(imageInfosShow.get(i));
			ll.addView(dot);
			dots.add(dot);
		}
	}

	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch happens five seconds after the banner data arrives and then every five
		// seconds at a fixed rate, on the executor's single thread.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread, so it only hands the page change to mHandler on the main
			// thread, which advances the index. It wraps around; with 3 banners, index 2 becomes 0.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}

	}

	/**
	 * Returns null for a null drawable; any other drawable is cast to BitmapDrawable to get its
	 * bitmap.
	 */
	public Bitmap drawToBmp(Drawable bd) {

		Bitmap bitmap = null;
		if (bd != null) {
			bitmap = ((BitmapDrawable) bd).getBitmap();
		}
		return bitmap;

	}

	/**
	 * Returns false when there is no active network, otherwise whether that network is available.
	 */
	public boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}

		return false;
	}

	/**
	 * Checks the active network's type name against "WIFI"; no active network counts as not Wi-Fi.
	 */
	public boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			String type = network.getTypeName();
			return type.equals("WIFI");
		}

		return false;
	}

	/**
	 * 广告更新
	 */
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(Info.this)) {
			final AsyncTaskBanner banner = new AsyncTaskBanner();
			// Banner, pinned and ordinary requests all send the class id, the city from
			// LocationApplication and the area text shown in DefaultWindow.areatv.
			final String[] param = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString() };

			new Thread() {
				public void run() {
					String result = null;
					try {
						// get() blocks this worker thread, not the main thread, until the async
						// task finishes; on an exception result stays null.
						result = banner.execute(param).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A null result or one exactly five characters long sets urls to null, which
					// makes JiaodianHandler skip building the banner.
					if (result != null && result.length() != 5) {
						urls = StringUtil.getDrawableJSON2(Info.this, result);
					} else {
						urls = null;
					}
					// The message is sent in every case, so the handler runs once per fetch,
					// whatever the outcome.
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				}

			}.start();
		} else {
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}

	/**
	 * 广告处理
	 */
	class JiaodianHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An empty array still reaches getDatas, which then creates an adapter with no pages
			// and starts the timer, whose task returns early while the list is empty.
			if (urls != null)
				getDatas();
		}
	}

	/**
	 * 置顶信息列表适配
	 */
	private void loadAdapter() {
		// Offline, the progress bar is hidden and the pinned list keeps no adapter.
		if (NetWorkHelper.isNet(Info.this)) {
			final AsyncTaskZhiding zhiding = new AsyncTaskZhiding();
			final String[] param = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString() };

			new Thread() {
				public void run() {
					String result = null;
					try {
						result = zhiding.execute(param).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// result may be null here if the task failed; the parsed list is stored before
					// the message is sent, so the handler sees it.
					mData = StringUtil.getArrayJSONZhiding(Info.this, result);
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				}

			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}
	}

	class ZhidingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// No parsed data leaves the pinned list without an adapter.
			if (mData == null) {

			} else {
				MyAdapter2 adapter2 = new MyAdapter2(Info.this);
				zhiding.setAdapter(adapter2);
				zhiding.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						Intent intent = new Intent();

						Bundle bundle = new Bundle();
						// Each row map must hold "id" and "type"; the id goes on as "classid", and
						// type "1" chooses GerenXiangxi.
						bundle.putString("classid", mData.get(position).get("id").toString());
						intent.putExtras(bundle);
						if (mData.get(position).get("type").toString().equals("1")) {
							intent.setClass(Info.this, GerenXiangxi.class);
						} else {
							intent.setClass(Info.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
			}
		}
	}

	/**
	 * 普通信息列表适配
	 */
	private void loadAdapter2(int pagesize) {
		if (NetWorkHelper.isNet(Info.this)) {
			final AsyncTaskPutong putong = new AsyncTaskPutong();
			// The page number is sent as a fourth string parameter after the same three values the
			// other fetches use.
			final String[] param = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString(),
					pagesize + "" };

			new Thread() {
				public void run() {
					String result = null;
					try {
						result = putong.execute(param).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					// The parsed list travels in msg.obj and the requested page in arg1, so the
					// handler can tell stale replies from current ones.
					msg.obj = StringUtil.getArrayJSONZhiding(Info.this, result);
					msg.arg1 = pagesize;
					putonghandler.sendMessage(msg);
				}

			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}
	}

	class PutongHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Stale replies are dropped: after two quick taps pagesize is 3, so a reply with arg1
			// 2 is ignored, and the progress bar stays visible until the page 3 reply arrives.
			if (msg.obj != null && msg.arg1 == pagesize) {
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 adapter3 = new MyAdapter3(Info.this);
				vlistlv.setAdapter(adapter3);
				vlistlv.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						Intent intent = new Intent();

						Bundle bundle = new Bundle();
						bundle.putString("classid", vData.get(position).get("id").toString());
						intent.putExtras(bundle);
						if (vData.get(position).get("type").toString().equals("1")) {
							intent.setClass(Info.this, GerenXiangxi.class);
						} else {
							intent.setClass(Info.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
				// An empty page hides the next button and keeps the previous one after page 1.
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
	 * 列表适配器3
	 * 
	 * 
	 */
	public class MyAdapter3 extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter3(Context context) {
			// Reads vData on every call instead of keeping a copy, so each adapter shows whatever
			// list PutongHandler stored just before creating it.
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
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.viewlist2, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);

				holder.title = ((TextView) convertView.findViewById(R.id.title));
				holder.tel = ((TextView) convertView.findViewById(R.id.tel));
				holder.addr = ((TextView) convertView.findViewById(R.id.addr));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Each row map supplies "logo" as a Drawable set as the background, and "title", "tel"
			// and "addr" as strings.
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get("logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));

			return convertView;
		}
	}

	/**
	 * 列表适配器2
	 * 
	 * 
	 */
	public class MyAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Like MyAdapter3, but backed by the pinned list mData, which ZhidingHandler has
			// already checked is not null.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.viewlist2, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);

				holder.title = ((TextView) convertView.findViewById(R.id.title));
				holder.tel = ((TextView) convertView.findViewById(R.id.tel));
				holder.addr = ((TextView) convertView.findViewById(R.id.addr));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));

			return convertView;
		}
	}

	/**
	 * Cached in each row view's tag, so a recycled row reuses its looked-up child views instead of
	 * searching with findViewById again.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView id;
		public TextView tel;
		public TextView addr;
		public TextView title;
	}

	@Override
	public void onBackPressed() {
		// Uses the same slide-out transition as the close icon.
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// The timer is stopped before mHandler's queue is cleared, so no new page-change
			// message can be posted after the clear.
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Each of the four type views opens TwoInfo with a fixed class id, 8 to 11, and a title
		// taken from string resources.
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// 进入要显示标题
		case R.id.type01:
			String title01 = getString(R.string.binguan);
			bundle.putString("classid", "8");
			bundle.putString("title", title01);
			break;
		case R.id.type02:
			String title02 = getString(R.string.xiyu);
			bundle.putString("classid", "9");
			bundle.putString("title", title02);
			break;
		case R.id.type03:
			String title03 = getString(R.string.jiudian);
			bundle.putString("classid", "10");
			bundle.putString("title", title03);
			break;
		case R.id.type04:
			String title04 = getString(R.string.lvshe);
			bundle.putString("classid", "11");
			bundle.putString("title", title04);
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(Info.this, TwoInfo.class);
		startActivity(intent);
		// 自定义动画 跳转效果(在startActivity()之后)
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
}
