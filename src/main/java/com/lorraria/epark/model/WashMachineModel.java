package com.lorraria.epark.model;

/**
 * Car wash machine QR code content.
 */
public class WashMachineModel {

    /**
     * Null if the scanned code's content has no washMachId.
     */
    private String washMachId;
    private String parkName;

    public String getWashMachId() {
        return washMachId;
    }

    public String getParkName() {
        return parkName;
    }
}
