/*
 * Gson target for the data object of a recharge reply. All three fields are text and are read only
 * through the getters.
 */
package com.lorraria.epark.data.chongzhi;

/**
 * A new recharge order.
 */
public class ChongzhiModel {

    private String orderId;
    private String tranAmt;
    private String orderCreateTime;

    public String getOrderId() {
        return orderId;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }
}
