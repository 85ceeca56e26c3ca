package com.normevik.modulelock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPLock". getInstance returns null until init has
 * run.
 */
public class SPLock {
    private static SPLock instance;
    private SharedPreferences sp;

    private SPLock(Context context) {
        sp = context.getSharedPreferences("SPLock", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPLock(context);
    }

    public static SPLock getInstance() {
        return instance;
    }
}
