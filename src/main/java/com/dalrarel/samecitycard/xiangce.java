/*
 * Shows a swipeable gallery of the image addresses held in QiyeXiangxi.imgarr, with a "current /
 * total" counter. getList sends message 0 from a new thread; the handler copies the addresses into
 * bannersList, sets the counter, stores the count in ct and gives the list to the banner. The
 * banner then calls loadBanner to fill each page, and the page listener turns the pager position
 * into the number shown.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrarel.samecitycard.XBanner.XBanner;
import com.dalrarel.samecitycard.util.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class xiangce extends Activity implements XBanner.XBannerAdapter {
	private ImageLoader mImageLoader;// 图片加载器
    private DisplayImageOptions options;// UIL用的DisplayImageOptions 图片加载配置器
    private XBanner mBannerNet;
	private List<String> bannersList;
	private ImageView closeIV;
	public static TextView titleTV;
	private static TextView dq;
	public static String[] imgarr;
	private CustomProgressDialog progDialog=null;
	JSONArray data;
	private static TextView gong;
	int ct=0;
	double lng,lat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangce);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		closeIV=(ImageView) findViewById(R.id.closelogin);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
			}

		});
		mBannerNet 					=	(XBanner)findViewById(R.id.banner_1);
		dq					=	(TextView)findViewById(R.id.dqnum);
		gong					=	(TextView)findViewById(R.id.count);
		bannersList = new ArrayList<>();
		// This activity's loadBanner is the banner's adapter callback.
		mBannerNet.setmAdapter(xiangce.this);
		mBannerNet.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager's page number, taken modulo the image count, is the image shown.
				wz = position % ct + 1;
				dq.setText(wz+"");
			}
		});
		getList();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// The counter text and ct are written on each pass; with 4 addresses the counter
				// reads "1" and "/4" and ct ends at 4, while an empty array leaves them unchanged.
				for (int i = 0; i < QiyeXiangxi.imgarr.length; i++) {
					bannersList.add(QiyeXiangxi.imgarr[i]);	
					dq.setText("1");
					gong.setText("/"+QiyeXiangxi.imgarr.length);
					ct=QiyeXiangxi.imgarr.length;
				}
				mBannerNet.setData(bannersList,null);
				//关闭进度条
				if (progDialog!=null) {
					progDialog.dismiss();					
				}
				break;
			}
		}
	};
	public void getList(){
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No data is fetched; the thread only hands off to the handler, which reads the
				// images already held by QiyeXiangxi.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * 显示ProgressDialog
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = CustomProgressDialog.createDialog(this);
		progDialog.setCancelable(false);
		progDialog.show();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}
	/**
	 * Counter shown as the current index: the shown image, set when a page is selected. The
	 * position passed to loadBanner is that of a page being built, which may be a neighbour.
	 */
	int wz = 1;
	@Override
	public void loadBanner(XBanner xbanner, Object model, View view, int position) {
		// Rewrites the counter with wz on each page build, so building a neighbour page does not
		// change the number shown.
		dq.setText(wz+"");
		// position indexes bannersList directly; for example, position 2 loads the third address.
		mImageLoader.displayImage(bannersList.get(position), (ImageView)view, options);
	}
}
