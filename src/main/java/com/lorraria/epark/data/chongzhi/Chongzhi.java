package com.lorraria.epark.data.chongzhi;

import com.lorraria.epark.data.AllDate;

/**
 * Reply of a wallet recharge order.
 */
public class Chongzhi extends AllDate {

    /**
     * Gson leaves this null when the reply has no data field.
     */
    private ChongzhiModel data;

    public ChongzhiModel getData() {
        return data;
    }
}
