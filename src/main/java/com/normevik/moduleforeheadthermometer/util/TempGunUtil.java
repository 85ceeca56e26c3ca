package com.normevik.moduleforeheadthermometer.util;

/**
 * Temperature units of the forehead thermometer: 0 = ℃, 1 = ℉.
 */
public class TempGunUtil {

    public static String getUnitString(int unit) {
        return unit == 1 ? "℉" : "℃";
    }

    /**
     * The reading as text in the given unit, back in Celsius. point (the number of decimals sent) is
     * already in the text.
     */
    public static float tempUnitToC(String temp, int unit, int point) {
        float value = Float.parseFloat(temp);
        if (unit == 1) {
            value = (value - 32f) / 1.8f;
        }
        return value;
    }

    /**
     * Body temperature state from a Celsius reading: 0 low, 1 normal, 2 fever.
     */
    public static int getStateByTemp(float tempC) {
        if (tempC < 36f) {
            return 0;
        }
        if (tempC <= 37.3f) {
            return 1;
        }
        return 2;
    }
}
