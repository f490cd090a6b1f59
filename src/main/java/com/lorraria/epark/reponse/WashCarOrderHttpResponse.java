package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;

/**
 * Wash order reply.
 */
public class WashCarOrderHttpResponse extends AllDate {

    private WashCarOrder data;

    public WashCarOrder getData() {
        return data;
    }

    /**
     * Wash order; status 0 means the machine is free.
     */
    public static class WashCarOrder {

        private String orderId;
        /**
         * 0 means the machine is free. An absent field also reads as 0, because Gson leaves the
         * int at its default.
         */
        private int status;

        public String getOrderId() {
            return orderId;
        }

        public int getStatus() {
            return status;
        }
    }
}
