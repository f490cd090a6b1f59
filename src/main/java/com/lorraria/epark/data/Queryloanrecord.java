/*
 * Gson fills data with one QueryloanrecordModel per loan; it stays null when the reply has none.
 */
package com.lorraria.epark.data;

import java.util.ArrayList;

/**
 * Umbrella loan history.
 */
public class Queryloanrecord extends AllDate {

    private ArrayList<QueryloanrecordModel> data;

    public ArrayList<QueryloanrecordModel> getData() {
        return data;
    }
}
