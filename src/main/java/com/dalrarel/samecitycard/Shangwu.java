/*
 * Shows one category as a timed banner pager above a list of pinned entries and a paged list of
 * ordinary entries. Each section is fetched on its own worker thread, which blocks on an async
 * task given classID, LocationApplication.city and the area text, parses the reply through
 * StringUtil and posts the result to a handler made on the main thread; that handler then builds
 * the adapter. For the banner, JiaodianHandler calls getDatas, which parses urls into
 * imageInfosShow, adds the dots and pager adapter and starts a scheduled executor that posts to
 * mHandler every five seconds to advance the page. pagesize is the page being shown, and
 * PutongHandler drops replies for any other page. Tapping a banner or list row opens GerenXiangxi
 * when its type is "1" and QiyeXiangxi otherwise, passing its id as "classid".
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
 * The handlers below are non-static inner classes that hold a reference to the activity, which is
 * what this lint check reports.
 */
@SuppressLint("HandlerLeak")
public class Shangwu extends Activity implements OnClickListener {

	private TextView titleTV;
	private ImageView closeIV;

	private ListView zhiding;
	/**
	 * Pinned rows, assigned on the worker thread in loadAdapter and read on the main thread by
	 * ZhidingHandler and MyAdapter2; each map is read for the keys id, type, logo, title, tel and
	 * addr.
	 */
	private List<Map<String, Object>> mData;
	private ListView vlistlv;
	/**
	 * Rows of the page currently shown; only PutongHandler replaces this list, and only with a
	 * reply for the current pagesize.
	 */
	private List<Map<String, Object>> vData;
	/**
	 * Shown when a page change starts and hidden when the matching page arrives or when there is
	 * no network.
	 */
	ProgressBar pBar;

	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	// 广告栏
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private JiaodianHandler jiaodianhandler;
	private ScheduledExecutorService scheduledExecutorService;

	private String classID = "";

	/**
	 * One-based number of the page shown, despite the name; it is sent as the fourth request
	 * parameter.
	 */
	public int pagesize = 1;
	private Button pagetopBT, pagedownBT;

	/**
	 * Banner entries as comma-separated "bid,type,imageurl" strings. Null means the fetch failed
	 * or returned a five-character reply, and in that case JiaodianHandler skips the banner setup.
	 * The field is static, so onCreate resets it.
	 */
	public static String[] urls;
	/**
	 * Parsed banners; the pager count, the dot count and the timer's wrap-around all come from its
	 * size.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	// 大图默认高，通过StringUtil.FBL()动态设置
	private static int imgHeight = 375;

	private ArrayList<ImageView> images;
	LayoutInflater inflater;

	/**
	 * One indicator per banner, in pager order, so a page position indexes its dot directly.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread. It
	 * advances currentItem, moves the pager there and plays the enter animation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			currentItem = (currentItem + 1) % imageInfosShow.size();

			Animation amin = AnimationUtils.loadAnimation(Shangwu.this,
					R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(amin);
			mViewPager.setCurrentItem(currentItem);
		};
	};
	/**
	 * Index of the banner shown; written by both the page-change listener and mHandler, so manual
	 * swipes and timed steps continue from the same place.
	 */
	private int currentItem;

	/**
	 * Shown in a banner page when no image can be had from the cache or the loader.
	 */
	Bitmap defaultbmp;

	AsyncImageLoader asyncImageLoader;

	/**
	 * Dot that is highlighted now, so onPageSelected can reset it before highlighting the new one.
	 */
	private int oldPosition = 0;

