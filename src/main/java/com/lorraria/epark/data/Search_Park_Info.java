/*
 * Holds one park from a search: id, name, address, text coordinates, opening, day and night time
 * text, status, distance, four hourly prices, space counts, update minutes, maxAmt and freeTime.
 * Its fields share names and types with Data's static park fields, so this object holds one park
 * per instance while Data holds one for the whole process. Being Serializable, an instance can go
 * through Java serialisation; every field is a String or a primitive, so no custom handling is
 * needed.
 */
package com.lorraria.epark.data;

import java.io.Serializable;

public class Search_Park_Info implements Serializable{
    /**
     * maxAmt and freeTime are text here, declared apart from the other fields but accessed the
     * same way.
     */
    String maxAmt;

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    String freeTime;
    String parkId;
    String parkName;
    /**
     * lng and lat are text, so code that measures or maps with them must parse them first, and a
     * null or non-numeric value fails at that point, not here.
     */
    String lng;
    String lat;
    String tranType;
    String address;
    String openTime;
    String dayTime;
    String nightTime;
    String parkStatus;
    /**
     * distance starts at 0.0f until a setter runs.
     */
    float distance;
    /**
     * The four hourly prices split day and night by inner and out; as floats, a value such as 0.1
     * is stored approximately, so sums shown to users need rounding.
     */
    float dayInnerHourPrice;
    float dayOutHourPrice;
    float nightInnerHourPrice;
    float nightOutHourPrice;
    /**
     * freePark, totalPark, normalPark and chargingPark are independent ints; nothing here checks
     * that freePark stays within totalPark or that normalPark plus chargingPark equals it.
     */
    int freePark;
    int totalPark;
    int normalPark;
    int chargingPark;
    /**
     * updateMinus is an int starting at 0 and has no unit conversion applied here.
     */
    int updateMinus;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public void setNightTime(String nightTime) {
        this.nightTime = nightTime;
    }

    public String getParkStatus() {
        return parkStatus;
    }

    public void setParkStatus(String parkStatus) {
        this.parkStatus = parkStatus;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDayInnerHourPrice() {
        return dayInnerHourPrice;
    }

    public void setDayInnerHourPrice(float dayInnerHourPrice) {
        this.dayInnerHourPrice = dayInnerHourPrice;
    }

    public float getDayOutHourPrice() {
        return dayOutHourPrice;
    }

    public void setDayOutHourPrice(float dayOutHourPrice) {
        this.dayOutHourPrice = dayOutHourPrice;
    }

    public float getNightInnerHourPrice() {
        return nightInnerHourPrice;
    }

    public void setNightInnerHourPrice(float nightInnerHourPrice) {
        this.nightInnerHourPrice = nightInnerHourPrice;
    }

    public float getNightOutHourPrice() {
        return nightOutHourPrice;
    }

    public void setNightOutHourPrice(float nightOutHourPrice) {
        this.nightOutHourPrice = nightOutHourPrice;
    }

    public int getFreePark() {
        return freePark;
    }

    public void setFreePark(int freePark) {
        this.freePark = freePark;
    }

    public int getTotalPark() {
        return totalPark;
    }

    public void setTotalPark(int totalPark) {
        this.totalPark = totalPark;
    }

    public int getNormalPark() {
        return normalPark;
    }

    public void setNormalPark(int normalPark) {
        this.normalPark = normalPark;
    }

    public int getChargingPark() {
        return chargingPark;
    }

    public void setChargingPark(int chargingPark) {
        this.chargingPark = chargingPark;
    }

    public int getUpdateMinus() {
        return updateMinus;
    }

    public void setUpdateMinus(int updateMinus) {
        this.updateMinus = updateMinus;
    }
}
