package com.normevik.httplib.utils;

import android.util.Log;

/**
 * Description: 网络日志, written to logcat only when switched on.
 **/
public class HttpLog {
    private static final String TAG = "TagHttp";
    private static boolean isLog;

    public static void init(boolean log) {
        isLog = log;
    }

    public static void i(String msg) {
        if (isLog) {
            Log.i(TAG, msg);
        }
    }
}
