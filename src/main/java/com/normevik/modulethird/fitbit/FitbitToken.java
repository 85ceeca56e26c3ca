package com.normevik.modulethird.fitbit;

/**
 * The OAuth token Fitbit gave for the user, as its JSON names it (stored by SPThird).
 */
public class FitbitToken {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private String user_id;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getUser_id() {
        return user_id;
    }
}
