/*
 * Holds one SharedPreferences file named httplib behind a static instance. getInstance returns
 * null until init runs, and each init replaces the instance.
 */
package com.normevik.httplib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: 网络库的本地存储
 **/
public class SPHttp {
    private static SPHttp instance;
    private final SharedPreferences mSharedPreferences;

    private SPHttp(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("httplib", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPHttp(context);
    }

    public static SPHttp getInstance() {
        return instance;
    }
}
