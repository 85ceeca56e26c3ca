/*
 * Produces a daily recommended intake for each nutrient type code for the stored user profile. It
 * uses any value stored for that type and otherwise derives a default. Most defaults come from
 * paired static arrays: an ascending age-bound array and one or two value arrays of equal length,
 * split by gender where they differ, looked up with the user's age. Energy (type 0) is instead
 * estimated from weight, height, age and gender times an activity factor, and fat and carbohydrate
 * turn a share of that energy into an amount. Profile data are read from SpBleNutritionScale on
 * every call, so nothing is cached here.
 */
package com.solretro.moduleblenutritionscale.util;

import com.normevik.modulebase.utils.TimeUtils;

import java.math.BigDecimal;

public class RniUtil {
    /**
     * Each *_age array holds exclusive upper age bounds in ascending order: entry i of the
     * matching value array applies to ages below bound i and at or above bound i-1. The last
     * bound, 255, covers all adult ages. Because age is a whole number, a 0.5 bound only matches
     * age 0.
     */
    static float[] protein_age = {0.5f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16, 18, 45, 60, 70, 80, 255};
    static float[] protein_boy = {20, 27, 35, 40, 45, 50, 55, 55, 60, 65, 65, 70, 70, 75, 80, 90, 90, 75, 75, 70, 60};
    static float[] protein_girl = {20, 27, 35, 40, 45, 45, 50, 55, 60, 60, 65, 65, 70, 75, 80, 80, 80, 70, 65, 60, 55};
    //脂肪
    static float[] fat_age = {0.5f, 1, 18, 255};
    /**
     * Shares of the type 0 energy value, not amounts; getRni divides the product by 9 and rounds
     * it to one decimal.
     */
    static float[] fat = {0.45f, 0.3f, 0.25f, 0.2f};
    //胆固醇
    static float[] cholesterol_age = {1, 9, 255};
    static float[] cholesterol = {0, 200, 300};
    //碳水化合物
    static float[] carbohydrate_age = {1, 13, 18, 45, 255};
    /**
     * Shares of the type 0 energy value, divided by 4 in getRni; the leading 0 makes the default
     * zero below age 1.
     */
    static float[] carbohydrate = {0, 0.625f, 0.622f, 0.627f, 0.673f};
    //膳食纤维
    static float[] fiber_age = {1, 4, 9, 14, 19, 31, 51, 255};
    static float[] fiber_boy = {0, 19, 25, 31, 38, 38, 30, 30};
    static float[] fiber_girl = {0, 19, 25, 26, 26, 25, 25, 21};
    //k
    static float[] k_age = {0.5f, 1, 4, 13, 255};
    static float[] k = {500, 700, 1000, 1500, 2000};
    //na
    static float[] na_age = {0.5f, 1, 4, 7, 11, 13, 18, 255};
    static float[] na = {200, 500, 650, 900, 1000, 1200, 1800, 2200};
    //ca
    static float[] ca_age = {0.5f, 1, 4, 11, 18, 60, 255};
    static float[] ca = {300, 400, 600, 800, 1000, 800, 1000};
    //mg
    static float[] mg_age = {0.5f, 1, 3, 7, 11, 255};
    static float[] mg = {30, 70, 100, 150, 250, 350};
    //fe
    static float[] fe_age = {0.5f, 1, 11, 13, 18, 45, 255};
    static float[] fe_boy = {0.3f, 10, 12, 16, 20, 15, 15};
    static float[] fe_girl = {0.3f, 10, 12, 16, 25, 20, 15};
    //mn
    static float[] mn_age = {255};
    /**
     * A single bound of 255 gives one value for every age below 255.
     */
    static float[] mn = {3.5f};
    //zn
    static float[] zn_age = {0.5f, 1, 4, 8, 11, 18, 45, 255};
    static float[] zn = {1.5f, 8, 9, 12, 13.5f, 18, 15.5f, 15};
    //cu
    static float[] cu_age = {0.5f, 1, 4, 7, 11, 13, 255};
    static float[] cu = {0.4f, 0.6f, 0.8f, 1, 1.2f, 1.8f, 2};
    //p
    static float[] p_age = {0.5f, 1, 4, 7, 11, 18, 255};
    static float[] p = {150, 300, 450, 500, 700, 1000, 700};
    //se
    static float[] se_age = {0.5f, 4, 7, 11, 13, 255};
    static float[] se = {15, 20, 25, 35, 45, 50};
    //VA
    static float[] va_age = {1, 4, 7, 13, 255};
    static float[] va_boy = {400, 500, 600, 700, 800};
    static float[] va_girl = {400, 500, 600, 700, 700};
    //VB2
    static float[] vb2_age = {0.5f, 1, 4, 7, 11, 13, 18, 255};
    static float[] vb2_boy = {0.4f, 0.5f, 0.6f, 0.7f, 1, 1.2f, 1.5f, 1.4f};
    static float[] vb2_girl = {0.4f, 0.5f, 0.6f, 0.7f, 1, 1.2f, 1.2f, 1.2f};
    //vc
    static float[] vc_age = {0.5f, 1, 4, 7, 11, 13, 255};
    static float[] vc = {40, 50, 60, 70, 80, 90, 100};
    //ve
    static float[] ve_age = {1, 4, 7, 11, 13, 255};
    static float[] ve = {3, 4, 5, 7, 10, 14};
    //烟酸
    static float[] niacin_age = {0.5f, 1, 4, 7, 11, 13, 18, 255};
    static float[] niacin_boy = {2, 3, 6, 7, 9, 12, 15, 14};
    static float[] niacin_girl = {2, 3, 6, 7, 9, 12, 13, 13};
    //re
    static float[] re_age = {2, 3, 5, 13, 255};
    static float[] re = {300, 400, 500, 750, 800};
    //胡萝卜素
    static float[] carotene_age = {255};
    static float[] carotene = {4};
    //VB1
    static float[] vb1_age = {0.5f, 1, 4, 7, 11, 16, 18, 255};
    static float[] vb1_boy = {0.2f, 0.3f, 0.6f, 0.7f, 0.9f, 1.2f, 1.5f, 1.4f};
    static float[] vb1_girl = {0.2f, 0.3f, 0.6f, 0.7f, 0.9f, 1.2f, 1.2f, 1.3f};

