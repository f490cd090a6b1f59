// Stand-in for the Alipay SDK's PayTask: the Alipay app's pay screen, answered at once.
//
// Test switch: PayTask.setPayNext(true) makes the next payV2 pay. Only tests call it. It falls back
// to unpaid after each payV2, so by default every payment answers resultStatus "6001" (user
// cancelled) with an empty result, and nothing is paid.
//
// A paid answer first tells the payment backend that the order is paid: a form POST
// orderId=<out_trade_no> to System.getProperty("epark.server") + "/pay/notify", skipped when that
// property is not set. Then it answers resultStatus "9000" with Alipay's synchronous answer text,
// which carries the order's out_trade_no (and total_amount) taken from orderInfo.
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static final AtomicBoolean payNext = new AtomicBoolean(false);

    /** For tests only: whether the next payV2 pays. Resets to unpaid after that call. */
    public static void setPayNext(boolean paid) {
        payNext.set(paid);
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real one, so callers run it on a worker thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (!payNext.getAndSet(false)) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
            return result;
        }
        String outTradeNo = field(orderInfo, "out_trade_no");
        String totalAmount = field(orderInfo, "total_amount");
        // The real SDK sends no such notice itself; Alipay's server does. This stub sends it
        // before answering.
        backend.PaymentNotice.paid(outTradeNo);
        result.put("resultStatus", "9000");
        result.put("memo", "");
        // Unlike Alipay's answer, no sign or sign_type field follows.
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                + "\"out_trade_no\":" + quote(outTradeNo) + ",\"total_amount\":" + quote(totalAmount) + "}}");
        return result;
    }

    /**
     * Finds a field of the order text: either a pair key=value of the url-encoded order text, or
     * "key":"value" inside one of its values (biz_content JSON).
     */
    private static String field(String orderInfo, String key) {
        Pattern inJson = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"");
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : decode(pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (k.equals(key)) {
                return v;
            }
            Matcher m = inJson.matcher(v);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
