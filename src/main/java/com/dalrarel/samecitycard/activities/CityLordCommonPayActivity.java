/*
 * Shows the price of a city-lord role for one city and county and starts its payment. onCreate
 * reads the extras, draws the title and lord header, feeds any handed-over reply to
 * CityLordCommonPayModel, then asks GetCitylordInfo on a worker thread. A tap on confirm or free
 * posts CitylordPay from a worker thread, and handler then either launches WeChat through a PayReq
 * or signs an Alipay order whose blocking payV2 also reports back through handler. Worker threads
 * only write infoData or payData and then send a message, so views and model flags change on the
 * main thread.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.MyZhuChengDetailActivity;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.activityHelpers.CityLordCommonPayModel;
import com.dalrarel.samecitycard.base.AppConst;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.webs.CityLoardPayXyActivity;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城主缴费：成为城主（pay_type "3" 无城主 / "0" 向城主购买）或成为代理（"1"）。
 * The price and the free button come from CityLordCommonPayModel, fed with the caller's
 * GetCitylordInfo reply (turn_data, when given) and a fresh GetCitylordInfo. Payment goes through
 * the server action CitylordPay with WeChat (WXPayEntryActivity._blank = "3" calls doBackEvent on
 * success) or Alipay; the free button sends paytype "0". Both callers finish themselves, so every
 * way out goes through doBackEvent, which reopens the screen named by the "clz" extra.
 */
