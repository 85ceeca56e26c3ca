/*
 * Keeps the coffee scale's settings and per-pot recipe overrides in SharedPreferences through
 * static getters and setters. Each setter commits with apply, so the write is asynchronous. Lists
 * are stored as Gson JSON strings and read back as new lists. Custom values and step times fall
 * back to CoffeeUtil defaults until something is saved. The language lives in modulebase's SP
 * instead of this file.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.google.gson.reflect.TypeToken;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrapper over the private file "SP_COFFEE"; init must run before any other call. Weights
 * are kept in unit 5 (g) and temperatures in unit 0 (°C). The positive-timing support and the
 * decimals are kept per scale MAC, e.g. "POSITIVE_TIMING,AA:BB"; custom coffee and water and the
 * step times per pot, e.g. "POT_TIME,3".
 */
public class SPCoffee {
    /**
     * This stays null until init runs. Every accessor dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private static SharedPreferences sSp;

    private static final String FILE_NAME = "SP_COFFEE";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String CUR_MAC = "CUR_MAC";
    private static final String WEIGHT_DECIMAL = "WEIGHT_DECIMAL";
    private static final String TEMP_DECIMAL = "TEMP_DECIMAL";
    private static final String SUPPORT_WEIGHT_UNIT = "SUPPORT_WEIGHT_UNIT";
    private static final String SUPPORT_TEMP_UNIT = "SUPPORT_TEMP_UNIT";
    private static final String WEIGHT_UNIT = "WEIGHT_UNIT";
    private static final String TEMP_UNIT = "TEMP_UNIT";
    private static final String POSITIVE_TIMING = "POSITIVE_TIMING";
    private static final String SOUND_COFFEE = "SOUND_COFFEE";
    private static final String SOUND_APP = "SOUND_APP";
    private static final String AUTO_SHUTDOWN = "AUTO_SHUTDOWN";
    private static final String CUR_POT_ID = "CUR_POT_ID";
    private static final String CUR_CUP = "CUR_CUP";
    private static final String FIRST_HELP = "FIRST_HELP";
    private static final String HISTORY_POT = "HISTORY_POT";
    private static final String CUSTOM_COFFEE = "CUSTOM_COFFEE";
    private static final String CUSTOM_WATER = "CUSTOM_WATER";
    private static final String CUSTOM_PROP = "CUSTOM_PROP";
    private static final String CUSTOM_TEMP = "CUSTOM_TEMP";
    private static final String CUSTOM_GRIND = "CUSTOM_GRIND";
    private static final String POT_TIME = "POT_TIME";

    public static void init(Context context) {
        sSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setDeviceId(long id) {
        sSp.edit().putLong(DEVICE_ID, id).apply();
    }

    public static long getDeviceId() {
        // -1 means no device id has been stored.
        return sSp.getLong(DEVICE_ID, -1);
    }

    public static void setCurMac(String mac) {
        sSp.edit().putString(CUR_MAC, mac).apply();
    }

    public static String getCurMac() {
        return sSp.getString(CUR_MAC, "");
    }

    public static void setDecimal(String mac, int weightDecimal, int tempDecimal) {
        // Both decimal counts are written in one edit, so they are applied together, under keys
        // made from the MAC.
        sSp.edit().putInt(WEIGHT_DECIMAL + "," + mac, weightDecimal)
                .putInt(TEMP_DECIMAL + "," + mac, tempDecimal).apply();
    }

    public static void setSupportWeightUnit(List<Integer> units) {
        // Stored as a JSON array, for example [5,6]. A null list is written as the JSON "null",
        // which reads back as null.
        sSp.edit().putString(SUPPORT_WEIGHT_UNIT, new Gson().toJson(units)).apply();
    }

    /**
     * A new list each call; null when the scale has not reported its units.
     */
    public static List<Integer> getSupportWeightUnit() {
        return getUnitList(SUPPORT_WEIGHT_UNIT);
    }

