package com.lorraria.epark.data.yueka;

/**
 * A car park that sells month cards: free month-card places and the monthly price.
 */
public class YueKaAllInfoModel {

    private String parkName;
    private String parkId;
    /**
     * Free month-card places; 0 means none are left at this car park.
     */
    private int monFreePark;
    /**
     * A double, so 300 shows as "300.0" unless it is formatted first.
     */
    private double monPrice;

    public String getParkName() {
        return parkName;
    }

    public String getParkId() {
        return parkId;
    }

    public int getMonFreePark() {
        return monFreePark;
    }

    public double getMonPrice() {
        return monPrice;
    }
}
