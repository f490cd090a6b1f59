package com.lorraria.epark.model;

import java.io.Serializable;

/**
 * One wash package; washMoney is the price in yuan as text. Serializable because the list goes into Intent extras.
 */
public class WashTypesModel implements Serializable {

    private String levelId;
    /**
     * Price in yuan as text, e.g. "15". Every field stays a String to keep the class Serializable.
     */
    private String washMoney;
    private String washTime;

    public String getLevelId() {
        return levelId;
    }

    public String getWashMoney() {
        return washMoney;
    }

    public String getWashTime() {
        return washTime;
    }
}
