package com.lorraria.epark.data.becp;

/**
 * Pay-without-stopping contract state: signStatus "1" means signed; sign and params go to the bank screen.
 */
public class BecpData {

    /**
     * Compared as text; any value other than "1" means not signed.
     */
    private String signStatus;
    private String sign;
    private String params;

    public String getSignStatus() {
        return signStatus;
    }

    public String getSign() {
        return sign;
    }

    public String getParams() {
        return params;
    }
}
