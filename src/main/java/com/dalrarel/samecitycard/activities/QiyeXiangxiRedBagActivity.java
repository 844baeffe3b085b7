/*
 * Shows one shop's red-packet detail screen. On start it reads rpid and bid from the launching
 * Intent, plus the cached city and district and the stored user id, into a
 * QiyeXiangxiRedBagActivityModel. It then hides the result areas and posts GetShopInfo on an io
 * thread, handing the response to the model. The public methods setCommonViewsData, showJishiInfo,
 * showShareInfo and showYRedbagInfo fill and reveal the views. After the first response, back
 * navigation is locked for a five-second countdown. Each share click posts a request for its
 * red-packet type and then opens a share. The share callback reads the static currentShareType to
 * either re-query the share state or close the screen.
 */
package com.dalrarel.samecitycard.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrarel.samecitycard.BaiduGPS;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.QiyeXiangxiRedBagActivityModel;
import com.dalrarel.samecitycard.adapter.yhqAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.domain.QiyeXiangxiShopInfoModel;
import com.dalrarel.samecitycard.util.CircleBitmapDisplayer;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.Json2Obj;
import com.dalrarel.samecitycard.util.MyAdGallery2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyeXiangxiRedBagActivity extends BaseActivity {

    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_lingqu)
    TextView tvLingqu;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_cun)
    TextView tvCun;
    @BindView(R.id.titleLayout2)
    RelativeLayout titleLayout2;
    @BindView(R.id.showll)
    LinearLayout showll;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.adgallery)
    MyAdGallery2 gallery;
    @BindView(R.id.ditubt)
    TextView ditubt;
    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.bodabt)
    TextView bodabt;
    @BindView(R.id.zs)
    TextView zs;
    @BindView(R.id.dq)
    TextView dq;
    @BindView(R.id.hbbg)
    RelativeLayout hbbg;
    @BindView(R.id.shoucang)
    ImageView shoucang;
    @BindView(R.id.hbsanjiao)
    ImageView hbsanjiao;
    @BindView(R.id.zhaopin)
    TextView zhaopin;
    @BindView(R.id.fenxiang)
    TextView fenxiang;
    @BindView(R.id.hbname)
    TextView hbname;
    @BindView(R.id.hbyuan)
    TextView hbyuan;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.hbavatar)
    ImageView hbavatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.dizhi)
    TextView dizhi;
    @BindView(R.id.tel)
    TextView tel;
    @BindView(R.id.jianjie)
    TextView jianjie;
    @BindView(R.id.closelogin2)
    TextView closelogin2;
    @BindView(R.id.closelogin)
    ImageView closelogin;
    @BindView(R.id.picarr)
    HorizontalListView listView;
    @BindView(R.id.yhhd01)
    View yhhd01;
    @BindView(R.id.yhhd02)
    LinearLayout yhhd02;
    @BindView(R.id.yhhd03)
    View yhhd03;
    @BindView(R.id.yhhd04)
    LinearLayout yhhd04;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.fg)
    View fg;
    @BindView(R.id.dian)
    TextView dian;
    @BindView(R.id.ll_yj_tip)
    LinearLayout llYjTip;
    @BindView(R.id.ll_yj)
    LinearLayout llYj;
    @BindView(R.id.ll_fenxiang_tip)
    LinearLayout llFenxiangTip;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_headers)
    LinearLayout llHeaders;
    @BindView(R.id.ll_qian)
    LinearLayout llQian;
    /**
     * Holds the most recently built share dialog. The click lambdas dismiss through this field, so
     * each new dialog replaces the reference to the previous one.
     */
    private AlertDialog dialog = null;
    /**
     * Carries the request parameters (rpid, bid, city, district, user id) and builds every request
     * body this screen posts.
     */
    private QiyeXiangxiRedBagActivityModel model;
    private SharedPreferences preferences;
    private ImageLoader mImageloader;
    private yhqAdapter adapter3;
    /**
     * Seconds left on the back-button countdown. doBackEvent only leaves the screen while this is
     * 0, and enterHome sets it to 5.
     */
    private int daojishi = 0;
    /**
     * Captured in onSubscribe so onDestroy can dispose it and stop the GetShopInfo result from
     * reaching a destroyed activity.
     */
    private Disposable shopInfoDisposable;
    /**
     * initImageLoader sets these with rounded corners and showJishiInfo replaces them with a
     * circle displayer, so whichever ran last applies to later loads.
     */
    DisplayImageOptions options;
    public static final int redBagTypeShare = 1; // 普通分享
    public static final int redBagTypeY = 2; // 佣金红包
    /**
     * Static, so it is shared by all instances and survives between them. dealShare sets it before
     * sharing, and the share callback reads it to pick the follow-up step; the initial -1 matches
     * no case.
     */
    public static int currentShareType = -1; // 记录当前分享点击的类型 1:普通分享点击,2:佣金红包点击
    /**
     * Delay in milliseconds that doWillBackEvent waits before finishing the activity.
     */
    private int finishTime = 1000; // 错误状态时,定时返回

    @Override
    protected void initViews() {

        super.initViews();

        setContentView(R.layout.qiyexiangxi_copy);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // that has just been inflated.
        ButterKnife.bind(this);

        // getCommonData runs before getData, because the GetShopInfo request body is built from
        // the model fields filled here.
        getCommonData();

        initCommonViewStatus();

        getData();

    }

    @Override
    protected void onDestroy() {
        if (shopInfoDisposable != null) {
            shopInfoDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initCommonViewStatus() {
        // INVISIBLE keeps the layout space of these areas while hiding them; GONE collapses it.
        // They stay hidden until data arrives and the show methods reveal them.
        llQian.setVisibility(View.INVISIBLE);
        llFenxiangTip.setVisibility(View.GONE);
        tvNo.setVisibility(View.GONE);
        tvCun.setVisibility(View.GONE);

        llShare.setVisibility(View.INVISIBLE);

        dian.setVisibility(View.INVISIBLE);
        count.setVisibility(View.INVISIBLE);
        tvLingqu.setVisibility(View.INVISIBLE);

        yhhd01.setVisibility(View.GONE);
        yhhd02.setVisibility(View.GONE);
        yhhd03.setVisibility(View.GONE);
        yhhd04.setVisibility(View.GONE);
    }

    private void getCommonData() {
        titleLayout2.setVisibility(View.VISIBLE); // 顶部标题栏刚显示
        hbbg.setVisibility(View.VISIBLE);

        // 获取前一个页面的rpid,bid
        model = new QiyeXiangxiRedBagActivityModel(this);
        // Either extra may be null. The model's check decides validity, and when it returns false
        // the user sees a toast and the screen is closed.
        model.rpid = getIntent().getStringExtra("rpid");
        model.bid = getIntent().getStringExtra("bid");
        model.city = LocationApplication.location_city;
        model.country = LocationApplication.location_dist;
        // Returns an empty string when no user has been stored under "currentuser".
        model.id = getUserId_2();

        if (!model.checkFirstInterfaceIsNull()) {
            showToastShort("页面参数出现错误,请重试");
            finish();
        }

        // 返回按钮点击事件
        closelogin2.setOnClickListener(view -> doBackEvent());
    }

    private void doBackEvent() {
        // Back presses are ignored while the countdown is running; the screen closes with the
        // right-to-left animation only once daojishi reaches 0.
        if (daojishi == 0) {
            finish();
            pageRight2LeftAnim();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same countdown gate as the title-bar back button.
        doBackEvent();
    }

    // 获取数据
    private void getData() {

        showProgressDialog();

        // subscribeOn puts the blocking POST on an io thread and observeOn moves the callbacks to
        // the main thread so they can touch views. There is exactly one emission, then completion.
        // An exception thrown inside this lambda reaches onError.
        Observable.create((ObservableOnSubscribe<JSONArray>) emitter -> {
            JSONArray result = HttpUtil.doPost(getCxt(), "GetShopInfo", model.getGetShopInfoRequest());
            emitter.onNext(result);
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<JSONArray>() {
            @Override
            public void onSubscribe(Disposable d) {
                shopInfoDisposable = d;
                Log.e(TAG, "onSubscribe: 监听开始");
            }

            @Override
            public void onNext(JSONArray jsonArray) {
                // The progress dialog is dismissed here and again in onComplete or onError, so
                // every outcome hides it.
                dissProgressDialog();
                model.receiveGetShopInfoData(jsonArray);
                // The countdown starts only after the response has been handed to the model, and
                // only when titleLayout2 is visible, which getCommonData guarantees.
                doCloseViewBackEvent(); // 处理返回事件
            }

            @Override
            public void onError(Throwable e) {
                dissProgressDialog();
                // On failure no countdown is started, so daojishi stays 0 and back navigation
                // remains available.
                showToastShort("请求数据出错,请稍后重试");
            }

            @Override
            public void onComplete() {
                dissProgressDialog();
                Log.e(TAG, "onComplete: 第一接口请求完成");
            }
        });
    }


    /**
     * 分享事件
     */
    public void doShareEvent(final String bdfsurl, final String url, final String title, final String content) {
        // Only binds the click; the share sheet is built anew each time the button is tapped.
        fenxiang.setOnClickListener(view -> share(bdfsurl, url, title, content));
    }

    private void share(String bdfsurl, final String url, final String title, final String content) {

        // 1.初始化分享的视图
        final View dialogView = getLayoutInflater().inflate(R.layout.share_dialog, null);
        // 2.初始化dailog
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        // The custom view is set on the window after show(), because AlertDialog installs its own
        // layout when it is first shown and would overwrite a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 3.设置各自图标的点击事件
        // 取消
        dialogView.findViewById(R.id.tv_share_cancel).setOnClickListener(view -> dialog.dismiss());
        // 微信
        dialogView.findViewById(R.id.rl_share_wx).setOnClickListener(view -> {
            // The progress dialog shown here is dismissed again at the start of shareTo.
            showProgressDialog();
            dialog.dismiss();
            shareTo(SHARE_MEDIA.WEIXIN, bdfsurl, url, title, content);
        });
        // 微信朋友圈
        dialogView.findViewById(R.id.rl_share_wq).setOnClickListener(view -> {
            dialog.dismiss();
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, bdfsurl, url, title, content);
        });
        // qq
        dialogView.findViewById(R.id.rl_share_qq).setOnClickListener(view -> {
            // The QQ and Weibo entries only show a toast and share nothing.
            dialog.dismiss();
            showToastShort("暂没开通");
        });
        // 微博
        dialogView.findViewById(R.id.rl_share_wb).setOnClickListener(view -> {
            dialog.dismiss();
            showToastShort("暂没开通");
        });

    }

    /**
     * Same bottom sheet as share, but with the QQ and Weibo entries hidden, so only WeChat and
     * Moments remain. dealShare opens it for the commission red packet.
     */
    private void fShare(final String bdfsurl, final String url, final String title, final String content) {

        // 1.初始化分享的视图
        final View dialogView = getLayoutInflater().inflate(R.layout.share_dialog, null);
        dialogView.findViewById(R.id.rl_share_qq).setVisibility(View.GONE);
        dialogView.findViewById(R.id.rl_share_wb).setVisibility(View.GONE);
        // 2.初始化dailog
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(dialogView);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 3.设置各自图标的点击事件
        // 取消
        dialogView.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 微信
        dialogView.findViewById(R.id.rl_share_wx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog();
                dialog.dismiss();
                shareTo(SHARE_MEDIA.WEIXIN, bdfsurl, url, title, content);
            }
        });
        // 微信朋友圈
        dialogView.findViewById(R.id.rl_share_wq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, bdfsurl, url, title, content);
            }
        });

    }


    /**
     * Builds a web share card from url, title, content and a thumbnail loaded from bdfsurl. On
     * success the callback switches on currentShareType: 1 re-queries the share state through
     * checkShareRedBagEventOver, 2 closes the screen, and any other value does nothing. Errors and
     * cancels are ignored.
     */
    private void shareTo(SHARE_MEDIA shareMedia, String bdfsurl, String url, String title, String content) {
        dissProgressDialog();
        UMImage image = new UMImage(this, bdfsurl);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);// 标题
        web.setDescription(content);// 描述
        web.setThumb(image); // 缩略图
        new ShareAction(this).setPlatform(shareMedia).withMedia(web).setCallback(new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // 执行第三接口,接收信息
                switch (currentShareType) {
                    case redBagTypeShare:
                        // 普通分享
                        checkShareRedBagEventOver();
                        break;
                    case redBagTypeY:
                        QiyeXiangxiRedBagActivity.this.finish();
                        break;
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).share();
    }

    /**
     * 百度地图点击
     */
    private void doBaiduEvent(double lng, double lat) {
        // The coordinates are captured when the listener is bound and passed to BaiduGPS as double
        // extras named lng and lat.
        ditubt.setOnClickListener(view -> {
            Intent i = new Intent();
            i.putExtra("lng", lng);
            i.putExtra("lat", lat);
            turn2Target(BaiduGPS.class, i);
        });
    }

    /**
     * 当关闭按钮是一个可用的返回时,设置这个返回的点击事件
     */
    private void doCloseViewBackEvent() {
        // 控制标题栏显示并做点击事件
        if (titleLayout2.getVisibility() == View.VISIBLE) {
            enterHome();
        }
    }

    /**
     * 返回按钮倒计时,结束后显示返回图标
     */
    private void enterHome() {
        // Ticks every second after a one-second delay on the Timer thread. Trace: daojishi starts
        // at 5, and the first tick makes it 4 and shows "04". The fifth tick shows "00", then
        // clears the text, shows the back icon and cancels the timer, after which doBackEvent
        // accepts back presses.
        final Timer tm = new Timer();
        daojishi = 5;
        tm.schedule(new TimerTask() {
            @Override
            public void run() {
                // Guards against ticks that arrive after the count has already reached 0.
                if (daojishi <= 0) return;
                daojishi--;
                // View changes are posted to the main thread, because TimerTask runs on the
                // timer's own background thread.
                runOnUiThread(() -> {
                    closelogin2.setText("0" + daojishi);
                    if (daojishi <= 0) {
                        closelogin2.setText("");
                        Drawable d = getResources().getDrawable(R.drawable.white_back_btn_normal);
                        closelogin2.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
                        closelogin2.setCompoundDrawablePadding(10);
                        tm.cancel();
                    }
                });
            }
        }, 1000, 1000);
    }

    // 获取用户Id
    public String getUserId_2() {
        // Also stores the preferences in the field. The value is read from the private "login"
        // file.
        preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        return preferences.getString("currentuser", "");
    }

    // 初始化配置图片
    private void initImageLoader() {
        mImageloader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.ic_stub);
        builder.showImageForEmptyUri(R.drawable.ic_empty);
        builder.showImageOnFail(R.drawable.ic_error);
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
        // cost of alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // Rounds image corners with a 20-pixel radius.
        builder.displayer(new RoundedBitmapDisplayer(20));
        options = builder.build();
    }

    /**
     * 设置控件的数据和状态
     */
    public void setCommonViewsData(String shopname, String[] slidepicArr, String types, String site, String tellPhone, String bdfsurl, String url, String avatar, String hbname, String zhaopin, String collectState, String teshuurl, String yuan, String jianjie, double lng, double lat, String title, String content, String tel) {


        // Must run first, because the avatar load below needs mImageloader and options to be set.
        initImageLoader();
        // 店的的名称
        name.setVisibility(View.VISIBLE);
        name.setText(shopname);

        type.setVisibility(View.VISIBLE);
        type.setText(types);
        // 电话
        this.tel.setText(tel);

        // 地址
        dizhi.setVisibility(View.VISIBLE);
        dizhi.setText(site);

        // 头像
        hbavatar.setVisibility(View.VISIBLE);
        mImageloader.displayImage(avatar, hbavatar, options);

        // 红包店名称
        this.hbname.setVisibility(View.VISIBLE);
        // The parameters hbname, zhaopin and jianjie share names with fields, so the views are
        // reached through this.
        this.hbname.setText(hbname);
        // 红包钱
        hbyuan.setVisibility(View.VISIBLE);
        hbyuan.setText(yuan);
        // 招聘
        this.zhaopin.setVisibility(View.VISIBLE);
        this.zhaopin.setText(zhaopin);
        // An empty recruitment text hides both recruitment sections (yhhd03 and yhhd04); any other
        // text shows them.
        if (zhaopin.equals("")) {
            yhhd03.setVisibility(View.GONE);
            yhhd04.setVisibility(View.GONE);
        } else {
            yhhd03.setVisibility(View.VISIBLE);
            yhhd04.setVisibility(View.VISIBLE);

        }

        // 收藏按扭
        shoucang.setVisibility(View.VISIBLE);
        // "0" shows the not-collected icon; every other value shows the collected icon.
        if (collectState.equals("0")) { // 未
            shoucang.setImageResource(R.drawable.weishou);
        } else {
            shoucang.setImageResource(R.drawable.yishou);
        }

        // 简介网页

        // 设置webview和html的显示滚动条
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        // The page is the intro HTML followed by the teshuurl image stretched to full width with a
        // 20px top margin. A null base URL means relative links have no base.
        wv.loadDataWithBaseURL(null, jianjie + "<br/><img src='" + teshuurl + "' style='width:100%;margin-top:20px' />", "text/html", "utf-8", null);

        // ListView 区域
        JSONArray data = model.getData2();
        if (data.length() == 0) {
            yhhd01.setVisibility(View.GONE);
            yhhd02.setVisibility(View.GONE);
        } else {
            yhhd01.setVisibility(View.VISIBLE);
            yhhd02.setVisibility(View.VISIBLE);
            adapter3 = new yhqAdapter(this, data);
            listView.setAdapter(adapter3);
            setListViewHeightBasedOnChildren(listView);
        }

        // 处理轮播轮播
        dealSlidepicArr(slidepicArr);

        // 处理电话点击事件
        bodabt.setOnClickListener(view -> callTel(model.tel));

        // 处理分享事件
        doShareEvent(bdfsurl, url, title, content);

        // 处理百度地图
        doBaiduEvent(lng, lat);
    }

    // 处理轮播图
    private void dealSlidepicArr(String[] slidepicArr) {
        try {

            // 显示图片总数
            zs.setText("/" + slidepicArr.length);

            gallery.setDq(dq);
            gallery.start(this, slidepicArr, null, 1000, null, R.drawable.dot_focused, R.drawable.dot_normal);
        } catch (Exception e) {
            e.printStackTrace();

            Log.e(TAG, "dealSlidepicArr: " + e.getMessage());
        }
    }

    /**
     * 动态设置listview的宽度
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(HorizontalListView listView) {
        // 获取listview的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总宽度
            totalHeight += listItem.getMeasuredWidth();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = totalHeight; // 将总宽度赋给listview布局
        listView.setLayoutParams(params); // 重设listview布局
    }

    /**
     * 显示提示文字
     */
    public void showToastText(String text) {
        showToastShort(text);
    }

    /**
     * Finishes the activity after finishTime (1000 ms), from a Timer thread rather than the main
     * thread.
     */
    public void doWillBackEvent() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, finishTime);
    }

    public void showRedBagOver() { // 推荐店的红包领取完成
        tvNo.setVisibility(View.VISIBLE);
    }

    /**
     * 显示即时信息
     */
    public void showJishiInfo(String your, String count, String avatars) {
        // Reveals the amount and count rows and replaces the amount text with this user's received
        // amount.
        llQian.setVisibility(View.VISIBLE);

        hbyuan.setText(your);

        dian.setVisibility(View.VISIBLE);
        QiyeXiangxiRedBagActivity.this.count.setVisibility(View.VISIBLE);
        tvLingqu.setVisibility(View.VISIBLE);
        tvCun.setVisibility(View.VISIBLE);

        // 显示
        if (Integer.valueOf(count) > 10000) {
            QiyeXiangxiRedBagActivity.this.count.setText(count);
        } else {
            QiyeXiangxiRedBagActivity.this.count.setText(count);
        }

        // avatars is a comma-separated URL list. An empty string splits to a single empty element,
        // so the check below draws nothing. Empty items between commas are skipped inside the
        // loop.
        final String[] str = avatars.split(",");

        if (str.length > 0 && !str[0].equals("")) {
            // 首先获取要显示一些头像的layout
            if (showll == null) {
                showll = (LinearLayout) findViewById(R.id.showll);
            }
            // Clears avatars from an earlier call, because this method can run again after a share
            // succeeds.
            showll.removeAllViews();

            // 获取到数据,先展示
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 加载中图片
                    .showImageForEmptyUri(R.drawable.ic_empty) // 来自源为 null图片
                    .showImageOnFail(R.drawable.ic_error)// 加载失败图片
                    .cacheInMemory(true)// 内存缓存
                    .cacheOnDisc(true)// SD卡缓存
                    .considerExifParams(true) // 需要传送图片其他参数Exif信息
                    .bitmapConfig(Bitmap.Config.RGB_565)// 配置图片
                    .displayer(new CircleBitmapDisplayer()) // 显示为圆形效果
                    .build();
            for (int i = 0; i < str.length; i++) { // 头像的长度

                ImageView image = new ImageView(QiyeXiangxiRedBagActivity.this);
                // Each avatar is 80 by 80 pixels.
                image.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
                // 判断图片是否存在
                if (!str[i].equals("")) {
                    ImageLoader.getInstance().displayImage(str[i], image, options);

                    // 将图片放入,除第一张外向左重叠
                    if (i == 0) {

                    } else {
                        // Every avatar after the first gets a -25 px left margin so it overlaps
                        // its neighbour. For example, three avatars span 80 × 3 − 50 = 190 px.
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(image.getLayoutParams());
                        p.setMargins(-25, 0, 0, 0);
                        image.setLayoutParams(p);
                    }

                    showll.addView(image);
                }

            }

        }

    }

    /**
     * 显示分享信息
     */
    public void showShareInfo(String url, String title, String bdfsurl, String content) {
        // Tapping the share row starts the ordinary share flow (type 1) with these values.
        QiyeXiangxiRedBagActivity.this.llFenxiangTip.setVisibility(View.VISIBLE);
        llShare.setVisibility(View.VISIBLE);
        QiyeXiangxiRedBagActivity.this.llShare.setOnClickListener(v -> dealShare(url, redBagTypeShare, title, bdfsurl, content));
    }

    /**
     * 佣金红包点击
     */
    public void showYRedbagInfo(String url, String title, String bdfsurl, String content) {
        // Tapping the commission row starts the commission flow (type 2); this method does not
        // change the row's own visibility.
        QiyeXiangxiRedBagActivity.this.llYjTip.setVisibility(View.VISIBLE);
        QiyeXiangxiRedBagActivity.this.llYj.setOnClickListener(v -> dealShare(url, redBagTypeY, title, bdfsurl, content));
    }

    /**
     * 点击分享和.佣金红包进行分享的方法
     */
    private void dealShare(String url, int shareType, String title, String bdfsurl, String content) {
        // Records the type first so the share callback can branch on it. The request is posted on
        // a plain thread and its result is only logged. Back on the main thread, type 1 goes
        // straight to WeChat Moments, while type 2 opens the two-option fShare sheet.
        if (shareType == redBagTypeShare) { // 普通分享
            currentShareType = shareType;
            final HashMap share = model.getShareRequestEntity();
            showProgressDialog();

            new Thread(() -> {
                JSONArray result = HttpUtil.doPost(QiyeXiangxiRedBagActivity.this, "GetShopInfo", share);
                Log.e(TAG, "分享紅包点击后 " + result.toString());
                QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> {
                    dissProgressDialog();
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, bdfsurl, url, title, content);
                });
            }).start();
        } else if (shareType == redBagTypeY) { // 佣金红包
            currentShareType = redBagTypeY;
            final HashMap Y = model.getYRequestEntity();
            showProgressDialog();
            new Thread(() -> {
                JSONArray result = HttpUtil.doPost(QiyeXiangxiRedBagActivity.this, "GetShopInfo", Y);
                Log.e(TAG, "佣金红包点击" + result.toString());
                QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> {
                    dissProgressDialog();
                    fShare(bdfsurl, url, title, content);
                });
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 分享红包的,点击事件
     */
    private void checkShareRedBagEventOver() {
        // Runs after an ordinary share succeeds. It posts the share request again and reads
        // isshare from the first object of the result. "1" shows the success state; any other
        // value only hides the progress dialog. A missing object or key throws JSONException,
        // which shows "操作失败".
        showProgressDialog();
        new Thread(() -> {
            JSONArray result = HttpUtil.doPost(getCxt(), "GetShopInfo", model.getShareRequestEntity());
            try {
                final JSONObject json = result.getJSONObject(0);
                String state = result.getJSONObject(0).getString("isshare");
                if (state.equals("1")) {
                    QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> {
                        dissProgressDialog();
                        if (json != null) {
                            showShareSuccess(json);
                        } else {
                            QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> dissProgressDialog());
                        }
                    });
                } else {
                    QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> dissProgressDialog());
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                QiyeXiangxiRedBagActivity.this.runOnUiThread(() -> {
                    dissProgressDialog();
                    showToastShort("操作失败");
                });
            }
        }).start();

    }

    /**
     * 显示分享成功内容
     */
    private void showShareSuccess(JSONObject json) {
        // This local model shadows the field and holds only the parsed response, whose received
        // amount, people count and avatar list feed showJishiInfo.
        QiyeXiangxiShopInfoModel model = Json2Obj.JsonObj2Obj(json.toString(), QiyeXiangxiShopInfoModel.class);
        showJishiInfo(model.getReceivemoney(), model.getPeoples(), model.getMoreavatar());
        llFenxiangTip.setVisibility(View.GONE); // 直接隐藏分享区域
    }

    /**
     * Applies the same follow-up as the listener inside shareTo: type 1 re-checks the share state
     * and type 2 closes the screen. It also hides the progress dialog on start and on result and
     * logs every callback.
     */
    private class ShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e(TAG, "onResult: 分享结果");
            dissProgressDialog();
            // 执行第三接口,接收信息
            switch (currentShareType) {
                case redBagTypeShare:
                    // 普通分享
                    checkShareRedBagEventOver();
                    break;
                case redBagTypeY:
                    QiyeXiangxiRedBagActivity.this.finish();
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e(TAG, "onError: 分享错误");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e(TAG, "onCancel: 分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            dissProgressDialog();
            Log.e(TAG, "onStart: 开始分享");
        }
    }
}
