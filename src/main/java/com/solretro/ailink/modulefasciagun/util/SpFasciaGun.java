package com.solretro.ailink.modulefasciagun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fascia gun's preferences (file "SP_FASCIA_GUN"); init must run before the other calls.
 */
public class SpFasciaGun {
    private static SharedPreferences sSp;
    private static final String DEVICE_ID = "DEVICE_ID";

    public static void init(Context context) {
        sSp = context.getApplicationContext().getSharedPreferences("SP_FASCIA_GUN", Context.MODE_PRIVATE);
    }

    public static void setDeviceId(long deviceId) {
        sSp.edit().putLong(DEVICE_ID, deviceId).apply();
    }

    public static long getDeviceId() {
        return sSp.getLong(DEVICE_ID, -1);
    }
}