	/**
	 * Reads the "classid" and "title" extras, which must be present because getExtras() is
	 * dereferenced directly. It then starts the banner, pinned and first-page loaders and wires up
	 * the paging buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangwu);
		imgHeight = StringUtil.FBL();
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		titleTV = (TextView) findViewById(R.id.title);
		Bundle bundleget = this.getIntent().getExtras();
		// Sent as the first parameter of all three requests.
		classID = bundleget.getString("classid");
		String tlString = bundleget.getString("title");
		titleTV.setText(tlString);

		// 广告栏
		inflater = getLayoutInflater();

		// Clears a value a previous instance may have left in the static field before the new
		// banner fetch replaces it.
		urls = new String[0];
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		jiaodianhandler = new JiaodianHandler();

		// Runs before defaultbmp and asyncImageLoader are assigned. This still works because the
		// result comes back through a main-thread handler, which cannot run until onCreate
		// returns.
		loadAdapter3();// 广告栏

		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner);

		asyncImageLoader = new AsyncImageLoader();

		// Keeps the dots in step with the page. This relies on dots having an entry for every
		// position the adapter reports.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(
						R.drawable.dxt_point_selected);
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
		// 广告栏结束

		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) findViewById(R.id.proBar);
		// Both handlers must exist before loadAdapter and loadAdapter2 start, because their worker
		// threads send to them.
		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);

		vlistlv = (ListView) findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);

		// 分页
		pagetopBT = (Button) findViewById(R.id.pagetop);
		pagedownBT = (Button) findViewById(R.id.pagedown);
		// Offline, no page can be fetched, so the paging buttons are hidden; PutongHandler shows
		// them again once a page arrives.
		if (NetWorkHelper.isNet(this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}

		pagetopBT.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Pages stop at 1; from page 2, one tap requests page 1 and shows the progress bar
				// until it arrives.
				if (pagesize > 1) {
					pagesize--;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				} else {
					Toast.makeText(Shangwu.this, "已经是第一页！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pagedownBT.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (vlistlv != null) {
					// A page with fewer than 6 rows is taken as the last one. For example, a page
					// of 4 rows makes next show a toast instead of requesting another page.
					if (vlistlv.getCount() >= 6) {
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					} else {
						Toast.makeText(Shangwu.this, "已经是最后一页！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	// 广告栏
	private void getDatas() {
		// Each entry is split on commas. An entry with fewer than three fields throws when
		// indexed, and the empty catch skips it. For example, "12,1,a.jpg" yields bid 12, type 1
		// and imageurl a.jpg.
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl iau = new ImageAndUrl();
			try {
				String[] split = urls[i].split(",");
				iau.setBid(split[0]);
				iau.setType(split[1]);
				iau.setImageurl(split[2]);
				imageInfosShow.add(iau);
			} catch (Exception e) {
			}
		}

		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView iv = new ImageView(this);
			try {
				images.add(iv);
			} catch (Exception e) {
			}
		}

		// Dots must exist before the adapter is set, since setting it can select page 0 and
		// onPageSelected indexes dots.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);

		// The timer starts only after the adapter is in place, so its first step moves a pager
		// that already has pages.
		vpChangeTask();
	}

	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);

		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView view = (ImageView) inflater
					.inflate(R.layout.item_dots, null);
			if (i == 0)
				view.setBackgroundResource(R.drawable.dxt_point_selected);
			view.setTag(imageInfosShow.get(i));
			ll.addView(view);
			dots.add(view);
		}

	}

	// 定时器切换图片
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// mHandler advances to the next banner and wraps after the last one; with 3 banners,
			// currentItem 2 becomes 0. This runs on the executor thread, so the index and the page
			// change are posted to mHandler rather than applied here.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Uses a single thread, with the first step after 5 seconds and then one every 5 seconds;
	 * onDestroy shuts it down.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * Builds banner pages on demand from imageInfosShow. Because instantiateItem returns the page
	 * view itself, isViewFromObject only has to compare the view and key by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public int getCount() {
			return imageInfosShow.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {

			// The image comes from the first source that has it. Online, that is the file cache,
			// then the async loader, then defaultbmp; offline, it is the file cache, then
			// defaultbmp.
			final ImageAndUrl item = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.image);
			final String imagurl_item = item.getImageurl();
			// Tagging the view with its URL lets the loader callback find it again with
			// findViewWithTag.
			imageView.setTag(imagurl_item);
			view.findViewById(R.id.image).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// An empty bid makes the banner inert; otherwise a type of "1" opens
							// GerenXiangxi and any other type opens QiyeXiangxi.
							if (!item.getBid().equals("")) {
								Intent intent1 = new Intent();
								Bundle bundle11 = new Bundle();
								bundle11.putString("classid", item.getBid());
								intent1.putExtras(bundle11);

								if ("1".equals(item.getType())) {
									intent1.setClass(Shangwu.this,
											GerenXiangxi.class);
								} else {
									intent1.setClass(Shangwu.this,
											QiyeXiangxi.class);
								}
								startActivity(intent1);
								overridePendingTransition(R.anim.slide_right,
										R.anim.slide_left);
							}
						}
					});
			final ProgressBar loading = (ProgressBar) view
					.findViewById(R.id.loading);
			// Every loaded image is sized to the full display width by imgHeight.
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			if (checkConnection()) {
				Bitmap bitmap = FileCache.getInstance().getBmp(imagurl_item);
				if (bitmap != null) {
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							sWidth, imgHeight));
					imageView.setImageBitmap(bitmap);
					loading.setVisibility(View.INVISIBLE);
				} else {
					// A non-null return is treated as ready and shown right away. A null return
					// shows defaultbmp, and the callback below fills in the image later.
					Drawable drawable = asyncImageLoader.loaDrawable(
							imagurl_item, new ImageCallBack() {
								// 获取图片回调方法
								@Override
								public void imageLoaded(Drawable d) {
									// Scales the image to sWidth by imgHeight and stores it in
									// FileCache, so the next time this page is built the
									// cached-bitmap branch handles it.
									Bitmap bmp = CacheImage.zoomImage(
											drawToBmp(d), sWidth, imgHeight);
									FileCache.getInstance().savaBmpData(
											imagurl_item, bmp);
									ImageView iv_1 = null;
									if (null != bmp) {
										iv_1 = (ImageView) imageView
												.findViewWithTag(imagurl_item);
										iv_1.setLayoutParams(new LinearLayout.LayoutParams(
												sWidth, imgHeight));
									}
									if (iv_1 != null) {
										// Both branches show the bitmap and hide the spinner; off
										// Wi-Fi the image is also set to FIT_CENTER.
										if (isWifi(Shangwu.this)) {
											iv_1.setImageBitmap(bmp);
											loading.setVisibility(View.INVISIBLE);
										} else {
											if (bmp != null) {
												iv_1.setLayoutParams(new LinearLayout.LayoutParams(
														sWidth, imgHeight));
												iv_1.setImageBitmap(bmp);
												iv_1.setScaleType(ScaleType.FIT_CENTER);
												loading.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
							});

					if (drawable == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						if (isWifi(Shangwu.this)) {
							Bitmap bmp = drawToBmp(drawable);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(
									sWidth, imgHeight));
							imageView.setImageBitmap(bmp);
						} else {
							imageView.setLayoutParams(new LinearLayout.LayoutParams(
									sWidth, imgHeight));
							imageView.setImageBitmap(drawToBmp(drawable));
						}
						loading.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline, only an image cached from an earlier online visit can be shown.
				Bitmap bitmap2 = FileCache.getInstance().getBmp(imagurl_item);
				if (bitmap2 != null) {
					ImageView iv_2 = (ImageView) imageView
							.findViewWithTag(imagurl_item);
					iv_2.setLayoutParams(new LinearLayout.LayoutParams(sWidth,
							imgHeight));
					iv_2.setImageBitmap(bitmap2);
					loading.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					loading.setVisibility(View.GONE);
				}
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	// drawable转bitmap
	public Bitmap drawToBmp(Drawable d) {
		return d != null ? ((BitmapDrawable) d).getBitmap() : null;
	}

	// 3g,2g,wifi，判断方法
	public boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean isConnected = false;
		if (info != null) {
			isConnected = info.isAvailable();
		}
		return isConnected;
	}

	// 判断是否是wifi
	public boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}

	/**
	 * Starts the banner fetch. Offline, it leaves the static banner background and never calls
	 * getDatas, so there are no pages, dots or timer.
	 */
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskBanner asynctask = new AsyncTaskBanner();
			final String[] params = new String[] { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString() };

