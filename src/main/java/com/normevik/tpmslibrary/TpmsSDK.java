package com.normevik.tpmslibrary;

import android.content.Context;

/**
 * Entry of the tyre-pressure library; init keeps the application context for it.
 */
public class TpmsSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
