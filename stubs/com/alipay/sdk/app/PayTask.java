/*
 * Billing stand-in for the Alipay SDK's PayTask, which is not served. Nothing can be paid through
 * it: payV2 always answers unpaid, with resultStatus "4000" (order payment failed), the memo
 * "支付未完成" and an empty result. Callers treat only "9000" as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_FAILED = "4000";
    public static final String MEMO_UNPAID = "支付未完成";

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", MEMO_UNPAID);
        return result;
    }
}
