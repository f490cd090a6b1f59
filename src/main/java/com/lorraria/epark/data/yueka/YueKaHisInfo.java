/*
 * Gson target for the month card history reply; data holds one YueKaHisInfoModel per order, in
 * reply order.
 */
package com.lorraria.epark.data.yueka;

import com.lorraria.epark.data.AllDate;
import java.util.ArrayList;

/**
 * Month card order history.
 */
public class YueKaHisInfo extends AllDate {

    private ArrayList<YueKaHisInfoModel> data;

    public ArrayList<YueKaHisInfoModel> getData() {
        return data;
    }
}
