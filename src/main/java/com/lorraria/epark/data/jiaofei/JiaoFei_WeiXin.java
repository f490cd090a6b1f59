/*
 * Gson target whose data object holds the pay request fields; data is null when the reply carries
 * none.
 */
package com.lorraria.epark.data.jiaofei;

import com.lorraria.epark.data.AllDate;

/**
 * WeChat order reply.
 */
public class JiaoFei_WeiXin extends AllDate {

    private JiaoFei_WeiXin_item data;

    public JiaoFei_WeiXin_item getData() {
        return data;
    }
}