			// A separate thread is needed because get() blocks until the task finishes.
			new Thread() {
				public void run() {
					String sJSON = null;
					try {
						sJSON = asynctask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					// A null reply or one exactly five characters long is treated as no banners.
					// The message is sent in either case, and the handler checks urls.
					if (sJSON != null && sJSON.length() != 5) {
						urls = StringUtil.getDrawableJSON2(Shangwu.this,
								sJSON);
					} else {
						urls = null;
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
	 * Created in onCreate on the main thread, so getDatas and its view work run on the main
	 * thread.
	 */
	class JiaodianHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (urls != null) {
				getDatas();
			}
		}
	}

	/**
	 * Fetches the pinned entries and hands them to ZhidingHandler. Offline, it only hides the
	 * progress bar.
	 */
	private void loadAdapter() {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskZhiding asynctask = new AsyncTaskZhiding();
			final String[] params = new String[] { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString() };

			new Thread() {
				public void run() {
					String sJSON = null;
					try {
						sJSON = asynctask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					// The parser receives sJSON even when it is null, which happens if the task
					// failed or was interrupted.
					mData = StringUtil.getArrayJSONZhiding(Shangwu.this, sJSON);
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Installs the pinned list only when parsing produced a list. A row tap sends that row's id
	 * and picks the target screen from its type.
	 */
	class ZhidingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mData != null) {
				MyAdapter2 listAdapter = new MyAdapter2(Shangwu.this);
				zhiding.setAdapter(listAdapter);
				zhiding.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int positionitem, long id) {
						Intent intent1 = new Intent();
						Bundle bundle11 = new Bundle();
						bundle11.putString("classid", mData.get(positionitem)
								.get("id").toString());
						intent1.putExtras(bundle11);

						if (mData.get(positionitem).get("type").toString()
								.equals("1")) {
							intent1.setClass(Shangwu.this, GerenXiangxi.class);
						} else {
							intent1.setClass(Shangwu.this, QiyeXiangxi.class);
						}
						startActivity(intent1);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});
			}
		}
	}

	/**
	 * The requested page is sent back in msg.arg1, so PutongHandler can tell which page a late
	 * reply belongs to.
	 */
	private void loadAdapter2(int page) {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskPutong asynctask = new AsyncTaskPutong();
			final String[] params = new String[] { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString(),
					page + "" };

			new Thread() {
				public void run() {
					String sJSON = null;

					try {
						sJSON = asynctask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					List<Map<String, Object>> list = StringUtil.getArrayJSONZhiding(Shangwu.this, sJSON);

					System.out.println("第二个：" + list);
					Message msg = new Message();
					msg.obj = list;
					msg.arg1 = page;
					// The list travels in the message, so vData is touched only on the main
					// thread.
					putonghandler.sendMessage(msg);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}
	}

	class PutongHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops stale pages. For example, two quick taps on next from page 1 request pages 2
			// and 3 and set pagesize to 3; the reply for page 2 arrives with arg1 2 and is
			// ignored.
			if (msg.obj != null && msg.arg1 == pagesize) {
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 listAdapter = new MyAdapter3(Shangwu.this);
				vlistlv.setAdapter(listAdapter);
				vlistlv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int positionitem, long id) {
						Intent intent1 = new Intent();
						Bundle bundle11 = new Bundle();
						bundle11.putString("classid", vData.get(positionitem)
								.get("id").toString());
						intent1.putExtras(bundle11);

						if (vData.get(positionitem).get("type").toString()
								.equals("1")) {
							intent1.setClass(Shangwu.this, GerenXiangxi.class);
						} else {
							intent1.setClass(Shangwu.this, QiyeXiangxi.class);
						}
						startActivity(intent1);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				});

				// An empty page hides the next button and keeps the previous one after page 1; any
				// rows bring both back.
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
	 * Caches a row's subviews in its convertView tag, so recycled rows skip the findViewById
	 * calls.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView addr;
		public TextView id;
	}

	/**
	 * Adapter for the current page. getCount and getView read vData at call time, so replacing
	 * vData changes what the list shows.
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
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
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

			// The "logo" value must be a Drawable or the cast fails; it is set as the background,
			// not as the image.
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position)
					.get("logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}
	}

	/**
	 * Same row layout and binding as MyAdapter3, but reading the pinned rows in mData.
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
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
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

			holder.logo.setBackgroundDrawable((Drawable) mData.get(position)
					.get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}

	/**
	 * Leaves with the same slide animation as the close icon.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	/**
	 * Stops the timer first so no new step is posted, then clears steps already queued on
	 * mHandler; shutdownNow also interrupts a step that is running.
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
	 * Maps four fixed category views to class ids 78 to 81 with their titles and opens TwoInfo.
	 * Any other id opens TwoInfo with an empty bundle.
	 */
	@Override
	public void onClick(View v) {

		String type = "";
		Intent intent1 = new Intent();
		Bundle bundle11 = new Bundle();

		switch (v.getId()) {
		case R.id.type01:
			type = this.getString(R.string.diannao);
			bundle11.putString("classid", "78");
			bundle11.putString("title", type);
			break;
		case R.id.type02:
			type = this.getString(R.string.caihui);
			bundle11.putString("classid", "79");
			bundle11.putString("title", type);
			break;
		case R.id.type03:
			type = this.getString(R.string.paibian);
			bundle11.putString("classid", "80");
			bundle11.putString("title", type);
			break;
		case R.id.type04:
			type = this.getString(R.string.touzi);
			bundle11.putString("classid", "81");
			bundle11.putString("title", type);
			break;
		}
		intent1.putExtras(bundle11);
		intent1.setClass(Shangwu.this, TwoInfo.class);
		startActivity(intent1);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
}
