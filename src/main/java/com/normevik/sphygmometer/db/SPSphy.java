package com.normevik.sphygmometer.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPSphy". getInstance returns null until init has
 * run.
 */
public class SPSphy {
    private static SPSphy instance;
    private SharedPreferences sp;

    private SPSphy(Context context) {
        sp = context.getSharedPreferences("SPSphy", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPSphy(context);
    }

    public static SPSphy getInstance() {
        return instance;
    }
}
