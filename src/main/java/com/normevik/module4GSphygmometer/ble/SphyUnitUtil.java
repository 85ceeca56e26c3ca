package com.normevik.module4GSphygmometer.ble;

/**
 * Blood pressure units of the 4G sphygmometer: 0 = mmHg, 1 = kPa.
 */
public class SphyUnitUtil {

    public static String getBloodPressureUnitStr(int unit) {
        return unit == 1 ? "kPa" : "mmHg";
    }
}
