/*
 * Gson target for the data object of WashCarInfoHttpResponse, filled by field name, so each field
 * needs its JSON key spelled the same. Money and id values stay text, and washTypes holds one
 * WashTypesModel per package.
 */
package com.lorraria.epark.model;

import java.util.List;

/**
 * A wash machine with its packages, the user's usable wash coupon and default plate.
 */
public class WashCarInfoModel {

    private String washMachId;
    private String parkName;
    private String plateNumber;
    private String couponMoney;
    private String couponIds;
    private List<WashTypesModel> washTypes;

    public String getWashMachId() {
        return washMachId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getCouponIds() {
        return couponIds;
    }

    public List<WashTypesModel> getWashTypes() {
        return washTypes;
    }
}
