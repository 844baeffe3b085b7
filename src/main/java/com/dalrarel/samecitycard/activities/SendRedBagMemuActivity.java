/*
 * Collects a red-packet order for one of the user's ads and pays for it. onCreate publishes this
 * instance and the shop views in static fields and clears bid; guanli3, opened from the shop row,
 * fills them. submit() checks the form and posts RedPackAdd on a worker thread, then handler
 * either launches WeChat through a PayReq or signs an Alipay order whose blocking payV2 reports
 * back as SDK_PAY_FLAG. The paying flag is set before the request and cleared when its reply is
 * handled, so only one RedPackAdd is in flight at a time.
 */
package com.dalrarel.samecitycard.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.CopyRight3;
import com.dalrarel.samecitycard.R;
import com.dalrarel.samecitycard.base.BaseActivity;
import com.dalrarel.samecitycard.guanli3;
import com.dalrarel.samecitycard.hongbaozhongxin;
import com.dalrarel.samecitycard.util.HttpUtil;
import com.dalrarel.samecitycard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包：为自己的广告（名片）发红包。
 * The shop is picked in guanli3, which writes the static views img/name/tel/add and bid; then
 * the type (redshare 0 即时 / 1 分享 / 2 佣金), the total money and the number of packets are paid
 * for with WeChat (WXPayEntryActivity._blank = "sendRed" finishes this screen on success) or
 * Alipay, through the server action RedPackAdd.
 */
