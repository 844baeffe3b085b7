/*
 * Shows one listing category as three independently loaded parts: a rotating banner carousel, a
 * pinned list, and a paged ordinary list, all keyed by the "classid" and "title" extras. Each load
 * runs on a plain worker thread that blocks on an AsyncTask's result and then sends a message to a
 * Handler, so adapters and views are built on the main thread. The loads share the fields urls,
 * mData, vData, imageInfosShow and pagesize. Those fields are written on the worker or main thread
 * and then read by the matching handler. Banner and row taps open GerenXiangxi when the item's
 * type is "1" and QiyeXiangxi otherwise.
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
public class Fangchan extends Activity implements View.OnClickListener {
	private TextView titleTV;
	/**
	 * Sent as the first request parameter of all three loads; set from the "classid" extra in
	 * onCreate.
	 */
	private String classID = "";
	private ListView zhiding,vlistlv;
	/**
	 * mData backs the pinned list and vData backs the current page of the ordinary list; each is
	 * replaced whole by its handler, never appended to.
	 */
	private List<Map<String, Object>> mData,vData;
	LayoutInflater inflater;
	Bitmap defaultbmp;
	private ImageView closeIV;
	private ViewPager mViewPager;
	private Button pagedownBT,pagetopBT;
	private int currentItem;
	/**
	 * Raw banner entries of the form "bid,type,imageurl". The field is static, and it is null
	 * after a failed or empty banner request, which makes JiaodianHandler skip the carousel.
	 */
	public static String[] urls;
	AsyncImageLoader asyncImageLoader;
	/**
	 * Default banner height in pixels; onCreate replaces it with StringUtil.FBL() before any
	 * banner is laid out.
	 */
	private static int imgHeight=375;
	ProgressBar pBar;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private JiaodianHandler jiaodianhandler;
	/**
	 * Current 1-based page of the ordinary list. PutongHandler accepts a response only if it was
	 * requested for this page.
	 */
	public int pagesize=1;
	
	private ArrayList<ImageView> images;
	/**
	 * One indicator view per banner, in the same order as imageInfosShow, so a pager position
	 * indexes both lists.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Parsed banner entries; their count is the pager's item count and the carousel's modulus.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();

	/**
	 * Runs on the main thread for each tick of ViewPagerTask. The index advance and the page
	 * switch happen here because views may only be touched from the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// ViewPagerTask never posts while the list is empty, so this modulo never divides by
			// zero.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation mAnimation = AnimationUtils.loadAnimation(Fangchan.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(mAnimation);
			mViewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * Position of the dot currently drawn as selected. It starts at 0 because initDots marks the
	 * first dot selected.
	 */
	private int oldPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangchan);
		imgHeight=StringUtil.FBL();
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Fangchan.this.finish();
				Fangchan.this.overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
			}
		});
		titleTV = (TextView) findViewById(R.id.title);
		Bundle bundleMessage = this.getIntent().getExtras();
		// getExtras() returns null when the intent carries no extras, so launching without
		// "classid" and "title" fails here.
		classID = bundleMessage.getString("classid");
		String title = bundleMessage.getString("title");
		titleTV.setText(title);
		inflater = getLayoutInflater();
		urls=new String[] {};
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		// Must exist before loadAdapter3 starts its worker thread, which sends to this handler;
		// the same holds for the two handlers created before loadAdapter and loadAdapter2.
		jiaodianhandler=new JiaodianHandler();
		loadAdapter3();
		// These are assigned after loadAdapter3 starts, yet they are ready in time: the banner
		// adapter is built only when JiaodianHandler runs, and the main looper cannot deliver that
		// message until onCreate returns.
		defaultbmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				// Swaps the highlight from the previously selected dot to the new one. For
				// example, moving from page 0 to 1 resets dot 0 and highlights dot 1.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;
				// Keeps the timer in step with manual swipes, so the next automatic advance starts
				// from the page the user chose.
				currentItem = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		// Assigned before loadAdapter and loadAdapter2 because their offline branch hides this bar
		// immediately.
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
		// Button visibility reflects connectivity only at creation; PutongHandler adjusts it again
		// after each page arrives.
		if(NetWorkHelper.isNet(Fangchan.this)){
    		pagetopBT.setVisibility(View.VISIBLE);
    		pagedownBT.setVisibility(View.VISIBLE);
    	}else{
    		pagetopBT.setVisibility(View.GONE);
    		pagedownBT.setVisibility(View.GONE);
    	}
		pagetopBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Page 1 is the lower bound; going below it only shows a toast.
				if(pagesize>1){
					pagesize--;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				}else{
					Toast.makeText(Fangchan.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		pagedownBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(vlistlv!=null){
					// A page with fewer than 6 rows counts as the last. With 4 rows shown, the tap
					// shows a toast and pagesize stays the same.
					if(vlistlv.getCount()>=6){
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Fangchan.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void getDatas() {


		// Each entry is split on commas into bid, type and image URL. An entry with fewer than
		// three parts throws on a missing index and is skipped by the empty catch. Entries are
		// appended, so a second call would add duplicates.
		for(int i=0;i<urls.length;i++){
			ImageAndUrl iu = new ImageAndUrl();
			try {
				String[] temp=urls[i].split(",");
				iu.setBid(temp[0]);
				iu.setType(temp[1]);
				iu.setImageurl(temp[2]);
				imageInfosShow.add(iu);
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
		// Dots are created before the adapter is set and the timer starts, because onPageSelected
		// indexes dots by position.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			// Indicator views are inflated without a parent and appended to the indicator row, so
			// the dot order matches the banner order.
			ImageView imageView = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			// Each dot is tagged with its banner entry.
			imageView.setTag(imageInfosShow.get(i));
			linearLayout.addView(imageView);
			dots.add(imageView);
		}
	}

	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first automatic advance comes 5 seconds after the carousel appears, then one every 5
		// seconds. The single scheduler thread only posts a message, and onDestroy shuts it down.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// The index wraps around the banner count. With 3 banners it goes 0, 1, 2, 0. It is
			// advanced by mHandler on the main thread.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}

	}

	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Removes the page view that instantiateItem added; the object here is that same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageInfosShow.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {
			// The view is rebuilt on every call without recycling, and image loading is started
			// again for pages the pager re-creates.
			final ImageAndUrl item = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			// The URL tag lets findViewWithTag below resolve to this same ImageView, because a
			// view whose own tag matches returns itself.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击跳转
					if (!item.getBid().equals("")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid",item.getBid());
						intent.putExtras(bundle);
						// Type "1" opens GerenXiangxi; any other type, including null, opens
						// QiyeXiangxi.
						if("1".equals(item.getType())){
							intent.setClass(Fangchan.this, GerenXiangxi.class);
						}else{
							intent.setClass(Fangchan.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						Fangchan.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left );
					}
					 
				}

			});
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
			// Screen width in pixels, used as the width for every banner image, paired with
			// imgHeight.
			int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			if (checkConnection()) {
				// When online, the file cache is checked first, and a cached bitmap skips the
				// network entirely.
				Bitmap bm=FileCache.getInstance().getBmp(imgUrl);
				if(bm!=null){
					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
					imageView.setImageBitmap(bm);
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					// A non-null return is shown at once below. Otherwise the default banner stays
					// until imageLoaded runs. The callback scales the image to screen width by
					// imgHeight, saves it to the file cache, and then displays it.
					Drawable bmp = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoaded(Drawable imageDrawable) {
							Bitmap bm=drawToBmp(imageDrawable);
							Bitmap bm2=CacheImage.zoomImage(bm, sWidth, imgHeight);
							FileCache.getInstance().savaBmpData(imgUrl, bm2);
							ImageView iv=null;
							if(bm2!=null){
								iv=(ImageView) imageView.findViewWithTag(imgUrl);
								iv.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							}
							if(iv!=null){
								// Both branches show the scaled bitmap. The non-Wi-Fi branch also
								// sets FIT_CENTER and requires the bitmap to be non-null first.
								if(isWifi(Fangchan.this)){
									iv.setImageBitmap(bm2);
									progressBar.setVisibility(View.INVISIBLE);
								}else{
									if(bm2!=null){
										iv.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
										iv.setImageBitmap(bm2);
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
										progressBar.setVisibility(View.INVISIBLE);
									}
								}								
							}
						}
					});
					// A null immediate result means the image is still loading, so the default
					// banner is shown and the progress bar keeps spinning.
					if (bmp == null) {
						imageView.setImageBitmap(defaultbmp); 
					} else {
						if(isWifi(Fangchan.this)){
							Bitmap bitmap=drawToBmp(bmp);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(bitmap);
						}else{
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(drawToBmp(bmp));
						}
						progressBar.setVisibility(View.INVISIBLE);
					}					
				}
			} else {
				// When offline, only the file cache is consulted. On a miss, the default banner is
				// shown and the spinner is removed.
				Bitmap bm=FileCache.getInstance().getBmp(imgUrl);
				if(bm!=null){
					ImageView iv=(ImageView) imageView.findViewWithTag(imgUrl);
					iv.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					iv.setImageBitmap(bm);
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					imageView.setImageBitmap(defaultbmp); 
					progressBar.setVisibility(View.GONE);
				}				
			}
			((ViewPager) container).addView(view,0);

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

	}
	
	/**
	 * Null maps to null. Any Drawable that is not a BitmapDrawable throws ClassCastException on
	 * the cast.
	 */
	public Bitmap drawToBmp(Drawable d) {
		if (null != d) {
			BitmapDrawable bd = (BitmapDrawable) d;
			return bd.getBitmap();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean checkConnection() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * Returns true only when the active network's type name is exactly "WIFI"; mobile or no
	 * connection gives false.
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

	// 广告load
	
	public void loadAdapter3() {
		// Loads the banner entries. The request carries the class id, LocationApplication.city and
		// the area text shown in DefaultWindow.
		if (NetWorkHelper.isNet(Fangchan.this)) {
			final AsyncTaskBanner task = new AsyncTaskBanner();
			final String[] params = new String[] {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
				new Thread() {

					@Override
					public void run() {
						String result = null;
						try {
							// The worker thread blocks here until the AsyncTask finishes.
							// Interruption or a task failure leaves result null, which sets urls
							// to null.
							result = task.execute(new String[][] { params }).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						// A result of exactly five characters is treated like a missing one, and
						// the carousel stays empty.
						if (result != null && result.length() != 5) {// 判断是否在线访问
							urls=StringUtil.getDrawableJSON2(Fangchan.this, result);
						}else{
							urls=null;
						}
						// The handler hands control back to the main thread. urls and mData
						// are written on the worker thread and only read there.
						Message message = new Message();
						// JiaodianHandler then reads urls on the main thread and builds the
						// carousel only when urls is not null.
						jiaodianhandler.sendMessage(message);
					}

				}.start();			
		} else {
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
		
	// 置顶广告load
		private void loadAdapter() {
			// Loads the pinned list with the same three parameters as the banner request. When
			// offline, it only hides the progress bar.
			if (NetWorkHelper.isNet(Fangchan.this)) {
				final AsyncTaskZhiding task = new AsyncTaskZhiding();
				final String[] params = new String[] {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
					new Thread() {
	
						@Override
						public void run() {
							String result = null;
							try {
								result = task.execute(new String[][] { params }).get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// The result is parsed even when it is null; ZhidingHandler shows the
							// list only when mData comes back non-null.
							mData=StringUtil.getArrayJSONZhiding(Fangchan.this, result);
	
							Message message = new Message();
							zhidinghandler.sendMessage(message);
						}
	
					}.start();			
			} else {
				pBar.setVisibility(View.GONE);
			}
		}
	
		/**
		 * View cache shared by both list adapters, stored as the row's tag so findViewById runs
		 * once per inflated row.
		 */
		public final class ViewHolder {
	    	public ImageView logo;
	    	public TextView id, title, tel,addr;
	    }
	// 广告Adapter
	public class MyAdapter2 extends BaseAdapter {

		/**
		 * The adapter reads mData on every call, so it must not be replaced while this adapter is
		 * attached.
		 */
		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * Rows are reused through ViewHolder. A null "logo" value clears the background, so a
		 * reused row does not keep a previous row's logo.
		 */
		@SuppressLint("InflateParams") @Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = mInflater.inflate(R.layout.viewlist2, null);
				holder.logo = (ImageView)arg1.findViewById(R.id.logo);
				holder.title = (TextView)arg1.findViewById(R.id.title);	
				holder.tel = (TextView)arg1.findViewById(R.id.tel);
				holder.addr = (TextView)arg1.findViewById(R.id.addr);				
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder)arg1.getTag();				
			}
			holder.logo.setBackgroundDrawable(mData.get(arg0).get("logo")==null?null:(Drawable)(mData.get(arg0).get("logo")));
			holder.title.setText((String)mData.get(arg0).get("title"));
			holder.tel.setText((String)mData.get(arg0).get("tel"));
			holder.addr.setText((String)mData.get(arg0).get("addr"));
			return arg1;
		}
	}
	class ZhidingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null mData leaves the pinned list without an adapter and without a click listener.
			if (mData != null) {
				MyAdapter2 adapter = new MyAdapter2(Fangchan.this);
				zhiding.setAdapter(adapter);
				zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The "id" and "type" values of the tapped row are read with toString(),
						// so a row missing either key throws here.
						bundle.putString("classid",mData.get(position).get("id").toString());
						intent.putExtras(bundle);
						if(mData.get(position).get("type").toString().equals("1")){
							intent.setClass(Fangchan.this, GerenXiangxi.class);
						}else{
							intent.setClass(Fangchan.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						Fangchan.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left );
					}
				});
			}
		}
	};
	
	class JiaodianHandler extends Handler {
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// getDatas runs on the main thread here, since it creates views and sets the pager
			// adapter.
			if (urls != null) {
				getDatas();
			}
		}
	};
	/**
	 * Loads one page of the ordinary list. The page number goes out as the fourth request
	 * parameter and comes back in the message.
	 */
	private void loadAdapter2(int actualpage) {
		if (NetWorkHelper.isNet(Fangchan.this)) {
			final AsyncTaskPutong task = new AsyncTaskPutong();
			final String[] params = new String[] {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),actualpage+""};
				new Thread() {

					@Override
					public void run() {
						String result = null;
						try {
							result = task.execute(new String[][] { params }).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						// Parsed with the same parser as the pinned list, so both lists use the
						// same map keys.
						List<Map<String, Object>> list=StringUtil.getArrayJSONZhiding(Fangchan.this, result);
						System.out.println("第二个："+list);
						Message message = new Message();
						// The list travels in obj and the requested page in arg1, so PutongHandler
						// can tell which page a response belongs to.
						message.obj = list;
						message.arg1 = actualpage;
						putonghandler.sendMessage(message);
					}

				}.start();			
		} else {
			pBar.setVisibility(View.GONE);
		}
	}
	// 广告Adapter
