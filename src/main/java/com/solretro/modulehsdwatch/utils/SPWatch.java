package com.solretro.modulehsdwatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPWatch". getInstance returns null until init has
 * run.
 */
public class SPWatch {
    private static SPWatch instance;
    private SharedPreferences sp;

    private SPWatch(Context context) {
        sp = context.getSharedPreferences("SPWatch", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPWatch(context);
    }

    public static SPWatch getInstance() {
        return instance;
    }
}
