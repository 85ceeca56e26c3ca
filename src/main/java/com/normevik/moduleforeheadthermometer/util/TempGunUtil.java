package com.normevik.moduleforeheadthermometer.util;

/**
 * Temperature units of the forehead thermometer: 0 = ℃, 1 = ℉.
 */
public class TempGunUtil {

    public static String getUnitString(int unit) {
        return unit == 1 ? "℉" : "℃";
    }
}