public class SendRedBagMemuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance so other classes can reach the open form.
     */
    public static SendRedBagMemuActivity sendRedBagMemuActivity;
    /**
     * Filled by guanli3 when the user taps one of their shops.
     */
    public static ImageView img;
    /**
     * Static for the same reason as img; onCreate rebinds all four to the new layout's views.
     */
    public static TextView name, tel, add;
    /**
     * The chosen ad's id; submit() refuses to send while it is empty.
     */
    public static String bid = "";

    /**
     * Message codes for handler: the RedPackAdd reply and the Alipay result.
     */
    private static final int PAY_DATA = 0;
    private static final int SDK_PAY_FLAG = 1;

    private EditText etMoney, etNum;
    private ImageView imgWechat, imgAli;
    private TextView tvRedShareDesc;
    private InputMethodManager manager;
    private IWXAPI wxapi;
    private JSONArray payData;
    private String payType = "1";//支付方式“1”微信，“2”支付宝
    private String redshare = "0";//0即时红包 1分享红包 2佣金红包
    private String ordernum = "";
    private String price = "";
    /**
     * True from the RedPackAdd request until its reply is handled; submit() returns early in
     * between.
     */
    private boolean paying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendredbagmemuactivity);
        sendRedBagMemuActivity = this;
        // A new form starts without a shop; bid is static and would keep the last one.
        bid = "";
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxapi.registerApp(APP_ID);

        findViewById(R.id.closelogin).setOnClickListener(this);
        findViewById(R.id.ll_shop).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.iv_shop_img);
        name = (TextView) findViewById(R.id.tv_shop_name);
        tel = (TextView) findViewById(R.id.tv_shop_tel);
        add = (TextView) findViewById(R.id.tv_shop_add);

        tvRedShareDesc = (TextView) findViewById(R.id.tv_redshare_desc);
        RadioGroup rgRedShare = (RadioGroup) findViewById(R.id.rg_redshare);
        // Any checked id other than rb_fenxiang or rb_yongjin counts as 即时, redshare "0".
        rgRedShare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_fenxiang) {
                    redshare = "1";
                } else if (checkedId == R.id.rb_yongjin) {
                    redshare = "2";
                } else {
                    redshare = "0";
                }
                showRedShareDesc();
            }
        });
        // check() does not call the listener when rb_jishi is already checked, so the description
        // is also drawn directly.
        rgRedShare.check(R.id.rb_jishi);
        showRedShareDesc();

        etMoney = (EditText) findViewById(R.id.et_money);
        etNum = (EditText) findViewById(R.id.et_num);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_ali).setOnClickListener(this);
        imgWechat = (ImageView) findViewById(R.id.img_wechat);
        imgAli = (ImageView) findViewById(R.id.img_ali);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private void showRedShareDesc() {
        if ("1".equals(redshare)) {
            tvRedShareDesc.setText("分享红包：用户分享您的广告后领取红包");
        } else if ("2".equals(redshare)) {
            tvRedShareDesc.setText("佣金红包：用户分享您的广告，好友查看后获得佣金");
        } else {
            tvRedShareDesc.setText("即时红包：用户打开您的广告即可领取红包");
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first closes the soft keyboard when a focused view holds a window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (v.getId()) {
            case R.id.closelogin:
                finishCurrentActivityAndAnim();
                break;
            case R.id.ll_shop:
                // guanli3 without the "kaquan" extra lists my shops for a red packet (selectad 2).
                startActivity(new Intent(this, guanli3.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.ll_wechat:
                payType = "1";
                imgWechat.setImageResource(R.drawable.icon_select);
                imgAli.setImageResource(R.drawable.icon_no_select);
                break;
            case R.id.ll_ali:
                payType = "2";
                imgWechat.setImageResource(R.drawable.icon_no_select);
                imgAli.setImageResource(R.drawable.icon_select);
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, CopyRight3.class));
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (paying) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            showToastShort("请先登录");
            return;
        }
        if (TextUtils.isEmpty(bid)) {
            showToastShort("请选择要发红包的广告");
            return;
        }
        // Checks run in order: login, chosen ad, empty fields, parsing, sign, decimals, count and
        // per-packet minimum; the first failure shows its toast and stops.
        String moneyText = etMoney.getText().toString().trim();
        String numText = etNum.getText().toString().trim();
        if (moneyText.length() == 0) {
            showToastShort("请输入红包总金额");
            return;
        }
        if (numText.length() == 0) {
            showToastShort("请输入红包个数");
            return;
        }
        BigDecimal money;
        int num;
        try {
            // Text BigDecimal or parseInt rejects, such as "1.2.3", or a count beyond int range,
            // lands in the catch.
            money = new BigDecimal(moneyText);
            num = Integer.parseInt(numText);
        } catch (NumberFormatException e) {
            showToastShort("请输入正确的金额和个数");
            return;
        }
        if (money.signum() <= 0) {
            showToastShort("请输入大于0的金额");
            return;
        }
        // Scale is judged after trailing zeros: "1.500" has scale 3 but strips to 1.5 and passes,
        // while "1.234" stays at 3 and is refused.
        if (money.scale() > 2 && money.stripTrailingZeros().scale() > 2) {
            showToastShort("金额最多保留两位小数");
            return;
        }
        if (num <= 0) {
            showToastShort("红包个数至少为1个");
            return;
        }
        // Every packet must hold at least 0.01 元.
        if (money.multiply(new BigDecimal(100)).compareTo(new BigDecimal(num)) < 0) {
            showToastShort("单个红包金额不能低于0.01元");
            return;
        }
        // money is sent with exactly two decimals, cut rather than rounded; after the checks above
        // this only pads or drops zeros: "5" becomes "5.00", "1.500" becomes "1.50".
        final String moneyParam = money.setScale(2, RoundingMode.DOWN).toPlainString();
        final String numParam = String.valueOf(num);
        // The values are copied into finals at tap time, so the request sends what was checked
        // here even if the form or bid changes while it runs.
        final String type = payType;
        final String share = redshare;
        final String shopId = bid;
        paying = true;
        showProgressDialog();
        new Thread(() -> {
            Map<String, String> map = new HashMap<>();
            map.put("wxopenid", id);
            map.put("bid", shopId);
            map.put("money", moneyParam);
            map.put("redpacks", numParam);
            map.put("redshare", share);
            map.put("paytype", type);
            // A null payData means the request failed, and handler shows the network toast.
            payData = HttpUtil.doPost(SendRedBagMemuActivity.this, "RedPackAdd", map);
            Message msg = Message.obtain();
            msg.what = PAY_DATA;
            msg.obj = type;
            handler.sendMessage(msg);
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_DATA:
                    dissProgressDialog();
                    // paying is cleared before parsing, so any error below leaves the form ready
                    // to submit again.
                    paying = false;
                    if (payData == null) {
                        showToastShort("网络异常，请稍后重试");
                        break;
                    }
                    try {
                        JSONObject job = payData.getJSONObject(0);
                        // A result other than "1" shows the server's message, or 支付失败 when it has
                        // none; an empty array makes getJSONObject(0) throw and falls to the
                        // catch.
                        if (!"1".equals(job.optString("result"))) {
                            String message = job.optString("message");
                            showToastShort(TextUtils.isEmpty(message) ? "支付失败" : message);
                            break;
                        }
                        // msg.obj is the payType captured at submit, so the branch follows the
                        // channel that was sent; anything but "1" takes the Alipay path.
                        if ("1".equals(msg.obj)) {
                            //微信支付
                            if ("ok".equals(job.optString("error"))) {
                                // _blank is set before sendReq because the WeChat result arrives
                                // later in WXPayEntryActivity, which uses it to pick the sendRed
                                // exit.
                                WXPayEntryActivity._blank = "sendRed";
                                PayReq request = new PayReq();
                                // Each field is read with getString, so a missing key aborts
                                // before sendReq and shows 支付失败.
                                request.appId = job.getString("appid");
                                request.partnerId = job.getString("partnerid");
                                request.prepayId = job.getString("prepayid");
                                request.packageValue = job.getString("package");
                                request.nonceStr = job.getString("noncestr");
                                request.timeStamp = job.getString("timestamp");
                                request.sign = job.getString("sign");
                                wxapi.sendReq(request);
                            } else {
                                showToastShort("支付失败");
                            }
                        } else {
                            //支付宝支付
                            ordernum = job.getString("ordernum");
                            price = job.getString("money");
                            // The text "null" is refused as well as an empty order number, which
                            // covers a JSON null read as a string.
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
                    break;
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToastShort("支付成功");
                        sendSuccess();
                    } else {
                        showToastShort("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same exit as WXPayEntryActivity's "sendRed" branch: close this form and the red-packet
     * centre, then select the tab host's second tab.
     */
    private void sendSuccess() {
        finish();
        // The centre's static reference is null when it was never opened, so it is checked first.
        if (hongbaozhongxin.hongbaozhongxin != null) {
            hongbaozhongxin.hongbaozhongxin.finish();
        }
        TabHostMainActivity.selectcurrent(1);
    }

    //支付宝支付
    private void alipay() {
        // Without an app id or any private key no order can be signed; the warning's button just
        // closes the form.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        // price is the money string from the RedPackAdd reply, so the order amount is the
        // server's, not the form's.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, price, "同城名片发红包", ordernum);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        final String orderInfo = orderParam + "&" + sign;
        // payV2 blocks until the Alipay screen returns, so it runs on its own thread and hands the
        // result map to handler as SDK_PAY_FLAG.
        new Thread(() -> {
            PayTask alipay = new PayTask(SendRedBagMemuActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the form the same way as the close button.
        finishCurrentActivityAndAnim();
    }
}
