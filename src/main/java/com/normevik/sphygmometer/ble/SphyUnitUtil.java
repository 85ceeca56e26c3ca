package com.normevik.sphygmometer.ble;

/**
 * Blood-pressure unit codes: 0 mmHg, 1 kPa.
 */
public class SphyUnitUtil {

    public static String getBloodPressureUnitStr(int unit) {
        return unit == 1 ? "kPa" : "mmHg";
    }

    /**
     * A stored value (in its unit, point decimals given) in mmHg.
     */
    public static float getToMmhg(String value, int point, int unit) {
        float v = Float.parseFloat(value);
        return unit == 1 ? v * 7.50062f : v;
    }
}
