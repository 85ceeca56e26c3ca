/*
 * Maps the integer codes used for alert type, cook mode, food type and doneness to localized
 * labels, and supplies the doneness codes offered for each food type. getFoodTemp turns a food
 * type and doneness into a default target temperature, reading the saved custom value through
 * SPFood for doneness 0, so SPFood.init must have run first. It also converts between Celsius and
 * Fahrenheit, formats second counts as clock text, and screens out reserved probe readings.
 */
package com.solretro.ailink.modulefoodtemp.util;

import android.content.Context;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean;

import java.util.ArrayList;
import java.util.List;

public class FoodUtil {
    /**
     * 获取预警声音播放类型
     */
    public static String getAlertTypeStr(Context context, int type) {
        // Code 1 maps to shock and 2 to ring plus shock; 0 and any unknown code fall through to
        // ring.
        switch (type) {
            case 1:
                return context.getString(R.string.food_alert_type_shock);
            case 2:
                return context.getString(R.string.food_alert_type_ring_and_shock);
            case 0:
            default:
                return context.getString(R.string.food_alert_type_ring);
        }
    }

    /**
     * 获取烹饪模式
     */
    public static String getCookModeStr(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.food_cook_mode_barbecue);
            case 0:
            default:
                return context.getString(R.string.food_cook_mode_oven);
        }
    }

    /**
     * 获取食物类型
     */
    public static String getFoodTypeStr(Context context, int type) {
        // Codes 1 to 9 each have a label; 0 and any other code show the same beef label as code 1.
        switch (type) {
            case 1:
                return context.getString(R.string.food_beef);
            case 2:
                return context.getString(R.string.food_veal);
            case 3:
                return context.getString(R.string.food_lamb);
            case 4:
                return context.getString(R.string.food_pork);
            case 5:
                return context.getString(R.string.food_chicken);
            case 6:
                return context.getString(R.string.food_turkey);
            case 7:
                return context.getString(R.string.food_fish);
            case 8:
                return context.getString(R.string.food_hamburger);
            case 9:
                return context.getString(R.string.food_other);
            case 0:
            default:
                return context.getString(R.string.food_beef);
        }
    }

    /**
     * 获取熟度类型
     */
    public static String getFoodDegreeStr(Context context, int type) {
        // Doneness 0 is the custom label; 2 and any unknown code fall back to medium.
        switch (type) {
            case 0:
                return context.getString(R.string.food_diy);
            case 1:
                return context.getString(R.string.food_mrare);
            case 3:
                return context.getString(R.string.food_mwell);
            case 4:
                return context.getString(R.string.food_well_done);
            case 2:
            default:
                return context.getString(R.string.food_medium);
        }
    }

    /**
     * Returns the doneness codes offered for a food type, in display order, with the custom code 0
     * always last and every bean built with false as its second argument.
     */
    public static List<FoodDegreeBean> getFoodDegreeList(int type) {
        List<FoodDegreeBean> list = new ArrayList<>();
        // Example: type 5 yields [4, 0]; type 9 yields only [0]; type 1, 2, 3, 0 or any unknown
        // type yields [1, 2, 3, 4, 0].
        switch (type) {
            case 4://Pork
            case 5://Chicken：
            case 6://Turkey
            case 7://Fish
            case 8://Hamburger

                list.add(new FoodDegreeBean( 4, false));
                list.add(new FoodDegreeBean( 0, false));
                break;
            case 9://Other
                list.add(new FoodDegreeBean( 0, false));
                break;
            default:
                list.add(new FoodDegreeBean( 1, false));
                list.add(new FoodDegreeBean( 2, false));
                list.add(new FoodDegreeBean( 3, false));
                list.add(new FoodDegreeBean( 4, false));
                list.add(new FoodDegreeBean( 0, false));
        }
        return list;
    }


    /**
     * 计算默认的熟度对应的温度值
     * @param foodType      食物类型
     * @param foodDegree    熟度类型
     * @return 获取对应的默认温度
     */
    public static float getFoodTemp(int foodType, int foodDegree){
        // Values are returned as plain numbers with no unit conversion; getTemp can convert them.
        // Example: getFoodTemp(3, 3) takes the lamb branch and returns 72.
        switch (foodType) {

            case 2://Veal
                switch (foodDegree) {
                    case 0:
                        // Doneness 0 reads the custom temperature saved for this food type, which
                        // is 0 if none was ever saved.
                        return SPFood.getDiyTemp(foodType);
                    case 2:
                        return 63;
                    case 3:
                        return 68;
                    case 4:
                        return 73;
                    case 1:
                    default:
                        return 57;
                }

            case 3://Lamb
                switch (foodDegree) {
                    case 0:
                        return SPFood.getDiyTemp(foodType);
                    case 2:
                        return 63;
                    case 3:
                        return 72;
                    case 4:
                        return 75;
                    case 1:
                    default:
                        return 55;
                }
            case 4://Pork
            case 5://Chicken
            case 6://Turkey
                switch (foodDegree) {
                    case 0:
                        return SPFood.getDiyTemp(foodType);
                    default:
                        return 79;
                }
            case 7://Fish
                switch (foodDegree) {
                    case 0:
                        return SPFood.getDiyTemp(foodType);
                    default:
                        return 63;
                }
            case 8://Hamburger
                switch (foodDegree) {
                    case 0:
                        return SPFood.getDiyTemp(foodType);
                    default:
                        return 71;
                }
            case 9://Other
                // Other has no fixed presets, so any doneness returns the custom value.
                return SPFood.getDiyTemp(foodType);
            case 1://Beef
            default:
                // Beef and any unknown food type share these presets: 57, 63, 68 and 74 for
                // doneness 1 to 4, with 57 also for unknown doneness.
                switch (foodDegree) {
                    case 0:
                        return SPFood.getDiyTemp(foodType);
                    case 2:
                        return 63;
                    case 3:
                        return 68;
                    case 4:
                        return 74;
                    case 1:
                    default:
                        return 57;
                }
        }
    }


    /**
     * 修改温度值
     */
    public static float getTemp(float temp, int from, int to) {
        // Unit 0 means Celsius. If the units differ, converting to 0 treats the input as
        // Fahrenheit; any other target treats it as Celsius. Example: getTemp(100, 1, 0) returns
        // (100 - 32) / 1.8 ≈ 37.78.
        return from == to ? temp : to == 0 ?  getCByF(temp) : getFByC(temp);
    }


    /**
     * 格式化时间显示
     * 计算秒时间
     * @return 返回时间结果
     */
    public static String getTimeBySecond(int seconds){
        // Negative input gives all zeros; hours are not capped, so 360000 seconds gives
        // "100:00:00".
        if(seconds < 0)
            return "00:00:00";
        // Example: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5
        // seconds, so "01:02:05".
        int hours = seconds / (60 * 60);
        int minute = seconds % (60 * 60) / 60;
        int second = seconds % 60;

        StringBuilder time = new StringBuilder();
        time.append(hours < 10 ? "0" + hours : "" + hours).append(":");
        time.append(minute < 10 ? "0" + minute : "" + minute).append(":");
        time.append(second < 10 ? "0" + second : "" + second);
        return time.toString();
    }

    public static float getCByF(float f) {
        // Example: 212 ℉ becomes (212 - 32) / 1.8 = 100 ℃; getFByC reverses it as 1.8 * 100 + 32 =
        // 212.
        return (f - 32) / 1.8f;
    }

    public static float getFByC(float c) {
        return 1.8f * c + 32;
    }

    public static String getTempUnitStr(Context context, int tempUnit) {
        // Only unit 1 gives the Fahrenheit sign; every other value gives Celsius. The context
        // argument is not read.
        return tempUnit == 1 ? "℉" : "℃";
    }

    /**
     * 判断探头温度是否有效
     */
    public static boolean isAvailableTemp(float temp) {
        // Three reserved readings count as invalid: -16383, 0x7fff (32767) and 0xffff (65535).
        // SPFood.getTargetTemp returns 0xffff when no target is stored, so an unset target fails
        // this check.
        return temp != -16383 && temp != 0x7fff && temp != 0xffff;
    }
}
