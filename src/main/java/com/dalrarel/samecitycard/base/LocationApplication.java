/*
 * Sets up process-wide services when the app starts: a crash handler, the image loader the
 * adapters rely on, the vibrator, the share SDK, crash reporting and OkGo networking, in that
 * order. It also keeps static location values and a static instance that any code in the process
 * can reach.
 */
package com.dalrarel.samecitycard.base;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.dalrarel.samecitycard.log.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class LocationApplication extends Application {
	public Vibrator mVibrator;
	public static String APPRUNCONFIG = AppConst.APPRUNCONFIG_DEBUG;

	//地址，定位
	public static String city = "";
	public static String dist = "";
	/**
	 * These statics live as long as the process and start at 0 and "" on every launch.
	 */
	public static double latitude = 0;
	public static double lontitude = 0;

	//地址，定位
	public static String location_city = "";
	public static String location_dist = "";
	public static double location_latitude = 0;
	public static double location_lontitude = 0;

	/**
	 * Runs before onCreate, so the Weixin platform keys are set before the share API is created.
	 */
	public LocationApplication() {
		//下面开始配置微信
		PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
	}

	private static LocationApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();
		// A failing crash handler or image loader setup is swallowed so startup carries on.
		try {
			//App统一异常捕获类
			CrashHandler catchHandler = CrashHandler.getInstance();
			catchHandler.init(this);
		} catch (Exception e) {
		}
		try {
			// imageloader 配置
			initImageLoader(getApplicationContext());
			mVibrator = (Vibrator) getApplicationContext()
					.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
		}
		//初始化友盟
		Config.DEBUG=true;
		QueuedWork.isUseThreadPool=false;
		UMShareAPI.get(this);

		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",true);

		// Assigned after all SDK setup, so getInstance returns null until onCreate reaches this
		// line.
		instance = this;

		initOkGo();
	}

	//okgo
	private void initOkGo() {
		OkGoHelper.initOkGo(this);
	}

	public static LocationApplication getInstance() {
		return instance;
	}

	// imageLoader 初始化
	public static void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 is 5 - 2 = 3; the MD5 of each URL names its disk-cache file;
		// LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * A static flag shared across the process, false at each start.
	 */
	public static boolean isShowImportentNotice = false;

}