    public static void setSupportTempUnit(List<Integer> units) {
        sSp.edit().putString(SUPPORT_TEMP_UNIT, new Gson().toJson(units)).apply();
    }

    /**
     * A new list each call; null when the scale has not reported its units.
     */
    public static List<Integer> getSupportTempUnit() {
        return getUnitList(SUPPORT_TEMP_UNIT);
    }

    private static List<Integer> getUnitList(String key) {
        // The null default tells "never stored" apart from a stored list.
        String json = sSp.getString(key, null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type. With a raw List, Gson would produce Double
        // elements instead of Integer.
        return new Gson().fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
    }

    public static void setWeightUnit(int unit) {
        sSp.edit().putInt(WEIGHT_UNIT, unit).apply();
    }

    public static int getWeightUnit() {
        // By default the weight unit is grams until the user picks another one.
        return sSp.getInt(WEIGHT_UNIT, CoffeeConfig.UNIT_G);
    }

    public static void setTempUnit(int unit) {
        sSp.edit().putInt(TEMP_UNIT, unit).apply();
    }

    public static int getTempUnit() {
        return sSp.getInt(TEMP_UNIT, CoffeeConfig.UNIT_C);
    }

    /**
     * 0 not yet known, 1 supported, 2 not supported.
     */
    public static int getSupportPositiveTiming(String mac) {
        // A MAC that has not been stored yet gives 0.
        return sSp.getInt(POSITIVE_TIMING + "," + mac, 0);
    }

    public static void setSupportPositiveTiming(String mac, int support) {
        sSp.edit().putInt(POSITIVE_TIMING + "," + mac, support).apply();
    }

    public static boolean getSoundCoffee() {
        // Both sounds are on until they are turned off.
        return sSp.getBoolean(SOUND_COFFEE, true);
    }

    public static void setSoundCoffee(boolean open) {
        sSp.edit().putBoolean(SOUND_COFFEE, open).apply();
    }

    public static boolean getSoundApp() {
        return sSp.getBoolean(SOUND_APP, true);
    }

    public static void setSoundApp(boolean open) {
        sSp.edit().putBoolean(SOUND_APP, open).apply();
    }

    /**
     * 0 off, 1 three, 2 five and 3 ten minutes.
     */
    public static int getAutoShutdown() {
        return sSp.getInt(AUTO_SHUTDOWN, 0);
    }

    public static void setAutoShutdown(int select) {
        sSp.edit().putInt(AUTO_SHUTDOWN, select).apply();
    }

    public static void setCurPotId(int potId) {
        sSp.edit().putInt(CUR_POT_ID, potId).apply();
    }

    public static int getCurPotId() {
        // Pot 0 is current until another one is chosen.
        return sSp.getInt(CUR_POT_ID, 0);
    }

    /**
     * 0 to 3 for one to four cups, 4 for the custom set.
     */
    public static void setCurCup(int cup) {
        sSp.edit().putInt(CUR_CUP, cup).apply();
    }

    public static int getCurCup() {
        return sSp.getInt(CUR_CUP, 0);
    }

    public static boolean getFirstHelp() {
        // Stays true until setFirstHelp(false) is stored.
        return sSp.getBoolean(FIRST_HELP, true);
    }

    public static void setFirstHelp(boolean first) {
        sSp.edit().putBoolean(FIRST_HELP, first).apply();
    }

    /**
     * The app's language (SP), which every screen applies.
     */
    public static int getLanguageId() {
        // The language is kept in modulebase's SP, not in the SP_COFFEE file.
        return SP.getInstance().getLanguageId();
    }

    public static void setLanguageId(int languageId) {
        SP.getInstance().setLanguageId(languageId);
    }

    /**
     * Puts the pot first in the history of pots used, once.
     */
    public static void addHistoryPot(int potId) {
        List<Integer> ids = getHistoryPotIds();
        // Integer.valueOf makes this remove by value. remove(potId) with an int would remove by
        // position instead.
        ids.remove(Integer.valueOf(potId));
        // For example, the history [2,5,1] becomes [5,2,1] after adding 5. The list has no length
        // limit.
        ids.add(0, potId);
        sSp.edit().putString(HISTORY_POT, new Gson().toJson(ids)).apply();
    }

    /**
     * The pots used, the last one first.
     */
    public static List<CoffeePotBean> getHistoryPot() {
        List<CoffeePotBean> list = new ArrayList<>();
        for (int id : getHistoryPotIds()) {
            list.add(CoffeeUtil.getCoffeePotBeanById(id));
        }
        return list;
    }

    private static List<Integer> getHistoryPotIds() {
        List<Integer> ids = getUnitList(HISTORY_POT);
        // An empty list stands in for a missing history so callers can add to it.
        return ids == null ? new ArrayList<>() : ids;
    }

    /**
     * The custom set of the pot; until one is saved, the pot's one-cup recipe.
     */
    public static float getCustomParamCoffee(int potId) {
        // The default is computed on every call, even when a stored value exists.
        return sSp.getFloat(CUSTOM_COFFEE + "," + potId, CoffeeUtil.getDefaultParamCoffeeByPotId(potId));
    }

    public static float getCustomParamWater(int potId) {
        return sSp.getFloat(CUSTOM_WATER + "," + potId, CoffeeUtil.getDefaultParamWaterByPotId(potId));
    }

    public static int getCustomParamProp() {
        // Ratio, temperature and grind are each stored under a single key shared by all pots. Only
        // their defaults come from the current pot.
        return sSp.getInt(CUSTOM_PROP, CoffeeUtil.getDefaultParamPropByPotId(getCurPotId()));
    }

    public static float getCustomParamTemp() {
        return sSp.getFloat(CUSTOM_TEMP, CoffeeUtil.getDefaultParamTempByPotId(getCurPotId()));
    }

    public static int getCustomParamGrind() {
        return sSp.getInt(CUSTOM_GRIND, CoffeeUtil.getDefaultParamGrindByPotId(getCurPotId()));
    }

    public static void setCustomParam(int potId, float coffee, float water, int prop, float temp, int grind) {
        // Coffee and water go under keys for potId. Ratio, temperature and grind go under the
        // shared keys, so this call also sets them for every other pot.
        sSp.edit().putFloat(CUSTOM_COFFEE + "," + potId, coffee).putFloat(CUSTOM_WATER + "," + potId, water)
                .putInt(CUSTOM_PROP, prop).putFloat(CUSTOM_TEMP, temp).putInt(CUSTOM_GRIND, grind).apply();
    }

    /**
     * The pot's step times as "m:ss", or null when none is stored.
     */
    public static List<String> getPotTime(int potId) {
        String json = sSp.getString(POT_TIME + "," + potId, null);
        // Each call parses a new list. null means the pot's defaults apply.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Stores one step's time; the other steps keep their stored or default times.
     */
    public static void setPotTime(int potId, int index, int second) {
        List<String> times = getPotTime(potId);
        if (times == null) {
            times = CoffeeUtil.getDefaultPotTimeByPotId(potId);
        }
        // Nothing is stored when the pot has no times at all or the index is outside them.
        if (times == null || index < 0 || index >= times.size()) {
            return;
        }
        // Seconds become "m:ss". For example, 125 becomes "2:05" and 60 becomes "1:00".
        times.set(index, second / 60 + ":" + (second % 60 < 10 ? "0" : "") + second % 60);
        sSp.edit().putString(POT_TIME + "," + potId, new Gson().toJson(times)).apply();
    }

    public static void clearPotTime(int potId) {
        // After this, getPotTime returns null again and the pot's default times apply.
        sSp.edit().remove(POT_TIME + "," + potId).apply();
    }
}
