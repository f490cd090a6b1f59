/*
 * Gson reads the data array into one YueKaInfoModel per card; it stays null if absent.
 */
package com.lorraria.epark.data;

import java.util.ArrayList;

/**
 * The user's month cards.
 */
public class YueKaInfo extends AllDate {

    private ArrayList<YueKaInfoModel> data;

    public ArrayList<YueKaInfoModel> getData() {
        return data;
    }
}
