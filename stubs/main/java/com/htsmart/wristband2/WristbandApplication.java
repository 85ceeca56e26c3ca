package com.htsmart.wristband2;

import android.app.Application;

/**
 * Stand-in for the HTSmart wristband SDK's entry (not served by any registry): it does nothing.
 */
public class WristbandApplication {
    public static void init(Application application) {
    }

    public static void setDebugEnable(boolean enable) {
    }
}
