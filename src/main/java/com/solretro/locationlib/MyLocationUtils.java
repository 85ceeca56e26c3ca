package com.solretro.locationlib;

import android.content.Context;

/**
 * Location helper of the modules; init keeps the application context. getInstance returns null
 * until init has run.
 */
public class MyLocationUtils {
    private static MyLocationUtils instance;
    private Context mContext;

    private MyLocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new MyLocationUtils(context);
    }

    public static MyLocationUtils getInstance() {
        return instance;
    }
}
