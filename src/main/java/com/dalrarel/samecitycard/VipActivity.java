/*
 * Shows a membership screen that loads the user's status, opens a note page, and starts a payment
 * through either WeChat or Alipay. Each network call runs on its own new Thread through
 * HttpUtil.doPost and sends the response, turned into a String, to the single handler. The handler
 * parses that response on the main thread, choosing a branch by the message's what code. The
 * values user_id, wx_openId, areacity and areacountry are read from the launching Intent in
 * initViews, and the request threads read them later. On the Alipay path, the server's order reply
 * fills ordernum and price; alipay() then signs the order locally and runs PayTask, whose result
 * comes back as SDK_PAY_FLAG.
 */
package com.dalrarel.samecitycard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrarel.dasi.pay.alipay.OrderInfoUtil2_0;
import com.dalrarel.dasi.pay.alipay.PayResult;
import com.dalrarel.samecitycard.util.ActionSheetDialog;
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

public class VipActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tv_jiangliShuoming;
    private TextView tv_lijiBanli;
    private TextView tv_jihuaStatus;
    /**
     * Message what codes. Each value selects one branch in handler, so the values must stay
     * distinct.
     */
    private final int GOTO_DESC = 0;
    private final int WX_PAY = 1;
    private final int JIHUO_STATUS = 2;
    private final int ALI_PAY = 3;
    private final int SDK_PAY_FLAG = 4;

    private String user_id;
    private String wx_openId;
    private String areacity;
    private String areacountry;
    private IWXAPI wxapi;
    private ActionSheetDialog dialog;
    /**
     * Labels for the payment sheet. goBanli maps an item whose text equals the first label to
     * paytype "1" and any other item to "2", so this exact text matters.
     */
    private String[] itemlist = {"微信支付","支付宝支付"};
    /**
     * Set by the ALI_PAY branch from the server reply and read by alipay(). Both keep the last
     * order's values until the next reply arrives.
     */
    float price;
    String ordernum = "";


    /**
     * alipay() checks this together with the private keys before it builds any order.
     */
    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    // 支付宝账户登录授权业务：入参pid值
    public static final String PID = "YOUR_ALIPAY_PID";
    // 商户私钥，pkcs8格式
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    /**
     * 支付宝账户登录授权业务：入参target_id值
     */
    public static final String TARGET_ID = "";

    /**
     * 商户私钥，pkcs8格式
     */
    public static final String RSA_PRIVATE = "";

    /**
     * Holds the most recently created instance. It is assigned only after the views and the first
     * status request are set up.
     */
    public static VipActivity vipActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // initViews must run before initDatas, because the status thread reads wx_openId and
        // user_id, which initViews fills.
        initViews();
        initDatas();
        vipActivity = this;
    }

    public void initDatas() {
        initJIhuoStatus();
    }

    private void initViews() {
        // The API object is registered here so it is ready before handler's WX_PAY branch calls
        // sendReq on it.
        wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        // getStringExtra returns null for an absent extra, and these values go straight into
        // request parameters.
        user_id = getIntent().getStringExtra("user_id");
        areacity = getIntent().getStringExtra("areacity");
        wx_openId = getIntent().getStringExtra("wx_openId");
        areacountry = getIntent().getStringExtra("areacountry");

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tv_jiangliShuoming = (TextView) findViewById(R.id.tv_jiangliShuoming);
        tv_lijiBanli = (TextView) findViewById(R.id.tv_lijiBanli);
        tv_jihuaStatus = (TextView) findViewById(R.id.tv_jihuaStatus);
        ivBack.setOnClickListener(this);
        tv_jiangliShuoming.setOnClickListener(this);
        tv_lijiBanli.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the status each time the screen comes back to the foreground, for example after
        // a payment app hands back control. On the first start, onCreate has already sent one
        // request, so a second one is sent here.
        initJIhuoStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tv_jiangliShuoming:
                goShuoming();
                break;
            case R.id.tv_lijiBanli:
                goBanli();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_DESC:
                    try {
                        String str = (String) msg.obj;
                        Intent intent = new Intent(VipActivity.this, DescActivity.class);
                        // Only the first element's content is passed on. If doPost returns null,
                        // String.valueOf yields "null", which fails to parse, so this path shows
                        // the toast instead. An empty array also ends in the toast.
                        intent.putExtra("data", new JSONArray(str).getJSONObject(0).optString("content"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(VipActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case WX_PAY:
                    String str = (String) msg.obj;
                    try {
                        // Sets the shared static marker on WXPayEntryActivity before the request
                        // goes out, so anything that reads it afterwards sees "vip".
                        WXPayEntryActivity._blank = "vip";
                        JSONObject obj = new JSONArray(str).getJSONObject(0);
                        PayReq req = new PayReq();
                        // getString throws on any missing key, which skips sendReq. The exception
                        // is only logged and the user sees nothing.
                        req.appId = obj.getString("appid");
                        req.partnerId = obj.getString("partnerid");
                        req.prepayId = obj.getString("prepayid");
                        req.packageValue = obj.getString("package");
                        req.nonceStr = obj.getString("noncestr");
                        req.timeStamp = obj.getString("timestamp");
                        req.sign = obj.getString("sign");
                        // The returned flag only reports whether the request was handed to the
                        // WeChat API, not whether the payment succeeded.
                        boolean b = wxapi.sendReq(req);
                        System.out.println("PayStatus" + b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case JIHUO_STATUS:
                    try {
                        String strstatus = (String) msg.obj;
                        System.out.println("激活数据" + strstatus);
                        JSONObject object = new JSONArray(strstatus).getJSONObject(0);
                        String isvip = object.optString("isvip");
                        String infocontent = object.optString("infocontent");
                        tv_jihuaStatus.setText(infocontent);
                        // optString returns an empty string for a missing key. So isvip "0" gets
                        // the first label, while "1", a missing key or any other value gets the
                        // second.
                        if ("0".equals(isvip)) {
                            tv_lijiBanli.setText("立即办理");
                        } else {
                            tv_lijiBanli.setText("立即续费");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ALI_PAY:
                    try {
                        String reply = (String) msg.obj;
                        System.out.println("Alipay支付" + reply);
                        try {
                            JSONObject object = new JSONArray(reply).getJSONObject(0);
                            // Example: a reply of [{"result":"1","ordernum":"A1","money":"30"}]
                            // sets ordernum to "A1" and price to 30.0. Text in money that is not a
                            // number makes Float.valueOf throw, and the outer catch only logs it.
                            if (object.getString("result").equals("1")) {
                                ordernum = object.getString("ordernum");
                                price = Float.valueOf(object.getString("money"));
                                // An empty order number, or the text "null", skips payment
                                // silently and shows no toast.
                                if (!ordernum.equals("") && !ordernum.equals("null")) {
                                    alipay();
                                }
                            } else {
                                Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SDK_PAY_FLAG:
                    // The unchecked cast relies on the alipay() thread always posting the Map
                    // returned by payV2 under this code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // After a successful payment, the status is requested again so the status
                        // text and button label update.
                        initDatas();

                    } else {
                        Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void goShuoming() {
        // The note text is fetched off the main thread and then handed to handler as GOTO_DESC.
        new Thread() {
            @Override
            public void run() {
                JSONArray jsonArray = HttpUtil.doPost(VipActivity.this, "GetBonusNote");
                Message message = Message.obtain();
                message.what = GOTO_DESC;
                message.obj = String.valueOf(jsonArray);
                handler.sendMessage(message);
            }
        }.start();
    }

    private void goBanli() {
        // A new sheet is built on every click. Cancelling and touching outside the sheet are both
        // turned off, so the user must choose an item.
        dialog = new ActionSheetDialog(this);
        dialog.builder().setTitle("请选择操作")
                .setCancelable(false).setCanceledOnTouchOutside(false);
        for (int i = 0; i < itemlist.length; i++){
            dialog.addSheetItem(itemlist[i], ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The list index is offset by one, so this listener expects which to
                            // start at 1 for the first item.
                            if (itemlist[which - 1].equals("微信支付")){
                                wxPay("1");
                            }else{
                                wxPay("2");
                            }
                        }
                    });
        }
        dialog.show();
    }

    /**
     * Serves both payment types. type "1" routes the server reply to WX_PAY, and any other value
     * routes it to ALI_PAY. Both threads send the same parameters with paytype set to type.
     */
    private void wxPay(String type) {
        if("1".equals(type)){
            new Thread() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("wxopenid", wx_openId);
                    params.put("userid", user_id);
                    params.put("areacity", areacity);
                    params.put("areacountry", areacountry);
                    // type is captured by the anonymous thread, which is why it must stay
                    // effectively final.
                    params.put("paytype", type);
                    JSONArray jsonArray = HttpUtil.doPost(VipActivity.this, "ApplyVipMember", params);
                    Message message = Message.obtain();
                    message.obj = String.valueOf(jsonArray);
                    message.what = WX_PAY;
                    handler.sendMessage(message);
                }
            }.start();
        }else{
            new Thread() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("wxopenid", wx_openId);
                    params.put("userid", user_id);
                    params.put("areacity", areacity);
                    params.put("areacountry", areacountry);
                    params.put("paytype", type);
                    JSONArray jsonArray = HttpUtil.doPost(VipActivity.this, "ApplyVipMember", params);
                    Message message = Message.obtain();
                    message.obj = String.valueOf(jsonArray);
                    message.what = ALI_PAY;
                    handler.sendMessage(message);
                }
            }.start();
        }
    }

    private void initJIhuoStatus() {
        new Thread() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("wxopenid", wx_openId);
                params.put("userid", user_id);
                // The status request sends only the open id and the user id, not the area fields.
                JSONArray jsonArray = HttpUtil.doPost(VipActivity.this, "VipMemberInfo", params);
                Message message = Message.obtain();
                message.what = JIHUO_STATUS;
                message.obj = String.valueOf(jsonArray);
                handler.sendMessage(message);
            }
        }.start();
    }

    public void alipay() {
        // Stops before building an order if APPID is empty or both private keys are empty.
        // Confirming the dialog closes the screen.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        // price is turned into text by string concatenation, so a price of 30.0f is sent as
        // "30.0".
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, price + "", "同城名片发布费用", ordernum);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = RSA2_PRIVATE;
        String sign2 = OrderInfoUtil2_0.getSign(params, privateKey, true);
        // The signed order string is the parameter string and the signature joined by "&", and it
        // is what payV2 receives.
        final String orderInfo2 = orderParam + "&" + sign2;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 is called on payThread rather than on the main thread, and its result map
                // is posted to handler as SDK_PAY_FLAG.
                PayTask alipay = new PayTask(VipActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo2, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
