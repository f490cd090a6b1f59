/*
 * Describes one entry for finding a parked car: an int id plus park id, QR id, picture URL, spot
 * number and reser1, all read and written through plain accessors.
 */
package com.lorraria.epark.data;

public class SearchCarData {
    /**
     * The fields are package-private, so classes in this package can read or change them directly
     * without going through the setters.
     */
    int id;
    String parkId;
    String qrId;
    String pictureUrl;
    String spotNumber;
    String reser1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getQrId() {
        return qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getSpotNumber() {
        return spotNumber;
    }

    public void setSpotNumber(String spotNumber) {
        this.spotNumber = spotNumber;
    }

    public String getReser1() {
        return reser1;
    }

    public void setReser1(String reser1) {
        this.reser1 = reser1;
    }
}
