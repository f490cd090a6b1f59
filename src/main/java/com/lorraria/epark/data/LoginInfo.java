package com.lorraria.epark.data;

/**
 * Login reply; data carries the session token.
 */
public class LoginInfo extends AllDate {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    /**
     * Session of the logged-in user.
     */
    public static class LoginData {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
