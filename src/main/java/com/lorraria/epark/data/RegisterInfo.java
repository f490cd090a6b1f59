package com.lorraria.epark.data;

/**
 * Reply of the SMS-code, register and reset requests. data is the SMS code as text.
 */
public class RegisterInfo extends AllDate {

    /**
     * Kept as text, so leading zeros in the code are preserved.
     */
    private String data;

    public String getData() {
        return data;
    }
}
