package com.normevik.sphygmometer.ble;

/**
 * Blood-pressure unit codes: 0 mmHg, 1 kPa.
 */
public class SphyUnitUtil {

    public static String getBloodPressureUnitStr(int unit) {
        return unit == 1 ? "kPa" : "mmHg";
    }
}
