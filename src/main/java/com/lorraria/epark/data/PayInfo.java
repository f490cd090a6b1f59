/*
 * Groups the details of one payable stay as text fields with plain accessors: park name, entry
 * time, car time, order and record ids, and amount. Every field starts null and is filled only
 * through its setter, because there is no constructor that takes values.
 */
package com.lorraria.epark.data;

public class PayInfo {
    String parkName;
    String carTime;
    String orderId;
    /**
     * tranAmt is kept as text, so any numeric work on it is done by the caller.
     */
    String tranAmt;
    String recordId;
    String enterTime;

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getCarTime() {
        return carTime;
    }

    public void setCarTime(String carTime) {
        this.carTime = carTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
