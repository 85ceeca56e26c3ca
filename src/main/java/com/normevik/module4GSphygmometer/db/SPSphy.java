package com.normevik.module4GSphygmometer.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The 4G blood-pressure monitor's preferences, in the private file "SPSphy4G". getInstance returns
 * null until init has run.
 */
public class SPSphy {
    private static SPSphy instance;
    private SharedPreferences sp;

    private SPSphy(Context context) {
        sp = context.getSharedPreferences("SPSphy4G", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPSphy(context);
    }

    public static SPSphy getInstance() {
        return instance;
    }

    /**
     * -1 when no monitor is stored.
     */
    public long getSphyDeviceId() {
        return sp.getLong("sphy_device_id", -1);
    }

    public void setSphyDeviceId(long deviceId) {
        sp.edit().putLong("sphy_device_id", deviceId).apply();
    }
}
