package com.normevik.moduleforeheadthermometer.util;

/**
 * Temperature unit codes: 0 Celsius, 1 Fahrenheit. Body temperature states: 0 low, 1 normal, 2 fever.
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
