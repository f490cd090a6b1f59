package com.lorraria.epark.data;

/**
 * Login reply; data carries the session token and the user's bound plate (empty when none).
 */
public class LoginInfo extends AllDate {

    /**
     * Gson leaves this null when the reply has no data field.
     */
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    /**
     * Session of the logged-in user.
     */
    public static class LoginData {

        private String token;
        /**
         * Empty when no plate is bound; not checked here.
         */
        private String carNumber;

        public String getToken() {
            return token;
        }

        public String getCarNumber() {
            return carNumber;
        }
    }
}
