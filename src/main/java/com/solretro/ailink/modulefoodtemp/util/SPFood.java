/*
 * Persists thermometer settings and cooking-session values as key/value pairs. Each setter writes
 * one key through a shared editor and commits it at once, and each getter returns a fixed fallback
 * when its key is absent. Every key except the device id embeds getDeviceId(), so setDeviceId must
 * come before the other calls, or they use the "-1" suffix. Changing the device id moves all later
 * reads and writes to that device's keys.
 */
package com.solretro.ailink.modulefoodtemp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one SharedPreferences file. init must run before any other call, or the
 * static fields are null. Most keys are suffixed with the stored device id, and cooking-session
 * keys also with the probe id (the custom temperature with the food type), so each device and
 * probe keeps its own values.
 */
public class SPFood {
    private static Context sContext;
    private static SharedPreferences sSp;
    /**
     * One editor is created in init and reused by every setter.
     */
    private static SharedPreferences.Editor sEditor;

    //保存标记
    private static final String FILE_NAME = "SP_FOOD_TEMP";
    //设备id
    private static final String DEVICE_ID = "DEVICE_ID";
    //alert模式
    private static final String ALERT_TYPE = "ALERT_TYPE";
    //温度单位
    private static final String TEMP_UNIT = "TEMP_UNIT";
    //烹饪模式
    private static final String COOK_MODE = "COOK_MODE";
    //美食模式
    private static final String FOOD_TYPE = "FOOD_TYPE";
    //熟度
    private static final String DEGREE = "DEGREE";
    //目标温度
    private static final String TARGET_TEMP = "TARGET_TEMP";
    //自定义温度
    private static final String DIY_TEMP = "DIY_TEMP";
    //烹饪开始时间戳
    private static final String START_STAMP = "START_STAMP";
    //烹饪结束时间戳
    private static final String STOP_STAMP = "STOP_STAMP";
    //烹饪探头数量
    private static final String PROBE_NUM = "PROBE_NUM";

    public static void init(Context sContext) {
        SPFood.sContext = sContext;
        // MODE_PRIVATE keeps the file readable only by this app.
        sSp = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sEditor = sSp.edit();
        sEditor.apply();
    }


    public static void setDeviceId(long id) {
        sEditor.putLong(DEVICE_ID, id);
        // commit writes synchronously on the calling thread.
        sEditor.commit();
    }

    public static long getDeviceId() {
        // -1 is returned until an id is stored, and it becomes the key suffix, as in
        // "ALERT_TYPE,-1".
        return sSp.getLong(DEVICE_ID, -1);
    }

    public static void setAlertType(int type) {
        String key = ALERT_TYPE + "," + getDeviceId();
        sEditor.putInt(key, type);
        sEditor.commit();
    }

    public static int getAlertType() {
        String key = ALERT_TYPE + "," + getDeviceId();
        // Default 0 is the ring label in FoodUtil.getAlertTypeStr.
        return sSp.getInt(key, 0);
    }


    public static void setTempUnit(int type) {
        String key = TEMP_UNIT + "," + getDeviceId();
        sEditor.putInt(key, type);
        sEditor.commit();
    }

    public static int getTempUnit() {
        String key = TEMP_UNIT + "," + getDeviceId();
        // Default 0 is Celsius in FoodUtil.getTempUnitStr and getTemp.
        return sSp.getInt(key, 0);
    }

    public static void setCookMode(int mode) {
        String key = COOK_MODE + "," + getDeviceId();
        sEditor.putInt(key, mode);
        sEditor.commit();
    }

    public static int getCookMode() {
        String key = COOK_MODE + "," + getDeviceId();
        // Default 0 is the oven label in FoodUtil.getCookModeStr.
        return sSp.getInt(key, 0);
    }

    public static void setFoodType(int id, int foodType) {
        // Keys take the form "NAME,deviceId,id", e.g. "FOOD_TYPE,42,1".
        String key = FOOD_TYPE + "," + getDeviceId() + "," + id;
        sEditor.putInt(key, foodType);
        sEditor.commit();
    }

    public static int getFoodType(int id) {
        String key = FOOD_TYPE + "," + getDeviceId() + "," + id;
        // Default 0, which FoodUtil.getFoodTypeStr labels as beef.
        return sSp.getInt(key, 0);
    }

    public static void setDegree(int id, int foodDegree) {
        String key = DEGREE + "," + getDeviceId() + "," + id;
        sEditor.putInt(key, foodDegree);
        sEditor.commit();
    }

    public static int getDegree(int id) {
        String key = DEGREE + "," + getDeviceId() + "," + id;
        // Default 3, the code FoodUtil.getFoodDegreeStr labels medium-well.
        return sSp.getInt(key, 3);
    }

    public static void setTargetTemp(int id, float temp) {
        String key = TARGET_TEMP + "," + getDeviceId() + "," + id;
        sEditor.putFloat(key, temp);
        sEditor.commit();
    }

    public static float getTargetTemp(int id) {
        String key = TARGET_TEMP + "," + getDeviceId() + "," + id;
        // Default 0xffff, a value FoodUtil.isAvailableTemp rejects, so an unset target reads as
        // unavailable.
        return sSp.getFloat(key, 0xffff);
    }

    public static void setDiyTemp(int foodType, float temp) {
        // Keyed by food type instead of probe id, so all probes of one device share one custom
        // temperature per food type.
        String key = DIY_TEMP + "," + getDeviceId() + "," + foodType;
        sEditor.putFloat(key, temp);
        sEditor.commit();
    }

    public static float getDiyTemp(int foodType) {
        String key = DIY_TEMP + "," + getDeviceId() + "," + foodType;
        // Default 0 is what FoodUtil.getFoodTemp returns for doneness 0 before any custom value is
        // saved.
        return sSp.getFloat(key, 0);
    }

    public static void setStartStamp(int id, long stamp) {
        String key = START_STAMP + "," + getDeviceId() + "," + id;
        sEditor.putLong(key, stamp);
        sEditor.commit();
    }

    public static long getStartStamp(int id) {
        String key = START_STAMP + "," + getDeviceId() + "," + id;
        // Both stamps default to 0 when no session was recorded for this probe.
        return sSp.getLong(key, 0);
    }

    public static void setStopStamp(int id, long stamp) {
        String key = STOP_STAMP + "," + getDeviceId() + "," + id;
        sEditor.putLong(key, stamp);
        sEditor.commit();
    }

    public static long getStopStamp(int id) {
        String key = STOP_STAMP + "," + getDeviceId() + "," + id;
        return sSp.getLong(key, 0);
    }

    public static void setProbeNum(int num) {
        String key = PROBE_NUM + "," + getDeviceId();
        sEditor.putInt(key, num);
        sEditor.commit();
    }

    public static int getProbeNum() {
        String key = PROBE_NUM + "," + getDeviceId();
        // Defaults to one probe when no count is stored for this device.
        return sSp.getInt(key, 1);
    }
}
