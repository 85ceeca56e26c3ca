package com.normevik.moduleheightmeter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPHeightMeter". getInstance returns null until init has
 * run.
 */
public class SPHeightMeter {
    private static SPHeightMeter instance;
    private SharedPreferences sp;

    private SPHeightMeter(Context context) {
        sp = context.getSharedPreferences("SPHeightMeter", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPHeightMeter(context);
    }

    public static SPHeightMeter getInstance() {
        return instance;
    }
}
