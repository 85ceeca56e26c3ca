package com.normevik.moduleforeheadthermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPTempGun". getInstance returns null until init has
 * run.
 */
public class SPTempGun {
    private static SPTempGun instance;
    private SharedPreferences sp;

    private SPTempGun(Context context) {
        sp = context.getSharedPreferences("SPTempGun", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPTempGun(context);
    }

    public static SPTempGun getInstance() {
        return instance;
    }
}
