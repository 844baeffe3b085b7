/*
 * Shows one service category as three parts: a banner pager that rotates by itself, a list of
 * pinned entries and a paged list of regular entries, all fetched for the category id and title
 * passed in the starting intent. Each fetch runs on its own thread and blocks there on an
 * AsyncTask result, then posts a Message to a Handler created in onCreate, which builds the views
 * on that thread. The banner path is loadAdapter3, then JiaodianHandler, then getDatas, which
 * fills imageInfosShow and then creates the dots, the pager adapter and the five-second rotation
 * timer, in that order. The current page number, pagesize, is shared by the paging buttons,
 * loadAdapter2 and PutongHandler, and onDestroy stops the rotation timer and its pending messages.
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

@SuppressLint("HandlerLeak")
public class Jiazheng extends Activity implements View.OnClickListener {
	private TextView titleTV;
	private ImageView closeIV;
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> vData;
	private String classID = "";
	private ListView zhiding,vlistlv;
	/**
	 * Starts at 375 but onCreate overwrites it with StringUtil.FBL() before any banner image is
	 * sized; it is static, so every instance shares it.
	 */
	private static int imgHeight = 375;
	AsyncImageLoader asyncImageLoader;
	Bitmap defaultbmp;

	private ViewPager mViewPager;
	private ArrayList<ImageView> images;
	private ViewPagerAdapter adapter;
	/**
	 * Static, so the last banner load from any instance replaces it; set to null when the fetch
	 * yields nothing usable.
	 */
	public static String[] urls;
	LayoutInflater inflater;
	private ScheduledExecutorService scheduledExecutorService;

	private Button pagetopBT;
	private Button pagedownBT;
	/**
	 * The regular-list page being shown, starting at 1; PutongHandler only accepts responses whose
	 * arg1 matches it.
	 */
	public int pagesize = 1;
	ProgressBar pBar;
	/**
	 * Banner entries parsed in getDatas; the pager, the dots and the rotation modulo all take
	 * their size from this list.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ArrayList<View> dots = new ArrayList<View>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The enter animation is loaded again and set on the pager on every tick, just before
			// the page switch.
			Animation animation = AnimationUtils.loadAnimation(Jiazheng.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);
			currentItem = (currentItem + 1) % imageInfosShow.size();
			mViewPager.setCurrentItem(currentItem);
		};
	};
	/**
	 * Shared by the rotation tick and onPageSelected, so a manual swipe makes the next tick
	 * continue from the swiped page.
	 */
	private int currentItem;
	/**
	 * Index of the dot now marked selected; it starts at 0 to match the dot initDots marks first.
	 */
	private int oldPosition = 0;
	private JiaodianHandler jiaodianhandler;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiazheng);

		imgHeight = StringUtil.FBL();

		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2,
						R.anim.slide_left2);
			}
		});

		titleTV = (TextView) findViewById(R.id.title);
		// getExtras() must return a bundle with "classid" and "title"; classID is read before the
		// loads below, which send it with each request.
		Bundle bunde = this.getIntent().getExtras();
		classID = bunde.getString("classid");
		String titleStr = bunde.getString("title");
		titleTV.setText(titleStr);

		// Banner
		inflater = getLayoutInflater();
		// Reset so that a banner list from an earlier instance is not shown before this fetch
		// returns.
		urls = new String[] {};

		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		jiaodianhandler = new JiaodianHandler();
		loadAdapter3();

		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();

		// Keeps the page indicator dots in sync with the current page
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				// Dots and pages share indices, so this relies on initDots having made one dot per
				// entry in imageInfosShow.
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
		
		// Pinned and regular entry lists
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar=(ProgressBar) findViewById(R.id.proBar);
		zhidinghandler=new ZhidingHandler();
		putonghandler=new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);
		
		vlistlv=(ListView) findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);
		
		pagetopBT=(Button) findViewById(R.id.pagetop);
		pagedownBT=(Button) findViewById(R.id.pagedown);
		// Sets the starting visibility only; PutongHandler resets both buttons after each page
		// arrives.
		if (NetWorkHelper.isNet(this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		} else {
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		pagetopBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Page 1 is the floor. The number is lowered before loading, so a page-3 click
				// sets pagesize to 2 and requests page 2.
				if(pagesize>1){
					pagesize-=1;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				}else{
					Toast.makeText(Jiazheng.this, "\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\uff01",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		pagedownBT.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(vlistlv!=null){
					// A list with fewer than six rows counts as the last page: with 4 rows the
					// toast shows and pagesize stays the same; with 6 or more it moves to the next
					// page.
					if(vlistlv.getCount()>=6){
						pagesize+=1;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Jiazheng.this, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\uff01",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Runs on the UI thread from JiaodianHandler once urls is not null.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl imageAndUrl = new ImageAndUrl();
			try {
				// Each entry is comma-separated as bid, type and image URL; "a,b,c" gives bid a,
				// type b and image URL c. An entry with fewer than three parts throws, the catch
				// drops it, and the pager shows fewer pages.
				String content[] = urls[i].split(",");
				imageAndUrl.setBid(content[0]);
				imageAndUrl.setType(content[1]);
				imageAndUrl.setImageurl(content[2]);
				imageInfosShow.add(imageAndUrl);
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

		// Dots must exist before the adapter is set, because setting it can fire onPageSelected,
		// which indexes dots.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);

		// Started only after the adapter is set, so the first tick has pages to move through.
		vpChangeTask();
	}

	/** Pager adapter for the banner images **/
	private class ViewPagerAdapter extends PagerAdapter {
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
			// Works because instantiateItem returns the page view itself as the key object.
			return view.equals(object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl imageAndUrl = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) view
					.findViewById(R.id.image);
			final String imgUrl = imageAndUrl.getImageurl();
			// The URL tag lets the async callback below find this view again with findViewWithTag.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty bid makes the banner image do nothing when tapped; type "1" opens
					// GerenXiangxi and any other type opens QiyeXiangxi.
					if (!imageAndUrl.getBid().equals("")) {
						Intent intent = new Intent();
						Bundle bunde = new Bundle();
						bunde.putString("classid", imageAndUrl.getBid());
						intent.putExtras(bunde);
						if ("1".equals(imageAndUrl.getType())) {
							intent.setClass(Jiazheng.this, GerenXiangxi.class);
						} else {
							intent.setClass(Jiazheng.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.slide_left);
					}
				}
			});
			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.loading);
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();// screen width
			// Online, the file cache is checked first, then the async loader. Offline, only the
			// file cache is used, with the default banner bitmap as the fallback.
			if (checkConnection()) {
				Bitmap bitmapcache = null;
				FileCache fcache = FileCache.getInstance();
				bitmapcache = fcache.getBmp(imgUrl);
				if (bitmapcache != null) {
					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,
							imgHeight));
					imageView.setImageBitmap(bitmapcache);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					// Load the image asynchronously
					Drawable drawable = asyncImageLoader.loaDrawable(imgUrl,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(Drawable drawable) {
									// Scales the downloaded image to screen width by imgHeight and
									// writes the scaled bitmap to the file cache, so the next
									// instantiateItem for this URL takes the cache branch.
									Bitmap bitmap = CacheImage.zoomImage(
											drawToBmp(drawable), sWidth,
											imgHeight);
									FileCache fcache = FileCache.getInstance();
									fcache.savaBmpData(imgUrl, bitmap);

									ImageView imageViewByTag = null;

									if (bitmap != null) {
										// findViewWithTag on the tagged view returns the view
										// itself when the tag still equals imgUrl.
										imageViewByTag = (ImageView) imageView
												.findViewWithTag(imgUrl);
										imageViewByTag
												.setLayoutParams(new LinearLayout.LayoutParams(
														sWidth, imgHeight));
									}

									if (imageViewByTag != null) {
										if (isWifi(Jiazheng.this)) {
											imageViewByTag
													.setImageBitmap(bitmap);
											progressBar
													.setVisibility(View.INVISIBLE);

										} else {
											if (bitmap != null) {
												imageViewByTag
														.setLayoutParams(new LinearLayout.LayoutParams(
																sWidth,
																imgHeight));
												imageViewByTag
														.setImageBitmap(bitmap);
												imageViewByTag
														.setScaleType(ImageView.ScaleType.FIT_CENTER);
												progressBar
														.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
							});

					// A null return means the image will come through the callback, so the default
					// bitmap is shown until then and the progress bar keeps spinning.
					if (drawable == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						Bitmap bitmap = null;
						if (isWifi(Jiazheng.this)) {
							bitmap = drawToBmp(drawable);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,
									imgHeight));
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,
									imgHeight));
							imageView.setImageBitmap(drawToBmp(drawable));
						}
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				Bitmap bitmapcache = null;
				FileCache fcache = FileCache.getInstance();
				bitmapcache = fcache.getBmp(imgUrl);
				if (bitmapcache != null) {
					ImageView imageViewByTag = (ImageView) imageView
							.findViewWithTag(imgUrl);
					imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth,
							imgHeight));
					imageViewByTag.setImageBitmap(bitmapcache);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					// GONE rather than INVISIBLE, since no image is coming for this page.
					progressBar.setVisibility(View.GONE);
				}
			}

			((ViewPager) container).addView(view, 0);
			return view;
		}

	}

	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);

		for (int i = 0; i < imageInfosShow.size(); i++) {
			// One dot per banner entry, added both to the layout and to the dots list that
			// onPageSelected indexes.
			ImageView view = (ImageView) inflater.inflate(R.layout.item_dots,
					null);

			// The first dot starts selected
			if (i == 0)
				view.setBackgroundResource(R.drawable.dxt_point_selected);
			view.setTag(imageInfosShow.get(i));
			ll.addView(view);
			dots.add(view);
		}
	}

	/** Advances the banner to the next page every five seconds **/
	private void vpChangeTask() {
		// A new single-thread executor on each call; onDestroy shuts down the one this field last
		// holds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes five seconds after start, then one every five seconds at a fixed
		// rate.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread, so it leaves advancing the index and the page switch
			// to mHandler. The modulo there needs at least one banner entry; with three entries
			// the index goes 0, 1, 2, 0.
			// Let the UI thread advance the index and switch the page
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}

	public Bitmap drawToBmp(Drawable bf) {
		if (bf != null) {
			// Any Drawable that is not a BitmapDrawable throws ClassCastException here; null input
			// returns null.
			BitmapDrawable bd = (BitmapDrawable) bf;
			return bd.getBitmap();
		}

		return null;
	}

	// Whether a network connection is available
	@SuppressWarnings("deprecation")
	public boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the result is false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}

		return false;
	}

	@SuppressWarnings("deprecation")
	public boolean isWifi(Context context) {
		boolean isWifi = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when the active network's type name is exactly "WIFI".
		if (info != null)
			if (info.getTypeName().equals("WIFI"))
				isWifi = true;
		return isWifi;
	}

	/*** Loads the banner entries ***/
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(this)) {

			final AsyncTaskBanner asyncTask = new AsyncTaskBanner();
			// The area text is read here on the UI thread, before the worker starts, and sent with
			// the class id and city.
			final String[][] params = { { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString() } };
			new Thread() {
				public void run() {
					String resultStr = null;
					try {
						// get() blocks this worker thread until the task ends; an interruption or
						// failure leaves resultStr null.
						resultStr = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					// A null result, or one exactly five characters long, sets urls to null, and
					// JiaodianHandler then skips building the banner.
					if (resultStr != null && resultStr.length() != 5) {
						urls = StringUtil.getDrawableJSON2(Jiazheng.this,
								resultStr);
					} else {
						urls = null;
					}

					Message m = new Message();
					jiaodianhandler.sendMessage(m);
				}
			}.start();

		} else {
			// Offline, the pager keeps the static banner background and no rotation starts.
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}

	/*** Loads the pinned entries ***/
	private void loadAdapter() {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskZhiding asyncTask = new AsyncTaskZhiding();
			final String[][] params = { { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString() } };
			new Thread() {
				public void run() {
					String resultStr = null;
					try {
						resultStr = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// mData is written on the worker thread and read only after zhidinghandler
					// gets the message below; a null result from parsing leaves the pinned list
					// without an adapter.
					mData = StringUtil.getArrayJSONZhiding(Jiazheng.this, resultStr);

					Message m = new Message();
					zhidinghandler.sendMessage(m);
				}
			}.start();

		}else{
			pBar.setVisibility(View.GONE);
		}
	}
	/*** Loads one page of regular entries ***/
	private void loadAdapter2(int pagesize) {
		if (NetWorkHelper.isNet(this)) {
			final AsyncTaskPutong asyncTask = new AsyncTaskPutong();
			// The page number goes to the server as a string, for example "2".
			final String[][] params = { { classID, LocationApplication.city,DefaultWindow.areatv.getText().toString(),pagesize + "" } };
			new Thread() {
				public void run() {
					String resultStr = null;
					try {
						resultStr = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					List<Map<String, Object>> list = StringUtil.getArrayJSONZhiding(Jiazheng.this, resultStr);
					System.out.println("\u7b2c\u4e8c\u4e2a\uff1a"+list);
					Message m = new Message();
					m.obj = list;
					// Carries the requested page so PutongHandler can drop stale replies: after
					// two quick next clicks pagesize is 3, and the reply for page 2 arrives with
					// arg1 2 and is ignored.
					m.arg1 = pagesize;
					putonghandler.sendMessage(m);
				}
			}.start();
		} else {
			pBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView addr;
		public TextView id;
		public TextView title;
		public TextView tel;
	}

	/**
	 * Adapter for the pinned list; it reads mData on every call rather than a copy, so mData must
	 * not be null once it is set.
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

			// Each row map needs "logo" as a Drawable and "title", "tel" and "addr" as Strings;
			// another type there throws ClassCastException.
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get(
					"logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}
	
	
	/**
	 * Same row layout and keys as MyAdapter2, but backed by vData, the current page of regular
	 * entries.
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

			holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get(
					"logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}
	}
	
	class ZhidingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null mData leaves the pinned list empty with no click handling.
			if (mData != null) {
				MyAdapter2 adapter = new MyAdapter2(Jiazheng.this);
				zhiding.setAdapter(adapter);
				zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int arg2, long arg3) {
						Intent intent = new Intent();
						Bundle bunde = new Bundle();
						// Each map needs "id" and "type"; either missing throws
						// NullPointerException on toString(). Type "1" opens GerenXiangxi and any
						// other type opens QiyeXiangxi.
						bunde.putString("classid",mData.get(arg2).get("id").toString());
						intent.putExtras(bunde);
						if (mData.get(arg2).get("type").toString().equals("1")) {
							intent.setClass(Jiazheng.this,GerenXiangxi.class);
						} else {
							intent.setClass(Jiazheng.this,QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
					}
				});

			}
		}
	}
	
	class PutongHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null page, or a reply for a page other than pagesize, changes nothing; the
			// progress bar is hidden only on an accepted reply.
			if (msg.obj != null && msg.arg1 == pagesize) {
				// Replaces vData, and a new adapter is set, so the list shows only this page.
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 adapter = new MyAdapter3(Jiazheng.this);
				vlistlv.setAdapter(adapter);
				vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int arg2, long arg3) {
						Intent intent = new Intent();
						Bundle bunde = new Bundle();
						// Same id/type routing as the pinned list, read from the page shown now.
						bunde.putString("classid",vData.get(arg2).get("id").toString());
						intent.putExtras(bunde);
						if (vData.get(arg2).get("type").toString().equals("1")) {
							intent.setClass(Jiazheng.this,GerenXiangxi.class);
						} else {
							intent.setClass(Jiazheng.this,QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
					}
				});
				// An empty page hides the next button and keeps the previous one after page 1.
				if(vlistlv.getCount()==0){
					pagetopBT.setVisibility(pagesize > 1 ? View.VISIBLE : View.GONE);
					pagedownBT.setVisibility(View.GONE);
				}else{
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
			// A null urls, set when the fetch failed or came back unusable, leaves the banner on
			// its static background.
			if (urls != null) {
				getDatas();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Ends the screen with the same slide animation as the close icon.
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			// Stops rotation ticks before the views go away.
			scheduledExecutorService.shutdownNow();
		}
		// Clears rotation messages already queued, so no page switch runs on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bunde = new Bundle();

		// Maps each of the twelve type ids to class ids 60 to 71 with a matching title, then opens
		// TwoInfo. Any other id still opens TwoInfo, with an empty bundle.
		switch (v.getId()) {
		case R.id.type01:
			String strHuadian = getString(R.string.huadian);
			bunde.putString("classid", "60");
			bunde.putString("title", strHuadian);
			break;
		case R.id.type02:
			String strSheying = getString(R.string.sheying);
			bunde.putString("classid", "61");
			bunde.putString("title", strSheying);
			break;
		case R.id.type03:
			String strBaojie = getString(R.string.baojie);
			bunde.putString("classid", "62");
			bunde.putString("title", strBaojie);
			break;
		case R.id.type04:
			String strPaotui = getString(R.string.paotui);
			bunde.putString("classid", "63");
			bunde.putString("title", strPaotui);
			break;
		case R.id.type05:
			String strWeixiu = getString(R.string.jiadianweixiu);
			bunde.putString("classid", "64");
			bunde.putString("title", strWeixiu);
			break;
		case R.id.type06:
			String strGuandao = getString(R.string.guandao);
			bunde.putString("classid", "65");
			bunde.putString("title", strGuandao);
			break;
		case R.id.type07:
			String strBaomu = getString(R.string.baomu);
			bunde.putString("classid", "66");
			bunde.putString("title", strBaomu);
			break;
		case R.id.type08:
			String strWeixiu2 = getString(R.string.weixiu);
			bunde.putString("classid", "67");
			bunde.putString("title", strWeixiu2);
			break;
		case R.id.type09:
			String strKaisuo = getString(R.string.kaisuo);
			bunde.putString("classid", "68");
			bunde.putString("title", strKaisuo);
			break;
		case R.id.type10:
			String strFengshui = getString(R.string.fengshui);
			bunde.putString("classid", "69");
			bunde.putString("title", strFengshui);
			break;
		case R.id.type11:
			String strZangbin = getString(R.string.zangbin);
			bunde.putString("classid", "70");
			bunde.putString("title", strZangbin);
			break;
		case R.id.type12:
			String strRongwu = getString(R.string.rongwu);
			bunde.putString("classid", "71");
			bunde.putString("title", strRongwu);
			break;
		}

		intent.putExtras(bunde);
		intent.setClass(Jiazheng.this, TwoInfo.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
}
