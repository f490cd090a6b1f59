package com.lorraria.epark.data;

/**
 * Common reply: isok is the status code ("000" ok, "112"/"113" log in again) and message the
 * text to show. Replies with a payload extend it and add their own data.
 */
public class AllDate {

    /**
     * Compared as text, so "000" and "0" are different codes.
     */
    private String isok;
    private String message;

    public String getIsok() {
        return isok;
    }

    public String getMessage() {
        return message;
    }
}
