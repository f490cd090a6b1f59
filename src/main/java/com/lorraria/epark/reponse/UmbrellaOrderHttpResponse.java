/*
 * Gson fills data from the reply's data object; the order id, deposit and business type all stay
 * text, so any arithmetic on the deposit needs parsing first.
 */
package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;

/**
 * Umbrella loan order reply.
 */
public class UmbrellaOrderHttpResponse extends AllDate {

    private UmbrellaOrder data;

    public UmbrellaOrder getData() {
        return data;
    }

    /**
     * Umbrella loan order.
     */
    public static class UmbrellaOrder {

        private String orderId;
        private String deposit;
        private String businessType;

        public String getOrderId() {
            return orderId;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getBusinessType() {
            return businessType;
        }
    }
}
