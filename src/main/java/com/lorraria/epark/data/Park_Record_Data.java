package com.lorraria.epark.data;

import java.util.ArrayList;

/**
 * Parking history reply, read as Park_Record_Info rows.
 */
public class Park_Record_Data extends AllDate {

    /**
     * Gson leaves this null when the reply has no data field.
     */
    private ArrayList<Park_Record_Info> data;

    public ArrayList<Park_Record_Info> getData() {
        return data;
    }
}
