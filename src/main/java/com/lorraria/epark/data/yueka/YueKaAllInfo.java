package com.lorraria.epark.data.yueka;

import com.lorraria.epark.data.AllDate;
import java.util.ArrayList;

/**
 * Car parks that sell month cards.
 */
public class YueKaAllInfo extends AllDate {

    private ArrayList<YueKaAllInfoModel> data;

    /**
     * Null if the reply has no data field; an empty list means no car parks.
     */
    public ArrayList<YueKaAllInfoModel> getData() {
        return data;
    }
}