public class MyAdapter3 extends BaseAdapter {

	/**
	 * This adapter reads vData, which PutongHandler sets before creating it.
	 */
	private LayoutInflater mInflater;

	public MyAdapter3(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return vData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return vData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Same row layout and binding as MyAdapter2, but bound to vData.
	 */
	@SuppressLint("InflateParams") @Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder = null;
		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = mInflater.inflate(R.layout.viewlist2, null);
			holder.logo = (ImageView)arg1.findViewById(R.id.logo);
			holder.title = (TextView)arg1.findViewById(R.id.title);	
			holder.tel = (TextView)arg1.findViewById(R.id.tel);
			holder.addr = (TextView)arg1.findViewById(R.id.addr);				
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder)arg1.getTag();				
		}
		holder.logo.setBackgroundDrawable(vData.get(arg0).get("logo")==null?null:(Drawable)(vData.get(arg0).get("logo")));
		holder.title.setText((String)vData.get(arg0).get("title"));
		holder.tel.setText((String)vData.get(arg0).get("tel"));
		holder.addr.setText((String)vData.get(arg0).get("addr"));
		return arg1;
	}
}

class PutongHandler extends Handler {
	@SuppressLint("HandlerLeak") @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Stale responses are dropped. If the user moves from page 1 to 3 quickly, the page-2
		// response arrives with arg1 2 while pagesize is 3, and it is ignored. A null list is
		// ignored the same way.
		if (msg.obj != null && msg.arg1 == pagesize) {
			// A fresh adapter and click listener are installed for each accepted page, replacing
			// the previous ones.
			vData = (List<Map<String, Object>>) msg.obj;
			pBar.setVisibility(View.GONE);
			MyAdapter3 adapter = new MyAdapter3(Fangchan.this);
			vlistlv.setAdapter(adapter);
			vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("classid",vData.get(position).get("id").toString());
					intent.putExtras(bundle);
					if(vData.get(position).get("type").toString().equals("1")){
						intent.setClass(Fangchan.this, GerenXiangxi.class);
					}else{
						intent.setClass(Fangchan.this, QiyeXiangxi.class);
					}
					startActivity(intent);
					Fangchan.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left );
					
				}
			});
			// An empty page hides the next button and keeps the previous button only after page 1;
			// any rows show both again.
			if(vlistlv.getCount()==0){
	    		pagetopBT.setVisibility(pagesize>1?View.VISIBLE:View.GONE);
	    		pagedownBT.setVisibility(View.GONE);
	    	}else{
	    		pagetopBT.setVisibility(View.VISIBLE);
	    		pagedownBT.setVisibility(View.VISIBLE);
	    	}		
		}
	}
};
/**
 * Leaves with the same reverse slide animation as the close icon.
 */
