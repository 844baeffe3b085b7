/*
 * Screen for topping up a balance: the user enters an amount, picks WeChat or Alipay and confirms.
 * recharge() posts the amount, location and pay type to the RechargeMoney endpoint on a worker
 * thread. The shared handler then either sends a WeChat PayReq built from the server's reply, or,
 * for Alipay, signs an order locally and runs PayTask on a second thread. Both threads report back
 * to the main thread through handler, with code 0 for the server reply stored in payData and code
 * 1 for the Alipay result map. pay_type is read again when the reply arrives and decides which
 * branch runs.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.base.LocationApplication;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Alipay app id and signing keys passed to OrderInfoUtil2_0. alipay() shows a dialog and stops
     * when the id is empty or both keys are empty.
     */
    private static final String APPID = "YOUR_ALIPAY_APP_ID";
    private static final String RSA_PRIVATE = "";
    private static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    private LinearLayout ll_wechat, ll_ali;
    private ImageView img_wechat, img_ali;
    private RelativeLayout re_back;
    private TextView tv_confirm;
    private InputMethodManager manager;
    private EditText ed_amount;
    /**
     * Written by the worker thread in recharge() and read in handleMessage after message 0, where
     * null is treated as a network error.
     */
    private JSONArray payData; //充值信息
    private String pay_type = "1";//支付方式“1”微信，“2”支付宝
    /**
     * Last confirmed amount text, which alipay() reuses as the order total.
     */
    private String amount = "";
    /**
     * Static reference to the latest instance, assigned in onCreate and not cleared anywhere in
     * this class.
     */
    public static RechargeActivity rechargeActivity;
    private IWXAPI wxapi;
    private SharedPreferences preferences;
    /**
     * WeChat open id of the logged-in user, taken from the currentuser key of the "login"
     * preferences and sent as wxopenid.
     */
    private String open_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        rechargeActivity = this;
        init();
        // Read after init() but before any click can trigger recharge(), so open_id is ready when
        // the request is built.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        open_id = preferences.getString("currentuser", "");
    }

    private void init() {
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ed_amount = findViewById(R.id.ed_amount);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        ll_ali = findViewById(R.id.ll_ali);
        ll_ali.setOnClickListener(this);
        img_wechat = findViewById(R.id.img_wechat);
        img_ali = findViewById(R.id.img_ali);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on every click, before the click itself is handled.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Validation stops at the first failed rule: empty text, then zero, then a cap of
                // 3000 for WeChat. For example, 3500 with WeChat is rejected, while 3500 with
                // Alipay reaches recharge().
                amount = ed_amount.getText().toString();
                if (amount.length() == 0) {
                    showToastShort("请输入充值金额");
                    break;
                } else if (Integer.parseInt(amount) == 0) {
                    showToastShort("请输入大于0的金额");
                    break;
                } else if (pay_type.equals("1") && (Integer.parseInt(amount) > 3000 || Integer.parseInt(amount) == 0)) {
                    showToastShort("微信支付单笔充值最高3000元");
                    break;
                }
                recharge(amount);
                break;
            // Choosing a method only changes pay_type and swaps the two check icons; nothing is
            // sent until confirm.
            case R.id.ll_wechat:
                pay_type = "1";
                img_wechat.setImageResource(R.drawable.icon_select);
                img_ali.setImageResource(R.drawable.icon_no_select);
                break;
            case R.id.ll_ali:
                pay_type = "2";
                img_wechat.setImageResource(R.drawable.icon_no_select);
                img_ali.setImageResource(R.drawable.icon_select);
                break;

        }
    }

    private void recharge(final String money) {
        // The progress dialog opened here is dismissed in handleMessage for either message code.
        showProgressDialog();
        // Network I/O runs off the main thread. The result is handed back through payData and an
        // empty message 0 rather than by touching views here.
        new Thread(() -> {
                HashMap<String, String> map = new HashMap<>();
                map.put("wxopenid", open_id);
                map.put("money", money);
                // City and district come from static fields on LocationApplication, so they carry
                // whatever location was last stored there.
                map.put("areacity", LocationApplication.location_city);
                map.put("areacountry", LocationApplication.location_dist);
                map.put("paytype", pay_type);
                payData = HttpUtil.doPost(RechargeActivity.this, "RechargeMoney", map);
                handler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Order description that alipay() chooses from the launching intent's type extra.
     */
    private String dec = "";

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgressDialog();
            if (msg.what == 0) {
                if (payData == null) {
                    showToastShort("网络异常，请稍后重试");
                    return;
                }
                try {
                    // Only the first element of the reply is read. Result 1 means the order was
                    // created, result 2 carries a server message to show, and any other value does
                    // nothing visible.
                    JSONObject object = (JSONObject) payData.get(0);
                    if (object.optString("result").equals("1")) {
                        if (pay_type.equals("1")) {
                            // The WeChat request is built entirely from fields of the server
                            // reply, so a missing key throws JSONException and lands in the catch
                            // below. The static marker on WXPayEntryActivity is set before
                            // sending, because that class receives the payment result.
                            wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                            wxapi.registerApp(APP_ID);
                            WXPayEntryActivity._blank = "recharge";
                            PayReq req = new PayReq();
                            req.appId = object.getString("appid");
                            req.partnerId = object.getString("partnerid");
                            req.prepayId = object.getString("prepayid");
                            req.packageValue = object.getString("package");
                            req.nonceStr = object.getString("noncestr");
                            req.timeStamp = object.getString("timestamp");
                            req.sign = object.getString("sign");
                            wxapi.sendReq(req);
                        } else if (pay_type.equals("2")) {
                            // Alipay needs the server's order number; an empty one is reported
                            // instead of starting payment.
                            if (!object.getString("ordernum").equals("")) {
                                alipay(object.getString("ordernum"));
                            } else {
                                showToastShort("生成订单号错误");
                            }
                        }
                    } else if (object.optString("result").equals("2")) {
                        showToastShort(object.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastShort("支付信息错误");
                }

            } else if (msg.what == 1) {
                // Any status other than 9000, including a cancelled payment, is shown as a failure
                // and leaves the screen open for a retry.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToastShort("支付成功");
                    finish();
                } else {
                    showToastShort("支付失败");
                }
            }
        }
    };

    //支付宝支付
    private void alipay(final String orderNum) {
        // 检测配置
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA_PRIVATE) && TextUtils.isEmpty(RSA2_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        // 获取订单名称
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("0")) {
            dec = "充值";
        } else {
            dec = "购买城主费用";
        }

        // 构建交易参数
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, amount, dec, orderNum);
        // 整理参数
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        // 获取签名
        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        // Signing uses RSA2_PRIVATE only, so RSA_PRIVATE matters only in the configuration check
        // above. The parameter string and the signature are joined with & to form the string
        // passed to payV2.
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on its own
                // thread and posts the result map as message 1.
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 开线程执行支付接口调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    //解决键盘点击空白区域消失问题
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here. The event is still passed to the
        // superclass, so normal touch handling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
