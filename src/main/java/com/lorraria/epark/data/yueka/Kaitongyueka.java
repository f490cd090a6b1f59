package com.lorraria.epark.data.yueka;

import com.lorraria.epark.data.AllDate;

/**
 * Reply of opening or renewing a month card: the new order.
 */
public class Kaitongyueka extends AllDate {

    private YueKaOrder data;

    /**
     * Null when the reply has no data, so check it before calling getOrderId.
     */
    public YueKaOrder getData() {
        return data;
    }

    /**
     * Month card order.
     */
    public static class YueKaOrder {

        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