@Override
public void onBackPressed() {
	Fangchan.this.finish();
	Fangchan.this.overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
}
@Override
protected void onDestroy() {
	// Stops the carousel timer. The scheduler is null if no banners ever loaded.
	if (scheduledExecutorService != null) {
		scheduledExecutorService.shutdownNow();
	}
	// Drops any carousel tick already queued, so handleMessage cannot run against this destroyed
	// activity.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
}
@Override
public void onClick(View v) {
	String title = "";
	Intent intent = new Intent();
	Bundle bundle = new Bundle();
	// Each type button maps to a fixed class id from "30" to "37", with a title from string
	// resources. Any other id leaves the bundle empty, and TwoInfo is still started.
	switch (v.getId()) {
	
	case R.id.type01:
		title=getString(R.string.xinlou);
		bundle.putString("classid", "30");
		bundle.putString("title", title);
		break;
	case R.id.type02:
		title=getString(R.string.ershoufang);
		bundle.putString("classid", "31");
		bundle.putString("title", title);			
		break;		
	case R.id.type03:
		title=getString(R.string.menshi);
		bundle.putString("classid", "32");
		bundle.putString("title", title);
		break;
		
	case R.id.type04:
		title=getString(R.string.zhuchai);
		bundle.putString("classid", "33");
		bundle.putString("title", title);	
		break;
		
	case R.id.type05:
		title=getString(R.string.ershouche);
		bundle.putString("classid", "34");
		bundle.putString("title", title);
		break;
		
	case R.id.type06:
		title=getString(R.string.chehang);
		bundle.putString("classid", "35");
		bundle.putString("title", title);
		break;
		
	case R.id.type07:
		title=getString(R.string.qixiu);
		bundle.putString("classid", "36");
		bundle.putString("title", title);
		break;
		
	case R.id.type08:
		title=getString(R.string.qiche);
		bundle.putString("classid", "37");
		bundle.putString("title", title);
		break;
	default:
		break;
	}
	intent.putExtras(bundle);
	intent.setClass(Fangchan.this, TwoInfo.class);
	startActivity(intent);
	Fangchan.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left );
}
}