public class CityLordCommonPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance so code outside this screen can reach it.
     */
    public static CityLordCommonPayActivity cityLordCommonPayActivity;

    /**
     * Message codes for handler: the GetCitylordInfo reply, the CitylordPay reply and the Alipay
     * result.
     */
    private static final int CITY_LORD_INFO = 0;
    private static final int PAY_DATA = 1;
    private static final int SDK_PAY_FLAG = 2;

    private CityLordCommonPayModel model;
    /**
     * turnData is the caller's raw JSON text, isHaveLord the caller's lord id used before any
     * reply arrives, payTypeSign the pay_type sent to CitylordPay, and clz decides where
     * doBackEvent goes.
     */
    private String turnData, isHaveLord, payTypeSign, city, country, clz;
    private String payWay = "1";//支付方式“1”微信，“2”支付宝，“0”免费开通
    /**
     * Written by a worker thread just before it posts to handler, and read only inside handler.
     */
    private JSONArray infoData, payData;
    /**
     * Filled from the Alipay branch of the CitylordPay reply and read by alipay() to build the
     * order.
     */
    private String ordernum = "", price = "";

    private TextView tvTitle, tvArea, tvLordName, tvDesc, tvMoney, tvFree, tvConfirm;
    private ImageView ivHeader, imgWechat, imgAli;
    private View llPayWay;
    private IWXAPI wxapi;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylordcommonpayactivity);
        cityLordCommonPayActivity = this;
        // The WeChat API is registered with the APP_ID inherited from BaseActivity before any
        // sendReq is made on it.
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxapi.registerApp(APP_ID);

        Intent intent = getIntent();
        turnData = intent.getStringExtra(AppConst.intent_city_lord_turn_data);
        isHaveLord = intent.getStringExtra(AppConst.intent_city_pay_is_have_lord);
        payTypeSign = intent.getStringExtra(AppConst.intent_city_lord_pay_type_sign);
        // Without the extra, payTypeSign takes the intent_city_lord_pay_status value, which pay()
        // rejects, so a screen opened that way can show a price but cannot pay.
        if (payTypeSign == null) {
            payTypeSign = AppConst.intent_city_lord_pay_status;
        }
        city = intent.getStringExtra("city");
        country = intent.getStringExtra("country");
        clz = intent.getStringExtra(AppConst.TURN_TAG);

        findViewById(R.id.closelogin).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_pay_title);
        tvArea = (TextView) findViewById(R.id.tv_pay_area);
        ivHeader = (ImageView) findViewById(R.id.iv_lord_header);
        tvLordName = (TextView) findViewById(R.id.tv_lord_name);
        tvDesc = (TextView) findViewById(R.id.tv_pay_desc);
        tvMoney = (TextView) findViewById(R.id.tv_pay_money);
        llPayWay = findViewById(R.id.ll_pay_way);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_ali).setOnClickListener(this);
        imgWechat = (ImageView) findViewById(R.id.img_wechat);
        imgAli = (ImageView) findViewById(R.id.img_ali);
        findViewById(R.id.tv_pay_xy).setOnClickListener(this);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvFree = (TextView) findViewById(R.id.tv_free);
        tvFree.setOnClickListener(this);

        mImageLoader = ImageLoader.getInstance();
        // Avatars load through the shared ImageLoader with stub, empty and error drawables, cached
        // in memory and on disc, and decoded as RGB_565, two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The header is drawn from the extras first so the screen is filled before any reply;
        // isHaveLord only decides whether a lord is shown, with a blank name and the empty-uri
        // image until the model supplies them.
        showPayType();
        tvArea.setText(textOf(city) + " " + textOf(country));
        showLordInfo(isHaveLord, null, null);

        model = new CityLordCommonPayModel(this);
        // CityLordActivity hands over its GetCitylordInfo reply; MyZhuChengDetailActivity does not,
        // so then the fresh reply fills the same fields.
        if (turnData != null) {
            // A bad turn_data string is only logged, and the screen keeps the header drawn from
            // the extras.
            try {
                model.receiveData(new JSONArray(turnData));
                showModelInfo();
            } catch (JSONException e) {
                Log.e(TAG, "turn_data error");
            }
        }
        // Runs whether or not turn_data was given, because the model's releaseData1 step is fed
        // only from this fresh reply.
        getCityLordInfo();
    }

    /**
     * Keeps a missing city or county extra from printing as "null" in the labels.
     */
    private static String textOf(String s) {
        return s == null ? "" : s;
    }

    /**
     * Any payTypeSign other than the three pay types gets the 主城缴费 title and the 缴费类型错误 text.
     */
    private void showPayType() {
        if (AppConst.PAYTYPE_POXY.equals(payTypeSign)) {
            tvTitle.setText("成为代理");
            tvDesc.setText("缴纳代理费用后，成为本主城的代理");
        } else if (AppConst.PAYTYPE_OVER.equals(payTypeSign)) {
            tvTitle.setText("成为城主");
            tvDesc.setText("向当前城主购买本主城，缴费后成为新城主");
        } else if (AppConst.PAYTYPE_NOLORD.equals(payTypeSign)) {
            tvTitle.setText("成为城主");
            tvDesc.setText("本主城暂无城主，缴费后即成为城主");
        } else {
            tvTitle.setText("主城缴费");
            tvDesc.setText("缴费类型错误");
        }
    }

    /**
     * The lord's name and head only show when the city has one (citylordid above 0).
     */
    private void showLordInfo(String citylordid, String nickName, String avatar) {
        // citylordid "12" shows the lord; "0", "-1", an empty string or non-digits fail the test,
        // the parse exception is swallowed, and the no-lord text with the app logo appears.
        boolean hasLord = false;
        try {
            hasLord = citylordid != null && Integer.parseInt(citylordid) > 0;
        } catch (NumberFormatException e) {
        }
        if (hasLord) {
            tvLordName.setText("当前城主：" + textOf(nickName));
            mImageLoader.displayImage(avatar, ivHeader, options);
        } else {
            tvLordName.setText("当前暂无城主");
            ivHeader.setImageResource(R.drawable.logo);
        }
    }

    private void showModelInfo() {
        // An empty city in the model keeps the area drawn from the extras instead of blanking it.
        if (!TextUtils.isEmpty(model.city)) {
            tvArea.setText(model.city + " " + textOf(model.country));
        }
        showLordInfo(model.citylordid, model.nickName, model.avatar);
    }

    private void getCityLordInfo() {
        showProgressDialog();
        // The POST runs off the main thread; its result comes back through infoData and the
        // CITY_LORD_INFO message, where the progress dialog shown here is closed.
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("areacity", city);
            params.put("areacountry", country);
            params.put("wxopenid", id);
            infoData = HttpUtil.doPost(getApplicationContext(), "GetCitylordInfo", params);
            handler.sendEmptyMessage(CITY_LORD_INFO);
        }).start();
    }

    /**
     * Called by the model with the price to pay.
     */
    public void showMoney(String money) {
        tvMoney.setText(money + " 元");
    }

    /**
     * Called by the model when the city has no lord and the user is no agent: the role is free.
     */
    public void setFreePayBtnShow() {
        // With the picker and confirm button hidden, the only payment left is pay("0").
        tvFree.setVisibility(View.VISIBLE);
        llPayWay.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closelogin:
                doBackEvent();
                break;
            case R.id.ll_wechat:
                // payWay is only read when confirm is tapped; nothing is sent here.
                payWay = "1";
                imgWechat.setImageResource(R.drawable.icon_select);
                imgAli.setImageResource(R.drawable.icon_no_select);
                break;
            case R.id.ll_ali:
                payWay = "2";
                imgWechat.setImageResource(R.drawable.icon_no_select);
                imgAli.setImageResource(R.drawable.icon_select);
                break;
            case R.id.tv_pay_xy:
                // Opens the reward note page, passing the server function name and the page title
                // as extras.
                Intent intent = new Intent()
                        .putExtra("func", "GetCitylordBonusNote")
                        .putExtra("name", "奖励说明");
                intent.setClass(this, CityLoardPayXyActivity.class);
                startActivity(intent);
                pageLeft2RightAnim();
                break;
            case R.id.tv_confirm:
                pay(payWay);
                break;
            case R.id.tv_free:
                // The free button ignores payWay and always sends paytype "0".
                pay("0");
                break;
            default:
                break;
        }
    }

    private void pay(final String paytype) {
        // isCanClick is cleared below before the request and set again when its reply is handled,
        // so taps in between are dropped instead of sending a second CitylordPay.
        if (!model.isCanClick) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            showToastShort("请先登录");
            return;
        }
        // model.money stays null until the model has read a price, so paying before that is
        // refused.
        if (model.money == null) {
            showToastShort("正在获取缴费金额，请稍候");
            return;
        }
        if (AppConst.intent_city_lord_pay_status.equals(payTypeSign)) {
            showToastShort("缴费类型错误");
            return;
        }
        model.isCanClick = false;
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("wxopenid", id);
            params.put("areacity", city);
            params.put("areacountry", country);
            // pay_type carries the role from payTypeSign while paytype carries the channel: "0"
            // free, "1" WeChat, "2" Alipay.
            params.put("pay_type", payTypeSign);
            params.put("paytype", paytype);
            payData = HttpUtil.doPost(getApplicationContext(), "CitylordPay", params);
            Message msg = Message.obtain();
            msg.what = PAY_DATA;
            // The channel rides in msg.obj so receivePayData branches on what was actually sent,
            // even if payWay changes while the request runs.
            msg.obj = paytype;
            handler.sendMessage(msg);
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CITY_LORD_INFO:
                    dissProgressDialog();
                    // A null reply means the request failed; the model and the views keep what
                    // they had.
                    if (infoData == null) {
                        showToastShort("加载失败");
                        break;
                    }
                    try {
                        // With turn_data the model was already filled in onCreate, so the fresh
                        // reply only goes to releaseData1; without it the reply does both jobs.
                        if (turnData == null) {
                            model.receiveData(infoData);
                            showModelInfo();
                        }
                        model.releaseData1(infoData);
                    } catch (JSONException e) {
                        Log.e(TAG, "json_error");
                    }
                    break;
                case PAY_DATA:
                    dissProgressDialog();
                    // isCanClick is restored before the reply is parsed, so a failed or rejected
                    // payment can be tried again.
                    model.isCanClick = true;
                    receivePayData((String) msg.obj);
                    break;
                case SDK_PAY_FLAG:
                    // msg.obj is the result map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToastShort("支付成功");
                        doBackEvent();
                    } else {
                        showToastShort("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void receivePayData(String paytype) {
        // Checks run as: no reply, then a result other than "1" (the server message, or 支付失败 when
        // it has none), then the channel. An empty array makes getJSONObject(0) throw and lands in
        // the catch.
        if (payData == null) {
            showToastShort("网络异常，请稍后重试");
            return;
        }
        try {
            JSONObject job = payData.getJSONObject(0);
            String message = job.optString("message");
            if (!"1".equals(job.optString("result"))) {
                showToastShort(TextUtils.isEmpty(message) ? "支付失败" : message);
                return;
            }
            if ("0".equals(paytype)) {
                //免费开通
                showToastShort(TextUtils.isEmpty(message) ? "开通成功" : message);
                doBackEvent();
            } else if ("1".equals(paytype)) {
                //微信支付
                if ("ok".equals(job.optString("error"))) {
                    WXPayEntryActivity._blank = "3";
                    PayReq req = new PayReq();
                    // Each field is read with getString, so a missing key aborts before sendReq
                    // and shows 支付失败.
                    req.appId = job.getString("appid");
                    req.partnerId = job.getString("partnerid");
                    req.prepayId = job.getString("prepayid");
                    req.packageValue = job.getString("package");
                    req.nonceStr = job.getString("noncestr");
                    req.timeStamp = job.getString("timestamp");
                    req.sign = job.getString("sign");
                    wxapi.sendReq(req);
                } else {
                    showToastShort("支付失败");
                }
            } else {
                //支付宝支付
                ordernum = job.getString("ordernum");
                price = job.getString("money");
                // The text "null" is refused as well as an empty order number, which covers a JSON
                // null read as a string.
                if (!ordernum.equals("") && !ordernum.equals("null")) {
                    alipay();
                } else {
                    showToastShort("生成订单号错误");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToastShort("支付失败");
        }
    }

    //支付宝支付
    private void alipay() {
        // Without an app id or any private key no order can be signed; the warning's button leaves
        // through doBackEvent.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            doBackEvent();
                        }
                    }).show();
            return;
        }
        // The order subject follows the role: the agent text for PAYTYPE_POXY, the lord text for
        // every other value.
        String dec = AppConst.PAYTYPE_POXY.equals(payTypeSign) ? "购买城主代理费用" : "购买城主费用";
        // price is the money string from the CitylordPay reply, not the label on screen, so the
        // amount comes from the server.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, price, dec, ordernum);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        final String orderInfo = orderParam + "&" + sign;
        // payV2 blocks until the Alipay screen returns, so it runs on its own thread and hands the
        // result map to handler as SDK_PAY_FLAG.
        new Thread(() -> {
            PayTask alipay = new PayTask(CityLordCommonPayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        }).start();
    }

    /**
     * Leaves this screen for the one named by the clz extra (the callers finished themselves when
     * opening it), showing the same city so it reloads the lord info after a payment.
     */
    public void doBackEvent() {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("country", country);
        // A clz matching neither constant opens nothing, and the screen only finishes.
        if (AppConst.CITY_LORD_CLZ.equals(clz)) {
            turn2Target(CityLordActivity.class, intent);
        } else if (AppConst.CITY_MY_ZHUCHENG.equals(clz)) {
            turn2Target(MyZhuChengDetailActivity.class, intent);
        }
        finishCurrentActivityAndAnim();
    }

    @Override
    public void onBackPressed() {
        // Back is routed like the close button, so the back key also reopens the calling screen.
        doBackEvent();
    }
}
