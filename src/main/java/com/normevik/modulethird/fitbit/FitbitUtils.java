package com.normevik.modulethird.fitbit;

/**
 * Fitbit link: initFitBit keeps the app's client id, secret and the address Fitbit calls back.
 */
public class FitbitUtils {
    private static String sClientId;
    private static String sClientSecret;
    private static String sCallUrl;

    public static void initFitBit(String clientId, String clientSecret, String callUrl) {
        sClientId = clientId;
        sClientSecret = clientSecret;
        sCallUrl = callUrl;
    }
}
