package com.lorraria.epark.model;

/**
 * Umbrella QR code content: the car park.
 */
public class LoanUmParkModel {

    /**
     * Null if the scanned code's content has no parkId.
     */
    private String parkId;

    public String getParkId() {
        return parkId;
    }
}
