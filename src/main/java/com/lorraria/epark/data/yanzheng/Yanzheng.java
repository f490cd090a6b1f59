package com.lorraria.epark.data.yanzheng;

import com.lorraria.epark.data.AllDate;
import java.io.Serializable;

/**
 * Reply of a payment check (Alipay or WeChat); data is the receipt handed to the success screen.
 */
public class Yanzheng extends AllDate {

    private PayReceipt data;

    /**
     * Null when the reply has no data, so check it before building the success screen.
     */
    public PayReceipt getData() {
        return data;
    }

    /**
     * Receipt of a paid order.
     */
    public static class PayReceipt implements Serializable {

        /**
         * Every field is a String, so the receipt can be sent whole as a Serializable Intent
         * extra.
         */
        private String orderId;
        private String tranAmt;
        private String payTime;

        public String getOrderId() {
            return orderId;
        }

        public String getTranAmt() {
            return tranAmt;
        }

        public String getPayTime() {
            return payTime;
        }
    }
}
