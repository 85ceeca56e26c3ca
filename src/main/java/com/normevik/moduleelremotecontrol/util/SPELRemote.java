package com.normevik.moduleelremotecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPELRemote". getInstance returns null until init has
 * run.
 */
public class SPELRemote {
    private static SPELRemote instance;
    private SharedPreferences sp;

    private SPELRemote(Context context) {
        sp = context.getSharedPreferences("SPELRemote", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPELRemote(context);
    }

    public static SPELRemote getInstance() {
        return instance;
    }
}
