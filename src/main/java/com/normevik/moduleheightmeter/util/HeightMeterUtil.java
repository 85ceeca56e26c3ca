/*
 * Turns a height unit code into its display label, through one shared instance created on the
 * first getInstance call.
 */
package com.normevik.moduleheightmeter.util;

/**
 * Height units of the height meter: 0 = cm, 1 = inch, 2 = ft:in.
 */
public class HeightMeterUtil {
    private static HeightMeterUtil instance;

    public static HeightMeterUtil getInstance() {
        if (instance == null) {
            instance = new HeightMeterUtil();
        }
        return instance;
    }

    public String getHeightUnitStr(int unit) {
        switch (unit) {
            case 1:
                return "inch";
            case 2:
                return "ft:in";
            // Any code other than 1 or 2, including a negative one, is labelled cm.
            default:
                return "cm";
        }
    }
}
