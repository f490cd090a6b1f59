/*
 * Holds one parking record: plate, park name, entry and exit times, car time, order number and
 * paid amount, plus an int id, each read and written through plain accessors.
 */
package com.lorraria.epark.data;

public class Park_Record_Info {
    /**
     * id defaults to 0 until set, so an unset record and one with id 0 look the same.
     */
    int id;

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getCarTime() {
        return carTime;
    }

    public void setCarTime(String carTime) {
        this.carTime = carTime;
    }

    String outTime;        //出场时间

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    String plateNumber;
    String parkName;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    String carTime;

    public int getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(int tranAmt) {
        this.tranAmt = tranAmt;
    }

    String enterTime;           //入场时间
    String cardNumber;          //订单号
    /**
     * tranAmt is an int here, while PayInfo and DataInfo keep the amount as a String, so moving a
     * value between them needs parsing or formatting by the caller.
     */
    int tranAmt;                //支付金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
