package com.normevik.moduleWifiSphygmometer.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Wi-Fi blood-pressure monitor's preferences, in the private file "SPSphyWifi". getInstance
 * returns null until init has run.
 */
public class SPSphy {
    private static SPSphy instance;
    private SharedPreferences sp;

    private SPSphy(Context context) {
        sp = context.getSharedPreferences("SPSphyWifi", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPSphy(context);
    }

    public static SPSphy getInstance() {
        return instance;
    }

    /**
     * The monitor in use, as its callers read it: a String. Empty when none is stored.
     */
    public String getSphyDeviceId() {
        return sp.getString("sphy_device_id", "");
    }

    public void setSphyDeviceId(String deviceId) {
        sp.edit().putString("sphy_device_id", deviceId).apply();
    }

    /**
     * The sub-user who measures; -1 when none is stored.
     */
    public long getSphyId() {
        return sp.getLong("sphy_id", -1);
    }
}
