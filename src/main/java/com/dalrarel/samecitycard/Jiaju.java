/*
 * Shows a screen for the classid and title passed in the intent extras: an auto-rotating banner
 * ViewPager with dot indicators, a fixed list filled from mData and a paged list filled from
 * vData. Each of the three data sources runs on its own worker thread, which starts an AsyncTask,
 * blocks on get(), parses the result and then messages a Handler created on the main thread; that
 * handler builds the views. The shared fields urls, mData and vData are written on those workers
 * and read only after the matching message arrives. The previous and next buttons change pagesize
 * and reload only the paged list. Tapping a banner page or a row opens GerenXiangxi when its type
 * is "1" and QiyeXiangxi otherwise.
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
 * The three handlers below are created in onCreate, and mHandler as a field, so all of them run
 * their messages on the main thread that builds the views.
 */
@SuppressLint("HandlerLeak")
public class Jiaju extends Activity implements OnClickListener {
	
	/**
	 * Read from the "classid" extra and sent as the first parameter of all three requests.
	 */
	private String classID="";
	private ListView zhiding;
	private ListView vlistlv;
	private TextView titleTV;
	LayoutInflater inflater;
	/**
	 * Current page of the paged list, starting at 1. It is sent as the fourth request parameter
	 * and echoed in msg.arg1, so PutongHandler can drop replies for a page that is no longer
	 * current.
	 */
	public int pagesize = 1;
	private ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private ArrayList<ImageView> images;
	/**
	 * Filled only by getDatas, and only ever appended to; its size sets the pager's page count,
	 * the number of dots and the modulus used by the rotation.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();// 显示的图片
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> vData;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem;
	/**
	 * Holds one dot per banner entry, in the same order as the pages, so onPageSelected can index
	 * it by page position.
	 */
	private ArrayList<View> dots = new ArrayList<View>();// 图片标题正文的那些点
	/**
	 * Static, so it is shared by every instance. It is cleared in onCreate, then replaced by the
	 * banner thread with the parsed strings, or with null when there is nothing to show.
	 */
	public static String[] urls;
	private ImageView closeIV;
	@SuppressLint("HandlerLeak")
	private Button pagetopBT;
	private Button pagedownBT;
	ProgressBar pBar;
	private JiaodianHandler jiaodianhandler;
	/**
	 * Starts at 375 and is replaced in onCreate by StringUtil.FBL(); banner images are laid out
	 * and zoomed to the screen width by this height.
	 */
	private static int imgHeight=375;
	/**
	 * Shown on a banner page when neither the file cache nor the loader supplies an image.
	 */
	Bitmap defaultbmp;
	AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaju);
		// This must be set before any banner page is instantiated, because instantiateItem reads
		// it for every layout size.
		imgHeight=StringUtil.FBL();
		closeIV = (ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}
		});
		
		titleTV=(TextView) findViewById(R.id.title);
		// The starting intent must carry extras, because the bundle is used without a null check.
		Bundle bundle=this.getIntent().getExtras();
		classID=bundle.getString("classid");
		String title=bundle.getString("title");
		titleTV.setText(title);
		inflater = getLayoutInflater();
		urls=new String[]{};
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setBackgroundResource(R.drawable.banner);
		// The handler has to exist before loadAdapter3 starts the thread that messages it.
		jiaodianhandler=new JiaodianHandler();
		loadAdapter3();
		// Creating these after loadAdapter3 is enough: the banner message is handled only after
		// onCreate returns, and instantiateItem is the only reader.
		defaultbmp= BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		asyncImageLoader=new AsyncImageLoader();
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Moves the highlight from the old dot to the new one and syncs currentItem,
					// so rotation resumes from a page the user swiped to. Example with 3 pages: on
					// page 2, swipe to 0; dot 2 turns normal, dot 0 is selected, and the next tick
					// goes to page 1.
					public void onPageSelected(int position) {
                        System.out.println("position   "+position);
                        
                        dots.get(oldPosition).setBackgroundResource(  
                                R.drawable.dxt_point_nomral);  
            
                        dots.get(position).setBackgroundResource(  
                                R.drawable.dxt_point_selected);  
            
                        oldPosition = position;  
                        currentItem = position;  
                    }  

					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					public void onPageScrollStateChanged(int arg0) {

					}

				});
		zhiding=(ListView) findViewById(R.id.zhidinglv);
		pBar=(ProgressBar) findViewById(R.id.proBar); 
		// Both handlers must be created before loadAdapter and loadAdapter2 start the threads that
		// message them.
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
        // This is only the starting visibility; PutongHandler sets the buttons again after each
        // page loads.
        if (NetWorkHelper.isNet(this)) { 
        	pagetopBT.setVisibility(Button.VISIBLE);
        	pagedownBT.setVisibility(Button.VISIBLE);
        }else{
        	pagetopBT.setVisibility(Button.GONE);
        	pagedownBT.setVisibility(Button.GONE);
        }
        pagetopBT.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// The page number never drops below 1; on the first page a toast is shown and
				// nothing is requested.
				if (pagesize>1) {
					pagesize--;
					pBar.setVisibility(ProgressBar.VISIBLE);
					loadAdapter2(pagesize);
				}else {
					Toast.makeText(Jiaju.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
				}
			}
		});
        pagedownBT.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				if (vlistlv!=null) {
					// A next page is requested only when the current list has at least 6 rows;
					// fewer rows count as the last page. Example: 6 rows on page 2 requests page
					// 3, while 4 rows shows the toast.
					if (vlistlv.getCount()>= 6) {
						pagesize++;
						pBar.setVisibility(ProgressBar.VISIBLE);
						loadAdapter2(pagesize);
					}else{
						Toast.makeText(Jiaju.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
        
	}
	
	 /**
	  * Receives one empty message per rotation tick from ViewPagerTask and performs the page
	  * change that the executor thread cannot do itself.
	  */
	 private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A fresh enter animation is loaded on every tick and attached before the page
				// switch, so the switch is animated.
				Animation a1=AnimationUtils.loadAnimation(Jiaju.this, R.anim.enter);
				mViewPager.setAnimationCacheEnabled(false);
				mViewPager.setAnimation(a1);
				// Called on the main thread; the index is advanced here (wrapping) and the enter
				// animation is applied before jumping to that page.
				currentItem = (currentItem + 1) % imageInfosShow.size();
				mViewPager.setCurrentItem(currentItem);//切换当前显示的图片
		 	}
		};
		
		/**
		 * The index of the dot that is currently highlighted; it starts at 0 to match the dot that
		 * initDots selects.
		 */
		private int oldPosition = 0;
	/**
	 * Splits each url string on commas into bid, type and image url (parts 0, 1 and 2). For
	 * example, "7,1,x.jpg" gives bid 7, type 1 and url x.jpg. A string with fewer than three parts
	 * throws before add, so no partial entry is stored; the entry is just skipped.
	 */
	private void getDatas() {
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl iu = new ImageAndUrl();
			try {
				String str1 = urls[i];
				String[] str2 = str1.split(",");
				iu.setBid(str2[0]);
				iu.setType(str2[1]);
				iu.setImageurl(str2[2]);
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
		// Dots are added before the adapter is set, so each page already has a dot when
		// onPageSelected indexes dots. Rotation starts only after the pager has its adapter.
		initDots();
		adapter=new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		vpChangeTask();
	}


	/**
	 * 初始化点
	 */
	@SuppressLint("InflateParams")
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_vp_point);
		// Each dot is inflated without a parent and then added to the indicator row; only index 0
		// starts highlighted.
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView dot = (ImageView) inflater.inflate(R.layout.item_dots, null);
			if (i == 0)
				dot.setBackgroundResource(R.drawable.dxt_point_selected);
            
			dot.setTag(imageInfosShow.get(i));
			ll.addView(dot);
			dots.add(dot);
		}
	}

	/**
	 * 自动切换子线程
	 */
	private class ViewPagerTask implements Runnable {

		public void run() {
			// Runs on the executor thread, so it only posts to mHandler, which advances the index
			// (wrapping, e.g. with 3 images 2 becomes 0) and does the page change on the main
			// thread.
			if (imageInfosShow.isEmpty()) {
				// With no entries, returning here means mHandler never takes a modulus by zero.
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}

	}
	/**
	 * A single-thread scheduler fires first after 5 seconds and then every 5 seconds; onDestroy
	 * shuts it down.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(
				new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);	
	}
	/**
	 * Each page is a freshly inflated item_pager_image view, added at child index 0 and removed
	 * again in destroyItem. isViewFromObject matches on that same view, because it is what
	 * instantiateItem returns.
	 */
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}
		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(View container, int position) {
			final ImageAndUrl item = imageInfosShow.get(position);
			View view = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final String imgUrl=item.getImageurl();
			// findViewWithTag called on a view checks that view's own tag first, so the mim
			// lookups below find this same imageView.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A click does nothing when bid is empty. Otherwise bid is passed on as
					// "classid", and type "1" chooses the detail screen.
					if(!item.getBid().equals("")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();	
						bundle.putString("classid", item.getBid());
						intent.putExtras(bundle);
						//如果是个人的，跳具体，如果企业的跳企业详细
						if ("1".equals(item.getType())) {
							intent.setClass(Jiaju.this,GerenXiangxi.class);
						} else {
							intent.setClass(Jiaju.this,QiyeXiangxi.class);
						}
						startActivity(intent);	
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				}
			});
			final ProgressBar progressBar=(ProgressBar) view.findViewById(R.id.loading);
			WindowManager wm = getWindowManager();
			// 获取屏幕的宽度
			final int sWidth = wm.getDefaultDisplay().getWidth();
			// With no active network, only the file cache is tried; a cache miss shows defaultbmp
			// and hides the spinner.
			if(!checkConnection()){//没网络
				Bitmap bitmap=FileCache.getInstance().getBmp(imgUrl);
				if (bitmap!=null) {
					ImageView mim=(ImageView) imageView.findViewWithTag(imgUrl);
					mim.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
					mim.setImageBitmap(bitmap);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(View.GONE);
				}
				
			}else{
				//有网络，先取缓存中的图片
				Bitmap bitmap=FileCache.getInstance().getBmp(imgUrl);
				if (bitmap!=null){
					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
					imageView.setImageBitmap(bitmap);
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					//缓存中没有，再异步加载
					Drawable drawable=null;
				// When loaDrawable returns a drawable, it is used directly below. When it returns
				// null, the page shows defaultbmp until imageLoaded supplies the image.
				drawable=asyncImageLoader.loaDrawable(imgUrl, new ImageCallBack() {
					public void imageLoaded(Drawable drawable) {//异步加载线程
						
						Bitmap bm=null;
						// The loaded image is zoomed to screen width by imgHeight and saved under
						// imgUrl, so the next time this page is built it takes the cache branch.
						bm=CacheImage.zoomImage(drawToBmp(drawable), sWidth, imgHeight);
						FileCache.getInstance().savaBmpData(imgUrl, bm);
						ImageView mim=null;
						if (bm!=null) {
							mim=(ImageView) imageView.findViewWithTag(imgUrl);
							mim.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
						}
						// Both branches show the zoomed bitmap. The non-Wi-Fi branch also checks
						// bm again, sets the layout again and uses FIT_CENTER scaling.
						if (mim != null) {
							if (isWifi(Jiaju.this)) {
								//wifi网络，直接载图
								mim.setImageBitmap(bm);
								progressBar.setVisibility(View.INVISIBLE);
							} else {
				
								if (bm != null) {
									mim.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
									mim.setImageBitmap(bm);
									mim.setScaleType(ScaleType.FIT_CENTER);
									progressBar.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
				// The drawable returned right away is set without zooming, unlike in the callback
				// path; on both network types it only gets the same layout size.
				if (drawable != null) {
					if (isWifi(Jiaju.this)) {
						//wifi网络
						Bitmap bm=drawToBmp(drawable);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
						imageView.setImageBitmap(bm);
					} else {
						//手机网络
						imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth,imgHeight));
						imageView.setImageBitmap(drawToBmp(drawable));
					}
					progressBar.setVisibility(View.INVISIBLE);
		        	
		        }else{
		        	 imageView.setImageBitmap(defaultbmp);
		         }
				}
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}
		
	}
	/**
	 * Returns null for null. Any other drawable must be a BitmapDrawable, because the cast throws
	 * ClassCastException for other types.
	 */
	public Bitmap drawToBmp(Drawable drawable){
		Bitmap bm=null;
		if (drawable!=null) {
			BitmapDrawable bd=((BitmapDrawable) drawable);
			bm=bd.getBitmap();
		} 
		return bm;
	}
	/**
	 * Returns true only when an active network exists and reports itself as available.
	 */
	public boolean checkConnection() {
		ConnectivityManager cm = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			if (ni.isAvailable()) {
					return true;
			} else {
				return false;
			}	
		}
		return false;
	}
	/**
	 * Returns true only when the active network's type name equals "WIFI"; with no active network
	 * it returns false.
	 */
	public boolean isWifi(Context context) { 
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetInfo = 
				connectivityManager.getActiveNetworkInfo(); 
		if (activeNetInfo != null 
				&& activeNetInfo.getTypeName().equals("WIFI")) { 
			return true; 
		} 
		return false; 
	} 
	
	/**
	 * Runs only when NetWorkHelper.isNet reports a network. The request sends classID, the city
	 * and the area text. A null result, or one exactly 5 characters long, sets urls to null, and
	 * JiaodianHandler then builds no banner. Offline, no message is sent, so the pager keeps its
	 * background and never rotates.
	 */
	public void loadAdapter3() {
		if (NetWorkHelper.isNet(Jiaju.this)) {			
			
			final AsyncTaskBanner task2=new AsyncTaskBanner();
			// DefaultWindow.areatv must already exist, because its text is read here on the main
			// thread.
			final String[] str={classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};//异步任务一定要参数。
			new Thread(){
				@Override
				public void run() {

					String result=null;
					try {
						 result = task2.execute(str).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					if (result!=null && result.length()!=5) {
						urls = StringUtil.getDrawableJSON2(Jiaju.this, result);
					}else{
						urls=null;
					}
					Message msg=new Message();
					jiaodianhandler.sendMessage(msg);
				}
			}.start();			
		}else {
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
	
	/**
	 * 载入置顶列表
	 */
	private void loadAdapter() {
		if (NetWorkHelper.isNet(this)) {			
			
			final AsyncTaskZhiding task=new AsyncTaskZhiding();
			final String[] str={classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};//异步任务一定要参数。
			new Thread(){
				@Override
				public void run() {

					String result=null;
					try {
						 result = task.execute(str).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					mData = StringUtil.getArrayJSONZhiding(Jiaju.this, result);
					Message msg=new Message();
					zhidinghandler.sendMessage(msg);
				}
			}.start();			
		}else {
			pBar.setVisibility(ProgressBar.GONE);
		}
	}
	
	/**
	 * The parameter hides the field. Its value at call time is copied into the request and into
	 * msg.arg1, so a slow reply for page 2 that arrives after pagesize became 3 is ignored by
	 * PutongHandler.
	 */
	private void loadAdapter2(int pagesize) {
		if (NetWorkHelper.isNet(this)) {			
			
			final AsyncTaskPutong task=new AsyncTaskPutong();
			final String[] str={classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),""+pagesize};//异步任务一定要参数。
			new Thread(){
				@Override
				public void run() {

					String result=null;
					try {
						result = task.execute(str).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// The list is passed along in msg.obj rather than through a field, so the
					// handler can tie it to the page it was requested for.
					List<Map<String, Object>> data = StringUtil.getArrayJSONZhiding(Jiaju.this, result);
					System.out.println("第二个："+data);
					Message msg=new Message();
					msg.obj=data;
					msg.arg1=pagesize;
					putonghandler.sendMessage(msg);
				}
			}.start();
		}else {
			pBar.setVisibility(ProgressBar.GONE);
		}
	}
	
	/**
	 * Builds a new adapter over mData for each message. A null mData leaves the list without an
	 * adapter.
	 */
	class ZhidingHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mData!=null) {
				MyAdapter2 adapter=new MyAdapter2(Jiaju.this);
				zhiding.setAdapter(adapter);
				zhiding.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Every row map needs non-null "id" and "type" values, because both are
						// read with toString.
						bundle.putString("classid", mData.get(position).get("id").toString());
						intent.putExtras(bundle);
						//如果是个人的，跳具体，如果企业的跳企业详细
						if (mData.get(position).get("type").toString().equals("1")) {
							intent.setClass(Jiaju.this,GerenXiangxi.class);
						} else {
							intent.setClass(Jiaju.this,QiyeXiangxi.class);
						}
						startActivity(intent);	
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					}
				});
			}
		
		}
	}
	
	
	/**
	 * Kept in each row's tag, so a recycled row reuses its child views instead of looking them up
	 * again.
	 */
	public final class ViewHolder {
		public ImageView logo;
		public TextView title;
		public TextView tel;
		public TextView id;
		public TextView addr;
	}
	/**
	 * Reads mData live at every call. Each row map must hold a Drawable under "logo" and Strings
	 * under "title", "tel" and "addr", as the casts require.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter2(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams") @Override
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
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));			
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}

	/**
	 * Accepts a reply only when it is for the page currently in pagesize, then replaces vData and
	 * the adapter.
	 */
	class PutongHandler extends Handler{
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj!=null && msg.arg1==pagesize) {
				// The progress bar is hidden only when data arrived; a null result leaves it and
				// the old adapter in place.
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(ProgressBar.GONE);
				MyAdapter3 adapter=new MyAdapter3(Jiaju.this);
				vlistlv.setAdapter(adapter);
				vlistlv.setOnItemClickListener(new OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("classid", vData.get(position).get("id").toString());
								intent.putExtras(bundle);
								//如果是个人的，跳具体，如果企业的跳企业详细
								if (vData.get(position).get("type").toString().equals("1")) {
									intent.setClass(Jiaju.this,GerenXiangxi.class);
								} else {
									intent.setClass(Jiaju.this,QiyeXiangxi.class);
								}
								startActivity(intent);	
								overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
							}
						});
				
				//载入完成后根据是否有数据显示翻页按钮
				if (vlistlv.getCount()==0) {
					pagetopBT.setVisibility(pagesize>1?Button.VISIBLE:Button.GONE);
					pagedownBT.setVisibility(Button.GONE);
				}else{
					pagetopBT.setVisibility(Button.VISIBLE);
					pagedownBT.setVisibility(Button.VISIBLE);
				}			
			}
			
		}
	}
	
	/**
	 * Builds the banner only when the thread left urls non-null.
	 */
	class JiaodianHandler extends Handler{
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (urls!=null) {
				getDatas();
			}
		}
	}
	
	/**
	 * Works like MyAdapter2, but over vData, which PutongHandler replaces for each page.
	 */
	public class MyAdapter3 extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter3(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return vData.size();
		}

		public Object getItem(int position) {
			return vData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams") @Override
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
	
	
	/**
	 * The executor is stopped first so no new tick can post after the handler's queue is cleared;
	 * then any queued page change is dropped before the activity is torn down.
	 */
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

	/**
	 * Maps type01 through type04 to classids "39" to "42", each with its title string, and opens
	 * TwoInfo. For any other id, TwoInfo is opened with an empty bundle.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		switch (v.getId()) {// 当未与事件捆绑后要判断不同事件进行不同操作
		case R.id.type01:
			String jiajun=getString(R.string.jiajun);
			bundle.putString("classid", "39");
			bundle.putString("title",jiajun);
			
			break;
		case R.id.type02:
			String jiadian=getString(R.string.jiadian);
			bundle.putString("classid", "40");
			bundle.putString("title",jiadian);
			break;
		case R.id.type03:
			String jiancai=getString(R.string.jiancai);
			bundle.putString("classid", "41");
			bundle.putString("title",jiancai);
			break;
		case R.id.type04:
			String jigong=getString(R.string.jigong);
			bundle.putString("classid", "42");
			bundle.putString("title",jigong);
	
			break;	
		}
		intent.putExtras(bundle);
		intent.setClass(this, TwoInfo.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
	}
}
