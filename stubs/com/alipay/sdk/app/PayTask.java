package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay task (billing service): it answers unpaid. Only a test's own call to
 * setNextResultStatus may choose the status of the next answer.
 */
public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Unlike Alipay's payV2, orderInfo and showLoading are ignored and no payment screen appears.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "no payment was made");
        result.put("result", "");
        return result;
    }
}
