package com.normevik.moduleclampmeter.Untils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPclampmeter". getInstance returns null until init has
 * run.
 */
public class SPclampmeter {
    private static SPclampmeter instance;
    private SharedPreferences sp;

    private SPclampmeter(Context context) {
        sp = context.getSharedPreferences("SPclampmeter", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPclampmeter(context);
    }

    public static SPclampmeter getInstance() {
        return instance;
    }
}
