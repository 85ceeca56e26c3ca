/*
 * Keeps one lazily created, process-wide instance that holds the application Context from init.
 * getInstance is synchronized, so concurrent first calls create only one instance.
 */
package com.normevik.bluetoothlib;

import android.content.Context;

/**
 * Start-up of the Bluetooth library, once per process.
 */
public class AILinkSDK {
    private static AILinkSDK instance;
    private Context mContext;

    public static synchronized AILinkSDK getInstance() {
        if (instance == null) {
            instance = new AILinkSDK();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
