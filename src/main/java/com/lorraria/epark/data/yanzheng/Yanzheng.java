package com.lorraria.epark.data.yanzheng;

import com.lorraria.epark.data.AllDate;
import java.io.Serializable;

/**
 * Reply of a payment check (Alipay or WeChat); data is the receipt handed to the success screen.
 */
public class Yanzheng extends AllDate {

    private PayReceipt data;

    public PayReceipt getData() {
        return data;
    }

    /**
     * Receipt of a paid order. businessType: CZ, TC, DJ, YK, JS or XC; payChannel: zfb or wx.
     */
    public static class PayReceipt implements Serializable {

        private String orderId;
        private String tranAmt;
        private String businessType;
        private String payTime;
        private String payChannel;

        public String getOrderId() {
            return orderId;
        }

        public String getTranAmt() {
            return tranAmt;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getPayChannel() {
            return payChannel;
        }
    }
}
