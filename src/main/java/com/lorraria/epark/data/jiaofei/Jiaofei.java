package com.lorraria.epark.data.jiaofei;

import com.lorraria.epark.data.AllDate;

/**
 * Alipay order reply; orderStr is the signed order handed to PayTask.payV2.
 */
public class Jiaofei extends AllDate {

    private PayOrder data;

    /**
     * Null when the reply carries no data field, so check it before reading orderStr.
     */
    public PayOrder getData() {
        return data;
    }

    /**
     * Alipay order string.
     */
    public static class PayOrder {

        /**
         * Handed to PayTask.payV2 exactly as received, since it is a signed order string.
         */
        private String orderStr;

        public String getOrderStr() {
            return orderStr;
        }
    }
}
