/*
 * Converts weights, heights and the scale's food units by multiplying or dividing floats by fixed
 * factors. The string variants parse their input with Float.valueOf, so null or non-numeric text
 * throws, and the weight variants format the result to one decimal place. getFeetByCmStr and
 * getCmByFeetStr use the same ′ and ″ separators, so the text one produces can be parsed by the
 * other. getWeightG dispatches on the same unit codes that TextUtil labels.
 */
package com.solretro.moduleblenutritionscale.util;

import java.math.BigDecimal;

/**
 * Description :单位转换工具类
 */
public class UnitUtil {

    public static float getLbByKg(float data) {
        return data * 2.2046225f;
    }

    public static String getLbByKgStr(String kg) {
        float lb = getLbByKg(Float.valueOf(kg));
        return getPreFloatString(lb);
    }

    public static float getKgByLb(float data) {
        return data / 2.2046225f;
    }

    public static String getKgByLbStr(String lb) {
        float kg = getKgByLb(Float.valueOf(lb));
        return getPreFloatString(kg);
    }

    public static float getInchByCm(float data) {
        return data / 2.54f;
    }

    /**
     * Whole feet come from truncating inches / 12, and the remaining inches are rounded; a
     * remainder that rounds up to 12 is carried into feet. For example, 182.8 cm is 71.97 in,
     * which is 5 ft and 11.97 in; that rounds to 12, giving 6′0″. Likewise, 170 cm is 66.93 in,
     * giving 5′7″.
     */
    public static String getFeetByCmStr(String cm) {
        float inch = getInchByCm(Float.valueOf(cm));
        int feet = (int) (inch / 12);
        float jinch = inch % 12;
        int inchi = Math.round(jinch);

        if (inchi >= 12) {
            inchi -= 12;
            feet = feet + 1;
        }

        return feet + "′" + Math.round(inchi) + "″";
    }

    public static float getCmByInch(float data) {
        return data * 2.54f;
    }

    /**
     * Expects exactly the feet′inches″ shape, and text without ′ makes index 1 out of bounds. For
     * 5′7″, 67 in × 2.54 = 170.18, which becomes "170", so 170 cm comes back unchanged after a
     * round trip.
     */
    public static String getCmByFeetStr(String feet) {
        float fk = Float.valueOf(feet.split("′")[0]);
        float ik = Float.valueOf(feet.split("′")[1].split("″")[0]);
        float cm = getCmByInch(fk * 12 + ik);

        return String.valueOf(Math.round(cm));
    }

    private static float getPreFloat(float data) {
        BigDecimal bigDecimal = new BigDecimal(data);
        BigDecimal decimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * NaN or infinite input makes the BigDecimal constructor throw NumberFormatException, since
     * there is no NaN replacement here as there is in TextUtil.
     */
    private static String getPreFloatString(float data) {
        BigDecimal bigDecimal = new BigDecimal(data);
        BigDecimal decimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return decimal.toString();
    }

    public static float getGByOz(float data) {
        return data / 0.03527396f;
    }

    public static float getOzByG(float data) {
        return data * 0.03527396f;
    }

    public static float getGByKg(float data) {
        return data * 1000;
    }

    public static float getGByJin(float data) {
        return data * 500;
    }

    public static float getGByMilk(float data) {
        return data / 0.97f;
    }

    public static float getGByFlOzMilk(float data) {
        return data / 0.03280351f;
    }

    public static float getGByFlOzWater(float data) {
        return data / 0.03381805f;
    }

    public static float getGByLb(float data) {
        return data * 453.59238f;
    }

    //data为type单位下的值,返回单位g
    public static float getWeightG(float data, int type) {
        float resu;

        // Cases 2 and 3 share the ounce conversion, so for code 2 the value has to be a single
        // ounce total, not separate pound and ounce parts. Codes 1 and 7, and every code not
        // listed, return data unchanged.
        switch (type) {
            case 2:
            case 3:
                resu = getGByOz(data);
                break;
            case 4:
                resu = getGByKg(data);
                break;
            case 5:
                resu = getGByJin(data);
                break;
            case 6:
                resu = getGByMilk(data);
                break;
            case 7:
                resu = data;
                break;
            case 8:
                resu = getGByFlOzMilk(data);
                break;
            case 9:
                resu = getGByFlOzWater(data);
                break;
            case 10:
                resu = getGByLb(data);
                break;
            default:
                resu = data;
                break;
        }

        return resu;
    }

}
