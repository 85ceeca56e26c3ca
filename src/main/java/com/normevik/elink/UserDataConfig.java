/*
 * Builds the rows of the data tab from one fixed list of measurement types. TYPES gives the
 * default order, and title() and icon() map each type to its string and drawable. getDataTypeOrder
 * and getUserDataList both walk TYPES, so the two lists always have the same length and order.
 */
package com.normevik.elink;

import android.content.Context;

import com.normevik.elink.activity.main.bean.DataTypeBean;
import com.normevik.elink.bean.UserMeasuringDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement types of the data tab: 1 blood pressure, 2 heart rate, 3 temperature, 4 blood
 * sugar, 5 sleep, 6 height, 7 weight, 8 steps, 9 body fat, 10 sport, 11 blood oxygen.
 */
public class UserDataConfig {
    /**
     * Holds each of the types 1 to 11 exactly once, in the default order of the data tab: weight
     * first, then body fat, blood pressure, and so on.
     */
    private static final int[] TYPES = {7, 9, 1, 2, 4, 11, 3, 6, 8, 10, 5};

    /**
     * Type 7 (weight) and any number not listed here fall through to the weight title. For
     * example, title(12) and title(7) both return data_weight_title.
     */
    private static int title(int type) {
        switch (type) {
            case 1:
                return R.string.data_blood_pressure_title;
            case 2:
                return R.string.heart_rate_result;
            case 3:
                return R.string.data_body_temperature_title;
            case 4:
                return R.string.data_blood_sugar_title;
            case 5:
                return R.string.data_sleep_title;
            case 6:
                return R.string.height;
            case 8:
                return R.string.data_steps_title;
            case 9:
                return R.string.user_data_bodyfat_item_title;
            case 10:
                return R.string.frame_data_sport_record;
            case 11:
                return R.string.frame_data_center_oximeter_title;
            default:
                return R.string.data_weight_title;
        }
    }

    /**
     * Follows the same rule as title(): types that are not listed get the weight icon, so a row
     * always has a drawable.
     */
    private static int icon(int type) {
        switch (type) {
            case 1:
                return R.drawable.data_blood_pressure_ic_on;
            case 2:
                return R.drawable.data_hr_ic_on;
            case 3:
                return R.drawable.data_temperature_ic_on;
            case 4:
                return R.drawable.data_blood_sugar_ic_on;
            case 5:
                return R.drawable.data_sleep_ic_on;
            case 6:
                return R.drawable.data_height_ic_on;
            case 8:
                return R.drawable.data_sport_ic_on;
            case 9:
                return R.drawable.data_body_index_ic_on;
            case 10:
                return R.drawable.data_list_motion_ic_on;
            case 11:
                return R.drawable.oximeter_spo2_icon2;
            default:
                return R.drawable.data_weight_ic_on;
        }
    }

    /**
     * Every type in the default order.
     */
    public static List<DataTypeBean> getDataTypeOrder(Context context) {
        List<DataTypeBean> list = new ArrayList<>();
        for (int type : TYPES) {
            // Both the name and the icon come from the same type, so a row's title and picture
            // always match.
            list.add(new DataTypeBean(type, context.getString(title(type)), icon(type)));
        }
        return list;
    }

    /**
     * An empty row for every type, shown for types without data.
     */
    public static List<UserMeasuringDataBean> getUserDataList(Context context) {
        List<UserMeasuringDataBean> list = new ArrayList<>();
        for (int type : TYPES) {
            // The value fields are empty strings and the number field is 0. Only the title, icon
            // and type are filled in, which makes the row a placeholder.
            list.add(new UserMeasuringDataBean(context.getString(title(type)), "", "", "", icon(type), 0, type));
        }
        return list;
    }
}
