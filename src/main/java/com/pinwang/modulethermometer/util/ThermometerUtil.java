package com.pinwang.modulethermometer.util;

/**
 * Temperature unit codes: 0 Celsius, 1 Fahrenheit.
 */
public class ThermometerUtil {

    public static String getUnitString(int unit) {
        return unit == 1 ? "℉" : "℃";
    }
}
