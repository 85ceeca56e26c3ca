/*
 * Turns raw numbers and integer codes from the nutrition scale module into display strings. The
 * numeric helpers round floats half-up with BigDecimal at a chosen scale. The height and weight
 * formatters use metric output for unit 0 and pass every other unit through UnitUtil first. The
 * remaining methods are switch lookups from an int code to a string resource on the given Context,
 * and each has a default branch so every code returns some label. getNutritionName and
 * getNutritionUnit switch over the same codes, so one code passed to both gives a matching name
 * and unit.
 */
package com.solretro.moduleblenutritionscale.util;

import android.content.Context;

import com.solretro.moduleblenutritionscale.R;

import java.math.BigDecimal;

/**
 * Description : 文本转换帮助者
 */
public class TextUtil {

    /**
     * Rounds half-up to one decimal place. NaN is replaced by 0 first, but an infinite value still
     * makes the BigDecimal constructor throw NumberFormatException. The float is widened to double
     * and its exact binary value is rounded, so 2.25f, which is exact, becomes 2.3, while a value
     * that only prints as ending in 5 may round either way.
     */
    public static float getPreFloat(float data) {
        data = Float.isNaN(data) ? 0 : data;
        BigDecimal bigDecimal = new BigDecimal(data);
        BigDecimal decimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * Rounds the same way as getPreFloat but at the caller's scale and returns text, so trailing
     * zeros are kept: 3f with scale 2 gives "3.00". A negative scale rounds to tens or hundreds,
     * and toString then uses exponent notation: 1234f with scale -2 gives "1.2E+3".
     */
    public static String getPreFloatStr(float data, int scale) {
        data = Float.isNaN(data) ? 0 : data;
        BigDecimal bigDecimal = new BigDecimal(data);
        BigDecimal decimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return decimal.toString();
    }

    /**
     * The value is read as centimetres. Unit 0 rounds it to whole centimetres and appends the cm
     * resource, so 170.6 gives 171 followed by that label. Any other unit returns UnitUtil's
     * feet-and-inches text, such as 5′7″, which carries its own symbols and does not use context.
     */
    public static String getHeightStr(Context context, float value, int unit) {
        if (unit == 0) {
            return Math.round(value) + context.getString(R.string.blens_unit_cm);
        } else {
            return UnitUtil.getFeetByCmStr(String.valueOf(value));
        }
    }

    /**
     * The value is always read as kilograms. Unit 0 shows it rounded to one decimal with the kg
     * label. Any other unit converts to pounds before rounding, so rounding happens once, on the
     * shown number: 70 × 2.2046225 ≈ 154.32 gives "154.3" with the lb label.
     */
    public static String getWeightStr(Context context, float value, int unit) {
        if (unit == 0) {
            return TextUtil.getPreFloat(value) + context.getString(R.string.blens_unit_kg);
        } else {
            return TextUtil.getPreFloat(UnitUtil.getLbByKg(value)) + context.getString(R.string.blens_unit_lb);
        }
    }

    public static String getWeightUnitStr(Context context, int unit) {
        String content;

        // The default branch is written first, but a switch still checks every case label, so only
        // codes outside 1–10, including 0, fall back to grams. The codes match the ones
        // UnitUtil.getWeightG converts from: 4 is labelled kg here and multiplied by 1000 there.
        // Code 1 is labelled ml here, while getWeightG returns it unchanged, as it does grams.
        switch (unit) {
            default:
                content = context.getString(R.string.blens_unit_g);
                break;
            case 2:
                content = context.getString(R.string.blens_unit_lboz);
                break;
            case 3:
                content = context.getString(R.string.blens_unit_oz);
                break;
            case 4:
                content = context.getString(R.string.blens_unit_kg);
                break;
            case 5:
                content = context.getString(R.string.blens_unit_jin);
                break;
            case 6:
                content = context.getString(R.string.blens_unit_ml_milk);
                break;
            case 7:
                content = context.getString(R.string.blens_unit_ml_water);
                break;
            case 8:
                content = context.getString(R.string.blens_unit_floz_milk);
                break;
            case 9:
                content = context.getString(R.string.blens_unit_floz_water);
                break;
            case 10:
                content = context.getString(R.string.blens_unit_lb);
                break;
            case 1:
                content = context.getString(R.string.blens_unit_ml);
                break;
        }

        return content;
    }

    /**
     * Levels 1–5 map to their labels; 0, negatives and anything above 5 show the not-set text.
     */
    public static String getActivityLevelStr(Context context, int level) {
        String content;
        switch (level) {
            case 1:
                content = context.getString(R.string.blens_activity_level_1);
                break;
            case 2:
                content = context.getString(R.string.blens_activity_level_2);
                break;
            case 3:
                content = context.getString(R.string.blens_activity_level_3);
                break;
            case 4:
                content = context.getString(R.string.blens_activity_level_4);
                break;
            case 5:
                content = context.getString(R.string.blens_activity_level_5);
                break;
            default:
                content = context.getString(R.string.blens_not_set);
                break;
        }

        return content;
    }

    /**
     * Unlike getActivityLevelStr, there is no not-set case here. Level 2 is handled by the default
     * branch, so 0 or any out-of-range level also shows the level 2 tip.
     */
    public static String getActivityLevelTip(Context context, int level) {
        String content;
        switch (level) {
            case 1:
                content = context.getString(R.string.blens_activity_level_1_tip);
                break;
            case 3:
                content = context.getString(R.string.blens_activity_level_3_tip);
                break;
            case 4:
                content = context.getString(R.string.blens_activity_level_4_tip);
                break;
            case 5:
                content = context.getString(R.string.blens_activity_level_5_tip);
                break;
            default:
                content = context.getString(R.string.blens_activity_level_2_tip);
                break;
        }

        return content;
    }

    /**
     * Codes 1–3 are breakfast, lunch and dinner; every other value, 0 included, is labelled as
     * other.
     */
    public static String getTimeTypeStr(Context context, int type) {
        String content;
        switch (type) {
            case 1:
                content = context.getString(R.string.blens_breakfast);
                break;
            case 2:
                content = context.getString(R.string.blens_lunch);
                break;
            case 3:
                content = context.getString(R.string.blens_dinner);
                break;
            default:
                content = context.getString(R.string.blens_other);
                break;
        }

        return content;
    }

    /**
     * Codes 1–23 name nutrients. Calories have no case of their own and are reached only through
     * the default branch, so 0 and every code outside 1–23 show the calories label.
     */
    public static String getNutritionName(Context context, int type) {
        String content;
        switch (type) {
            case 1:
                content = context.getString(R.string.blens_protein);
                break;
            case 2:
                content = context.getString(R.string.blens_fat);
                break;
            case 3:
                content = context.getString(R.string.blens_cholesterol);
                break;
            case 4:
                content = context.getString(R.string.blens_carbohydrate);
                break;
            case 5:
                content = context.getString(R.string.blens_dietary);
                break;
            case 6:
                content = context.getString(R.string.blens_k);
                break;
            case 7:
                content = context.getString(R.string.blens_na);
                break;
            case 8:
                content = context.getString(R.string.blens_ca);
                break;
            case 9:
                content = context.getString(R.string.blens_mg);
                break;
            case 10:
                content = context.getString(R.string.blens_fe);
                break;
            case 11:
                content = context.getString(R.string.blens_mn);
                break;
            case 12:
                content = context.getString(R.string.blens_zn);
                break;
            case 13:
                content = context.getString(R.string.blens_cu);
                break;
            case 14:
                content = context.getString(R.string.blens_p);
                break;
            case 15:
                content = context.getString(R.string.blens_se);
                break;
            case 16:
                content = context.getString(R.string.blens_vitamin_a);
                break;
            case 17:
                content = context.getString(R.string.blens_carotene);
                break;
            case 18:
                content = context.getString(R.string.blens_retinol);
                break;
            case 19:
                content = context.getString(R.string.blens_vitamin_b1);
                break;
            case 20:
                content = context.getString(R.string.blens_vitamin_b2);
                break;
            case 21:
                content = context.getString(R.string.blens_vitamin_c);
                break;
            case 22:
                content = context.getString(R.string.blens_vitamin_e);
                break;
            case 23:
                content = context.getString(R.string.blens_niacin);
                break;
            default:
                content = context.getString(R.string.blens_calories);
                break;
        }

        return content;
    }

    /**
     * Must stay in step with getNutritionName: each code here gives the unit for the nutrient that
     * the same code names there. Codes 1, 2, 4 and 5 are grams; 3, 6–14 and 19–23 are milligrams;
     * 15–18 are micrograms. The default kcal pairs with the default calories name, so adding a
     * nutrient means adding the same code to both switches.
     */
    public static String getNutritionUnit(Context context, int type) {
        String content;
        switch (type) {
            case 1:
                content = context.getString(R.string.blens_unit_g);
                break;
            case 2:
                content = context.getString(R.string.blens_unit_g);
                break;
            case 3:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 4:
                content = context.getString(R.string.blens_unit_g);
                break;
            case 5:
                content = context.getString(R.string.blens_unit_g);
                break;
            case 6:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 7:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 8:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 9:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 10:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 11:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 12:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 13:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 14:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 15:
                content = context.getString(R.string.blens_unit_ug);
                break;
            case 16:
                content = context.getString(R.string.blens_unit_ug);
                break;
            case 17:
                content = context.getString(R.string.blens_unit_ug);
                break;
            case 18:
                content = context.getString(R.string.blens_unit_ug);
                break;
            case 19:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 20:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 21:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 22:
                content = context.getString(R.string.blens_unit_mg);
                break;
            case 23:
                content = context.getString(R.string.blens_unit_mg);
                break;
            default:
                content = context.getString(R.string.blens_unit_kcal);
                break;
        }

        return content;
    }
}
