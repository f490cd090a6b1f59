/*
 * Gson target whose field names match the reply keys. Every value is kept as text, and timestamp
 * stays a string, so no number conversion happens here.
 */
package com.lorraria.epark.data.jiaofei;

/**
 * WeChat pay request fields, copied into PayReq.
 */
public class JiaoFei_WeiXin_item {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
