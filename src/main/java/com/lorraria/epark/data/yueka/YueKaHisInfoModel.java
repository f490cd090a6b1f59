/*
 * Gson fills these fields from one entry of the history list by field name, so each name must
 * match the reply's JSON key exactly.
 */
package com.lorraria.epark.data.yueka;

/**
 * One month card order.
 */
public class YueKaHisInfoModel {

    private String parkName;
    private String effectiveDateFrom;
    private String effectiveDateTo;
    private String plateNumber;
    private String parkId;
    /**
     * Amount paid, held as a number, unlike the text amounts in the parking fee and receipt
     * replies.
     */
    private double actualAmt;
    private int status;

    public String getParkName() {
        return parkName;
    }

    public String getEffectiveDateFrom() {
        return effectiveDateFrom;
    }

    public String getEffectiveDateTo() {
        return effectiveDateTo;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getParkId() {
        return parkId;
    }

    public double getActualAmt() {
        return actualAmt;
    }

    public int getStatus() {
        return status;
    }
}
