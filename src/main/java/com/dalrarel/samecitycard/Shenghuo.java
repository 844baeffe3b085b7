/*
 * Shows one category screen: a banner carousel at the top, a list of pinned entries, and a paged
 * list of ordinary entries. onCreate reads the "classid" and "title" extras and starts three loads
 * (loadAdapter3, loadAdapter, loadAdapter2). Each load runs on a new Thread that blocks on an
 * AsyncTask's get() and then posts to a Handler, which builds the views on the main thread. Banner
 * data flows from urls through getDatas into imageInfosShow, the dots and ViewPagerAdapter, and a
 * scheduled task then advances the page every five seconds through mHandler. The field pagesize is
 * shared by the page buttons and PutongHandler, and onDestroy stops the scheduler.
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
public class Shenghuo extends Activity {
	/**
	 * Index of the banner page on screen. Both the page-change listener and mHandler write it, so
	 * auto-advance carries on from wherever the user last swiped.
	 */
	private int currentItem;
	private TextView titleTV;
	private Button pagetopBT;
	@SuppressLint("HandlerLeak")
	private Button pagedownBT;
	/**
	 * Category id taken from the launching intent; it is sent as the first value of every request.
	 */
	private String classID="";
	/**
	 * The current page number of the ordinary list, starting at 1. The page buttons change it, and
	 * PutongHandler compares replies against it.
	 */
	public int pagesize=1;
	ProgressBar pBar;
	private ListView vlistlv,zhiding; //导航器
	/**
	 * Each handler replaces these lists wholesale. The adapters read the fields live in every
	 * call, so they always show the latest assignment.
	 */
	private List<Map<String, Object>> mData,vData;
	LayoutInflater inflater;
	private ZhidingHandler zhidinghandler;
	private PutongHandler putonghandler;
	private JiaodianHandler jiaodianhandler;
	private ImageView closeIV;
	AsyncImageLoader asyncImageLoader;
	Bitmap defaultbmp;
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();	//轮播图的信息集合
	/**
	 * Only a starting value: onCreate overwrites it with StringUtil.FBL(). It is the height used
	 * to size and scale every banner image.
	 */
	private static int imgHeight=375;	//轮播图的高度
	private ViewPager mViewPager;	//轮播
	private ViewPagerAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<View> dots = new ArrayList<View>();
	/**
	 * Runs on the main thread for each tick posted by ViewPagerTask; the message content is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			currentItem = (currentItem + 1) % imageInfosShow.size();
			// A fresh enter animation is attached before the jump so the automatic page change is
			// animated.
			Animation a = AnimationUtils.loadAnimation(Shenghuo.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(a);
			mViewPager.setCurrentItem(currentItem);
		};
	};
	private ArrayList<ImageView> images;	//中间加载网络图片
	/**
	 * Static banner entries, each a comma-separated string read by getDatas. The field is null
	 * after a failed or rejected banner load.
	 */
	public static String[] urls;	//轮播图URL
	/**
	 * Index of the dot currently drawn as selected, so the next selection can reset it.
	 */
	private int oldPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twoinfo);
		// Replaces the default banner height before any page is built.
		imgHeight=StringUtil.FBL();
		
		closeIV=(ImageView)findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
			}
		});
		
		titleTV=(TextView)findViewById(R.id.title);	//面板标题
		pagetopBT=(Button)findViewById(R.id.pagetop);	//上一页
		pagedownBT=(Button)findViewById(R.id.pagedown);	//下一页
		mViewPager=(ViewPager)findViewById(R.id.vp_guanggao);	//轮播
		zhiding = (ListView) findViewById(R.id.zhidinglv);
		vlistlv=(ListView)findViewById(R.id.listlv); //导航器
		pBar = (ProgressBar) findViewById(R.id.proBar);
		
		// The activity must be started with extras holding "classid" and "title". If there are no
		// extras at all, getExtras returns null and the next line throws.
		Bundle extras = getIntent().getExtras();
		classID=extras.getString("classid");
		String title = extras.getString("title");
		titleTV.setText(title);
		
		inflater = getLayoutInflater();
		// urls is static, so it is reset here to stop a value left by an earlier instance from
		// being used before this instance's banner reply arrives.
		urls=new String[]{};
		// This placeholder stays visible until pages load, and it is all that shows when offline.
		mViewPager.setBackgroundResource(R.drawable.banner);
		// Must exist before loadAdapter3 starts its thread, which posts to this handler.
		jiaodianhandler=new JiaodianHandler();
		loadAdapter3();	//准备轮播
		// Placeholder bitmap for banner pages that have no image yet or no cached copy.
		defaultbmp=BitmapFactory.decodeResource(getResources(), R.drawable.banner);
		asyncImageLoader = new AsyncImageLoader();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Moves the highlight from the old dot to the new one; dots is indexed the same
				// way as the pager positions.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;
				// Keeps auto-advance in step with manual swipes.
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Both handlers are created before loadAdapter and loadAdapter2 start the threads that
		// post to them.
		zhidinghandler=new ZhidingHandler();	//置顶的处理
		putonghandler=new PutongHandler();	//导航
		loadAdapter();
		zhiding.smoothScrollBy(0, 20);	//联动
		zhiding.setFocusable(false);
		loadAdapter2(pagesize);
		vlistlv.smoothScrollBy(0, 20);	//联动
		vlistlv.setFocusable(false);
		
		// The page buttons start hidden when offline; PutongHandler shows or hides them again
		// after each page loads.
		if(NetWorkHelper.isNet(Shenghuo.this)){
			pagetopBT.setVisibility(View.VISIBLE);
			pagedownBT.setVisibility(View.VISIBLE);
		}else{
			pagetopBT.setVisibility(View.GONE);
			pagedownBT.setVisibility(View.GONE);
		}
		
		pagetopBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back only from page 2 or above. On page 1 it shows a toast and sends no
				// request.
				if(pagesize>1){
					pagesize--;
				}else{
					Toast.makeText(Shenghuo.this, "已经是第一页！", Toast.LENGTH_SHORT).show();
					return;
				}
				pBar.setVisibility(View.VISIBLE);
				loadAdapter2(pagesize);
			}
		});
		
		pagedownBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vlistlv!=null){
					// A page with fewer than six rows counts as the last page. For example, with 4
					// rows showing, a tap shows the toast and the page stays the same; with 6
					// rows, pagesize goes up by one.
					if(vlistlv.getCount()>=6){
						pagesize++;
					}else{
						Toast.makeText(Shenghuo.this, "已经是最后一页！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Shown until PutongHandler receives the reply for this page and hides it.
					pBar.setVisibility(View.VISIBLE);
					loadAdapter2(pagesize);
				}
			}
		});
	}

	/**
	 * Called on the main thread by JiaodianHandler. It splits each urls entry on commas into bid,
	 * type and image url. For example, "12,1,pic" gives bid "12", type "1" and url "pic"; "12,1"
	 * throws an index error and is skipped. Fields after the third are ignored.
	 */
	private void getDatas(){
		for(int i=0;i<urls.length;i++){	//将轮播图的URL装进容器imageInfosShow[]，绑定参数
			ImageAndUrl u = new ImageAndUrl();
			try {
				String [] s = urls[i].split(",");
				u.setBid(s[0]);
				u.setType(s[1]);
				u.setImageurl(s[2]);
				imageInfosShow.add(u);
			} catch (Exception e) {	//取值不完整时跳过这一条
				continue;
			}
		}
		
		images = new ArrayList<ImageView>();
		
		for(int i=0;i<imageInfosShow.size();i++){	//将图片装载在数组中
			ImageView image = new ImageView(this);	//新建了一个视图容器
			try {
				images.add(image);	//将视图容器添加到数组
			} catch (Exception e) {//如果不能访问就中断本次循环，执行下一次
				continue;
			}
		}
		
		// Dots are created only after imageInfosShow is filled, so their count matches the pager's
		// page count.
		initDots();	//动态创建点
		adapter = new ViewPagerAdapter();	//添加最近视图到轮播
		mViewPager.setAdapter(adapter);
		
		// Starts auto-advance only once the adapter is set and the page list is filled.
		vpChangeTask();
	}
	
	/**
	 * Creates one dot per banner and marks the first as selected. Each dot's tag holds its
	 * ImageAndUrl.
	 */
	@SuppressLint("InflateParams")
	private void initDots(){
		//动态创建点
		LinearLayout ll_vp_point = (LinearLayout)findViewById(R.id.ll_vp_point);
		ImageView dot;
		for(int i = 0; i < imageInfosShow.size(); i++){
			dot = (ImageView)inflater.inflate(R.layout.item_dots, null);
			if(i==0){
				dot.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			dot.setTag(imageInfosShow.get(i));
			ll_vp_point.addView(dot);
			dots.add(dot);
		}
	}
	
	/**
	 * Builds banner pages from imageInfosShow, using the ViewPager overloads that take a View
	 * container.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() {
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {		
			// instantiateItem returns the inflated layout itself as the page key, so a plain
			// equality check matches view to page.
			return arg0.equals(arg1);
		}
		

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public Object instantiateItem(View container, int position) {
			
			// The image view is tagged with its url so the load callback can find the view again
			// by that tag.
			final ImageAndUrl item = imageInfosShow.get(position);
			View layout = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
			final String imgUrl =item.getImageurl();
			imageView.setTag(imgUrl);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// An entry with an empty bid ignores taps. Otherwise bid is passed as
					// "classid", and type "1" opens GerenXiangxi while any other type opens
					// QiyeXiangxi.
					if(!item.getBid().equals("")){	//如果没有地址就不会跳转
						Intent intent = new Intent();			
						Bundle b = new Bundle();
						b.putString("classid", item.getBid());
						intent.putExtras(b);
						if("1".equals(item.getType())){	//如果是个人用户
							intent.setClass(Shenghuo.this,GerenXiangxi.class);
						}else{
							intent.setClass(Shenghuo.this,QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
					}
				}
			});
			
			final ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.loading);
			// Every page image is sized to the screen width by imgHeight.
			final int sWidth = getWindowManager().getDefaultDisplay().getWidth();
			//判断网络是否正常
			if(checkConnection()){	//有网时
				
				// Online, the file cache is checked first, and a cached bitmap skips the loader
				// entirely.
				Bitmap oldbmp = FileCache.getInstance().getBmp(imgUrl);
				if(oldbmp!=null){	//如果本地存在缓存图打开
					
					imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					imageView.setImageBitmap(oldbmp);
					progressBar.setVisibility(View.INVISIBLE);
				}else{	//如果缓存图不存在
					
					// Both outcomes of the loader are handled. A non-null return is shown just
					// below. The callback scales the loaded image to sWidth by imgHeight, saves it
					// in FileCache under imgUrl, and displays it.
					Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							Bitmap newbmp = drawToBmp(imageDrawable);
							newbmp = CacheImage.zoomImage(newbmp, sWidth, imgHeight);
							
							FileCache.getInstance().savaBmpData(imgUrl, newbmp);
							
							ImageView imageViewByTag = null;
							// The lookup runs only for a non-null bitmap. findViewWithTag on the
							// view itself returns that view while its tag still equals imgUrl.
							if(newbmp!=null){
								imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
								imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							}
							
							if (imageViewByTag != null) {
								// Both branches display the bitmap; only the non-Wi-Fi branch also
								// sets FIT_CENTER scaling.
								if(isWifi(Shenghuo.this)){
									imageViewByTag.setImageBitmap(newbmp);
									progressBar.setVisibility(View.INVISIBLE);
								}else{
									if(newbmp!=null){
										imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
										imageViewByTag.setImageBitmap(newbmp);
										imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
										progressBar.setVisibility(View.INVISIBLE);
									}
								}
							}
						}
					});
					
					// With no image yet, the default bitmap shows and the progress bar stays until
					// the callback fires.
					if(cachedImage==null){	//无图
						imageView.setImageBitmap(defaultbmp);
					}else{	//有图
						if(isWifi(Shenghuo.this)){	//wifi网络
							Bitmap newbmp = drawToBmp(cachedImage);
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(newbmp);
							progressBar.setVisibility(View.INVISIBLE);
						}else{	//非wifi网络
							imageView.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
							imageView.setImageBitmap(drawToBmp(cachedImage));
							progressBar.setVisibility(View.INVISIBLE);
						}
						
					}
				}
				
			}else{	//本地缓存
				// Offline, only the file cache is tried. If there is no cached copy, the default
				// bitmap shows and the progress bar is removed.
				Bitmap oldbmp = FileCache.getInstance().getBmp(imgUrl);
				if(oldbmp!=null){
					ImageView imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
					imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(sWidth, imgHeight));
					imageViewByTag.setImageBitmap(oldbmp);
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					
					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(View.GONE);
				}
			}
			
			((ViewPager)container).addView(layout, 0);
			
			return layout;
		}
		
	}
	
	/**
	 * Returns null for a null drawable. Any drawable that is not a BitmapDrawable throws
	 * ClassCastException at the cast.
	 */
	public Bitmap drawToBmp(Drawable drawable){
		
		Bitmap bmpBitmap = null;
		if(drawable !=null){
			bmpBitmap = ((BitmapDrawable)drawable).getBitmap();
		}
		return bmpBitmap;
	}
	
	/**
	 * True only when there is an active network that reports itself available.
	 */
	public boolean checkConnection() {
	    ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = manager.getActiveNetworkInfo();
	    if (info != null) {
	    	return info.isAvailable();
	    }
	    return false;
	}
	
	/**
	 * True only when the active network's type name is exactly "WIFI".
	 */
	public boolean isWifi(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getTypeName().equals("WIFI")){
            return true;
        }
        return false;
    }
	
	/**
	 * A single background thread runs the first tick after five seconds and then one every five
	 * seconds, until onDestroy shuts it down.
	 */
	private void vpChangeTask(){
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);//每隔5秒执行
	}
	
	private class ViewPagerTask implements Runnable{
		@Override
		public void run() {
			// Runs on the scheduler thread and only posts to mHandler; the next index and the page
			// change are done there so the ViewPager is touched on the main thread. The
			// modulo wraps the last page back to the first: with 3 banners, 2 becomes 0.
			if (imageInfosShow.isEmpty()) {
				return;
			}
			mHandler.obtainMessage().sendToTarget();
		}
	}
	
	/**
	 * Runs after the banner request finishes. When urls is null, nothing is built and the static
	 * banner background remains.
	 */
	class JiaodianHandler extends Handler {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(urls!=null){
				getDatas();
			}
		}
	}
	
	//轮播请求后台
	public void loadAdapter3(){
		// Only runs when online. The request values are the category id, the city and the area
		// text read from DefaultWindow.areatv. A null result, or a result exactly five characters
		// long, sets urls to null instead of parsing it.
		if(NetWorkHelper.isNet(this)){	//判断网络
			AsyncTaskBanner hs = new AsyncTaskBanner();
			String[] values = {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				public void run() {
					String result = null;
					try {
						result = hs.execute(values).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					if(result!=null && result.length()!=5){
						urls=StringUtil.getDrawableJSON2(Shenghuo.this, result);
					}else{
						urls=null;
					}
					Message message = new Message();
					jiaodianhandler.sendMessage(message);
				};
			}.start();
		}else{	//无网时
			mViewPager.setBackgroundResource(R.drawable.banner);
		}
	}
	//适配器加载数据
	private void loadAdapter(){
		// Loads the pinned rows. The result goes to the parser even when the request failed and
		// left it null; ZhidingHandler skips a null mData. Offline, it only hides the progress
		// bar.
		if(NetWorkHelper.isNet(this)){	//如果当前连接正常
			
			AsyncTaskZhiding hs = new AsyncTaskZhiding();
			String[] values = {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString()};
			new Thread(){
				public void run() {
					String result = null;
					try {
						result = hs.execute(values).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					mData = StringUtil.getArrayJSONZhiding(Shenghuo.this, result);
					System.out.println("第一个："+mData);
					Message message = new Message();
					zhidinghandler.sendMessage(message);
				};
			}.start();
			
		}else{	//网络如果不满足
			pBar.setVisibility(View.GONE);
		}
	}
	//适配器加载数据
	private void loadAdapter2(final int pagesize){
		// Sends the page number as a fourth value. The reply message carries the parsed rows in
		// obj and the requested page in arg1.
		if(NetWorkHelper.isNet(this)){	//如果当前连接正常
			
			AsyncTaskPutong hs = new AsyncTaskPutong();
			String[] values = {classID,LocationApplication.city,DefaultWindow.areatv.getText().toString(),pagesize+""};
			new Thread(){
				public void run() {
					String result = null;
					try {
						result = hs.execute(values).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					// Uses the same parser as the pinned list, so both lists share one row format.
					List<Map<String, Object>> data = StringUtil.getArrayJSONZhiding(Shenghuo.this, result);
					System.out.println("第二个："+data);
					Message message = new Message();
					message.obj = data;
					message.arg1 = pagesize;
					putonghandler.sendMessage(message);
				};
			}.start();
			
		}else{
			pBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each reply installs a new adapter over mData. Taps pass the row's "id" as "classid", and
	 * type "1" opens GerenXiangxi while other types open QiyeXiangxi.
	 */
	class ZhidingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mData!=null){
				MyAdapter2 madapter2 = new MyAdapter2(Shenghuo.this);
				zhiding.setAdapter(madapter2);
				zhiding.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();			
						Bundle b = new Bundle();
						b.putString("classid", mData.get(position).get("id").toString());
						intent.putExtras(b);
						if(mData.get(position).get("type").toString().equals("1")){
							intent.setClass(Shenghuo.this,GerenXiangxi.class);
						}else{
							intent.setClass(Shenghuo.this,QiyeXiangxi.class);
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
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies for a page the user has already left are dropped. For example, tapping next
			// twice sends requests for pages 2 and 3; if the page 2 reply arrives after pagesize
			// has become 3, arg1 is 2, so it is ignored and the progress bar keeps showing.
			if(msg.obj!=null && msg.arg1==pagesize){
				vData = (List<Map<String, Object>>) msg.obj;
				pBar.setVisibility(View.GONE);
				MyAdapter3 madapter3 = new MyAdapter3(Shenghuo.this);
				vlistlv.setAdapter(madapter3);
				vlistlv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();			
						Bundle b = new Bundle();
						b.putString("classid", vData.get(position).get("id").toString());
						intent.putExtras(b);
						if(vData.get(position).get("type").toString().equals("1")){
							intent.setClass(Shenghuo.this,GerenXiangxi.class);
						}else{
							intent.setClass(Shenghuo.this,QiyeXiangxi.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right,R.anim.slide_left);
					}
				});
				
				// An empty page hides the next button and keeps the previous one after page 1. Any
				// rows bring both back.
				if(vlistlv.getCount()==0){
					pagetopBT.setVisibility(pagesize>1?View.VISIBLE:View.GONE);
					pagedownBT.setVisibility(View.GONE);
				}else{
					pagetopBT.setVisibility(View.VISIBLE);
					pagedownBT.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Holds a row's subviews, kept in the row view's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder{
		public ImageView logo;
		public TextView id;
		public TextView title;
		public TextView tel;
		public TextView addr;
	}
	/**
	 * Adapter for the pinned list that reads mData on every call, so the row count follows
	 * whatever list was last assigned.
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
		@SuppressWarnings({"deprecation" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;	//优化代码，和写法	listvie滚动时不卡主
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.viewlist2, null);	//只是载入视图
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.tel = (TextView) convertView.findViewById(R.id.tel);
				holder.addr = (TextView) convertView.findViewById(R.id.addr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row map must hold a Drawable under "logo" and Strings under "title", "tel" and
			// "addr"; any other types make these casts throw.
			holder.logo.setBackgroundDrawable((Drawable) mData.get(position).get("logo"));
			holder.title.setText((String) mData.get(position).get("title"));
			holder.tel.setText((String) mData.get(position).get("tel"));
			holder.addr.setText((String) mData.get(position).get("addr"));
			return convertView;
		}
	}
	/**
	 * Same row binding as MyAdapter2, but reads vData, the current page of the ordinary list.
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
			ViewHolder holder = null;	//优化代码，和写法	listvie滚动时不卡主
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.viewlist2, null);	//只是载入视图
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
	 * shutdownNow stops further ticks, and clearing mHandler drops any queued page change so none
	 * reaches the pager after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if(scheduledExecutorService!=null){
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Leaves with the same slide animation as the close icon.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2,R.anim.slide_left2);
	}
}