    /**
     * Returns the stored value for type when one exists; only the marker -1 triggers a computed
     * default. Type codes 0 to 23 have defaults, and any other code with no stored value returns
     * -1. Gender 1 selects the boy tables and every other gender value selects the girl tables.
     */
    public static float getRni(int type){
        int gender= SpBleNutritionScale.getGender();
        int age=0;
        try {
            // If the birthday cannot be turned into an age, the exception is swallowed and age
            // stays 0, so the youngest table entries apply.
            age= TimeUtils.getAge(SpBleNutritionScale.getBirthday());
        }catch (Exception e){

        }
        int activity=SpBleNutritionScale.getActivityLevel();
        float bmr=getBmr();
        float rni= SpBleNutritionScale.getRni(type);
        if (rni==-1) {//rni未设置
            switch (type) {
                case 0:
                    // Activity levels 1, 3, 4 and 5 map to factors 1.2, 1.55, 1.725 and 1.9; level
                    // 2 and any unknown level fall to 1.375. Example: bmr 1696 at level 2 gives
                    // 1696 * 1.375 = 2332. Math.round makes it a whole number that is then stored
                    // as a float.
                    switch (activity) {
                        default:
                            rni = Math.round(bmr * 1.375f);
                            break;
                        case 1:
                            rni = Math.round(bmr * 1.2f);
                            break;
                        case 3:
                            rni = Math.round(bmr * 1.55f);
                            break;
                        case 4:
                            rni = Math.round(bmr * 1.725f);
                            break;
                        case 5:
                            rni = Math.round(bmr * 1.9f);
                            break;
                    }
                    break;
                case 1://蛋白质
                    if (gender == 1) {
                        // Example: age 30 first falls below bound 45 at index 16, so a male gets
                        // 90 and a female 80.
                        rni = getValue(age, protein_age, protein_boy);
                    } else {
                        rni = getValue(age, protein_age, protein_girl);
                    }
                    break;
                case 2://脂肪
                    float f = getValue(age, fat_age, fat);
                    // This calls getRni(0), so a stored energy value takes the place of the
                    // estimate here. Example: age 30 gives share 0.2; with energy 2000, 400 / 9 =
                    // 44.44, rounded to 44.4.
                    rni = f * getRni(0);
                    rni = rni / 9;
                    rni = getPreFloat(rni);
                    break;
                case 3://胆固醇
                    rni = getValue(age, cholesterol_age, cholesterol);
                    break;
                case 4://碳水化合物
                    f = getValue(age, carbohydrate_age, carbohydrate);
                    // Same path as fat with divisor 4: age 30 gives share 0.627, and energy 2000
                    // yields 1254 / 4 = 313.5.
                    rni = f * getRni(0);
                    rni = rni / 4;
                    rni = getPreFloat(rni);
                    break;
                case 5://膳食纤维
                    if (gender == 1) {
                        rni = getValue(age, fiber_age, fiber_boy);
                    } else {
                        rni = getValue(age, fiber_age, fiber_girl);
                    }
                    break;
                case 6://k
                    rni = getValue(age, k_age, k);
                    break;
                case 7://na
                    rni = getValue(age, na_age, na);
                    break;
                case 8://钙
                    rni = getValue(age, ca_age, ca);
                    break;
                case 9://镁
                    rni = getValue(age, mg_age, mg);
                    break;
                case 10://铁
                    if (gender == 1) {
                        rni = getValue(age, fe_age, fe_boy);
                    } else {
                        rni = getValue(age, fe_age, fe_girl);
                    }
                    break;
                case 11://锰Mn
                    rni = getValue(age, mn_age, mn);
                    break;
                case 12://锌Zn
                    rni = getValue(age, zn_age, zn);
                    break;
                case 13://铜 Cu
                    rni = getValue(age, cu_age, cu);
                    break;
                case 14://磷 p
                    rni = getValue(age, p_age, p);
                    break;
                case 15://硒 se
                    rni = getValue(age, se_age, se);
                    break;
                case 16://维他命A
                    if (gender == 1) {
                        rni = getValue(age, va_age, va_boy);
                    } else {
                        rni = getValue(age, va_age, va_girl);
                    }
                    break;
                case 17://胡萝卜素
                    rni = getValue(age, carotene_age, carotene);
                    break;
                case 18://视网酯
                    rni = getValue(age, re_age, re);
                    break;
                case 19://VB1
                    if (gender == 1) {
                        rni = getValue(age, vb1_age, vb1_boy);
                    } else {
                        rni = getValue(age, vb1_age, vb1_girl);
                    }
                    break;
                case 20://vb2
                    if (gender == 1) {
                        rni = getValue(age, vb2_age, vb2_boy);
                    } else {
                        rni = getValue(age, vb2_age, vb2_girl);
                    }
                    break;
                case 21://vc
                    rni = getValue(age, vc_age, vc);
                    break;
                case 22://ve
                    rni = getValue(age, ve_age, ve);
                    break;
                case 23://烟酸
                    if (gender == 1) {
                        rni = getValue(age, niacin_age, niacin_boy);
                    } else {
                        rni = getValue(age, niacin_age, niacin_girl);
                    }
                    break;
            }
        }
        return rni;
    }

