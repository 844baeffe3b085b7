/*
 * Shows a category screen for the class id and title passed in the launching Intent, with a
 * rotating banner pager at the top, a list of pinned entries and a paged list of regular entries.
 * Each of the three is fetched on a plain background thread that blocks on an AsyncTask's result
 * and then posts a Message to a Handler, which builds the matching adapter on the main thread.
 * Banner data arrives as comma-separated strings in the static urls array; getDatas turns them
 * into ImageAndUrl items, dots and a ViewPagerAdapter, then starts a scheduler that advances the
 * pager every five seconds through mHandler. Tapping a banner or a list row opens GerenXiangxi
 * when its type is "1" and QiyeXiangxi otherwise, and onDestroy stops the scheduler and clears
 * mHandler's queue.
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
 * 旅游
 */
public class Lvyou extends Activity implements View.OnClickListener{
	private ListView zhiding;
	private ListView vlistlv;
	/**
	 * Pinned rows, written by the loadAdapter worker thread and read by ZhidingHandler and
	 * MyAdapter2; each map is read for the keys id, type, logo, title, tel and addr.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Rows of the regular page now on screen; PutongHandler replaces it only with a reply whose
	 * page number equals pagesize.
	 */
	private List<Map<String, Object>> vData;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	/**
	 * Taken from the Intent extra "classid" and sent as the first parameter of all three requests.
	 */
	private String classID="";
	/**
	 * Current 1-based page of the regular list; the paging buttons change it before requesting, so
	 * late replies for another page can be recognised and dropped.
	 */
	public int pagesize = 1;
	private ViewPager mViewPager;
	private JiaodianHandler jiaodianhandler;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Pager index shared by onPageSelected and mHandler, so automatic rotation continues from the
	 * page the user swiped to.
	 */
	private int currentItem;
	private ViewPagerAdapter adapter;
	/**
	 * Each entry is split as "bid,type,imageurl"; onCreate sets it to an empty array, and the
	 * banner thread later replaces it with parsed data or null.
	 */
	public static String[] urls ;
	AsyncImageLoader asyncImageLoader;
	/**
	 * Parsed banners; their count drives the pager's page count, the number of dots and the modulo
	 * in mHandler.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ArrayList<ImageView> images;
	/**
	 * Indicator dots in the same order as imageInfosShow, so one pager position indexes both.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	LayoutInflater inflater;
	/**
	 * Banner height in pixels; 375 until onCreate replaces it with StringUtil.FBL(), then used for
	 * every banner's layout and as the zoomImage target height.
	 */
	private static int imgHeight = 375;
	/**
	 * Placeholder shown while a banner image is not yet cached or loaded.
	 */
	Bitmap defaultbmp;
	private ImageView closeIV;
	private TextView titleTV;
	private Button pagetopBT;
	private Button pagedownBT;
	ProgressBar pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lvyou);
		// Set before any banner page is built, since instantiateItem and the loader callback size
		// images with it.
		imgHeight = StringUtil.FBL();
		
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		titleTV = (TextView) findViewById(R.id.title);
		// The launching Intent must carry extras; without them getExtras returns null and the next
		// line throws.
		Bundle bundle = this.getIntent().getExtras();
		classID = bundle.getString("classid");
		String title = bundle.getString("title");
		titleTV.setText(title);
		inflater = getLayoutInflater();
		// A non-null empty array until the banner thread finishes; JiaodianHandler builds the
		// pager only when urls is not null.
		urls = new String[]{};
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		jiaodianhandler = new JiaodianHandler();
		mViewPager.setBackgroundResource(R.drawable.banner);
		// The reply reaches the pager only through jiaodianhandler on the main thread, after
		// onCreate returns, so asyncImageLoader and defaultbmp below are set by then.
		loadAdapter3();
		defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// oldPosition remembers the last highlighted dot so only that one is reset before
				// the new one is marked.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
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
		
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		pBar = (ProgressBar) findViewById(R.id.proBar);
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
		// Paging buttons are shown only if a network exists at start; PutongHandler may change
		// their visibility after each page arrives.
		if (NetWorkHelper.isNet(this)) {
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		}else{
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		pagetopBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 1 this only shows a toast; on page 3 it moves to page 2 and shows the
				// progress bar while that page loads.
				if (pagesize <= 1) {
					Toast.makeText(Lvyou.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}else{
					pagesize = pagesize - 1;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				}
			}
		});
		
		pagedownBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vlistlv != null) {
					// Next is allowed only while the list shows at least six rows; a page with
					// five rows is treated as the last one.
					if(vlistlv.getCount() >= 6){
						pagesize = pagesize + 1;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Lvyou.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Appends to imageInfosShow rather than replacing it; an entry with fewer than three comma
	 * parts, such as "12,1", throws inside the try and is skipped, while "12,1,a.jpg" gives bid
	 * 12, type 1 and image a.jpg.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl imageaaa = new ImageAndUrl();
			try {
				String[] aaa = urls[i].split(",");
				imageaaa.setBid(aaa[0]);
				imageaaa.setType(aaa[1]);
				imageaaa.setImageurl(aaa[2]);
				imageInfosShow.add(imageaaa);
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
		// Dots, adapter and rotation are created only after parsing, so all three see the final
		// banner count.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}

	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.ll_vp_point);
		// One dot per banner; the first is marked selected to match the pager's starting page 0,
		// and each dot's tag holds its banner item.
		for (int i = 0; i < imageInfosShow.size(); i++) {
			// Inflated with no parent so the layout's root itself is returned; that root must be
			// an ImageView for the cast to hold.
			ImageView iv_point = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {
				iv_point.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			iv_point.setTag(imageInfosShow.get(i));
			ll_vp_point.addView(iv_point);
			dots.add(iv_point);
		}
	}


	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// A single background thread; the first tick comes after 5 seconds and then one every 5
		// seconds until onDestroy shuts it down.
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread, so it only posts to mHandler, which advances the index
			// and moves the pager on the main thread. The modulo wraps the index: with 3
			// banners, 2 becomes 0.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}
	
	@SuppressLint("HandlerLeak")
	class JiaodianHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null urls means the request failed or its reply was rejected, so no pager or
			// rotation is set up and the banner background stays.
			if(urls != null){
				getDatas();
			}
		}
	}
	
	/**
	 * Returns null for a null drawable; any other drawable must be a BitmapDrawable or the cast
	 * throws.
	 */
	public Bitmap drawToBmp(Drawable pDrawable){ 
		Bitmap mRetBmp=null; 
		if(pDrawable!=null){
			mRetBmp=((BitmapDrawable)pDrawable).getBitmap(); 
		} 
		return mRetBmp; 
	} 

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public boolean checkConnection() { 
		ConnectivityManager mConnMgr= (((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))); 
		NetworkInfo mNetworkInfo = mConnMgr.getActiveNetworkInfo(); 
		if(mNetworkInfo!=null) { 
			return (mNetworkInfo.isAvailable()); 
		} else{
			return false; 
		}
	}

	/**
	 * True only when the active network's type name is exactly "WIFI".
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
	
	private class ViewPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return imageInfosShow.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its inflated layout, so identity of the view and the key
			// decides the match.
			return view.equals(object);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl item =imageInfosShow.get(position);
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final String imgUrl = item.getImageurl();
			// The URL tag lets the loader callback find this ImageView again through
			// findViewWithTag.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An empty bid leaves the banner doing nothing when tapped.
					if(!item.getBid().equals("")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", item.getBid());
						intent.putExtras(bundle);
						if("1".equals(item.getType())){
							intent.setClass(Lvyou.this, GerenXiangxi.class);
						}else{
							intent.setClass(Lvyou.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				}
			});
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			
			// The display width is the banner width both for LayoutParams and for scaling
			// downloaded images.
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			// Online, FileCache is tried first and AsyncImageLoader only on a miss; offline, only
			// FileCache or the placeholder is used.
			if(checkConnection()){
				//判断网络是否存在
				Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);
				if(bmp != null){
					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
					imageView.setImageBitmap(bmp);
					progressBar.setVisibility(android.view.View.INVISIBLE);
				}else{

					// The code treats a non-null return as an image usable now and null as one
					// still loading; the callback scales the result to sWidth by imgHeight and
					// saves it to FileCache, so later pages, even offline, find it there.
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							Bitmap bitmap = drawToBmp(imageDrawable);
							Bitmap pBitmap = CacheImage.zoomImage(bitmap,sWidth,imgHeight);
							FileCache.getInstance().savaBmpData(imgUrl, pBitmap);
							ImageView imageView2 = null;
							if(pBitmap != null){
								// findViewWithTag on the ImageView itself returns it while its tag
								// still equals imgUrl.
								imageView2 = (ImageView) imageView.findViewWithTag(imgUrl);
								imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
							}
							if(imageView2 != null){
								if(isWifi(Lvyou.this)){
									imageView2.setImageBitmap(pBitmap);
									progressBar.setVisibility(android.view.View.INVISIBLE);
								}else{
									if(pBitmap != null){
										imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
										imageView2.setImageBitmap(pBitmap);
										imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
										progressBar.setVisibility(android.view.View.INVISIBLE);
									}									
								}
							}
						}
					});
					if (cachedImage == null) {
						imageView.setImageBitmap(defaultbmp);
					} else {
						if(isWifi(Lvyou.this)){
							Bitmap bm = drawToBmp(cachedImage);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
							imageView.setImageBitmap(bm);
						}else{
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
							imageView.setImageBitmap(drawToBmp(cachedImage));
						}
						progressBar.setVisibility(android.view.View.INVISIBLE);
					}
				}
			}else{
				//判断网络不存在的
				Bitmap bmp = FileCache.getInstance().getBmp(imgUrl);
				if(bmp != null){
					ImageView imageView2 = (ImageView) imageView.findViewWithTag(imgUrl);
					imageView2.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
					imageView2.setImageBitmap(bmp);
					progressBar.setVisibility(android.view.View.INVISIBLE);
				}else{
					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(android.view.View.GONE);
				}
			}
			
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
	}
	
	/**
	 * Index of the dot currently highlighted; starts at 0, matching the dot initDots marks first.
	 */
	private int oldPosition = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ViewPagerTask posts only while imageInfosShow is non-empty, so the divisor is at
			// least 1; setCurrentItem fires onPageSelected, which moves the dot highlight.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation animation = AnimationUtils.loadAnimation(Lvyou.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);
			mViewPager.setCurrentItem(currentItem);
		}
	};
	
	public void loadAdapter3() {
		
		// Offline no request is made and the plain banner background remains.
		if(NetWorkHelper.isNet(Lvyou.this)){
			final AsyncTaskBanner asyncTask = new AsyncTaskBanner();
			//建立线程访问
			final String params[] = new String[]{classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				@Override
				public void run() {
					String res = null;
					try {
						// The worker blocks on get() until the AsyncTask's result arrives; an
						// interruption or failure leaves res null.
						res = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A null reply, or one exactly five characters long, sets urls to null; the
					// message is sent either way so JiaodianHandler always runs.
					if(res != null && res.length() != 5){
						urls = StringUtil.getDrawableJSON2(Lvyou.this,res);
					}else{
						urls = null;
					}
					// 定义一个消息传递的对象
					Message msg = new Message();
					// 将说要传递的消息对象，传给Handler
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		}else{
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
	
	//取出 置顶 分类数据
	private void loadAdapter() {
		if(NetWorkHelper.isNet(Lvyou.this)){
			final AsyncTaskZhiding asyncTask = new AsyncTaskZhiding();
			//建立线程访问
			final String params[] = new String[]{classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				@Override
				public void run() {
					String res = null;
					try {
						res = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// res may be null after a failure and is passed on as is; ZhidingHandler
					// builds the list only when mData is not null.
					mData = StringUtil.getArrayJSONZhiding(Lvyou.this,res);					
					// 定义一个消息传递的对象
					Message msg = new Message();
					// 将说要传递的消息对象，传给Handler
					zhidinghandler.sendMessage(msg);
				}
			}.start();	
		}else{
			// Offline no request is made, so the progress bar is hidden at once.
			pBar.setVisibility(android.view.View.GONE);
		}
		
	}
	
	//取出普通分类数据
	private void loadAdapter2(final int pageNumber) {
		if(NetWorkHelper.isNet(Lvyou.this)){
			final AsyncTaskPutong asyncTask = new AsyncTaskPutong();
			//建立线程访问
			final String params[] = new String[]{classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),pageNumber+""};
			new Thread(){
				@Override
				public void run() {
					String res = null;
					try {
						res = asyncTask.execute(params).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// 定义一个消息传递的对象
					Message msg = new Message();
					msg.obj = StringUtil.getArrayJSONZhiding(Lvyou.this,res);
					// arg1 tags the reply with its page; if the user presses next twice, a page 2
					// reply arriving when pagesize is 3 is ignored.
					msg.arg1 = pageNumber;
					// 将说要传递的消息对象，传给Handler
					putonghandler.sendMessage(msg);
				}
			}.start();	
		}else{
			pBar.setVisibility(android.view.View.GONE);
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	class ZhidingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//取出来数据后通过handler更新UI
			if(mData != null){
				// MyAdapter2 reads mData directly, so a fresh adapter is set for each reply.
				MyAdapter2 adapter = new MyAdapter2(Lvyou.this);	        
				//把转换的数据传递给UI控件显示 
				zhiding.setAdapter(adapter);
				//为列表添加点击事件的监听
				zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The row position indexes mData for the id passed on and the type that
						// picks the detail screen.
						bundle.putString("classid", mData.get(position).get("id").toString());
						intent.putExtras(bundle);
						if(mData.get(position).get("type").toString().equals("1")){
							intent.setClass(Lvyou.this, GerenXiangxi.class);
						}else{
							intent.setClass(Lvyou.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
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
			//取出来数据后通过handler更新UI
			if(msg.obj != null && msg.arg1 == pagesize){
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(android.view.View.GONE);
				MyAdapter3 adapter = new MyAdapter3(Lvyou.this);	        
				//把转换的数据传递给UI控件显示 
				vlistlv.setAdapter(adapter);
				//为列表添加点击事件的监听
				vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("classid", vData.get(position).get("id").toString());
						intent.putExtras(bundle);
						if(vData.get(position).get("type").toString().equals("1")){
							intent.setClass(Lvyou.this, GerenXiangxi.class);
						}else{
							intent.setClass(Lvyou.this, QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
				// An empty page hides the next button, and the previous one unless an earlier page
				// exists. Any rows show them again.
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
	
	
	/**
	 * Holds a row's subviews in its convertView tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public final class ViewHolder{
		public TextView id;
		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView addr;
	}
	/**
	 * 创建adapter
	 */	
	public class MyAdapter3 extends BaseAdapter{        
		private LayoutInflater mInflater;        
		public MyAdapter3(Context context){            
			this.mInflater = LayoutInflater.from(context);        
		}         
		@Override        
		public int getCount() {            
			// Reads vData at call time, so it always reflects the page PutongHandler last
			// accepted.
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
		public View getView(final int position, View convertView, ViewGroup parent) {  
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();    
				convertView = mInflater.inflate(R.layout.viewlist2, null);   
				holder.logo = (ImageView)convertView.findViewById(R.id.logo);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.tel = (TextView)convertView.findViewById(R.id.tel);
				holder.addr = (TextView)convertView.findViewById(R.id.addr);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}    
			//自己设定加载的每行的Logo和文字
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get("logo"));  
			holder.title.setText((String) vData.get(position).get("title"));  
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}
	}
	public class MyAdapter2 extends BaseAdapter{        
		private LayoutInflater mInflater;        
		public MyAdapter2(Context context){            
			this.mInflater = LayoutInflater.from(context);        
		}         
		@Override        
		public int getCount() {            
			// Same row layout and binding as MyAdapter3, but over the pinned rows in mData.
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
		public View getView(final int position, View convertView, ViewGroup parent) {  
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();    
				convertView = mInflater.inflate(R.layout.viewlist2, null);   
				holder.logo = (ImageView)convertView.findViewById(R.id.logo);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.tel = (TextView)convertView.findViewById(R.id.tel);
				holder.addr = (TextView)convertView.findViewById(R.id.addr);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}    
			//自己设定加载的每行的Logo和文字
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));  
			holder.title.setText((String) mData.get(position).get("title"));  
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}
	@Override
	protected void onDestroy() {
		// shutdownNow stops further ticks, and clearing mHandler drops any already posted, so the
		// pager is not moved after the activity is destroyed.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Uses the same exit animation as the close button.
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	@Override
	public void onClick(View v) {
		// Maps five type buttons to class ids 24 to 28 with their title strings and opens TwoInfo;
		// a view id matching no case still launches TwoInfo with an empty bundle.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String title = "";
			switch (v.getId()) {
			case R.id.type01:
				title = getString(R.string.lvyou);
				bundle.putString("classid", "24");
				bundle.putString("title", title);
				break;
			case R.id.type02:
				title = getString(R.string.ktv);
				bundle.putString("classid", "25");
				bundle.putString("title", title);
				break;
			case R.id.type03:
				title = getString(R.string.jiubalengyin);
				bundle.putString("classid", "26");
				bundle.putString("title", title);
				break;
			case R.id.type04:
				title = getString(R.string.xiuxianyule);
				bundle.putString("classid", "27");
				bundle.putString("title", title);
				break;
			case R.id.type05:
				title = getString(R.string.chazhuang);
				bundle.putString("classid", "28");
				bundle.putString("title", title);
				break;
			}
		intent.putExtras(bundle);
		intent.setClass(Lvyou.this, TwoInfo.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
	
}
