/*
 * Gson target for one record row. Fields are filled by name from the reply and returned
 * unconverted by the getters, so callers parse the dates, times and amounts themselves.
 */
package com.lorraria.epark.data;

/**
 * One parking record with every value as text. outTime is empty while the car is still parked; carTime and chargeTime are "H:mm".
 */
public class Park_Record_Info1 {

    private String id;
    private String parkName;
    private String parkDate;
    private String enterTime;
    /**
     * Check for an empty string to see whether the car is still parked. If the key is missing from
     * the reply, the field stays null instead.
     */
    private String outTime;
    /**
     * In H:mm the hours are not zero-padded: one hour five minutes reads "1:05".
     */
    private String carTime;
    private String chargeTime;
    private String status;
    private String plateNumber;
    private String tranAmt;
    private String tranType;

    public String getId() {
        return id;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkDate() {
        return parkDate;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getCarTime() {
        return carTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public String getStatus() {
        return status;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getTranType() {
        return tranType;
    }
}
