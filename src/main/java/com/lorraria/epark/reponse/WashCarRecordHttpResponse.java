/*
 * Gson target whose data array becomes an ArrayList of WashCarRecordDataModel, one element per
 * record, in reply order.
 */
package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.data.WashCarRecordDataModel;

import java.util.ArrayList;

/**
 * One page of the user's wash records.
 */
public class WashCarRecordHttpResponse extends AllDate {

    private ArrayList<WashCarRecordDataModel> data;

    public ArrayList<WashCarRecordDataModel> getData() {
        return data;
    }
}
