package com.lorraria.epark.data;

/**
 * Wallet reply; data is the balance in yuan as text.
 */
public class MyWalletInfo extends AllDate {

    /**
     * Kept as text so the balance is shown as sent, with no rounding.
     */
    private String data;

    public String getData() {
        return data;
    }
}
