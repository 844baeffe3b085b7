package com.dalrarel.dasi.pay.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝 App 支付 / 授权的请求串构造（开放平台 2.0 接口）。
 * 订单串 = buildOrderParam(参数) + "&" + getSign(参数, 私钥, rsa2)，交给 PayTask.payV2。
 * 正式环境签名应放在服务端完成，私钥不应留在客户端。
 */
public class OrderInfoUtil2_0 {

    private static final String CHARSET = "utf-8";

    /**
     * 构造 alipay.trade.app.pay 的请求参数。
     *
     * @param appId      支付宝分配给开发者的应用 ID
     * @param rsa2       true 用 RSA2（SHA256withRSA），false 用 RSA（SHA1withRSA）
     * @param amount     订单总金额（元，精确到分）
     * @param subject    订单标题
     * @param outTradeNo 商户订单号
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String amount,
                                                         String subject, String outTradeNo) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", appId);

        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", amount);
            biz.put("subject", subject);
            biz.put("body", subject);
            biz.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            // put 只在键为 null 时抛出，这里不会发生
        }
        keyValues.put("biz_content", biz.toString());
        keyValues.put("charset", CHARSET);
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * 构造支付宝账户授权（App 快捷登录）的请求参数，交给 AuthTask.authV2。
     *
     * @param pid      签约的支付宝账号对应的 2088 开头的 PID
     * @param appId    应用 ID
     * @param targetId 商户唯一标识，用于区分每次授权请求
     * @param rsa2     签名类型
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("method", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * 把参数拼成 key=value&key=value，value 做 UTF-8 URL 编码（按键名排序，便于核对）。
     */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(urlEncode(value));
        }
        return sb.toString();
    }

    /**
     * 对参数签名，返回 "sign=签名（URL 编码）"。
     * 待签名串为按键名升序排列的 key=value&...（值不编码、跳过空值和 sign 本身）。
     * 私钥为 PKCS8 格式的 base64；私钥无法解析或签名失败时返回 ""。
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (value == null || value.length() == 0 || "sign".equals(key)) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(value);
        }
        String sign = sign(content.toString(), rsaKey, rsa2);
        if (sign == null) {
            return "";
        }
        return "sign=" + urlEncode(sign);
    }

    /** RSA / RSA2 签名，结果为 base64；失败返回 null */
    private static String sign(String content, String privateKey, boolean rsa2) {
        if (privateKey == null || privateKey.trim().length() == 0) {
            return null;
        }
        try {
            String pem = privateKey
                    .replace("-----BEGIN PRIVATE KEY-----", "")
                    .replace("-----END PRIVATE KEY-----", "")
                    .replaceAll("\\s", "");
            byte[] keyBytes = Base64.decode(pem, Base64.DEFAULT);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(CHARSET));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
