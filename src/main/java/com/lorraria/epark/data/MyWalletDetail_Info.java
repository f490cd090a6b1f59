package com.lorraria.epark.data;

/**
 * One wallet history entry. businessType is the kind code (CZ, TC, YK, ...); tranAmt is the amount as text.
 */
public class MyWalletDetail_Info {

    private String tranDes;
    private String tranTime;
    private String businessType;
    /**
     * Kept as text, not a number, in whatever form the server sends; parse it before doing any
     * arithmetic.
     */
    private String tranAmt;

    public String getTranDes() {
        return tranDes;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getTranAmt() {
        return tranAmt;
    }
}