    /**
     * Linear scan for the first bound strictly above age, returning values[i] for that index. It
     * returns 0 when age equals or exceeds every bound. values must be at least as long as
     * rangeAge, or a match near the end would index past it.
     */
    private static float getValue(int age,float[] rangeAge,float[] values){
        float value=0;
        for(int i=0;i<rangeAge.length;i++){
            if (age<rangeAge[i]){
                value=values[i];
                break;
            }
        }
        return value;
    }
    /**
     * Estimates resting energy from the stored weight, height and age, with separate constants per
     * gender; gender 1 uses the first set and all others the second. Example: gender 1, weight 70,
     * height 175, age 30 gives 66 + 959 + 875 - 204 = 1696.
     */
    private static float getBmr(){
        float bmr=0;
        int gender= SpBleNutritionScale.getGender();
        int age=0;
        try {
            age= TimeUtils.getAge(SpBleNutritionScale.getBirthday());
        }catch (Exception e){

        }
        float weight= SpBleNutritionScale.getWeight();
        float height= SpBleNutritionScale.getHeight();
        if (gender==1){//男
            bmr=66+13.7f*weight+5*height-6.8f*age;
        }else{//女
            bmr=655+9.6f*weight+1.8f*height-4.7f*age;
        }
        return  bmr;
    }
    private static float getPreFloat(float f){
        // new BigDecimal(float) widens f to its exact binary value, so a number that prints as
        // x.x5 rounds up or down depending on whether its stored value lies just above or below
        // the half.
        BigDecimal b = new BigDecimal(f);
        // Keeps one decimal place, rounding halves away from zero, then narrows the result back to
        // float.
        f = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return f;
    }
}
