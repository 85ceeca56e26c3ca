package com.normevik.moduleropeskipping.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, in the private file "SPropeSkipping". getInstance returns null until init has
 * run.
 */
public class SPropeSkipping {
    private static SPropeSkipping instance;
    private SharedPreferences sp;

    private SPropeSkipping(Context context) {
        sp = context.getSharedPreferences("SPropeSkipping", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPropeSkipping(context);
    }

    public static SPropeSkipping getInstance() {
        return instance;
    }
}
