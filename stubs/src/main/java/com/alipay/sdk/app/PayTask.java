/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry; the real
 * one opens the Alipay client or a web page where the user pays the order string). Nothing is
 * paid here: payV2 answers at once, the way the SDK reports that the user left without paying,
 * resultStatus "6001" (cancelled), or "4000" (payment failed) after a test's own
 * setNextCancelled(false). Whether an order was paid is only ever known by the server.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayTask {

    public static final String STATUS_FAILED = "4000";
    public static final String STATUS_CANCELLED = "6001";

    private static volatile boolean nextCancelled = true;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers cancelled (true, the default) or failed (false). */
    public static void setNextCancelled(boolean cancelled) {
        nextCancelled = cancelled;
    }

    /** The order string last handed to payV2, or null. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }

    /** Like the SDK: blocks the calling thread (not the main one) and returns the result map. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        boolean cancelled = nextCancelled;
        nextCancelled = true;
        Map<String, String> result = new LinkedHashMap<>();
        result.put("resultStatus", cancelled ? STATUS_CANCELLED : STATUS_FAILED);
        result.put("result", "");
        result.put("memo", cancelled ? "用户中途取消" : "订单支付失败");
        return result;
    }
}
