package com.lorraria.epark.data;

import java.util.Map;

/**
 * Alipay payV2 result map: resultStatus "9000" means paid, result is the signed result text
 * that the server checks.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * Keys missing from the map leave that field null; a null map throws.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
