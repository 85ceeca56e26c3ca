package com.normevik.modulebabyscale.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPBaby". getInstance returns null until init has
 * run.
 */
public class SPBaby {
    private static SPBaby instance;
    private SharedPreferences sp;

    private SPBaby(Context context) {
        sp = context.getSharedPreferences("SPBaby", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPBaby(context);
    }

    public static SPBaby getInstance() {
        return instance;
    }
}
