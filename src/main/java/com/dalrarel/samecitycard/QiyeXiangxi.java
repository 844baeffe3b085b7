/*
 * Shows one shop's detail page and, when the activity is started with an "rpid" extra, a red-bag
 * variant with a countdown close text and share-to-claim actions. getList runs the shop info
 * request on a worker thread, stores the array in the shared field data and posts message 0. The
 * main-thread handler then parses the first object into shopInfoResponse, starts the countdown
 * when the red-bag title bar is visible, and lets doGetListResponse fill the text, the WebView
 * body, the coupon strip and the picture gallery. The favourite toggle, WeChat login and coupon
 * claim follow the same pattern: a worker thread stores its reply in data, data4 or data3, and the
 * handler reacts by message code. Sharing goes through the Umeng share SDK. In red-bag mode the
 * shop info is fetched again with a request built by QiyeXiangxiActivityModel, and ShareListener
 * tells that model the event is over, then closes or reloads the page.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.samecitycard.activities.TabHostMainActivity;
import com.dalrarel.samecitycard.activityHelpers.QiyeXiangxiActivityModel;
import com.dalrarel.samecitycard.adapter.yhqAdapter;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.entity.GetShopInfoResponse;
import com.dalrarel.samecitycard.http.RequestHelper;
import com.dalrarel.samecitycard.util.CircleBitmapDisplayer;
import com.dalrarel.samecitycard.util.HorizontalListView;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.util.Json2Obj;
import com.dalrarel.samecitycard.util.MyAdGallery2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiyeXiangxi extends BaseActivity {


    /**
     * Same value as the literal 0 that getList posts and that the handler's first case handles
     * after the shop info request.
     */
    private static final int GETREDDATA = 0;
    /**
     * Posted by shoucang once the favourite request returns; the handler reads the reply from
     * data.
     */
    private static final int FAVORITEDATA = 1;
    /**
     * 授权登录成功之后回调该监听
     */
    private static final int ONSHAREOVER = 2;

    /**
     * Built in onCreate with this activity. It receives the raw shop info array in
     * doGetListResponse, supplies the request maps for the two red-bag shares, and tracks which
     * share events are over.
     */
    private QiyeXiangxiActivityModel qiyeXiangxiActivityHelper;
    private AlertDialog shareDialog;
    /**
     * Parsed from the first object of the shop info reply. The red-bag share threads replace it
     * with a fresh reply before sharing, so later reads see the newest one.
     */
    private GetShopInfoResponse shopInfoResponse;

    /**
     * Red-bag panels whose visibility the public show and deal methods switch.
     */
    View vShare, vCom, vFenXiangTip, vQian, vCun;

    /**
     * 分享红包,分享成功之后回调使用
     */
    public static final int redBagTypeShare = 1;

    /**
     * 预下单分享回调使用
     */
    public static final int redBagTypeY = 2;

    /**
     * Selects the red-bag branch in doPost2Server. It starts from the "type" extra (default -1),
     * and turn2SShare or turn2YShare overwrite it just before opening the share dialog. A value
     * other than 1 or 2 makes the red-bag branch share nothing.
     */
    public int redBagType = -1;

    /**
     * 轮播图地址
     */
    public static String[] imgarr;

    /**
     * Shop coordinates parsed in doGetListResponse and handed to BaiduGPS; they stay 0.0 until a
     * parse succeeds.
     */
    double lat;
    double lng;

    /**
     * 显示集资人数控件
     */
    private View vHeader;

    /**
     * 当大于10000时显示
     */
    private TextView dian;
    /**
     * Shows the people count set by dealPeoples(String).
     */
    private TextView count;
    private LinearLayout ovalLayout;
    /**
     * 拨打电话小按钮
     */
    private TextView bodabtBT;
    /**
     * 地图导航按钮
     */
    private TextView ditubtIV;
    /**
     * ImageLoader singleton used for the red-bag avatar, the people row and the coupon dialog.
     */
    private ImageLoader mImageLoader;
    /**
     * Rebuilt before each use, so each build replaces the last: rounded corners of radius 20 for
     * the red-bag avatar, a circle displayer for the people row, and no displayer in the coupon
     * dialog.
     */
    private DisplayImageOptions options;
    /**
     * 标题两栏
     */
    RelativeLayout titleLayout, titleLayout2;
    /**
     * 名称
     */
    private TextView name;
    /**
     * 类型
     */
    private TextView type;
    /**
     * 招聘
     */
    private TextView zhaopin;
    /**
     * 地址
     */
    private TextView dizhi;
    /**
     * 电话
     */
    private TextView tel;
    /**
     * Red-bag background, visible only when the activity is started with an "rpid" extra.
     */
    LinearLayout hbbg;
    /**
     * 领取按钮
     */
    private TextView tv_lingqu;
    /**
     * 红包发圈者名称
     */
    private TextView hbname;
    /**
     * 头像
     */
    ImageView hbavatar;
    /**
     * 领取到的金额
     */
    private TextView hbyuan;
    int ct = 0;
    /**
     * 内容以附图片
     */
    private WebView webView1WV;
    /**
     * 当前用户id
     */
    String id = "";
    /**
     * 是否已收藏
     */
    String isfavorite = "0";
    /**
     * 分页控件
     */
    private MyAdGallery2 gallery;
    /**
     * jsonarray1-4
     */
    JSONArray data, data2, data3, data4;
    /**
     * Coupon detail dialog opened by showcard; its claim button dismisses it.
     */
    AlertDialog dlg2;
    /**
     * 缩率
     */
    String suolv = "";
    String shareurl = "";
    String yshareUrl = "";
    String sshareurl = "";
    /**
     * 收藏按钮
     */
    private ImageView shoucang;
    private ImageView closeIV;// 关闭按钮
    private TextView closelogin2;// 倒计时按钮
    /**
     * 分享
     */
    private TextView fenxiang;
    /**
     * Umeng entry point that login uses to fetch the WeChat user info.
     */
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;
    /**
     * dq shows the current picture index and is handed to the gallery through setDq; zs shows "/"
     * plus the picture count.
     */
    public TextView dq, zs;
    /**
     * 以查看红包
     */
    private View tvNo;

    /**
     * Id of the coupon last shown in showcard; the claim thread sends it.
     */
    String cardid = "";

    /**
     * Countdown seconds for the red-bag close text. The close text, and the back key without a
     * "dalrarel" extra, finish the page only at 5, before the first tick, or at 0 and below, after
     * the count ends.
     */
    int daojishi = 5;

    /**
     * Raw picture list from the reply, passed to ShowImg when a gallery picture is tapped.
     */
    String slidepicarrmore = "";

    View viewAlert;
    private TextView del;
    private static TextView miaoshu;
    private static TextView title;
    private static TextView time;
    private static TextView shangjia;
    private ImageView avatar2;
    private ImageView bg;
    private LinearLayout showll;

    /**
     * City and district are copied from LocationApplication at each getList call and exposed
     * through getCity and getCountry.
     */
    private String city;
    private String country;
    /**
     * Sent with every shop info request as its share flag.
     */
    public String isShare = "";

    /**
     * Red-bag id. It starts from the "rpid" extra, then doGetListResponse replaces it with the id
     * in the reply, so a reload sends the server's value.
     */
    public String rpid = "";

    /**
     * yhhd01 and yhhd02 frame the coupon strip and are hidden when the reply has no coupons;
     * yhhd03 and yhhd04 frame the job text and are hidden when it is empty.
     */
    private View yhhd01;

    private LinearLayout yhhd02;

    private View yhhd03;

    private LinearLayout yhhd04;
    public static TextView titleTV;
    /**
     * Horizontal coupon strip; selecting an item opens showcard for the coupon at the same index
     * of data2.
     */
    private HorizontalListView hlistView;
    private yhqAdapter adapter3;

    private boolean hasShare = false;
    private boolean isShared = false;

    /**
     * Created on the main thread, so every reply is handled there. Workers store results in data,
     * data3 or data4 and then post a code: 0 for shop info, 1 for favourite, 2 for WeChat login, 3
     * for coupon claim and 666 for a countdown tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("InflateParams")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // data is null when the request returned nothing; the progress dialog is still
                    // dismissed below.
                    if (data != null) {
                        try {
                            JSONObject j = data.getJSONObject(0);
                            Log("e", j.toString());
                            shopInfoResponse = Json2Obj.JsonObj2Obj(j, GetShopInfoResponse.class);

                            // doGetListResponse reads shopInfoResponse, so it must be parsed
                            // first; the countdown starts only when the red-bag title bar is
                            // visible.
                            doCloseViewBackEvent();
                            setTvNoVisible();

                            doGetListResponse(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after a null, parsed or failed reply alike, closing the dialog that
                    // getList opened.
                    dissProgressDialog();
                    break;
                case FAVORITEDATA:
                    dissProgressDialog();
                    if (data != null) {
                        try {
                            JSONObject jsonObject = data.getJSONObject(0);
                            // Result "1" means the shop is now a favourite and "2" that it was
                            // removed. isfavorite follows, so the next request sends the new
                            // state; any other result leaves the icon and state as they were.
                            if (jsonObject.getString("result").equals("1")) {
                                Toast.makeText(getApplication(), "收藏成功", Toast.LENGTH_SHORT).show();
                                shoucang.setImageResource(R.drawable.yishou);
                                isfavorite = "1";
                            } else if (jsonObject.getString("result").equals("2")) {
                                Toast.makeText(getApplication(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                                shoucang.setImageResource(R.drawable.weishou);
                                isfavorite = "0";
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                // Same value as ONSHAREOVER, posted after the WeChat login request; the reply sits
                // in data4.
                case 2:
                    dissProgressDialog();
                    if (data4 != null) {
                        try {
                            JSONObject j1 = data4.getJSONObject(0);
                            if (j1.getString("result").equals("1")) {
                                // Result "1" stores the user under the same "login" preference
                                // keys that onCreate and getUserId_2 read, then retries the
                                // favourite with the new id. A usertype of "0" is kept as loc "0";
                                // any other value becomes "1".
                                id = j1.getString("wxopenid");
                                SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                                String loc = j1.getString("usertype");
                                editor.putString("currentuser", j1.getString("wxopenid"));
                                editor.putString("mobile", j1.getString("mobile"));
                                editor.putString("loc", TextUtils.equals(loc, "0") ? "0" : "1");
                                editor.apply();
                                shoucang();
                            } else if (j1.getString("result").equals("2")) {
                                Toast.makeText(getApplication(), "登录失败", Toast.LENGTH_SHORT).show();
                            } else if (j1.getString("result").equals("3")) {
                                Toast.makeText(getApplication(), "审核中[审核期为1-3个工作日]", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Countdown tick. daojishi was already decremented on the timer thread, so a value
                // of 3 shows "03". At 0 the text shows "00", is then cleared, and the timer is
                // cancelled.
                case 666:
                    closelogin2.setText("0" + daojishi);
                    if (daojishi <= 0) {
                        closelogin2.setText("");
                        tm.cancel();
                    }
                    break;
                case 3:
                    // Coupon claim reply: "1" means claimed, "2" failed, and "3" that the coupon
                    // is the user's own; other results show nothing.
                    if (data3 != null) {
                        try {
                            JSONObject j3 = data3.getJSONObject(0);
                            if (j3.getString("result").equals("1")) {
                                Toast.makeText(getApplicationContext(), "领取成功", Toast.LENGTH_SHORT).show();
                            } else if (j3.getString("result").equals("2")) {
                                Toast.makeText(getApplicationContext(), "领取失败", Toast.LENGTH_SHORT).show();
                            } else if (j3.getString("result").equals("3")) {
                                Toast.makeText(getApplicationContext(), "不能领取自己的卡券", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Countdown timer created by enterHome and cancelled by the 666 case once daojishi reaches 0.
     */
    private Timer tm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiyexiangxi);
        mShareAPI = UMShareAPI.get(this);
        closeIV = (ImageView) findViewById(R.id.closelogin);
        mImageLoader = ImageLoader.getInstance();

        try {
            // A missing "type" extra yields -1.
            redBagType = getIntent().getIntExtra("type", -1);
        } catch (NullPointerException e) {

        }

        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a "dalrarel" extra, the main tab screen is started before this page closes.
                // Without it, the page closes with the slide-out animation.
                if (getIntent().getStringExtra("dalrarel") == null) {
                    finish();
                    overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                } else {
                    Intent intent = new Intent(QiyeXiangxi.this, TabHostMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        closelogin2 = (TextView) findViewById(R.id.closelogin2);
        // Close text for the red-bag layout. While daojishi is between 1 and 4 a tap does nothing;
        // at 5, before the first tick, or at 0 and below, it closes the page with the slide-out
        // animation.
        closelogin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (daojishi > 0) {
                    if (daojishi == 5) {
                        finish();
                        overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                    }

                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                }
            }
        });
        // Created before getList below, since the handler's first reply calls into it.
        qiyeXiangxiActivityHelper = new QiyeXiangxiActivityModel(this);
        closelogin2.setText("");
        dq = (TextView) findViewById(R.id.dq);
        zs = (TextView) findViewById(R.id.zs);
        name = (TextView) findViewById(R.id.name);
        type = (TextView) findViewById(R.id.type);
        zhaopin = (TextView) findViewById(R.id.zhaopin);
        dizhi = (TextView) findViewById(R.id.dizhi);
        tel = (TextView) findViewById(R.id.tel);

        webView1WV = (WebView) findViewById(R.id.wv);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLayout2 = (RelativeLayout) findViewById(R.id.titleLayout2);
        hbbg = (LinearLayout) findViewById(R.id.hbbg);
        yhhd01 = findViewById(R.id.yhhd01);
        yhhd02 = (LinearLayout) findViewById(R.id.yhhd02);
        yhhd03 = findViewById(R.id.yhhd03);
        yhhd04 = (LinearLayout) findViewById(R.id.yhhd04);
        tv_lingqu = (TextView) findViewById(R.id.tv_lingqu);
        hbname = (TextView) findViewById(R.id.hbname);
        hbavatar = (ImageView) findViewById(R.id.hbavatar);
        hbyuan = (TextView) findViewById(R.id.hbyuan);

        hlistView = findViewById(R.id.picarr);
        // Selection, not click, opens the coupon dialog; the position indexes data2, which
        // doGetListResponse fills before the adapter is set.
        hlistView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject j = data2.getJSONObject(position);
                    showcard(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // An "rpid" extra switches to the red-bag layout; doCloseViewBackEvent later checks
        // titleLayout2's visibility to decide whether to start the countdown.
        if (getIntent().getStringExtra("rpid") != null) {
            rpid = getIntent().getStringExtra("rpid");
            titleLayout.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.VISIBLE);
            hbbg.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout2.setVisibility(View.GONE);
            hbbg.setVisibility(View.GONE);
        }
        fenxiang = (TextView) findViewById(R.id.fenxiang);
        fenxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showShare();
            }
        });
        // An empty currentuser means not logged in, so the favourite button starts WeChat login
        // first; case 2 of the handler then calls shoucang.
        SharedPreferences sp2 = getSharedPreferences("login", MODE_PRIVATE);
        id = sp2.getString("currentuser", "");
        shoucang = (ImageView) findViewById(R.id.shoucang);
        shoucang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (id.equals("")) {
                    login();
                } else {
                    shoucang();
                }
            }
        });

        gallery = (MyAdGallery2) findViewById(R.id.adgallery);
        gallery.setMyOnItemClickListener(new MyAdGallery2.MyOnItemClickListener() {
            @Override
            public void onItemClick(int cur) {
                Intent intent = new Intent();
                // ShowImg counts pictures from 1, the gallery from 0.
                intent.putExtra("cur", cur + 1);
                intent.putExtra("slidepicarrmore", slidepicarrmore);
                intent.setClass(QiyeXiangxi.this, ShowImg.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        });
        showll = (LinearLayout) findViewById(R.id.showll);
        // Dials the number shown in tel, which doGetListResponse filled from the reply.
        bodabtBT = (TextView) findViewById(R.id.bodabt);
        bodabtBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callTel(tel.getText().toString());
            }
        });
        dian = (TextView) findViewById(R.id.dian);
        count = (TextView) findViewById(R.id.count);
        ditubtIV = (TextView) findViewById(R.id.ditubt);
        ditubtIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turn2BaiduGps();
            }
        });

        // 以查看红包
        tvNo = findViewById(R.id.tv_no);
        vCun = findViewById(R.id.tv_cun);//存到钱包
        vQian = findViewById(R.id.ll_qian);
        vHeader = findViewById(R.id.ll_headers);//可数头像控件
        vShare = findViewById(R.id.ll_share);//免费分享
        vCom = findViewById(R.id.ll_othercom);//我要集资
        vFenXiangTip = findViewById(R.id.ll_fenxiang_tip);//不存在红包时分享提示文字控件
        // Started last so that every view above is bound before the handler's first reply fills
        // them.
        getList();
    }

    /**
     * Reads the stored user id afresh instead of the id field, so it reflects a login the handler
     * has saved.
     */
    public String getUserId_2() {
        SharedPreferences sp2 = getSharedPreferences("login", MODE_PRIVATE);
        return sp2.getString("currentuser", "");
    }

    /**
     * Passes the parsed coordinates to BaiduGPS through turn2Target.
     */
    private void turn2BaiduGps() {
        Intent intent = new Intent();
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        turn2Target(BaiduGPS.class, intent);
    }

    /**
     * Resets daojishi to 5 and ticks every second after a one-second delay. Each tick decrements
     * on the timer thread and posts 666, so the text reads 04, 03, 02, 01, 00 and is cleared after
     * about five seconds.
     */
    private void enterHome() {
        tm = new Timer();
        daojishi = 5;
        TimerTask tt2 = new TimerTask() {
            @Override
            public void run() {
                daojishi--;
                Message ms = new Message();
                ms.what = 666;
                handler.sendMessage(ms);
            }
        };
        tm.schedule(tt2, 1000, 1000);
    }

    /**
     * Sets the strip's width, not its height, to the sum of its items' measured widths, each item
     * measured with unspecified size (0, 0). Three items 120 px wide give a width of 360. Nothing
     * changes when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(HorizontalListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Fills the page from the parsed reply and from raw fields of the first object (isfavorite,
     * content, imgurl, cardvoucher) that are read by key. A missing key throws JSONException,
     * which the handler catches, leaving the later views unfilled.
     */
    private void doGetListResponse(JSONArray jsonArray) throws JSONException {
        // Replaces the rpid from the intent with the reply's, converted to text.
        rpid = shopInfoResponse.getRpid() + "";
        String title = shopInfoResponse.getTitle();
        qiyeXiangxiActivityHelper.receiveGetShopInfoData(jsonArray);
        JSONObject j3 = jsonArray.getJSONObject(0);
        slidepicarrmore = shopInfoResponse.getSlidepicarrmore();
        type.setText(shopInfoResponse.getBigclassname() + " - " + shopInfoResponse.getSubclassname());
        dizhi.setText(shopInfoResponse.getAddress());
        tel.setText(shopInfoResponse.getTel());
        suolv = shopInfoResponse.getSharelogo();
        shareurl = shopInfoResponse.getShareurl();

        name.setText(title);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        mImageLoader.displayImage(shopInfoResponse.getAvatar(), hbavatar,
                options);
        hbname.setText(shopInfoResponse.getNickname());
        hbyuan.setText(shopInfoResponse.getReceivemoney());

        zhaopin.setText(shopInfoResponse.getJobinfo());
        // An empty job text hides both job rows.
        if (shopInfoResponse.getJobinfo().equals("")) {
            yhhd03.setVisibility(View.GONE);// 招聘
            yhhd04.setVisibility(View.GONE);// 招聘
        } else {
            yhhd03.setVisibility(View.VISIBLE);// 招聘
            yhhd04.setVisibility(View.VISIBLE);// 招聘
        }
        // Any isfavorite other than "0" counts as a favourite.
        if (j3.getString("isfavorite").equals("0")) {
            shoucang.setImageResource(R.drawable.weishou);
            isfavorite = "0";
        } else {
            shoucang.setImageResource(R.drawable.yishou);
            isfavorite = "1";
        }
        // //////////////////////详情//////////////
        webView1WV.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView1WV.getSettings().setDefaultTextEncodingName("utf-8");
        // The body is the HTML content with the reply's imgurl appended below a line break as a
        // full-width image, loaded as data with a null base URL.
        webView1WV.loadDataWithBaseURL(null, j3.getString("content")
                + "<br/><img src='" + j3.getString("imgurl") + "' style='width:100%;margin-top:20px' />", "text/html", "utf-8", null);

        // cardvoucher holds a JSON array encoded as text, so it is parsed a second time. An empty
        // array hides both coupon rows and keeps the old adapter.
        data2 = new JSONArray(j3.getString("cardvoucher"));
        if (data2.length() == 0) {
            yhhd01.setVisibility(View.GONE);// 优惠活动
            yhhd02.setVisibility(View.GONE);// 优惠卷
        } else {
            yhhd01.setVisibility(View.VISIBLE);// 优惠活动
            yhhd02.setVisibility(View.VISIBLE);// 优惠卷
            adapter3 = new yhqAdapter(QiyeXiangxi.this, data2);
            hlistView.setAdapter(adapter3);
            setListViewHeightBasedOnChildren(hlistView);
        }
        // slidepicarr is comma separated: "a.jpg,b.jpg" gives two gallery pictures and "/2", while
        // an empty string still yields one empty entry.
        String[] picArr = shopInfoResponse.getSlidepicarr().split(",");
        dealSlidepicArr(picArr);
        // Bad or missing coordinates are ignored, and lat and lng keep their previous values.
        try {
            lng = Double.valueOf(shopInfoResponse.getLng());
            lat = Double.valueOf(shopInfoResponse.getLat());
        } catch (Exception e) {
        }
    }

    public void setTvNoVisible() {
        tvNo.setVisibility(View.GONE);
    }

    /**
     * Starts the countdown only in the red-bag layout set up in onCreate.
     */
    private void doCloseViewBackEvent() {
        if (titleLayout2.getVisibility() == View.VISIBLE) {
            enterHome();
        }
    }

    /**
     * Sets the type before showShare, so a WeChat tap in the dialog takes the redBagTypeY branch
     * of doPost2Server.
     */
    private void turn2YShare() {
        redBagType = redBagTypeY;
        showShare();
    }

    /**
     * true shows the free-share entry and wires it to turn2SShare; false hides it and drops its
     * listener.
     */
    public void dealShareUrl(boolean isShow) {
        if (!isShow) {
            vShare.setVisibility(View.GONE);
            vShare.setOnClickListener(null);
        } else {
            vShare.setVisibility(View.VISIBLE);
            vShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    turn2SShare();
                }
            });
        }
    }

    private void turn2SShare() {
        redBagType = redBagTypeShare;
        showShare();
    }

    /**
     * 显示分享页面
     */
    private void showShare() {
        // Builds a new dialog on each call. The layout is set on the dialog's window after show(),
        // placed at the bottom, and the dialog closes on an outside touch.
        View shareLayout = getLayoutInflater().inflate(R.layout.share_dialog, null);
        shareDialog = new AlertDialog.Builder(this).create();
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        Window win = shareDialog.getWindow();
        win.setContentView(shareLayout);
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shareLayout.findViewById(R.id.tv_share_cancel)
                .setOnClickListener(v -> shareDialog.dismiss());
        // Only the two WeChat items call doPost2Server, with 0 for a chat and 1 for moments; the
        // QQ and Weibo items just record the platform and show a toast.
        shareLayout.findViewById(R.id.rl_share_wx)
                .setOnClickListener(view -> {
                    currentEnum = PopItemClickEnum.WX;
                    doPost2Server("0");
                });
        shareLayout.findViewById(R.id.rl_share_wq)
                .setOnClickListener(view -> {
                    currentEnum = PopItemClickEnum.WQ;
                    doPost2Server("1");
                });
        shareLayout.findViewById(R.id.rl_share_qq)
                .setOnClickListener(view -> {
                    showToast("qq分享", Toast.LENGTH_SHORT);
                    currentEnum = PopItemClickEnum.QQ;
                });
        shareLayout.findViewById(R.id.rl_share_wb)
                .setOnClickListener(view -> {
                    showToast("微博分享", Toast.LENGTH_SHORT);
                    currentEnum = PopItemClickEnum.WB;

                });
    }

    public void setYUrl(String yshareUrl) {
        this.yshareUrl = yshareUrl;
    }

    public void setSShareUrl(String sshareUrl) {
        this.sshareurl = sshareUrl;
    }

    /**
     * 分享微信平台  0微信，1朋友圈
     *
     * @param platformType
     */
    private void doPost2Server(String platformType) {
        // Without an "rpid" extra the shop info already loaded is shared at once, to a WeChat chat
        // for "0" and to moments for anything else. With it, redBagType picks a branch; both
        // branches fetch GetShopInfo again on a worker thread, replace shopInfoResponse and share
        // to moments whatever platformType was.
        if (getIntent().getStringExtra("rpid") == null) {
            dissProgressDialog();
            UMImage image = new UMImage(this, suolv);
            UMWeb web = new UMWeb(shopInfoResponse.getShareurl());
            web.setTitle(shopInfoResponse.getTitle());
            web.setThumb(image); // 缩略图
            web.setDescription(shopInfoResponse.getSharedec());
            if (platformType.equals("0")) {
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)//分享内容对象
                        .setCallback(new ShareListener())//回调监听器
                        .share();
            } else {
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)//分享内容对象
                        .setCallback(new ShareListener())//回调监听器
                        .share();
            }
        } else {
            if (redBagType == redBagTypeShare) {
                // Remembered so that ShareListener.onResult knows which helper event to close.
                currentShareType = redBagTypeShare;
                HashMap<String, String> sRequestEntity = qiyeXiangxiActivityHelper.getShareRequestEntity();
                showProgressDialog();
                new Thread(() -> {
                    try {
                        // A null reply only closes the progress dialog and shares nothing.
                        JSONArray result = HttpUtil.doPost(this, "GetShopInfo", sRequestEntity);
                        if (result == null) {
                            runOnUiThread(() -> dissProgressDialog());
                            return;
                        }
                        Log.e(TAG, "分享紅包点击后 " + result.toString());
                        JSONObject j = result.getJSONObject(0);
                        shopInfoResponse = Json2Obj.JsonObj2Obj(j, GetShopInfoResponse.class);
                        // The share objects are built on the main thread from the new reply, using
                        // its sshareurl link.
                        runOnUiThread(() -> {
                            dissProgressDialog();
                            UMImage image = new UMImage(this, shopInfoResponse.getSharelogo());
                            UMWeb web = new UMWeb(shopInfoResponse.getSshareurl());
                            web.setTitle(shopInfoResponse.getTitle());
                            web.setThumb(image); // 缩略图
                            // This branch uses the category text shown on the page as the
                            // description, not sharedec.
                            web.setDescription(type.getText().toString());
                            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web)//分享内容对象
                                    .setCallback(new ShareListener())//回调监听器
                                    .share();
                        });
                    } catch (JSONException e) {
                        dissProgressDialog();
                    }
                }).start();
            } else if (redBagType == redBagTypeY) {
                // Same flow as the branch above, but with the helper's pre-order request and the
                // reply's yshareurl link.
                currentShareType = redBagTypeY;
                HashMap<String, String> yRequestEntity = qiyeXiangxiActivityHelper.getYRequestEntity();
                showProgressDialog();
                new Thread(() -> {
                    JSONArray result = HttpUtil.doPost(this, "GetShopInfo", yRequestEntity);
                    try {
                        shopInfoResponse = Json2Obj.JsonObj2Obj(result.getJSONObject(0), GetShopInfoResponse.class);
                        runOnUiThread(() -> {
                            dissProgressDialog();
                            UMImage image = new UMImage(this, shopInfoResponse.getSharelogo());
                            UMWeb web = new UMWeb(shopInfoResponse.getYshareurl());
                            web.setTitle(shopInfoResponse.getTitle());
                            web.setThumb(image); // 缩略图
                            web.setDescription(shopInfoResponse.getSharedec());
                            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web)//分享内容对象
                                    .setCallback(new ShareListener())//回调监听器
                                    .share();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dissProgressDialog();
                    }
                }).start();
            }
        }
    }

    /**
     * 显示优惠活动
     *
     * @param isShow
     */
    public void dealYshareUrl(boolean isShow) {
        // true shows the pooling entry wired to turn2YShare; false hides it and removes its
        // listener.
        if (!isShow) {
            vCom.setVisibility(View.GONE);
            vCom.setOnClickListener(null);
        } else {
            vCom.setVisibility(View.VISIBLE);
            vCom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    turn2YShare();
                }
            });
        }
    }

    /**
     * 不存在红包时分享提示文字控件
     *
     * @param show
     */
    public void showNoRedBagInfo(boolean show) {
        // true hides the tip and false shows it.
        if (show) {
            vFenXiangTip.setVisibility(View.GONE);
        } else {
            vFenXiangTip.setVisibility(View.VISIBLE);
        }
    }

    public void showRedBagInfo(boolean b) {
        // true shows the money and the save-to-wallet button and hides the tip; false does the
        // reverse.
        if (b) {
            vQian.setVisibility(View.VISIBLE);
            vFenXiangTip.setVisibility(View.GONE);
            vCun.setVisibility(View.VISIBLE);
        } else {
            vQian.setVisibility(View.GONE);
            vFenXiangTip.setVisibility(View.VISIBLE);
            vCun.setVisibility(View.GONE);
        }
    }


    public void dealReceiveMoney(float data) {
        // Shows the money row in either case. The float is printed by String.valueOf, so 1.5f
        // reads "1.5" and 2f reads "2.0".
        vQian.setVisibility(View.VISIBLE);
        hbyuan.setText(String.valueOf(data));
    }

    /**
     * 处理多人集资
     *
     * @param isShow 是否显示
     */
    public void dealPeoples(boolean isShow) {
        if (isShow) {
            vHeader.setVisibility(View.VISIBLE);
        } else {
            vHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the red-bag panels, the coupon and job rows, and the red-bag title bar.
     */
    public void initAllViews() {
        vQian.setVisibility(View.GONE);//默认不显示红包钱
        vFenXiangTip.setVisibility(View.GONE);//默认不显示不存在红包时分享提示文字控件拉
        tvNo.setVisibility(View.GONE);//不存在红包时显示
        findViewById(R.id.tv_cun).setVisibility(View.GONE);//存到钱包
        findViewById(R.id.ll_headers).setVisibility(View.GONE);//可数头像控件
        findViewById(R.id.ll_share).setVisibility(View.GONE);//免费分享
        findViewById(R.id.ll_othercom).setVisibility(View.GONE);//我要集资
        findViewById(R.id.yhhd01).setVisibility(View.GONE);//优惠活动
        findViewById(R.id.yhhd02).setVisibility(View.GONE);//优惠卷控件
        findViewById(R.id.yhhd03).setVisibility(View.GONE);//招聘
        findViewById(R.id.yhhd04).setVisibility(View.GONE);//招聘
        findViewById(R.id.titleLayout2).setVisibility(View.GONE);//顶部领取栏
    }

    /**
     * 获取轮播图imgurl
     *
     * @param imgarr
     */
    public void dealSlidepicArr(String[] imgarr) {
        // Stores the array in the static imgarr, writes "/" plus its length to zs, and starts the
        // gallery with a 1000 ms value and the dot drawables; any exception is swallowed.
        try {
            QiyeXiangxi.imgarr = imgarr;
            zs.setText("/" + QiyeXiangxi.imgarr.length);
            gallery.setDq(dq);
            gallery.start(this, QiyeXiangxi.imgarr, null, 1000, ovalLayout,
                    R.drawable.dot_focused, R.drawable.dot_normal);

        } catch (Exception e) {
        }
    }

    public void dealPeoples(String peoplesStr) {
        // An empty string changes nothing. Above 10000 the dian marker is shown; otherwise it is
        // made INVISIBLE, which keeps its space. "12000" shows the marker and "500" hides it. Text
        // that is not an integer makes Integer.valueOf throw NumberFormatException, which is not
        // caught here.
        if (!peoplesStr.equals("")) {
            System.out.println("红包返回" + peoplesStr);
            if (vHeader.getVisibility() != View.VISIBLE) {
                vHeader.setVisibility(View.VISIBLE);
            }
            if (Integer.valueOf(peoplesStr) > 10000) {
                count.setText(peoplesStr);
                dian.setVisibility(View.VISIBLE);
            } else {
                count.setText(peoplesStr);
                dian.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * 頭像集合
     *
     * @param avatarArr
     */
    public void dealMoreAvatar(String[] avatarArr) {
        // Nothing happens when the array is empty or its first entry is empty. Otherwise the row
        // is cleared and each non-empty entry becomes an 80 by 80 circular image, with a left
        // margin of -25 on every entry after index 0. Empty entries after the first are skipped.
        if (avatarArr.length > 0 && !avatarArr[0].equals("")) {
            if (showll == null)
                showll = (LinearLayout) findViewById(R.id.showll);
            showll.removeAllViews();

            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer())
                    .build();

            for (int i = 0; i < avatarArr.length; i++) {
                ImageView showimg = new ImageView(this);

                showimg.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
                if (!avatarArr[i].equals("")) {
                    mImageLoader = ImageLoader.getInstance();
                    mImageLoader.displayImage(avatarArr[i], showimg, options);
                    if (i != 0) {
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                                showimg.getLayoutParams());
                        rl.setMargins(-25, 0, 0, 0);
                        showimg.setLayoutParams(rl);
                    }
                    showll.addView(showimg);
                }
            }
        }
    }

    /**
     * District from the last getList call; null before it runs.
     */
    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    /**
     * Platform of the last tapped share item, stored in currentEnum.
     */
    enum PopItemClickEnum {
        WX, WQ, QQ, WB
    }

    private PopItemClickEnum currentEnum = PopItemClickEnum.WX;
    /**
     * Set by the red-bag share branches to redBagTypeShare or redBagTypeY; it stays -1 until one
     * of them runs.
     */
    private int currentShareType = -1;


    private class ShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA media) {
            dissProgressDialog();
            Log.e(TAG, "onStart: 开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Without an "rpid" extra the result is only logged. Otherwise the matching helper event
            // is marked as finished. The page then closes if the helper reports another event, or
            // reloads if it does not.
            Log.e(TAG, "onResult: 分享结果");
            dissProgressDialog();
            if (getIntent().getStringExtra("rpid") == null) {
                Log.e(TAG, "onResult: 普通详情");
            } else if (currentShareType == redBagTypeShare) {
                qiyeXiangxiActivityHelper.setShareEventOver();
                if (qiyeXiangxiActivityHelper.isHaveOtherEvent()) {
                    finish();
                } else
                    getList();
            } else if (currentShareType == redBagTypeY) {
                qiyeXiangxiActivityHelper.setYshareEventOver();
                if (qiyeXiangxiActivityHelper.isHaveOtherEvent()) {
                    finish();
                } else
                    getList();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng API, which the share and WeChat login flows rely on to
        // report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the current isfavorite value with the user id and the "bid" extra; the server's
     * result, handled under FAVORITEDATA, decides the new state. The reply shares the data field
     * with getList.
     */
    public void shoucang() {
        showProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                data = RequestHelper.getFavoriteRequest(QiyeXiangxi.this, id, isfavorite, getIntent().getStringExtra("bid"));
                handler.sendEmptyMessage(FAVORITEDATA);
            }
        }).start();
    }

    /**
     * 用户登录
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Reads openid, iconurl, name and unionid from the WeChat profile and posts them to
        // WeChatLogin on a worker thread; the reply lands in data4 and is handled under code 2.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            final String openid = data.get("openid").toString();
            final String iconurl = data.get("iconurl").toString();
            final String name = data.get("name").toString();
            final String unionid = data.get("unionid").toString();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("wxopenid", openid);
                    map.put("wxname", name);
                    map.put("wxface", iconurl);
                    map.put("userunionid", unionid);
                    data4 = HttpUtil.doPost(getApplicationContext(), "WeChatLogin", map);
                    handler.sendEmptyMessage(ONSHAREOVER);
                }
            }).start();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * 登录
     */
    public void login() {
        // Fetching the WeChat platform info both authorises the user and returns the profile that
        // umAuthListener sends to the server.
        platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.getPlatformInfo(this, platform, umAuthListener);/*获取平台微信信息*/
    }

    /**
     * 获取数据
     */
    public void getList() {
        // Needs both city and district from LocationApplication. If either is empty, a toast asks
        // for a location and the activity finishes without a request.
        showProgressDialog();
        city = LocationApplication.location_city;
        country = LocationApplication.location_dist;
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            new Thread(() -> {
                // Sends the user id, the "bid" extra, the current rpid and isShare; the reply goes
                // to data and message 0.
                data = RequestHelper.getShopInfoRquest(this, id, getIntent().getStringExtra("bid"), rpid, isShare);
                handler.sendEmptyMessage(0);
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "请选择左上角地理位置", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("dalrarel") == null) {
            // Back follows the same countdown rule as the close text and is swallowed while
            // daojishi is between 1 and 4. With a "dalrarel" extra the countdown is ignored and the
            // main tab screen is opened instead.
            if (daojishi > 0) {
                if (daojishi == 5) {
                    finish();
                    overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
                }

            } else {
                finish();
                overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
            }
        } else {
            startActivity(new Intent(this, TabHostMainActivity.class));
            finish();
        }
    }

    /**
     * 显示卡卷明细dialog
     */
    @SuppressLint("InflateParams")
    private void showcard(JSONObject j) {

        // Opens the coupon dialog for one item of data2. The window content is set from the layout
        // id and then replaced by an inflated copy, and only that copy's views are wired below.
        dlg2 = new AlertDialog.Builder(this).create();
        dlg2.setCancelable(true);
        dlg2.show();
        Window window = dlg2.getWindow();
        window.setContentView(R.layout.alert_style4);
        viewAlert = LayoutInflater.from(this).inflate(R.layout.alert_style4, null);
        window.setContentView(viewAlert);
        del = (TextView) viewAlert.findViewById(R.id.del);
        // The claim button closes the dialog and posts the claim on a worker thread with the user
        // id and cardid; case 3 of the handler reports the result.
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg2.dismiss();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        data3 = RequestHelper.getCardReceiveRequest(QiyeXiangxi.this, id, cardid);
                        handler.sendEmptyMessage(3);
                    }
                }).start();
            }
        });
        avatar2 = (ImageView) viewAlert.findViewById(R.id.avatar);
        shangjia = (TextView) viewAlert.findViewById(R.id.shangjia);
        miaoshu = (TextView) viewAlert.findViewById(R.id.miaoshu);
        title = (TextView) viewAlert.findViewById(R.id.title);
        time = (TextView) viewAlert.findViewById(R.id.time);
        bg = (ImageView) viewAlert.findViewById(R.id.bg);
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        try {
            if (!j.getString("shoppic").equals("")) {
                String img = j.getString("shoppic");
                if (!img.equals(""))
                    mImageLoader.displayImage(img, avatar2, options);
            }
            // Stored for the claim button, so it belongs to the coupon being shown.
            cardid = j.getString("cardid");
            shangjia.setText(j.getString("shopname"));
            // Card types "1" to "4" pick one of four backgrounds; other types keep the layout's
            // default.
            if (j.getString("cardtype").equals("1")) {
                bg.setBackgroundResource(R.drawable.k11);
            } else if (j.getString("cardtype").equals("2")) {
                bg.setBackgroundResource(R.drawable.k22);
            } else if (j.getString("cardtype").equals("3")) {
                bg.setBackgroundResource(R.drawable.k33);
            } else if (j.getString("cardtype").equals("4")) {
                bg.setBackgroundResource(R.drawable.k44);
            }
            title.setText(j.getString("cardname"));
            miaoshu.setText(j.getString("carddescription"));
            // The validity text is the start time, the character 至, then the end time.
            time.setText(j.getString("startdatetime") + "至" + j.getString("enddatetime"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
