package com.normevik.modulebase.utils;

import java.math.BigDecimal;

/**
 * Temperature units and rounding.
 */
public class UnitUtils {

    /**
     * 摄氏度转华氏度
     */
    public static float CToF(float c) {
        return c * 9 / 5 + 32;
    }

    /**
     * 华氏度转摄氏度
     */
    public static float FToC(float f) {
        return (f - 32) * 5 / 9;
    }

    /**
     * 摄氏度转华氏度, one decimal
     */
    public static float CToFOne(float c) {
        return Float.parseFloat(getHoldDecimal(1, CToF(c)));
    }

    /**
     * 华氏度转摄氏度, one decimal
     */
    public static float FToCOne(float f) {
        return Float.parseFloat(getHoldDecimal(1, FToC(f)));
    }

    /**
     * 保留point位小数, half up, with a dot in any locale. The float is read by its shortest
     * decimal text, so 2.35f gives "2.4" (not the "2.3" of its binary value).
     */
    public static String getHoldDecimal(int point, float num) {
        return new BigDecimal(Float.toString(num)).setScale(point, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
