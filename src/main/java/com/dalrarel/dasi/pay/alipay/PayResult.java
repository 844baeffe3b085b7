package com.dalrarel.dasi.pay.alipay;

import java.util.Map;

/**
 * 支付宝 SDK（PayTask.payV2）返回结果的读取：resultStatus（9000 成功、8000 处理中、
 * 4000 失败、5000 重复请求、6001 用户取消、6002 网络错误……）、result（同步返回的结果串）。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if ("resultStatus".equals(key)) {
                resultStatus = entry.getValue();
            } else if ("result".equals(key)) {
                result = entry.getValue();
            }
        }
    }

    /** 结果状态码 */
    public String getResultStatus() {
        return resultStatus;
    }

    /** 同步返回的结果串（需到服务端验签） */
    public String getResult() {
        return result;
    }
}
