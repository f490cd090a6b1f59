package com.lorraria.epark.model;

import com.lorraria.epark.data.AllDate;

/**
 * Reply of granting a merchant parking coupon.
 */
public class ChargeCouponModel extends AllDate {

}
