package com.lorraria.epark.model;

/**
 * A coupon usable on a parking fee; couponMoney is the amount in yuan as text.
 */
public class CouponsModel {

    private String couponId;
    /**
     * Yuan as text, e.g. "5"; parse it before subtracting it from tranAmt.
     */
    private String couponMoney;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponMoney() {
        return couponMoney;
    }
}
