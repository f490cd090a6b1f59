// Part of the payment stand-ins (WeChat, Alipay): the provider's notice to the backend that an order was paid,
// a form POST of orderId to "pay/notify" at the base URL in the system property "epark.server" (skipped when unset).
package backend;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PaymentNotice {

    public static void paid(String orderId) {
        String server = System.getProperty("epark.server");
        if (server == null) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/pay/notify").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // Only the orderId is posted, unsigned. WeChat and Alipay notices carry a signature
            // that the receiver verifies.
            out.write(("orderId=" + URLEncoder.encode(orderId == null ? "" : orderId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            System.out.println("PaymentNotice: pay notify failed: " + e);
        }
    }
}
