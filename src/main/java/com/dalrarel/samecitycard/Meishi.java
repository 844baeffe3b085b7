/*
 * Shows one listing category: a banner strip that pages by itself, a list of pinned entries and a
 * paged list of ordinary entries, all selected by the classid and title passed in the starting
 * intent. Each list has a loader that runs its AsyncTask from a plain thread, blocks on get(),
 * parses the reply and posts a Message to a Handler created on the UI thread, which installs the
 * adapter. The shared fields urls, mData and vData carry the parsed data from the worker threads
 * to those handlers, and pagesize ties each page reply to the page last asked for. Banner pages
 * advance every five seconds through a single-thread scheduled executor and mHandler, and
 * onDestroy stops both. Tapping a banner or a row opens GerenXiangxi when the entry's type is "1"
 * and QiyeXiangxi otherwise.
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
import android.view.WindowManager;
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
 * Also handles clicks for views with ids type01 to type10, each of which opens TwoInfo for a fixed
 * sub-category.
 */
public class Meishi extends Activity implements OnClickListener{
	private ImageView closeIV;
	private TextView titleTV;
	/**
	 * Read from the "classid" extra and sent as the first parameter of all three requests.
	 */
	private String classID = "";
	/**
	 * Static, so it outlives this instance. Each entry is a comma-separated "bid,type,imageurl"
	 * string split in getDatas. A null value means the banner reply was rejected.
	 */
	public static String[] urls;
	/**
	 * Holds the page of ordinary entries now shown. Only PutongHandler replaces it, and MyAdapter3
	 * and the row click listener read it directly.
	 */
	private List<Map<String, Object>> vData;
	private ListView vlistlv;
	Bitmap defaultbmp;
	AsyncImageLoader asyncImageLoader;
	ProgressBar pBar;
	private Button pagetopBT,pagedownBT;
	/**
	 * Current 1-based page of ordinary entries. The previous button never takes it below 1.
	 * PutongHandler compares each reply against it to drop replies for pages no longer wanted.
	 */
	public int pagesize = 1;
	private ListView zhiding;
	/**
	 * Written by the worker thread in loadAdapter, then read on the UI thread by ZhidingHandler,
	 * MyAdapter2 and the pinned-row click listener.
	 */
	private List<Map<String, Object>> mData;
	private JiaodianHandler jiaodianhandler;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	
	// 横向滑动模块
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner entries in page order. Its size sets the dot count, the adapter's page count and the
	 * modulus used for auto-advance.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ArrayList<ImageView> images;
	LayoutInflater inflater;
	/**
	 * One indicator view per banner entry, at the same index as its page, so page positions index
	 * this list directly.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	/**
	 * Changed both by user swipes in onPageSelected and by auto-advance in mHandler, so the timer
	 * continues from whatever page the user chose.
	 */
	private int currentItem;
	/**
	 * 375 is only the starting value. onCreate overwrites it with StringUtil.FBL() before any
	 * banner image is sized.
	 */
	private static int imgHeight = 375;

	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meishi);
		//获取位图高度
		imgHeight = StringUtil.FBL();
		// 界面关闭按钮
		closeIV = (ImageView) findViewById(R.id.closelogin);
		// Closing plays the same slide_right2/slide_left2 exit transition as onBackPressed.
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Meishi.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);

			}
		});

		// 获取上页传送的值
		titleTV = (TextView) findViewById(R.id.title);
		// Precondition: the starting intent must carry extras. getExtras returns null otherwise,
		// and the getString call below would throw.
		Bundle msg = getIntent().getExtras();
		classID = msg.getString("classid");
		String titles = msg.getString("title");
		titleTV.setText(titles);
		
		//获取布局加载器
		inflater = getLayoutInflater();
		// urls is static and may still hold an earlier instance's banner, so it is reset before
		// this instance's request replaces it.
		urls = new String[0];
		//轮播图
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		//设置默认图片
		mViewPager.setBackgroundResource(R.drawable.banner);
		// The handler has to exist before loadAdapter3 starts its thread, because that thread
		// posts to it.
		jiaodianhandler = new JiaodianHandler();
		// The request starts before defaultbmp and asyncImageLoader are set. This works because
		// the reply is handled on the UI thread, which cannot run JiaodianHandler until onCreate
		// returns.
		loadAdapter3();
		//获取默认图片
		defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		//接收图片
		asyncImageLoader = new AsyncImageLoader(); 
		//轮播事件监听器
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Starts at 0 to match the dot that initDots marks as selected. Only the previously
			// selected dot is reset on each change.
			private int oldPosition = 0;


			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				// Page positions and dot indices match because getDatas builds exactly one dot per
				// banner entry.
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
		//置顶信息显示位置
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		//进度条
		pBar = (ProgressBar) findViewById(R.id.proBar);
		// Both handlers are created before loadAdapter and loadAdapter2 start the threads that
		// post to them.
		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);
		zhiding.setFocusable(false);
		//非置顶信息显示位置
		vlistlv = (ListView) findViewById(R.id.listlv);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);
		vlistlv.setFocusable(false);
		//获取上下页按钮
		pagetopBT = (Button) findViewById(R.id.pagetop);
		pagedownBT = (Button) findViewById(R.id.pagedown);
		// Visibility here depends only on the network at start. PutongHandler resets both buttons
		// whenever a page arrives.
		if(NetWorkHelper.isNet(this)){
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		}else{
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		//设置监听器
		pagetopBT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page number is lowered only above 1. On page 1 a toast is shown and no
				// request is made.
				if(pagesize > 1){
					pagesize-=1;
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				}else{
					Toast.makeText(Meishi.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pagedownBT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(vlistlv != null){
					// A list of at least 6 rows counts as a full page, so the next page is
					// requested. For example, 6 rows on page 2 requests page 3. With 5 or fewer
					// rows this is treated as the last page.
					if(vlistlv.getCount() >= 6){
						pagesize+=1;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Meishi.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/** 
	 * 缓存图片数据结构 
	 */
	private void getDatas() {  
		//轮播图数据提取
		for (int i = 0; i < urls.length; i++) {
			// An entry with fewer than three comma fields, or a null entry, throws inside the try
			// and is dropped, so imageInfosShow can be shorter than urls. Example: "12,1,a.jpg"
			// gives bid "12", type "1" and image "a.jpg". Fields after the third are ignored.
			ImageAndUrl imageInfo = new ImageAndUrl();  
			try {
				String[] str = urls[i].split(",");
				imageInfo.setBid(str[0]);
				imageInfo.setType(str[1]);
				imageInfo.setImageurl(str[2]);
				imageInfosShow.add(imageInfo);
			} catch (Exception e) {}
		}
		//图片滚动
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView image =new ImageView(Meishi.this);
			try {
				images.add(image);
			} catch (Exception e) {}
		}
		// Dots are built before the adapter is set, so onPageSelected always finds a dot for each
		// page. The auto-advance timer starts last, once pages exist.
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}
	
	@SuppressLint("InflateParams")
	private void initDots() {

		// 初始化指示器
		LinearLayout vp_point = (LinearLayout)findViewById(R.id.ll_vp_point);
	
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView iv_base = (ImageView) inflater.inflate(R.layout.item_dots, null);
			// Only the first dot is set to the selected drawable, matching page 0 and the
			// listener's starting oldPosition.
			if (i == 0) {
				iv_base.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			iv_base.setTag(imageInfosShow.get(i));
			vp_point.addView(iv_base);

			dots.add(iv_base);
		}
	}

	/**
	 * vpChangeTask schedules this every five seconds, after a first delay of five seconds.
	 */
	private class ViewPagerTask implements Runnable {
		public void run() {
			// This runs on the executor thread, so the page change is handed to mHandler, which
			// was created on the UI thread and advances currentItem and calls setCurrentItem there.
			if (imageInfosShow.isEmpty()) {
				// Returning early when there are no entries keeps handleMessage from taking a
				// remainder by zero.
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Wraps at the end. With 3 entries, currentItem 2 becomes (2 + 1) % 3 = 0, the first
			// page. setCurrentItem then fires onPageSelected, which moves the dot.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation anim = AnimationUtils.loadAnimation(Meishi.this,R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(anim);
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Gives one page per banner entry. Each page is the inflated item view itself, which is why
	 * isViewFromObject compares the view with the returned object.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view.equals(object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View view, int position) {  
			
			final ImageAndUrl imageinfo = imageInfosShow.get(position);  
            View vPagerItem = inflater.inflate(R.layout.item_pager_image, null);  
  
            final ImageView imgViewItem = (ImageView) vPagerItem.findViewById(R.id.image);  
            final String imageUrl = imageinfo.getImageurl();  
            imgViewItem.setTag(imageUrl);  
            imgViewItem.setOnClickListener(new OnClickListener() {

                @Override  
                public void onClick(View v) { 
                	// An empty bid makes the banner image do nothing on tap. Otherwise the bid is
                	// passed on as "classid", and type "1" picks the personal detail screen.
                	if(!imageinfo.getBid().equals("")){
                		Intent intent =new Intent();  
                        Bundle bundle =new Bundle();   
                        bundle.putString("classid", imageinfo.getBid());
                        intent.putExtras(bundle);  
                        if("1".equals(imageinfo.getType())){
                        	intent.setClass(Meishi.this, GerenXiangxi.class);
                        }else{
                        	intent.setClass(Meishi.this, QiyeXiangxi.class);
                        }
                        Meishi.this.startActivity(intent);  
            			Meishi.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

                	}
                }
			});
            final ProgressBar loading = (ProgressBar) vPagerItem.findViewById(R.id.loading);
            //获取设备分辨率大小
        	WindowManager wm = getWindowManager();
        	// Every banner image is laid out at full screen width by imgHeight, whichever source
        	// it comes from.
        	final int sWidth = wm.getDefaultDisplay().getWidth();
        	//判断网络
        	if(checkConnection()){  
            	Bitmap bmp = FileCache.getInstance().getBmp(imageUrl);
            	if(bmp != null){
            		imgViewItem.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
            		imgViewItem.setImageBitmap(bmp);
            		loading.setVisibility(View.INVISIBLE);
            	}else{
            		//缩放图片大小满足界面
                	Drawable drawable = asyncImageLoader.loaDrawable(imageUrl, new AsyncImageLoader.ImageCallBack() {  
      
                          
                        @Override  
                        public void imageLoaded(Drawable imageDrawable) {
                    		// The image is scaled to sWidth by imgHeight before caching, so later
                    		// cache hits come back already at banner size.
                    		Bitmap bmp = CacheImage.zoomImage(drawToBmp(imageDrawable),sWidth , imgHeight);
                    		//缓存图片  
                    		FileCache.getInstance().savaBmpData(imageUrl, bmp);
                    		ImageView imagProductCatgroy = null;
                    		if(bmp != null){
                    			// findViewWithTag also checks the view it is called on, so this
                    			// returns imgViewItem itself while its tag still equals imageUrl.
                    			imagProductCatgroy = (ImageView) imgViewItem.findViewWithTag(imageUrl);
                    			imagProductCatgroy.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
                    		}
                            if (imagProductCatgroy != null) {  
                                // Both branches show the bitmap. The non-WiFi branch also needs
                                // bmp to be non-null and switches the scale type to FIT_CENTER.
                                if(isWifi(Meishi.this)){
                                    imagProductCatgroy.setImageBitmap(bmp);  
                                    loading.setVisibility(View.INVISIBLE);  
                                }else{
                                	if(bmp != null){
                                		imagProductCatgroy.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
                                		imagProductCatgroy.setImageBitmap(bmp);
                                		imagProductCatgroy.setScaleType(ScaleType.FIT_CENTER);
                    					loading.setVisibility(View.INVISIBLE);
                                	}
                                }
                            } 
                        }  
                    });  
                  
                    // With no drawable yet, the default banner is shown and the spinner stays
                    // visible until imageLoaded hides it.
                    if (drawable == null) {  
                    	imgViewItem.setImageBitmap(defaultbmp);  
                    } else {  
                    	if(isWifi(Meishi.this)){
                    		// drawToBmp casts, so the loader has to supply a BitmapDrawable.
                    		Bitmap bitmap = drawToBmp(drawable);
                    		imgViewItem.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
                    		imgViewItem.setImageBitmap(bitmap);
                    	}else{
                    		imgViewItem.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
                    		imgViewItem.setImageBitmap(drawToBmp(drawable));
                    	}
                        loading.setVisibility(View.INVISIBLE);  
                    }  
                }
            }
            else{
				// With no network, a cache miss shows the default banner and removes the spinner
				// from the layout with GONE, not INVISIBLE, since no load will follow.
				Bitmap bmp = FileCache.getInstance().getBmp(imageUrl);
            	if (bmp != null) {
            		ImageView img = (ImageView) imgViewItem.findViewWithTag(imageUrl);
            		img.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
            		img.setImageBitmap(bmp);
					loading.setVisibility(View.INVISIBLE);
				} else {
					imgViewItem.setImageBitmap(defaultbmp);
					loading.setVisibility(View.GONE);
				}
			}
            //加载解析的View
            ((ViewPager) view).addView(vPagerItem, 0);  
            return vPagerItem; 
		}
		

		/**
		 * Removes the page view that instantiateItem added and returned for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}
	}
	
	// 图片滚动
	private void vpChangeTask() {
		// A new single-thread executor is created on every call. The task runs off the UI thread,
		// and onDestroy shuts the executor down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5,5, TimeUnit.SECONDS);
	}
	
	/**
	 * A null drawable returns null. Any drawable that is not a BitmapDrawable throws
	 * ClassCastException.
	 */
	public Bitmap drawToBmp(Drawable drawable) {
		Bitmap bmp = null;
		if (drawable != null) {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		}
		return bmp;
	}
	
	/**
	 * Reports true only when there is an active network and it reports itself available.
	 */
	public boolean checkConnection() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null ) {
			return info.isAvailable();
        }
        return false;
    }
	
	/**
     * 判断是否是wifi
     * @param context 上下文
     * @return
     */
    public boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getTypeName().equals("WIFI")) {
            return true;
        }
        return false;
    }
	
	/**
	 * Requests the banner. The worker thread does the blocking wait on get(), and an interrupt or
	 * execution failure leaves jsonData null. When offline, no request is made and the default
	 * banner background stays.
	 */
	public void loadAdapter3(){
		if(NetWorkHelper.isNet(Meishi.this)){
			final AsyncTaskBanner banner = new AsyncTaskBanner();
			// The parameters are classid, the application's city and the area text. The area text
			// is read here on the UI thread, before the thread starts.
			final String[] params = new String[] { classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				public void run() {
					String jsonData = null;
					try {
						jsonData = banner.execute(new String[][] { params }).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// A missing reply or one of exactly five characters sets urls to null, and
					// JiaodianHandler then builds no banner.
					if(jsonData != null && jsonData.length() != 5){
						urls = StringUtil.getDrawableJSON2(Meishi.this, jsonData);
					}
					else{
						urls = null;
					}
					// The message is empty because JiaodianHandler reads the urls field itself.
					Message msg = new Message();
					jiaodianhandler.sendMessage(msg);
				};
			}.start();
		}else{
			//设置默认图片
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
	
	/**
	 * Requests the pinned entries using the same three parameters as the banner. mData is assigned
	 * from the worker thread, and the handler message only signals that it is ready. Offline, only
	 * the progress bar is hidden.
	 */
	private void loadAdapter(){
		if(NetWorkHelper.isNet(Meishi.this)){
			final AsyncTaskZhiding zhiding = new AsyncTaskZhiding();
			final String[] params = new String[] { classID ,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				public void run() {
					String jsonData = null;
					try {
						jsonData = zhiding.execute(new String[][] { params }).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					mData = StringUtil.getArrayJSONZhiding(Meishi.this, jsonData);
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
				};
			}.start();
		}else{
			pBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The parameter shadows the field. The value captured here is sent as the fourth request
	 * parameter and also as msg.arg1, so a reply can be matched to the page asked for. Example:
	 * pressing next twice quickly asks for pages 2 and 3, and the page 2 reply is dropped because
	 * pagesize is already 3.
	 */
	private void loadAdapter2(final int pagesize){
		if(NetWorkHelper.isNet(Meishi.this)){
			final AsyncTaskPutong putong = new AsyncTaskPutong();
			final String[] params = new String[] { classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),pagesize+""};
			new Thread(){
				public void run() {
					String jsonData = null;
					try {
						jsonData = putong.execute(new String[][] { params }).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// The parsed list is handed to putonghandler, which replaces vData on the UI
					// thread.
					List<Map<String, Object>> list = StringUtil.getArrayJSONZhiding(Meishi.this, jsonData);
					System.out.println("第二个："+list);
					Message msg = new Message();
					msg.obj = list;
					msg.arg1 = pagesize;
					putonghandler.sendMessage(msg);
				};
			}.start();
		}else{
			pBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the same exit transition as the close button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Meishi.this.overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);

	}

	@Override
	protected void onDestroy() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();  
		//判断视图获取控件
		switch (v.getId()) {
		case R.id.type01:
			String mItem01 = this.getString(R.string.huoguo2);
			bundle.putString("classid", "13");
			bundle.putString("title", mItem01);
			break;
		case R.id.type02:
			String mItem02 = this.getString(R.string.zhongcan);
			bundle.putString("classid", "14");
			bundle.putString("title", mItem02);
			break;
		case R.id.type03:
			String mItem03 = this.getString(R.string.zizhu);
			bundle.putString("classid", "15");
			bundle.putString("title", mItem03);
			break;
		case R.id.type04:
			String mItem04 = this.getString(R.string.hancan);
			bundle.putString("classid", "16");
			bundle.putString("title", mItem04);
			break;
		case R.id.type05:
			String mItem05 = this.getString(R.string.shaokao);
			bundle.putString("classid", "17");
			bundle.putString("title", mItem05);
			break;
		case R.id.type06:
			String mItem06 = this.getString(R.string.geditese);
			bundle.putString("classid", "18");
			bundle.putString("title", mItem06);
			break;
		case R.id.type07:
			String mItem07 = this.getString(R.string.kuaican);
			bundle.putString("classid", "19");
			bundle.putString("title", mItem07);
			break;
		case R.id.type08:
			String mItem08 = this.getString(R.string.waimai);
			bundle.putString("classid", "20");
			bundle.putString("title", mItem08);
			break;
		case R.id.type09:
			String mItem09 = this.getString(R.string.xican);
			bundle.putString("classid", "21");
			bundle.putString("title", mItem09);
			break;
		case R.id.type10:
			String mItem010 = this.getString(R.string.shushi);
			bundle.putString("classid", "22");
			bundle.putString("title", mItem010);
			break;
		}
		intent.putExtras(bundle);
		intent.setClass(Meishi.this, TwoInfo.class);
		Meishi.this.startActivity(intent);
		Meishi.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
	
	/**
	 * Caches a row's child views in the row's tag, so reused rows skip the findViewById calls.
	 */
	public final class ViewHolder {
		public TextView id;
		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView addr;
	}
	
	@SuppressLint("HandlerLeak")
	class ZhidingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mData != null) {
				MyAdapter2 adapter = new MyAdapter2(Meishi.this);
				zhiding.setAdapter(adapter);
				zhiding.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Intent it = new Intent();
						Bundle data = new Bundle();
						// The row position indexes mData directly because MyAdapter2 lists mData
						// in order. Each row map must have "id" and "type" entries.
						data.putString("classid", mData.get(position).get("id").toString());
						it.putExtras(data);
						if(mData.get(position).get("type").toString().equals("1")){
							it.setClass(Meishi.this, GerenXiangxi.class);
						}else{
							it.setClass(Meishi.this, QiyeXiangxi.class);
						}
						startActivity(it);
						Meishi.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);

					}
				});
			}
		}
	}
	@SuppressLint("HandlerLeak")
	class PutongHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null list leaves the current page in place. A reply for a page other than the
			// current pagesize is ignored, and so is its spinner.
			if (msg.obj != null && msg.arg1 == pagesize) {
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 adapter = new MyAdapter3(Meishi.this);
				vlistlv.setAdapter(adapter);
				vlistlv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Intent it = new Intent();
						Bundle data = new Bundle();
						data.putString("classid", vData.get(position).get("id").toString());
						it.putExtras(data);
						if(vData.get(position).get("type").toString().equals("1")){
							it.setClass(Meishi.this, GerenXiangxi.class);
						}else{
							it.setClass(Meishi.this, QiyeXiangxi.class);
						}
						startActivity(it);
						Meishi.this.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
				// An empty page hides the next button and keeps the previous one after page 1. A
				// non-empty page shows both again, even if they were hidden offline in onCreate.
				if(vlistlv.getCount() == 0){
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
	 * Reads mData directly, with no copy, so the count and rows follow whatever list mData holds.
	 * Each row map must hold "logo" as a Drawable and title, tel and addr as Strings, or the casts
	 * throw.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 	mData.size();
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
			// Recycled rows get all four values set again, so no value carries over from the row's
			// previous use.
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}

	}
	
	/**
	 * Same row layout and key rules as MyAdapter2, but reads the ordinary-entries page in vData.
	 */
	public class MyAdapter3 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter3(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 	vData.size();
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
			holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get("logo"));
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
			return convertView;
		}

	}
	
	@SuppressLint("HandlerLeak")
	class JiaodianHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// urls is null when the banner reply was missing or had exactly five characters. In
			// that case the default background stays in place.
			if(urls != null){
				getDatas();
			}
		}
	}
	
}
