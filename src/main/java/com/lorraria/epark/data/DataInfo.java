/*
 * Carries one set of parking, account and sharing details as a plain mutable bean, with one getter
 * and setter per field and no logic between them. Balance, amounts and the start and car times are
 * text, while parkCount, freeTime, appointStartRemain and the becp status codes are ints.
 * Implementing Serializable lets an instance go through Java serialisation, but each ImagesInfo in
 * indexList must be serializable too, or writing fails with NotSerializableException.
 */
package com.lorraria.epark.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataInfo implements Serializable {

    String plateNumber;
    int parkCount;
    /**
     * balance and tranAmt are text, so no rounding or arithmetic happens in this class.
     */
    String balance; //总共确实支付
    String parkName;
    String startTime;
    String carTime;
    String tranAmt; //本次消费
    /**
     * indexList starts null, not empty, until setIndexList is called; the getter returns the
     * stored list itself, so a caller that adds to it changes this object's contents.
     */
    ArrayList<ImagesInfo> indexList;
    String canLoanUm;
    String borrowRule;
    int freeTime;
    int becpStatus;
    String shareParkName;
    String status;
    /**
     * appointStartRemain starts at 0, so an unset value reads the same as a real zero.
     */
    int appointStartRemain;

    public int getAppointStartRemain() {
        return appointStartRemain;
    }

    public String getShareParkName() {
        return shareParkName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getParkCount() {
        return parkCount;
    }

    public void setParkCount(int parkCount) {
        this.parkCount = parkCount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCarTime() {
        return carTime;
    }

    public void setCarTime(String carTime) {
        this.carTime = carTime;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public ArrayList<ImagesInfo> getIndexList() {
        return indexList;
    }

    public void setIndexList(ArrayList<ImagesInfo> indexList) {
        this.indexList = indexList;
    }

    public String getCanLoanUm() {
        return canLoanUm;
    }

    public void setCanLoanUm(String canLoanUm) {
        this.canLoanUm = canLoanUm;
    }

    public String getBorrowRule() {
        return borrowRule;
    }

    public void setBorrowRule(String borrowRule) {
        this.borrowRule = borrowRule;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public int getBecpStatus() {
        return becpStatus;
    }

    public void setBecpStatus(int becpStatus) {
        this.becpStatus = becpStatus;
    }

    public void setAppointStartRemain(int appointStartRemain) {
        this.appointStartRemain = appointStartRemain;
    }

    public void setShareParkName(String shareParkName) {
        this.shareParkName = shareParkName;
    }

    public int getCurrBecpStatus() {
        return currBecpStatus;
    }

    public void setCurrBecpStatus(int currBecpStatus) {
        this.currBecpStatus = currBecpStatus;
    }

    /**
     * currBecpStatus is separate from becpStatus; both start at 0, and neither setter touches the
     * other.
     */
    int currBecpStatus;

}
