package com.lorraria.epark.model;

/**
 * One coupon of the user. used: "1" 未使用, "2" 已使用, "3" 已过期; useRule lines are separated by '|'.
 */
public class MyCouponDataModel {

    private String disName;
    private String couponMoney;
    private String usableTime;
    private String reduceTime;
    /**
     * A String, so compare it with "1", "2" or "3" using equals, not as a number.
     */
    private String used;
    /**
     * Split with "\\|", because a bare "|" is regex alternation and would split between every
     * character.
     */
    private String useRule;

    public String getDisName() {
        return disName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getUsableTime() {
        return usableTime;
    }

    public String getReduceTime() {
        return reduceTime;
    }

    public String getUsed() {
        return used;
    }

    public String getUseRule() {
        return useRule;
    }
}
