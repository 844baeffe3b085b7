/*
 * Shows one category's listings in three parts: an auto-rotating image banner, a list of pinned
 * entries, and a paged list of ordinary entries. Each part has a loader that reads the area text
 * on the UI thread. It then runs an AsyncTask with the intent's classid, LocationApplication.city
 * and that area text, waits for it on a plain thread, parses the reply and posts to its own
 * Handler, which builds the views on the UI thread. Banner data flows from JiaodianHandler through
 * getDatas into the dots, the pager adapter and the rotation scheduler, which ticks mHandler.
 * Tapping a banner image or a list row opens GerenXiangxi when the entry type is "1" and
 * QiyeXiangxi otherwise, passing the id as "classid".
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

public class TwoInfo  extends Activity{
	private ViewPagerAdapter adapter ;//自定义viewpager的adapter
	private ArrayList<ImageView> images;// 轮播图集合
	/**
	 * The 375 default is replaced in onCreate by StringUtil.FBL(). The result is the height every
	 * banner image is laid out and scaled to.
	 */
	private static int imgHeight = 375;
	private TextView titleTV;
	private ListView zhiding,vlistlv;
	private ImageView closeIV;
	private String classID = "";
	/**
	 * Current page of the ordinary list, starting at 1 and changed only by the paging buttons.
	 * PutongHandler drops any reply whose page differs from it.
	 */
	public int pagesize = 1;
	private Button pagetopBT,pagedownBT;
	
	/**
	 * Static, reset to empty in onCreate and then set by loadAdapter3's thread to null or to the
	 * parsed array. getDatas expects each entry to hold at least three comma-separated fields in
	 * the order bid, type, image URL.
	 */
	public static String[] urls;
	/**
	 * Banner entries, only ever appended to by getDatas. Their count drives the pager's page
	 * count, the number of dots and the wrap point of the rotation.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	/**
	 * Indicator views kept index-parallel to imageInfosShow, so a pager position is also a dot
	 * index.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	LayoutInflater inflater;
	
	private ViewPager mViewPager;
	private int currentItem;
	private ScheduledExecutorService scheduledExecutorService;
	
	ProgressBar pBar;
	Bitmap defaultbmp;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private JiaodianHandler jiaodianhandler;

	/**
	 * Pinned rows, assigned on the loader's background thread and read on the UI thread by
	 * ZhidingHandler and MyAdapter2. vData is assigned only on the UI thread, from PutongHandler's
	 * message.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> vData;
	
	// 必须使用事件处理,viewpagerhandler事件,mHandler.obtainMessage().sendToTarget()会触发这个事件
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The size is non-zero here because ViewPagerTask, the only sender, posts only when
			// the list has entries. setCurrentItem fires onPageSelected, which moves the
			// highlighted dot.
			currentItem = (currentItem + 1) % imageInfosShow.size();
			Animation animation = AnimationUtils.loadAnimation(
					TwoInfo.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);
			mViewPager.setCurrentItem(currentItem);
		};
	};
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twoinfo);
		// This runs before any banner page can exist, because pages are built only after
		// JiaodianHandler runs once onCreate has returned.
		imgHeight = StringUtil.FBL();
		
		closeIV = (ImageView)findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
				// Called right after finish so the close animation plays. onBackPressed uses the
				// same pair.
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		titleTV = (TextView) findViewById(R.id.title);
		pagetopBT = (Button) findViewById(R.id.pagetop); //分页按钮
		pagedownBT = (Button) findViewById(R.id.pagedown); //分页按钮
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);//广告条幅
		zhiding = (ListView)findViewById(R.id.zhidinglv); 
		vlistlv= (ListView)findViewById(R.id.listlv);
		pBar = (ProgressBar) findViewById(R.id.proBar);

		// The launching intent must carry extras with "classid" and "title". classid becomes the
		// first request value of all three loaders.
		Bundle bunde = this.getIntent().getExtras();
		classID = bunde.getString("classid");
		String title = bunde.getString("title");
		titleTV.setText(title);
		inflater = getLayoutInflater(); 
		// Clears the static array so this instance shows no banner entries until loadAdapter3's
		// thread assigns new data.
		urls = new String[0];
		mViewPager.setBackgroundResource(R.drawable.banner);//广告条
		jiaodianhandler = new JiaodianHandler();
		
		// asyncImageLoader and defaultbmp are assigned after this call. That order holds because
		// the reply is handled on the UI thread only after onCreate returns, and the adapter that
		// uses both is created only then.
		loadAdapter3();// 异步方式显示焦点图片
		defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面状态改变的时候调用
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			// position显示的是第几个页面，positionOffset显示的是第几个页面偏移的百分比，positionOffsetPixels显示的是第几个页面偏移的像素
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			// 页面选择状态改变的时候调用
			@Override
			public void onPageSelected(int position) {
				// Un-highlights the previously selected dot, highlights the new one, and syncs
				// currentItem so rotation continues from a swiped page. For example, swiping from
				// 0 to 2 out of 3 makes the next tick go to (2+1)%3 = 0.
				dots.get(oldPosition).setBackgroundResource(	R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;
				currentItem = position;
			}
		});

		zhidinghandler = new ZhidingHandler();
		putonghandler = new PutongHandler();
		// The pinned list and page 1 of the ordinary list load on separate threads, so either may
		// arrive first.
		loadAdapter(); //置顶消息
		zhiding.smoothScrollBy(0,20);
		zhiding.setFocusable(false);
		loadAdapter2(pagesize); //普通消息
		vlistlv.smoothScrollBy(0,20);
		vlistlv.setFocusable(false);
		
		// The paging buttons start visible only when online. PutongHandler later shows or hides
		// them based on each page it receives.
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
				// pagesize is updated before the request, so PutongHandler accepts the reply for
				// the new page and drops any late reply for the old one.
				if(pagesize > 1){  //第一页不做此操作
				   pagesize = pagesize - 1;
				   pBar.setVisibility(View.VISIBLE);
				   loadAdapter2(pagesize);
			    }else{
				   Toast.makeText(TwoInfo.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
			    }
			}
		});
	    
	    pagedownBT.setOnClickListener(new View.OnClickListener() {
			
	    	@Override
			public void onClick(View v) {
			   if(vlistlv != null){ 
				   int getcount = vlistlv.getCount();
				   // A page with at least 6 rows is taken as possibly not the last. For example,
				   // if page 2 shows 4 rows, the tap shows the toast and pagesize stays 2.
				   if(getcount >= 6){   //少于6条时视为最后一页
					  pagesize = pagesize + 1;
					  pBar.setVisibility(View.VISIBLE);
					  loadAdapter2(pagesize);
				   }else{
					  Toast.makeText(TwoInfo.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
				   }
			   }
			}
		});
	}

	
	/**
	 * 设置焦点图-开始*******************************************************************************************************************************************************************
	 * 加载网络图片
	 */
	AsyncImageLoader asyncImageLoader;
	private int oldPosition = 0;//记录上一次点的位置
	
	/**
	 * Runs on the UI thread only when urls is non-null. For example, the entry "7,1,x" becomes bid
	 * 7, type 1, image URL x. Rotation starts only after the dots and adapter exist.
	 */
	private void getDatas() {
		
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl imageandurl = new ImageAndUrl();
			String datas = urls[i];
			String[] data = datas.split(",");
			imageandurl.setBid(data[0]);
			imageandurl.setType(data[1]);
			imageandurl.setImageurl(data[2]);
			imageInfosShow.add(imageandurl);
		}
		
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView imageView = new ImageView(this);
			images.add(imageView);
		}
		
		initDots();
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		
		vpChangeTask();
		
	}

	@SuppressLint("InflateParams") 
	private void initDots() {
		// Each dot is inflated from item_dots into ll_vp_point. Only the first is marked selected,
		// matching the pager's initial page 0.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView imageview = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0) {// 默认选中第一个点
				imageview.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			imageview.setTag(imageInfosShow.get(i));// 将数据保存在View的Tag中，以便点击时获取数据
			ll.addView(imageview);
			dots.add(imageview);
		}
	}
	
	/**
	 * Any non-null drawable must be a BitmapDrawable, or the cast throws ClassCastException. A
	 * null drawable yields null.
	 */
	public Bitmap drawToBmp(Drawable drawable){
    	if (drawable != null) {
    		BitmapDrawable bd = (BitmapDrawable) drawable;  
    		return bd.getBitmap();  
		}else{
			return null;
		}
    }
	
	/**
     * ViewPager适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
    	
    	@Override
    	public int getCount() {
    		return imageInfosShow.size();
    	}
    	
    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// Pages are keyed by the page view itself, because instantiateItem returns the
    		// inflated layout.
    		return view.equals(object);
    	}
    	
    	@SuppressLint("InflateParams") 
    	@Override
    	public Object instantiateItem(View container, int position) {	//container参数代表本身viewpager，position位置
    		// Builds one banner page. When online it tries the file cache, then the async loader.
    		// When offline it tries only the file cache, falling back to the default banner
    		// bitmap.
    		final ImageAndUrl item = imageInfosShow.get(position);		
    		final View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
    		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image); //imageview对象
	
    		final String imgUrl = item.getImageurl();  //图片url
    		// The URL tag lets the load callback find this view with findViewWithTag, which
    		// returns the view itself when its own tag matches.
    		imageView.setTag(imgUrl);
    		
    		imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An entry with an empty bid has no detail screen, so tapping it does nothing.
					if(!item.getBid().equals("")){
					   Intent intent = new Intent();
					   Bundle bundle = new Bundle();
					   bundle.putString("classid", item.getBid());
					   intent.putExtras(bundle);
					   if("1".equals(item.getType())){
						  intent.setClass(TwoInfo.this, GerenXiangxi.class);
					   }else{
						  intent.setClass(TwoInfo.this, QiyeXiangxi.class);
					   }
					   startActivity(intent);
					   overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				    }
				}
			});
    		
    		final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading); //进度条对象
    		// Screen width from Display.getWidth. Width and imgHeight are the target size for
    		// every banner image.
    		final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
    		
    		if(checkConnection() == true){
    		    
    			// A bitmap already saved under this URL is shown at once without a download.
    			Bitmap cacheBmp = FileCache.getInstance().getBmp(imgUrl);
	     	    if (cacheBmp != null) {
	     	    	imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
             		imageView.setImageBitmap(cacheBmp);
             		progressBar.setVisibility(View.INVISIBLE);
	     	    }else{
	     	    	// This code shows a non-null return here directly. The callback handles an
	     	    	// image that arrives later.
	     	    	Drawable cacheImage = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {// 下载焦点图图片  
	     	    		
		     			@Override
		     			public void imageLoaded(Drawable loadbitmap) {// 显示网络上的图片
		     				// The downloaded image is scaled to screen width by imgHeight and
		     				// saved under its URL. A later page build or an offline visit then
		     				// takes the cache branch.
		     				Bitmap thebitmap = CacheImage.zoomImage(drawToBmp(loadbitmap), sWidth, imgHeight);
		     				FileCache.getInstance().savaBmpData(imgUrl, thebitmap);
		     				ImageView imageViewByTag = null;
		     				if(thebitmap != null){
		     					imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
		     					imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
		     				}
		     				
		     				if (imageViewByTag != null) {
		     				    // Both branches show the bitmap and hide the progress bar. The
		     				    // non-wifi branch also applies FIT_CENTER.
		     				    if(isWifi(TwoInfo.this) == true){
		     				       imageViewByTag.setImageBitmap(thebitmap);
		     				       progressBar.setVisibility(View.INVISIBLE);
		     				    }else{
		     				       if(thebitmap != null){
		     				    	  imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
		     				          imageViewByTag.setImageBitmap(thebitmap);
		     				          imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
		     				          progressBar.setVisibility(View.INVISIBLE);
		     				       }
		     				    }
		     				}
		     			}
		     		});
	     	    	// With nothing returned, the default banner shows and the progress bar stays
	     	    	// visible until the callback hides it.
	     	    	if(cacheImage == null){
	     	    		imageView.setImageBitmap(defaultbmp);
	     	    	}else{
	     	    		// Both branches apply the same size and bitmap.
	     	    		if(isWifi(TwoInfo.this)){
		     	    	  Bitmap getimagebmp = drawToBmp(cacheImage);
		        	      imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
		        	      imageView.setImageBitmap(getimagebmp);
		     	    	}else{
		     	    	  imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
		     	    	  imageView.setImageBitmap(drawToBmp(cacheImage));
		     	    	}
	        	        progressBar.setVisibility(View.INVISIBLE);
	     	    	} 
	     	    }
    		}else{
    			// Offline, only the file cache can supply the image. The progress bar becomes GONE
    			// rather than INVISIBLE, so it takes no layout space.
    			Bitmap cacheBmp = FileCache.getInstance().getBmp(imgUrl);
    			if (cacheBmp != null) {
    				ImageView imagebyTag = (ImageView) imageView.findViewWithTag(imgUrl);
    				imagebyTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
    				imagebyTag.setImageBitmap(cacheBmp);
    				progressBar.setVisibility(View.INVISIBLE);
			    }else{
				    imageView.setImageBitmap(defaultbmp);
				    progressBar.setVisibility(View.GONE);
			    }
		    }
    	 
    		((ViewPager) container).addView(imageLayout, 0);
    		// The returned layout is the key that isViewFromObject and destroyItem receive.
    		return imageLayout;
    	}
    	
    	@Override
    	public void destroyItem(View container, int position, Object object) {
    		((ViewPager) container).removeView((View) object);
    	}
    }
    
    // 检测网络是否可用
  	public boolean checkConnection() {
  		// Returns true only when an active network exists and reports isAvailable. With no active
  		// network the result is false.
  		boolean isconnect = true;
  		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  		NetworkInfo working = manager.getActiveNetworkInfo();
  		if (working != null) {
  			isconnect = working.isAvailable();
  		} else {
  			isconnect = false;
  		}
  		return isconnect;
  	}
  	
	// 是否是wifi
	public boolean isWifi(Context mContext) {
		// Returns true only when the active network's type name equals "WIFI" exactly. Any other
		// type, or no active network, gives false.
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
	 * 执行轮播图切换任务
	 */
	private void vpChangeTask() {

		// Each call creates a new executor held in this field. onDestroy shuts down the executor
		// the field holds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每五秒钟切换一次图片显示
		// scheduled参数：1参数就是具体切换图片的类、2参数是第一次执行切换图片的延迟时间、3次参数是以后每次切换图片的间隔时间、4参数是时间单位
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 轮播图切换任务
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// mHandler advances the banner index and wraps at the end. With 3 images it goes 0, 1,
			// 2, 0. This runs on the executor thread, so it leaves the index and the view alone.
			if (imageInfosShow.isEmpty()) {
				// Returning early keeps the modulo in mHandler from ever dividing by a zero size.
				return;
			}
			mHandler.obtainMessage().sendToTarget(); //通知ui线程
		}
	}
	
	/**
	 * 设置焦点图-结束*******************************************************************************************************************************************************************
	 */
	
	
   public void loadAdapter3(){
	   // When offline, no request is made and only the local banner background shows.
	   if (NetWorkHelper.isNet(this)) {
			AsyncTaskBanner getS = new AsyncTaskBanner();
			String areatext = DefaultWindow.areatv.getText().toString();
			final String[] values = {classID,LocationApplication.city,areatext};
			final AsyncTaskBanner task = getS;
			new Thread() {
				public void run() {
					String result = null;
					try {
					    // get() blocks this helper thread until the task finishes. An interrupt or
					    // execution failure leaves result null.
					    result = task.execute(new String[][] { values })
									.get();
					} catch (InterruptedException e) {
					   e.printStackTrace();
					} catch (ExecutionException e) {
					   e.printStackTrace();
					}
					// A null reply or one exactly 5 characters long leaves urls null. In that case
					// JiaodianHandler builds no banner and the banner background stays.
					if (result == null || result.length() == 5) {
						urls = null;
					}else{
						urls = StringUtil.getDrawableJSON2(TwoInfo.this, result);  //获取图片的json数据
					}
					Message msg = new Message();
					// The message is empty because the handler reads the static urls.
					jiaodianhandler.sendMessage(msg);
				}
			}.start();
		}else{
			mViewPager.setBackgroundResource(R.drawable.banner);    //引导图显示本地图片即可
		}
   }
   
   //异步拿数据----------------焦点图
   @SuppressLint("HandlerLeak")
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
    * The reply, which is null if the task failed, goes straight to the parser. Its list is stored
    * in mData before the handler is signalled.
    */
   private void loadAdapter(){
		if(NetWorkHelper.isNet(this)){
		   AsyncTaskZhiding getS = new AsyncTaskZhiding();  //异步拿置顶数据
		   String areatext = DefaultWindow.areatv.getText().toString();
		   final String[] values = {classID,LocationApplication.city,areatext};  
		   final AsyncTaskZhiding task = getS;
		   new Thread(){
			  public void run(){
				 String result = null;
				 try {
					result = task.execute(new String[][] { values }).get();
				 } catch (InterruptedException e) {
					 e.printStackTrace();
				 } catch (ExecutionException e) {
					 e.printStackTrace();
				 }
				 
				 mData = StringUtil.getArrayJSONZhiding(TwoInfo.this, result);
				 Message msg = new Message();
				 zhidinghandler.sendMessage(msg);
			  }
		   }.start();
	    }else{
		   pBar.setVisibility(View.GONE);
	    }
   }  

    /**
     * The page number becomes the fourth request value, for example page 2 becomes "2". The parsed
     * list travels in msg.obj and the requested page in arg1.
     */
    private void loadAdapter2(int page){
       if(NetWorkHelper.isNet(this)){
		   AsyncTaskPutong getS = new AsyncTaskPutong();  //异步拿普通数据
		   String areatext = DefaultWindow.areatv.getText().toString();
		   final String[] values = {classID,LocationApplication.city,areatext,page+""};  
		   final AsyncTaskPutong task = getS;
		   new Thread(){
			  public void run(){
				 String result = null;
				 try {
					result = task.execute(new String[][] { values }).get();
				  } catch (InterruptedException e) {
					 e.printStackTrace();
				  } catch (ExecutionException e) {
					 e.printStackTrace();
				  }
				 
				 Message msg = new Message();
				 msg.obj = StringUtil.getArrayJSONZhiding(TwoInfo.this, result);
				 msg.arg1 = page;
				 putonghandler.sendMessage(msg);
			  }
		   }.start();
	    }else{
		   pBar.setVisibility(View.GONE);
	    }
   }  
    
   @SuppressLint("HandlerLeak")
   class ZhidingHandler extends Handler {
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			// A null mData leaves the pinned list without an adapter.
 			if(mData != null){   
 			   MyAdapter2 myAdapter = new MyAdapter2(TwoInfo.this);//为ListView创建Adapter  
 			   zhiding.setAdapter(myAdapter);//为ListView绑定Adapter  
 			   zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener() //为ListView注冊一个监听器，当用户选中列表里的某一项时触发该监听器    
 		   		  {    
 		   			  public void onItemClick(AdapterView<?> parent, View v, int position, long id){    
 				          Intent intent = new Intent();//页面跳转  
 	                      Bundle bundle = new Bundle();
 	                      // The row position indexes mData directly, so each row map needs "id"
 	                      // and "type" entries.
 	                      bundle.putString("classid", mData.get(position).get("id").toString());
 	                      intent.putExtras(bundle);
 	                      if(mData.get(position).get("type").toString().equals("1")){
 	                    	  intent.setClass(TwoInfo.this, GerenXiangxi.class);//切换Activity
		   				  }else{
		   					  intent.setClass(TwoInfo.this, QiyeXiangxi.class);//切换Activity
		   				  }
 	                      startActivity(intent); 
 				          overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
 				       }    
		   		});
 			}
 		}
	}
   
   /**
    * Mirrors the close button: finish, then the same exit animation.
    */
   public void onBackPressed(){
	   finish();
	   overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
   }
   
   @Override
   protected void onDestroy() {
	   // The executor is stopped before the queue is cleared, so no tick can be posted after the
	   // clear and reach the pager after destroy.
	   if (scheduledExecutorService != null) {
		   scheduledExecutorService.shutdownNow();
	   }
	   mHandler.removeCallbacksAndMessages(null);
	   super.onDestroy();
   }
   
   @SuppressLint("HandlerLeak")
   class PutongHandler extends Handler {
 		@Override
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			// Drops stale replies. For example, two quick next-page taps make pagesize 3; the
 			// page-2 reply carries arg1 2 and is ignored, and the progress bar stays until the
 			// page-3 reply arrives.
 			if(msg.obj != null && msg.arg1 == pagesize){   
 			   vData = (List<Map<String, Object>>) msg.obj;
 			   pBar.setVisibility(View.GONE);

 			   // A new adapter per accepted page replaces the previous rows. The click listener
 			   // reads vData, which now holds this page.
 			   MyAdapter3 myAdapter = new MyAdapter3(TwoInfo.this);//为ListView创建Adapter
 			   vlistlv.setAdapter(myAdapter);//为ListView绑定Adapter  
 			   vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener() //为ListView注冊一個監聽器，當用戶選中列表里的某一項時觸發該監聽器    
 		   		  {    
 		   			  public void onItemClick(AdapterView<?> parent, View v, int position, long id){    
 				          Intent intent = new Intent();//页面跳转  
 	                      Bundle bundle = new Bundle();
 	                      bundle.putString("classid", vData.get(position).get("id").toString());
 	                      intent.putExtras(bundle);
 	                      if(vData.get(position).get("type").toString().equals("1")){
 	                    	  intent.setClass(TwoInfo.this, GerenXiangxi.class);//切換Activity
		   				  }else{
		   					  intent.setClass(TwoInfo.this, QiyeXiangxi.class);//切換Activity
		   				  }
 	                       startActivity(intent); 
 				       overridePendingTransition(R.anim.slide_right, R.anim.slide_left);//列表提示   
 				       }    
		   		   });
 			   // An empty first page hides both paging buttons, a later empty page keeps the
 			   // previous-page button. Any rows bring them back.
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
	  * 自定义适配器  置顶列表
	  *
	  */
	 public class MyAdapter2 extends BaseAdapter {  
		 
		 private LayoutInflater mInflater;//得到一个LayoutInfalter对象inflate();  
	  
		 /**
		  * Reads the outer mData on every call, so it always shows whatever list mData currently
		  * refers to.
		  */
		 public MyAdapter2(Context context)  {  
			 this.mInflater = LayoutInflater.from(context);  		 
		 } 
		 
		 @Override  
		 public int getCount() {  
		  
		  return mData.size();//返回数组的长度  
		 } 
		 
		 @Override  
		 public Object getItem(int position) {  
		  return mData.get(position);  
		 } 
		 
		 @Override  
		 public long getItemId(int position) {  
		  return position;  
		 } 
		 
		 /* 
		 * ConvertView 是ListView的每一项 
		 */  
		 
		 @SuppressLint("InflateParams") 
		 @Override  
		 public View getView(int position, View convertView, ViewGroup parent)  
		 {  
			 ViewHolder holder = null;  
			 if (convertView == null) {  
		   
				 holder=new ViewHolder();    
			   
				 // The layout is inflated only when no recycled row is supplied. The holder caches
				 // the view lookups in the row's tag for reuse.
				 convertView = mInflater.inflate(R.layout.viewlist2, null);   
				 holder.logo = (ImageView)convertView.findViewById(R.id.logo);    
				 holder.title = (TextView)convertView.findViewById(R.id.title);  
				 holder.tel = (TextView)convertView.findViewById(R.id.tel);  
		         holder.addr = (TextView)convertView.findViewById(R.id.addr);  

			   
				 convertView.setTag(holder);  
			   
			 } else {  
		  
				 //之前得到holder的值直接得到即可   
		   
				 holder = (ViewHolder) convertView.getTag();    
			}     
		   
			// Each row map must hold a Drawable under "logo" and Strings under "title", "tel" and
			// "addr", or these casts throw ClassCastException.
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));  
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
		  
			return convertView;  		   
		 }  
		} 
		 
	 /** 
	 *  自定义控件集合
	 * 
	 */ 
	 public final class ViewHolder{  
		 public ImageView logo;  
		 public TextView title; 
		 public TextView tel;
		 public TextView addr;
		 public TextView id;
	 }   
	  
	 /**
	  * 自定义适配器  普通列表
	  *
	  */
	 public class MyAdapter3 extends BaseAdapter {  
		 
		 private LayoutInflater mInflater;//得到一个LayoutInfalter对象inflate();  
	  
		 /**
		  * Same row layout and holder as MyAdapter2, but backed by vData, the current page of
		  * ordinary entries.
		  */
		 public MyAdapter3(Context context)  {  
			 this.mInflater = LayoutInflater.from(context);  		 
		 } 
		 
		 @Override  
		 public int getCount() {  
		  return vData.size();//返回数组的长度  
		 } 
		 
		 @Override  
		 public Object getItem(int position) {  
		  return vData.get(position);  
		 } 
		 
		 @Override  
		 public long getItemId(int position) {  
		  return position;  
		 } 
		 
		 /* 
		 * ConvertView 是ListView的每一项 
		 */ 
		 @SuppressLint("InflateParams") 
		 @Override  
		 public View getView(int position, View convertView, ViewGroup parent){  
			 ViewHolder holder = null;  
			 if (convertView == null) {  
				   
				 holder = new ViewHolder();    
				   
				 convertView = mInflater.inflate(R.layout.viewlist2, null);   
				 holder.logo = (ImageView)convertView.findViewById(R.id.logo);    
				 holder.title = (TextView)convertView.findViewById(R.id.title);  
				 holder.tel = (TextView)convertView.findViewById(R.id.tel);  
		         holder.addr = (TextView)convertView.findViewById(R.id.addr);  

			   
				convertView.setTag(holder);  
			   
			 } else {  
		  
				 //之前得到holder的值直接得到即可     
				 holder = (ViewHolder) convertView.getTag();    
				} 
		   
		   	// Same key and type requirements as the pinned rows: a Drawable "logo" and String
		   	// "title", "tel" and "addr".
		   	holder.logo.setBackgroundDrawable((Drawable) vData.get(position).get("logo"));  
			holder.title.setText((String) vData.get(position).get("title"));
			holder.tel.setText((String) vData.get(position).get("tel"));
			holder.addr.setText((String) vData.get(position).get("addr"));
		  
			return convertView;  		   
		 }  
		} 
	
}
