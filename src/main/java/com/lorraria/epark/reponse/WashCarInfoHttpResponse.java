/*
 * Gson target whose data object is read into one WashCarInfoModel.
 */
package com.lorraria.epark.reponse;

import com.lorraria.epark.data.AllDate;
import com.lorraria.epark.model.WashCarInfoModel;

/**
 * Wash machine info reply.
 */
public class WashCarInfoHttpResponse extends AllDate {

    private WashCarInfoModel data;

    public WashCarInfoModel getData() {
        return data;
    }
}
