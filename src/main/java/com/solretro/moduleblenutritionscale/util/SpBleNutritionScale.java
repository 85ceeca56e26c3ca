package com.solretro.moduleblenutritionscale.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The nutrition scale's settings, in the private file "SpBleNutritionScale". The chosen sub-user,
 * the scale's unit, the beep and the badge belong to the device (keys "<deviceId>,name"); the
 * profile, the recommended intakes, the food lists and the chart's nutrients belong to the
 * sub-user (keys "<subUserId>,name"). Call init, then setDeviceId, before the rest.
 */
public class SpBleNutritionScale {
    private static SharedPreferences sp;
    private static long sDeviceId;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("SpBleNutritionScale", Context.MODE_PRIVATE);
    }

    private static String dev(String name) {
        return sDeviceId + "," + name;
    }

    private static String user(String name) {
        return getSubUserId() + "," + name;
    }

    public static long getDeviceId() {
        return sDeviceId;
    }

    public static void setDeviceId(long deviceId) {
        sDeviceId = deviceId;
    }

    public static long getSubUserId() {
        return sp.getLong(dev("subUserId"), 0);
    }

    public static void setSubUserId(long subUserId) {
        sp.edit().putLong(dev("subUserId"), subUserId).apply();
    }

    public static boolean isAlreadySelectUser() {
        return sp.getBoolean(dev("alreadySelectUser"), false);
    }

    public static void setAlreadySelectUser(boolean select) {
        sp.edit().putBoolean(dev("alreadySelectUser"), select).apply();
    }

    public static int getRedPoint() {
        return sp.getInt(dev("redPoint"), 0);
    }

    public static void setRedPoint(int num) {
        sp.edit().putInt(dev("redPoint"), num).apply();
    }

    /**
     * The scale's unit code (0 g ... 10 lb, see UnitUtil).
     */
    public static int getUnit() {
        return sp.getInt(dev("unit"), 0);
    }

    public static void setUnit(int unit) {
        sp.edit().putInt(dev("unit"), unit).apply();
    }

    public static boolean isBeepOpen() {
        return sp.getBoolean(dev("beep"), true);
    }

    public static void setBeepOpen(boolean open) {
        sp.edit().putBoolean(dev("beep"), open).apply();
    }

    private static List<Long> getLongList(String key) {
        List<Long> list = new Gson().fromJson(sp.getString(user(key), "[]"), new TypeToken<List<Long>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static void putList(String key, List<?> list) {
        sp.edit().putString(user(key), new Gson().toJson(list)).apply();
    }

    /**
     * The ids of the collected foods (a new list each call).
     */
    public static List<Long> getFoodCollect() {
        return getLongList("foodCollect");
    }

    public static void setFoodCollect(List<Long> list) {
        putList("foodCollect", list);
    }

    public static boolean isFoodCollect(long foodId) {
        return getFoodCollect().contains(foodId);
    }

    /**
     * The ids of the foods chosen lately, the latest first.
     */
    public static List<Long> getFoodRecent() {
        return getLongList("foodRecent");
    }

    public static void addFoodRecent(long foodId) {
        List<Long> list = getFoodRecent();
        list.remove(foodId);
        list.add(0, foodId);
        putList("foodRecent", list);
    }

    public static List<String> getFoodHistory() {
        List<String> list = new Gson().fromJson(sp.getString(user("foodHistory"), "[]"), new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static void setFoodHistory(List<String> list) {
        putList("foodHistory", list);
    }

    /**
     * The nutrients the trend chart offers, in order; never empty: kcal, protein, fat and
     * carbohydrate (0, 1, 2, 4) unless set.
     */
    public static List<Integer> getNutritionList() {
        List<Integer> list = new Gson().fromJson(sp.getString(user("nutritionList"), "[]"), new TypeToken<List<Integer>>() {
        }.getType());
        return list == null || list.isEmpty() ? new ArrayList<>(Arrays.asList(0, 1, 2, 4)) : list;
    }

    public static void setNutritionList(List<Integer> list) {
        putList("nutritionList", list);
    }

    /**
     * The recommended daily intake the user set for a nutrient (0 kcal ... 23 niacin), -1 unset.
     */
    public static float getRni(int nutrition) {
        return sp.getFloat(user("rni" + nutrition), -1f);
    }

    public static void setRni(int nutrition, float value) {
        sp.edit().putFloat(user("rni" + nutrition), value).apply();
    }

    public static int getGender() {
        return sp.getInt(user("gender"), 0);
    }

    public static void setGender(int gender) {
        sp.edit().putInt(user("gender"), gender).apply();
    }

    /**
     * "yyyy-MM-dd", or "" unset.
     */
    public static String getBirthday() {
        return sp.getString(user("birthday"), "");
    }

    public static void setBirthday(String birthday) {
        sp.edit().putString(user("birthday"), birthday).apply();
    }

    /**
     * Height in cm, 0 unset.
     */
    public static float getHeight() {
        return sp.getFloat(user("height"), 0f);
    }

    public static void setHeight(float height) {
        sp.edit().putFloat(user("height"), height).apply();
    }

    public static int getHeightUnit() {
        return sp.getInt(user("heightUnit"), 0);
    }

    public static void setHeightUnit(int unit) {
        sp.edit().putInt(user("heightUnit"), unit).apply();
    }

    /**
     * Weight in kg, 0 unset.
     */
    public static float getWeight() {
        return sp.getFloat(user("weight"), 0f);
    }

    public static void setWeight(float weight) {
        sp.edit().putFloat(user("weight"), weight).apply();
    }

    public static int getWeightUnit() {
        return sp.getInt(user("weightUnit"), 0);
    }

    public static void setWeightUnit(int unit) {
        sp.edit().putInt(user("weightUnit"), unit).apply();
    }

    /**
     * 1 to 5, 0 unset.
     */
    public static int getActivityLevel() {
        return sp.getInt(user("activityLevel"), 0);
    }

    public static void setActivityLevel(int level) {
        sp.edit().putInt(user("activityLevel"), level).apply();
    }
}
