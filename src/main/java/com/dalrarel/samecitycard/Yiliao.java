/*
 * Shows a listing screen for one category with three parts fed by the server: a rotating image
 * banner, a list of pinned entries, and a paged list of ordinary entries. onCreate reads the
 * category id and title from the launching intent and starts three background threads. Each thread
 * runs an AsyncTask, blocks on its result, parses the JSON through StringUtil and posts a message
 * to a Handler, which builds the views on the main thread. Banner entries flow from the static
 * urls array into imageInfosShow, which drives the pager adapter, the dot indicators and a
 * five-second auto-scroll timer. Tapping a banner image or a list row opens GerenXiangxi or
 * QiyeXiangxi, chosen by the entry's type.
 */
package com.dalrarel.samecitycard;

import com.dalrarel.samecitycard.base.LocationApplication;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Yiliao extends Activity implements OnClickListener{
    
	/**
	 * Category id from the "classid" intent extra; it is sent as the first request parameter by
	 * all three loads.
	 */
	private String classID = "";	
	
	/**
	 * Static, so it is shared by every instance of this activity. onCreate resets it to an empty
	 * array. The banner thread then replaces it with entries of comma-separated bid, type and
	 * image URL, or with null when the response is rejected.
	 */
	public static String[] urls;
	
	/**
	 * Placeholder bitmap shown on a banner page while its real image is not available.
	 */
	Bitmap defaultbmp;
	AsyncImageLoader asyncImageLoader;
	private TextView titleTV;
	private ImageView closeIV;
	private ListView zhiding;
	private ListView vlistlv;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private Button pagetopBT;
	private Button pagedownBT;
	/**
	 * Current page number of the ordinary list, starting at 1. PutongHandler applies a response
	 * only if it was requested for this page.
	 */
	public int pagesize = 1;	
	
	private JiaodianHandler jiaodianhandler;
    
    LayoutInflater inflater;
    ProgressBar pBar;
    
    private ArrayList<ImageView> images;
    /**
     * Index of the banner page on screen. Both the timer handler and the swipe listener write it,
     * so auto-scroll continues from wherever the user left the pager.
     */
    private int currentItem;//当前页
    //定时任务
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager mViewPager;
    /**
     * Parsed banner entries. The adapter's page count, the dots and mHandler's modulo all depend
     * on its size.
     */
    List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
    //小点
    private ArrayList<View> dots = new ArrayList<View>();
	
	
	   /**
	    * Built on the main thread, so handleMessage runs there and may move the ViewPager.
	    * ViewPagerTask posts only when imageInfosShow is non-empty, which keeps the modulo from
	    * dividing by zero.
	    */
	   private Handler mHandler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	            currentItem = (currentItem + 1) % imageInfosShow.size();
	            AnimationUtils.loadAnimation(Yiliao.this,R.anim.enter);
	            mViewPager.setAnimationCacheEnabled(false);
	            mViewPager.setCurrentItem(currentItem);
	        };
	    };
	    
	    /**
	     * Index of the dot that is currently highlighted, so the next page change can reset it.
	     */
	    private int oldPosition = 0;
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.yiliao); 
			// Replaces the 375 default with the height from StringUtil.FBL(). Banner bitmaps are
			// scaled to this height.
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
			// The launching intent must carry extras; getExtras returns null without them, and the
			// next line would then throw.
			Bundle bundle = getIntent().getExtras();
			classID = bundle.getString("classid");
			String title = bundle.getString("title");
			titleTV.setText(title);
			
			  //初始化数据
	        inflater = getLayoutInflater();
	        
	        // Clears any array left by an earlier instance. The banner thread overwrites it when
	        // its request finishes.
	        urls = new String[]{};
	        mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
	        mViewPager.setBackgroundResource(R.drawable.banner);
	        //初始化滚动条
	        jiaodianhandler = new JiaodianHandler();	        
			// mViewPager and jiaodianhandler must be assigned before this call. When offline, the
			// call sets the pager background. Otherwise the thread it starts later reaches both
			// through the handler.
			loadAdapter3();

	        // Safe to create after the banner load has started. instantiateItem is the only
	        // reader, and it runs after JiaodianHandler sets the adapter. That handler cannot run
	        // on the main thread until onCreate returns.
	        defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
	        asyncImageLoader = new AsyncImageLoader();
	        //初始化监听器
	        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageSelected(int position) {
	            	System.out.println("position   " + position);
	            	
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
			
			
	        //初始化ListView
		    zhiding = (ListView)findViewById(R.id.zhidinglv);
		    pBar = (ProgressBar)findViewById(R.id.proBar);
		    
		    // Both handlers must exist before loadAdapter and loadAdapter2 start threads that post
		    // to them.
		    zhidinghandler = new ZhidingHandler();
		    putonghandler = new PutongHandler();

			loadAdapter();
		    zhiding.smoothScrollBy(0, 20);
		    zhiding.setFocusable(false);	
		    
		    
		    //普通区域
		    vlistlv = (ListView)findViewById(R.id.listlv);
			loadAdapter2(pagesize);
			vlistlv.smoothScrollBy(0, 20);
			vlistlv.setFocusable(false);	
			
			pagetopBT = (Button)findViewById(R.id.pagetop);
			pagedownBT = (Button)findViewById(R.id.pagedown);
			
			//判断有无网络
			if(NetWorkHelper.isNet(Yiliao.this)){
				pagetopBT.setVisibility(View.VISIBLE);
				pagedownBT.setVisibility(View.VISIBLE);
			}else{
				pagetopBT.setVisibility(View.GONE);
				pagedownBT.setVisibility(View.GONE);
			}	
			
			pagetopBT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page number never goes below 1. On page 1 a toast is shown and nothing
					// is reloaded.
					if(pagesize > 1){
						pagesize--;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Yiliao.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
					}
					
				}
			});

			pagedownBT.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(vlistlv != null){
					// Advances only while the current list holds at least 6 rows. With fewer rows,
					// pagesize stays the same and a toast is shown.
					if(vlistlv.getCount() >= 6){
						pagesize++;
						pBar.setVisibility(View.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Yiliao.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
					}
				}
			});	
			
		}
		
		
		/**
		 * Pinned entries, written by loadAdapter's thread and read by ZhidingHandler and
		 * MyAdapter2. Each map is read for the keys id, type, title, tel, addr and logo, where
		 * logo holds a Drawable.
		 */
		private List<Map<String, Object>> mData;
		/**
		 * Ordinary entries of the page currently shown, set by PutongHandler from the message
		 * object.
		 */
		private List<Map<String, Object>> vData;
		
		private static int imgHeight = 375;
		
		/**
		 * Runs on the main thread from JiaodianHandler. Each urls entry is split on commas, so
		 * "a,1,b" gives bid "a", type "1" and image URL "b". An entry with fewer than three fields
		 * throws inside the try and is skipped without being added. The method then builds the
		 * dots, installs the adapter and starts the timer.
		 */
		private void getDatas() {
			for (int i = 0; i < urls.length; i++) {
				ImageAndUrl iu = new ImageAndUrl();
				try {
					String[] uStr = urls[i].split(",");
					
					iu.setBid(uStr[0]);
					iu.setType(uStr[1]);
					iu.setImageurl(uStr[2]);
				
				imageInfosShow.add(iu);
				
	            }catch(Exception e){
	            }
	        }

	        images = new ArrayList<ImageView>();
	        for (int i = 0; i < imageInfosShow.size(); i++) {
	            ImageView view = new ImageView(this);
	            
	            try {
	                images.add(view);
	            }catch(Exception e){
	            }
	        }
	        

	        	            
	        // Dots must exist before the adapter is set, because onPageSelected indexes them by
	        // position.
	        initDots();
	        adapter = new  ViewPagerAdapter();
	        mViewPager.setAdapter(adapter);
	        
	        //开始滚动
	        vpChangeTask();
			
		}
		
		private ViewPagerAdapter adapter;

		@SuppressLint("InflateParams")
		private void initDots() {
	        //将圆点放入LinearLayout
	        LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.ll_vp_point);
	        for (int i = 0; i < imageInfosShow.size(); i++) {
	            ImageView iv_image = (ImageView) inflater.inflate(R.layout.item_dots, null);
	            if (i == 0) {
	                iv_image.setBackgroundResource(R.drawable.dxt_point_selected);
	            }
	            iv_image.setTag(imageInfosShow.get(i));

	            ll_vp_point.addView(iv_image);
	            dots.add(iv_image);
	        }
	    }
		 //轮播图循环任务
	    private void vpChangeTask(){
	        // A single-thread scheduler whose first tick comes after 5 seconds and then every 5
	        // seconds. onDestroy shuts it down.
	        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	    }
	    //轮播图循环任务
	    private class ViewPagerTask implements Runnable {
	        @Override
	        public void run() {
	            // mHandler advances the banner index with wrap-around, e.g. with 3 images 2 becomes 0.
	            // This runs on the scheduler thread, so it only posts a message and mHandler moves the
	            // pager on the main thread.
	            if (imageInfosShow.isEmpty()) {
	                return;
	            }
	            mHandler.obtainMessage().sendToTarget();
	        }
	    }
		
		//设置图片ViewPagerAdapter
		private class ViewPagerAdapter extends PagerAdapter{
	        @Override
	        public void destroyItem(View container, int position, Object object) {
	            ((ViewPager)container).removeView((View)object);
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
	         * 支持点击事件
	         */
	        @SuppressLint("InflateParams")
			@Override
	        public Object instantiateItem(View view, final int position) {
	        	
	            // Picks the image source in order. With a connection it tries the file cache, then
	            // the async loader, which may give an image now or later. Without a connection it
	            // tries the file cache and otherwise falls back to the placeholder.
	            final ImageAndUrl item = imageInfosShow.get(position);
	            
	            View imageLayout =  inflater.inflate(R.layout.item_pager_image, null);
	            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
	            final ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.loading);

	            final String imgUrl = item.getImageurl();
	            // Tagging the ImageView with its URL lets the load callback find it again with
	            // findViewWithTag, which also matches the view itself.
	            imageView.setTag(imgUrl);
	            imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An entry with an empty bid makes the image ignore taps. Type "1" opens
						// GerenXiangxi; any other type opens QiyeXiangxi, with the bid passed as
						// "classid".
						if(!item.getBid().equals("")){
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("classid", item.getBid());
							intent.putExtras(bundle);
							if("1".equals(item.getType())){
								intent.setClass(Yiliao.this, GerenXiangxi.class);
							}else{
								intent.setClass(Yiliao.this, QiyeXiangxi.class);
							}
							startActivity(intent);
							overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
						}
					}
				});
	            
                
	            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
	            WindowManager wm = getWindowManager();  
                // Screen width is used as the target width both for scaling the bitmap and for the
                // image's layout params.
                final int sWidth = wm.getDefaultDisplay().getWidth();
	            
	            
                if(checkConnection()){
                    // A bitmap already in FileCache is shown at once and no network load is
                    // started.
                    Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
                	if(bmpFromSD != null){
                        
	                     imageView.setImageBitmap(bmpFromSD);
	                     progressBar.setVisibility(View.INVISIBLE);
	                     
                	}else{
                	
                    // The code treats a non-null return as an image available now. A null return
                    // means the image will arrive later through imageLoaded.
                    Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new ImageCallBack() {	                    	
	                    	
	                    	 // Converts the drawable, scales it to screen width by imgHeight and
	                    	 // saves it to FileCache, so later instantiations and offline visits
	                    	 // find it. It then finds the view by its URL tag and sizes it. Off
	                    	 // Wi-Fi it also applies CENTER_CROP.
	                    	 public void imageLoaded(Drawable imageDrawable) {
	                            //获取原始图像
	                            Bitmap bmp=drawToBmp(imageDrawable);
	                            //缩放后的图像
	                            bmp=CacheImage.zoomImage(bmp, sWidth, imgHeight);
	                            
	                            FileCache.getInstance().savaBmpData(imgUrl, bmp);//缓存图片
	                            
	                            ImageView img = null;
	                            
	                            if (bmp!=null) {	                                
	                                img=(ImageView) imageView.findViewWithTag(imgUrl);	                                
	                                img.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));	                                
	                            }
	                            if (img!=null) {
	                                //设置图片
	                                if (isWifi(Yiliao.this)) {	                                    
	                                        img.setImageBitmap(bmp);
	                                        progressBar.setVisibility(View.INVISIBLE);
	                                }else if(bmp!=null){
	                                		img.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
	                                		img.setImageBitmap(bmp);
	                                		img.setScaleType(ScaleType.CENTER_CROP);
	                                        progressBar.setVisibility(View.INVISIBLE);
	                                }
	                            }
	                        }
	                    });
                    // No image yet: the placeholder stays until the callback replaces it.
                    if(cachedImage == null){
                        imageView.setImageBitmap(defaultbmp);
                    }else{
                        //获取原始图像
                    	if (isWifi(Yiliao.this)) {
                    		Bitmap bmp=drawToBmp(cachedImage);
                        
                         imageView.setImageBitmap(bmp);
                    	}else{
                    		Bitmap bmp=drawToBmp(cachedImage);
                       
                        imageView.setImageBitmap(bmp);                    		
                    	}
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                }else{
                	
                	// Offline, only a bitmap saved earlier by the load callback can be shown;
                	// otherwise the placeholder is used and the spinner is removed from layout.
                	Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
                	if(bmpFromSD != null){
                		
                		ImageView img = null;
                		
                        img=(ImageView) imageView.findViewWithTag(imgUrl);	         
                        img.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));	                        
                    	img.setImageBitmap(bmpFromSD);

                    	progressBar.setVisibility(View.INVISIBLE);
                	}else{
	                	imageView.setImageBitmap(defaultbmp);
	                	progressBar.setVisibility(View.GONE);
                	}
                }
	            ((ViewPager) view).addView(imageLayout, 0);
	            return imageLayout; 
	        }

	    }
	  	
		
	    /*
	     * 转化图片
	     */
	    public Bitmap drawToBmp(Drawable d){//drawable转bitmap
	    	// Returns null for a null drawable. Any non-null drawable must be a BitmapDrawable, or
	    	// the cast throws ClassCastException.
	    	Bitmap b=null;
	    	
	    	if (d!=null) {
	    		b=((BitmapDrawable)d).getBitmap();
			}
	    	
	    	return b;
		}
	    
	    /*
	     * 监测网络状态
	     */
	    public boolean checkConnection(){
	    	
			// Returns false when there is no active network. Otherwise it reports whether the
			// active network is available.
			ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			
			if(info != null){
				
				return info.isAvailable();
			}else{
				return false;
			}
				
		}
	    
	    
	    /*
	     * 判断网络连接方式
	     */
	    public boolean isWifi(Context mContext) { 
	        							
	    	// True only when an active network exists and its type name equals "WIFI"; false with
	    	// no active network.
	    	ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    							
	    	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	    					
	    	
	    	if (activeNetInfo != null&& activeNetInfo.getTypeName().equals("WIFI")) { 
	    		return true; 
	    	} 
	    	return false; 
	    }    
		
	    
	    /**
	     * Receives the banner thread's message on the main thread. When urls is null, nothing is
	     * built and the pager keeps its banner background.
	     */
	    class JiaodianHandler extends Handler {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (urls != null) {
				    getDatas();								
				}
			}

		}
	    /**
		   * 从异步任务获得轮播图数据
		   */
		@SuppressWarnings("deprecation")
		public void loadAdapter3(){
			
			// Offline, no request is made and the pager only shows the default banner background.
			if(NetWorkHelper.isNet(Yiliao.this)){
				
			
			final AsyncTaskBanner banner = new AsyncTaskBanner();
	        
	        // The area text is read from the DefaultWindow.areatv widget here on the calling
	        // thread, before the worker starts. The parameters are category id, city and area.
	        final String[] params = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString() };
	        new Thread()
	        {
	        	public void run()
	        	{
	        		String json = null;
	        		
	        		try {
						// The worker thread blocks on get() so that the main thread never waits
						// for the response. Either exception leaves json null.
						json = banner.execute(new String[][] { params }).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
	        		
	        		// A null response, or one exactly 5 characters long, sets urls to null, and
	        		// JiaodianHandler then skips building the banner.
	        		if (json != null && json.length()!=5) {
	        			urls = StringUtil.getDrawableJSON2(Yiliao.this, json);
	        			
					}else {
						urls = null;
					}
	        		
	        		// The message has no payload; the handler reads the result from the static
	        		// urls field.
	        		Message msg = new Message();
	        		jiaodianhandler.sendMessage(msg);
	        	}
	        }.start();
	        
	        
			
			}else{
				mViewPager.setBackgroundResource(R.drawable.banner);
			}

		   
		}
	
		/**
		   * 从异步任务获得的数据源生成ListView需要的数据
		   */
		@SuppressWarnings("deprecation")
		private void loadAdapter(){
			
			// Offline, the progress bar is hidden and the pinned list stays empty.
			if(NetWorkHelper.isNet(Yiliao.this)){
				
						
			final AsyncTaskZhiding zhidingAsyncTask = new AsyncTaskZhiding();
			
			final String[] params = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString() };
	        new Thread()
	        {
	        	public void run()
	        	{
	        		String json = null;
	        		
	        		try {
						json = zhidingAsyncTask.execute(new String[][] { params }).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
	        		
					// The result is parsed even when json is null after a failed request.
					// ZhidingHandler builds the list only when the parse result is non-null.
					mData = StringUtil.getArrayJSONZhiding(Yiliao.this, json);						
					Message msg = new Message();
					zhidinghandler.sendMessage(msg);
	        	}
	        }.start();
	        
	        
			
			}else{
				pBar.setVisibility(View.GONE);
			}
			


		   
		}


		class ZhidingHandler extends Handler {
			/**
			 * Installs a fresh MyAdapter2 over mData and a row click listener. Nothing changes
			 * when the parse gave null.
			 */
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mData != null) {
			    		MyAdapter2 adapter2 = new MyAdapter2(Yiliao.this);
			    		zhiding.setAdapter(adapter2);
			    		
			    		zhiding.setOnItemClickListener(new OnItemClickListener() {
			    			
			    			@SuppressWarnings("unused")
			    			@Override
			    			public void onItemClick(AdapterView<?> arg0, View arg1,
			    					int arg2, long arg3) {
			    				
			    				Intent intent = new Intent();
			    				Bundle bundle = new Bundle();
			    				// arg2 is the clicked row's position, which indexes mData directly
			    				// because getItemId returns the position.
			    				String id = mData.get(arg2).get("id").toString();

			    				bundle.putString("classid", id);
			    				intent.putExtras(bundle);
						    	
			    				if (mData.get(arg2).get("type").toString().equals("1")) {
			    					intent.setClass(Yiliao.this, GerenXiangxi.class);
								}
			    				else {
			    					intent.setClass(Yiliao.this, QiyeXiangxi.class);
								}
								
								startActivity(intent);
								overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				
			    			}
			    		});
			
				}
			}

		}
		
		/**
		 * Adapter over mData, reading its size and rows each time it is called. It must not be set
		 * while mData is null.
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

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder = null;
				
				// Inflates and looks up the row's views only when there is no recycled view. The
				// holder kept in the tag saves those lookups on reuse.
				if (convertView == null) {
					
					holder = new ViewHolder();	
										
					convertView = mInflater.inflate(R.layout.viewlist2, null);
					holder.logo = (ImageView)convertView.findViewById(R.id.logo);
					holder.title = (TextView)convertView.findViewById(R.id.title);
					holder.tel = (TextView)convertView.findViewById(R.id.tel);
					holder.addr = (TextView)convertView.findViewById(R.id.addr);
					convertView.setTag(holder);
					
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				
				// The logo entry is a Drawable set as the view's background, not as its image.
				holder.logo.setBackgroundDrawable((Drawable)mData.get(position).get("logo"));

				holder.title.setText((String)mData.get(position).get("title"));
				holder.tel.setText((String)mData.get(position).get("tel"));
				holder.addr.setText((String)mData.get(position).get("addr"));


				return convertView;
			}
		}	
			
	
		/**
		   * 从异步任务获得的数据源生成ListView需要的数据
		   * 
		   * @param pg 页码
		   */
	
		private void loadAdapter2(final int pg){
			
			if(NetWorkHelper.isNet(Yiliao.this)){
					
	
			final AsyncTaskPutong putongAsyncTask = new AsyncTaskPutong();
			
			final String[] params = { classID, LocationApplication.city, DefaultWindow.areatv.getText().toString(), new StringBuilder(String.valueOf(pg)).toString() };
				new Thread()
				{
					public void run()
					{
						String json = null;

						try {
							json = putongAsyncTask.execute(new String[][] { params }).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						
						// The parsed page travels in msg.obj rather than a field, so a late
						// response cannot overwrite vData before PutongHandler checks its page.
						List<Map<String, Object>> data = StringUtil.getArrayJSONZhiding(Yiliao.this, json);
						System.out.println("第二个："+data);

						Message msg = new Message();
						msg.obj = data;
						msg.arg1 = pg;
						putonghandler.sendMessage(msg);
					}
				}.start();
				
			}else{
				pBar.setVisibility(View.GONE);
			}
		   
		}
		
	  /**
	   * Applies a page response on the main thread. If the user taps next twice quickly, pagesize
	   * becomes 3; a late response with arg1 2 then fails the check and is ignored.
	   */
	  class PutongHandler extends Handler {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.obj != null && msg.arg1 == pagesize) {
					vData = (List<Map<String, Object>>) msg.obj;
					pBar.setVisibility(View.GONE);
			    		// A new adapter is built for every accepted page, and vData is replaced
			    		// before it is created.
			    		MyAdapter3 adapter3 = new MyAdapter3(Yiliao.this);
			    		vlistlv.setAdapter(adapter3);
			    		
			    		vlistlv.setOnItemClickListener(new OnItemClickListener() {
			    			
			    			@Override
			    			public void onItemClick(AdapterView<?> arg0, View arg1,
			    					int arg2, long arg3) {
			    				
			    				Intent intent = new Intent();
			    				Bundle bundle = new Bundle();
			    				// The click reads vData at click time, so it always uses the page
			    				// currently shown.
			    				String id = vData.get(arg2).get("id").toString();

			    				bundle.putString("classid", id);
			    				intent.putExtras(bundle);
						    	
			    				if (vData.get(arg2).get("type").toString().equals("1")) {
			    					intent.setClass(Yiliao.this, GerenXiangxi.class);
								}
			    				else {
			    					intent.setClass(Yiliao.this, QiyeXiangxi.class);
								}
								
								startActivity(intent);
								overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				
			    			}
			    		});
			    		
			    		// An empty page hides the next button and keeps the previous one after page 1; any
			    		// rows show both again.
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
		 * Same row building as MyAdapter2, but over vData, the current page of the ordinary list.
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

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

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
					holder = (ViewHolder)convertView.getTag();
				}
				
				
				holder.logo.setBackgroundDrawable((Drawable)vData.get(position).get("logo"));

				holder.title.setText((String)vData.get(position).get("title"));
				holder.tel.setText((String)vData.get(position).get("tel"));
				holder.addr.setText((String)vData.get(position).get("addr"));

				return convertView;
			}
		}
		
		/**
		 * Holds a row's looked-up views in the row's tag so that recycled rows skip findViewById.
		 */
		public final class ViewHolder {

			public ImageView logo;
			public TextView title;
			public TextView addr;
			public TextView tel;
			public TextView id;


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
		public void onBackPressed() {
			finish();
			overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
		}
		
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle data = new Bundle();
	        switch (v.getId()) {
		        case R.id.type01: 
		        	String type = "59";
		        	data.putString("classid", type);
			    	String title = "询医问药";
			    	data.putString("title", title);
		            break;  
		        case R.id.type02: 
		        	String type2 = "60";
		        	data.putString("classid", type2);
			    	String title2 = "幼教乐园";
			    	data.putString("title", title2);
		            break;   
		        case R.id.type03: 
		        	String type3 = "61";
		        	data.putString("classid", type3);
			    	String title3 = "辅导培训";
			    	data.putString("title", title3);
		            break;  
		        case R.id.type04: 
		        	String type4 = "62";
		        	data.putString("classid", type4);
			    	String title4 = "老年公寓";
			    	data.putString("title", title4);
		            break;
		        default:  
		        	break;
	      
	        }
	        
	        
	        intent.putExtras(data);
	        intent.setClass(this, TwoInfo.class);
	        startActivity(intent);   
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);  
	        
		}

		/**
		 * Ends the activity without the slide animation that the close icon and the back key use.
		 */
		public void goback(View v){
			
			finish();

		}
		
}
