package com.normevik.modulethird.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the third-party links (Google Fit, Fitbit), in the private file "SPThird". The
 * link switches are kept per sub-user and device, e.g. "healthkit,12,34". getInstance returns null
 * until init has run.
 */
public class SPThird {
    private static SPThird instance;
    private SharedPreferences sp;

    private SPThird(Context context) {
        sp = context.getSharedPreferences("SPThird", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPThird(context);
    }

    public static SPThird getInstance() {
        return instance;
    }

    public boolean isShowGoogleFit() {
        return sp.getBoolean("show_google_fit", false);
    }

    public void setShowGoogleFit(boolean show) {
        sp.edit().putBoolean("show_google_fit", show).apply();
    }

    /**
     * Whether this sub-user's readings from this device go to Google Fit.
     */
    public boolean IsOpenHealthkit(long subUserId, long deviceId) {
        return sp.getBoolean("healthkit," + subUserId + "," + deviceId, false);
    }

    public void setOpenHealthkit(long subUserId, long deviceId, boolean open) {
        sp.edit().putBoolean("healthkit," + subUserId + "," + deviceId, open).apply();
    }

    /**
     * Whether this sub-user's readings from this device go to Fitbit.
     */
    public boolean IsOpenFitBit(long subUserId, long deviceId) {
        return sp.getBoolean("fitbit," + subUserId + "," + deviceId, false);
    }

    public void setOpenFitBit(long subUserId, long deviceId, boolean open) {
        sp.edit().putBoolean("fitbit," + subUserId + "," + deviceId, open).apply();
    }

    /**
     * The Fitbit token as JSON; empty when none is stored.
     */
    public String getFitBitToken() {
        return sp.getString("fitbit_token", "");
    }
}
