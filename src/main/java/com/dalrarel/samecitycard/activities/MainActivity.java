/*
 * A splash screen that starts location, checks the app version and loads a boot picture, then
 * hands off to TabHostMainActivity. init runs once permissions are settled and starts two worker
 * threads, CheckVersionTask and the boot picture request, which report to the UI-thread handler by
 * message code. A matching version starts a countdown whose ticks (code 666) move to the main
 * screen. A different version opens an update dialog that enqueues a DownloadManager download. The
 * completion receiver installs the file only when its package name and signatures match this app,
 * and it finds that download through the id kept in result.
 */
package com.dalrarel.samecitycard.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.common.version.UpdataInfo;
import com.dalrarel.common.version.UpdataInfoParser;
import com.dalrarel.samecitycard.QiyeXiangxi;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.WebAct;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements TencentLocationListener {
    private final String TAG = this.getClass().getName();
    /**
     * Message codes the handler switches on; countdown ticks use the literal 666, which is outside
     * this range.
     */
    private final int UPDATA_NONEED = 0;
    private final int UPDATA_CLIENT = 1;
    private final int GET_UNDATAINFO_ERROR = 2;
    private final int SDCARD_NOMOUNTED = 3;
    private final int DOWN_ERROR = 4;
    private final int GET_WELCOME = 5;
    /**
     * bid and weburl stay empty until the boot picture reply fills them in. A background click
     * with bid "0" opens weburl in WebAct, and any other value, empty included, opens QiyeXiangxi.
     */
    String bid = "";
    String weburl = "";

    private TencentLocationManager locationManager;

    private TencentLocationRequest request;

    private ImageView bg;
    private UpdataInfo info;

    /**
     * The count shown before "跳过" on the skip label; each timer tick lowers it by one, and the
     * handler leaves once it is 1 or less.
     */
    int daojishi = 3;
    private String localVersion;
    /**
     * Non-null only while a countdown is scheduled; the skip label, the update dialog and
     * onDestroy cancel it so no later ticks reach the handler.
     */
    Timer time;
    TextView tiaoguo;

    private final int REQ_LEVEL_ADMIN_AREA = 3;

    private BroadcastReceiver receiver;

    /**
     * True only between this activity's onResume and onPause.
     */
    public static boolean isForeground = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // init runs whatever the user chose, so location and network work also starts when some
        // permissions were refused.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        init();
    }

    /**
     * Id returned by DownloadManager.enqueue and 0 until a download is queued. The receiver always
     * queries this id rather than the id carried by the broadcast, so every completion broadcast
     * re-checks the update download.
     */
    private long result = 0L;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    /**
     * Boot picture reply, written by the worker thread in init and read by the GET_WELCOME branch;
     * it is null when the request gives nothing.
     */
    JSONArray data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Registered before permissions are checked so that a finished update download is caught
        // for as long as this activity lives.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("receiver", action);
                if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, action)) {
                    System.out.println("收到下载广播");
                    DownloadManager d = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Looks up the update download by the stored id, not by the broadcast extra.
                    query.setFilterById(result);
                    if (d != null) {
                        Cursor c = d.query(query);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                // Only a successful download is installed; failed or pending rows
                                // are dropped without a message.
                                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                    String loc = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    installApk(loc);
                                }
                            }
                            // The cursor is closed whether or not a row was found.
                            c.close();
                        }
                    }
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Runtime permissions exist only from Android 6.0; on older versions they are granted at
        // install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.REQUEST_INSTALL_PACKAGES};
            // The prompt is skipped only when all six are already granted. Otherwise request code
            // 0 asks for the whole set, and onRequestPermissionsResult then calls init.
            if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permissions[1]) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permissions[2]) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permissions[3]) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permissions[4]) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(permissions[5]) == PackageManager.PERMISSION_GRANTED) {
                //权限都已有
                init();
            } else {
                requestPermissions(permissions, 0);
            }
        } else {
            //6.0以下
            init();
        }
    }

    /**
     * Starts location updates and sets up the skip label, then starts the version check and the
     * boot picture request on separate threads that do not wait for each other.
     */
    public void init() {
        //请求定位
        request = TencentLocationRequest.create();
        // REQ_LEVEL_ADMIN_AREA is passed as the level; onLocationChanged reads the city and
        // district from the fixes it gets.
        request.setRequestLevel(REQ_LEVEL_ADMIN_AREA);

        locationManager = TencentLocationManager.getInstance(this.getApplicationContext());
        // This activity is the listener, so fixes arrive in onLocationChanged until removeUpdates
        // is called.
        locationManager.requestLocationUpdates(request, this);


        bg = (ImageView) findViewById(R.id.img);
        tiaoguo = findViewById(R.id.tiaoguo);
        // Shows the starting count, for example "3跳过".
        tiaoguo.setText(daojishi + "跳过");
        // Cancels the countdown first so that a late tick can't start TabHostMainActivity a second
        // time.
        tiaoguo.setOnClickListener(v -> {
            if (time != null) {
                time.cancel();
                time = null;
            }
            startActivity(new Intent(MainActivity.this, TabHostMainActivity.class));
            finish();
        });
        // If reading the local version throws, CheckVersionTask never starts, so no countdown runs
        // and only the skip label leaves this screen.
        try {
            //获取本地版本号
            localVersion = getVersionName();
            //检测服务端版本
            CheckVersionTask cv = new CheckVersionTask();
            new Thread(cv).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is posted even when it is null; the GET_WELCOME branch checks for
                // that.
                data = HttpUtil.doPost(getApplicationContext(), "GetBootPagePicture");
                Message gd = new Message();
                gd.what = GET_WELCOME;
                handler.sendMessage(gd);
            }
        }).start();


    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Because the receiver is removed here, a download that finishes after this activity is
        // destroyed is not installed by it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (locationManager != null) {
            // Stops location updates that are still running because no successful fix arrived.
            locationManager.removeUpdates(this);
        }
        // Cancels a running countdown so that no tick message reaches a destroyed activity.
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * 获取版本号
     */
    private String getVersionName() throws Exception {
        // Reads the installed versionName, which CheckVersionTask compares as a string with the
        // server's version.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * 无更新直接进入主页
     */
    private void enterHome() {

        /**
         * 延迟2秒后进入主页
         */

        time = new Timer();
        // Runs on the Timer's own thread, so it only lowers the count and sends a 666 message; the
        // handler changes the label and navigates on the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                daojishi--;
                Message gd = new Message();
                System.out.println("====================" + daojishi);
                gd.what = 666;
                handler.sendMessage(gd);
            }
        };
        // First tick after 1 s, then one every second. Starting from 3, the count is 2 at 1 s and
        // 1 at 2 s, and at that point the handler starts TabHostMainActivity.
        time.schedule(task, 1000, 1000);
    }

    /**
     * Created on the main thread, so every branch runs on the UI thread and may touch views.
     */
    final Handler handler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_NONEED:
                case UPDATA_CLIENT:
                    //对话框通知用户升级
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    // Writes the default settings after 1 s and starts the countdown.
                    postDelayed(new splashhandler(), 1000);
                    enterHome();
                    break;
                case SDCARD_NOMOUNTED:
                    Toast.makeText(MainActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(MainActivity.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
                // Expects an array whose first object has picurl, bid and weburl. An empty array
                // or a missing key throws JSONException, which is logged, and the fields not yet
                // read keep their values.
                case GET_WELCOME:
                    if (data != null) {
                        try {
                            JSONObject json = data.getJSONObject(0);
                            String picurl = json.getString("picurl");
                            mImageLoader = ImageLoader.getInstance();
                            // The bundled yindaoye drawable shows while loading, for an empty URI
                            // and on failure; RGB_565 uses two bytes per pixel against four for
                            // ARGB_8888.
                            options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.yindaoye)
                                    .showImageForEmptyUri(R.drawable.yindaoye)
                                    .showImageOnFail(R.drawable.yindaoye)
                                    .cacheInMemory(true)
                                    .cacheOnDisc(true)
                                    .considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build();
                            mImageLoader.displayImage(picurl, bg, options);

                            // bid is read after the picture is displayed, so a reply without bid
                            // still shows the image.
                            bid = json.getString("bid");
                            weburl = json.getString("weburl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Countdown tick from enterHome: updates the label and leaves for the main screen
                // at 1 or below.
                case 666:
                    tiaoguo.setText(daojishi + "跳过");
                    if (daojishi <= 1) {
                        Intent intent = new Intent(MainActivity.this, TabHostMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 获取服务端版本号
     */
    public class CheckVersionTask implements Runnable {
        /**
         * Runs on a worker thread and fetches and parses the server's version description. It then
         * either schedules the settings defaults and the countdown, or asks the handler for the
         * update dialog. Any exception, including a null parse result reaching getVersion, ends in
         * GET_UNDATAINFO_ERROR.
         */
        public void run() {
            try {
                /** 从资源文件获取服务器 地址 */
                String path = getResources().getString(R.string.VersionURL);
                /** 包装成url的对象 */
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A value of 0 turns off the connect timeout, so this thread waits until the
                // connection succeeds or fails.
                conn.setConnectTimeout(0);
                // The stream is closed before disconnect runs, and disconnect runs even when
                // parsing throws.
                try (InputStream is = conn.getInputStream()) {
                    info = UpdataInfoParser.getUpdataInfo(is);
                } finally {
                    conn.disconnect();
                }
                // This is an exact string comparison: "1.2" against "1.2.0" counts as different
                // and leads to the update dialog.
                if (info.getVersion().equals(localVersion)) {
                    handler.postDelayed(new splashhandler(), 2000);
                    // The listener is set through runOnUiThread because this code runs on the
                    // worker thread. It is attached only on this path, so the background can't be
                    // clicked after a version mismatch or an error.
                    runOnUiThread(() -> {
                        bg.setOnClickListener(v -> {
                            if (bid.equals("0")) {
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, WebAct.class);
                                intent.putExtra("title", "广告");
                                intent.putExtra("url", weburl);
                                intent.putExtra("dalrarel", "x");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            } else {
                                Intent intent = new Intent(MainActivity.this,
                                        QiyeXiangxi.class);
                                intent.putExtra("bid", bid);
                                intent.putExtra("dalrarel", "x");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right,
                                        R.anim.slide_left);
                            }
                            // finish() after either target takes this screen off the back stack.
                            finish();
                        });

                    });
                    // Starts the countdown from this worker thread; the Timer runs on its own
                    // thread in any case.
                    enterHome();
                } else {
                    Log.i(TAG, "版本号不同 ,提示用户升级 ");
                    Message mss = new Message();
                    mss.what = UPDATA_CLIENT;
                    handler.sendMessage(mss);
                }
            } catch (Exception e) {
                // Network, parsing and comparison failures all end here and fall back to the
                // normal countdown without an update prompt.
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * 延迟 加载的handler
     */
    class splashhandler implements Runnable {

        public void run() {
            // If either key is empty or missing, both are set to "false".
            // When both are present nothing changes.
            SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE); //私有数据
            String wifi = sp.getString("wifi", "");
            String msg = sp.getString("msg", "");
            if (wifi.equals("") || msg.equals("")) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("wifi", "false");
                editor.putString("msg", "false");
                editor.commit();
            }
        }

    }

    /*
     * 弹出对话框通知用户更新程序 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性,
     * 对话框的内容,样式,按钮 3.通过builder 创建一个对话框 4.对话框show()出来
     */
    protected void showUpdataDialog() {
        // Only when a countdown was started: stops it and turns off the skip and background
        // clicks, so nothing leaves this screen behind the dialog.
        if (time != null) {
            time.cancel();
            tiaoguo.setClickable(false);
            bg.setClickable(false);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("版本升级");
        builder.setCancelable(false);
        builder.setMessage(info.getDescription());
        // 当点确定按钮时
        builder.setPositiveButton("确定", (dialog, which) -> {
            Log.i(TAG, "下载apk,更新");
            downLoadApk();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            // 点击取消按钮,关闭页面
            dialog.dismiss();
            finish();
        });
        AlertDialog dialog = builder.create();
        // Both the builder and the dialog are non-cancelable, so the dialog closes only through
        // one of its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /*
     * 从服务器中下载APK
     */
    protected void downLoadApk() {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        // No progress is passed to this dialog; DownloadManager's notification shows it instead.
        // Here the dialog is dismissed only when the request can't be built.
        pd.setIndeterminate(true);
        pd.setOnCancelListener(null);
        pd.show();
        DownloadManager d = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = null;
        try {
            // A null URL, or a URI that DownloadManager.Request rejects because it is not http or
            // https, throws here; the dialog is closed and nothing is queued.
            request = new DownloadManager.Request(Uri.parse(info.getUrl()));
        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
            return;
        }
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); //下载中显示通知栏
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  //设置可用的网络类型
        request.setVisibleInDownloadsUi(true);
        // Saved as update.apk in the public Downloads directory, which needs the storage
        // permissions requested in onCreate.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk");//存储在外置卡特定的一个用来存放下载文件的目录
        // The receiver matches completions against this id.
        result = d.enqueue(request);
    }

    /*
     * 安装apk
     */
    protected void installApk(String apkfile) {
        String apkPath = apkfile == null ? null : Uri.parse(apkfile).getPath();
        // The file goes to the installer only when a path exists and its package name and
        // signatures match this app; otherwise DOWN_ERROR shows the download-failed toast.
        if (apkPath == null || !isSignedLikeThisApp(apkPath)) {
            handler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0, passing a file URI in an intent throws FileUriExposedException, so the
        // file is wrapped in a content URI from the FileProvider authority and read access is
        // granted to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkfile = apkfile.replace("file:///", "");
            Uri uri = FileProvider.getUriForFile(this, "com.dalrarel.samecitycard.provider", new File(apkfile));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse(apkfile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /*
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        // Compares the downloaded archive with the installed app on package name and on the set of
        // signatures. Any exception returns false, so the install is skipped.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            // Missing or empty signatures on either side reject the archive instead of letting two
            // empty sets compare equal.
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            // Set equality ignores order and duplicates: {A, B} against {B, A} matches, but {A, B}
            // against {A} does not.
            return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Error code 0 means success; the same values are written to both the current fields and
        // the location_ fields.
        if (i == 0) {
            LocationApplication.city = tencentLocation.getCity();
            LocationApplication.dist = tencentLocation.getDistrict();
            LocationApplication.latitude = tencentLocation.getLatitude();
            LocationApplication.lontitude = tencentLocation.getLongitude();
            LocationApplication.location_city = tencentLocation.getCity();
            LocationApplication.location_dist = tencentLocation.getDistrict();
            LocationApplication.location_latitude = tencentLocation.getLatitude();
            LocationApplication.location_lontitude = tencentLocation.getLongitude();
            // Stops after the first successful fix, so only one position is stored per launch.
            locationManager.removeUpdates(this);
        } else {
            // Updates keep running after a failure, so a later fix can still succeed; each failure
            // shows the toast again.
            Toast.makeText(getApplicationContext(), "定位失败,请确认是否允许同城名片获取位置信息", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
