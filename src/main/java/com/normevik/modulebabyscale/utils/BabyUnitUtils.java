/*
 * Maps a weight-unit code to its display label; any code other than 1, 2 or 3 falls back to kg.
 */
package com.normevik.modulebabyscale.utils;

/**
 * Weight units: 0 = kg, 1 = jin, 2 = lb, 3 = st:lb.
 */
public class BabyUnitUtils {

    public static String getWeightUnitStr(int unit) {
        switch (unit) {
            case 1:
                return "jin";
            case 2:
                return "lb";
            case 3:
                return "st:lb";
            default:
                return "kg";
        }
    }
}
