package com.pinwang.modulethermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPThermometer". getInstance returns null until init has
 * run.
 */
public class SPThermometer {
    private static SPThermometer instance;
    private SharedPreferences sp;

    private SPThermometer(Context context) {
        sp = context.getSharedPreferences("SPThermometer", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPThermometer(context);
    }

    public static SPThermometer getInstance() {
        return instance;
    }
}
