package com.lorraria.epark.data;

import java.util.ArrayList;

/**
 * A list of car parks, as handed to the park list screen.
 */
public class Search_Park_Data {

    /**
     * Gson leaves this null when the data has no such field.
     */
    private ArrayList<Search_Park_Info> data;

    public ArrayList<Search_Park_Info> getData() {
        return data;
    }
}
