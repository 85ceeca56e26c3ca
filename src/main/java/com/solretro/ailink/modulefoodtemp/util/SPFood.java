package com.solretro.ailink.modulefoodtemp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one SharedPreferences file. init must run before any other call, or the
 * static fields are null. Most keys are suffixed with the stored device id, and cooking-session
 * keys also with the cook mode, so each device and mode keeps its own values.
 */
public class SPFood {
    private static Context sContext;
    private static SharedPreferences sSp;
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
        sSp = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // One editor is shared by every setter, and each setter commits synchronously. This apply
        // has no pending edits to write.
        sEditor = sSp.edit();
        sEditor.apply();
    }


    public static void setDeviceId(long id) {
        sEditor.putLong(DEVICE_ID, id);
        sEditor.commit();
    }

    public static long getDeviceId() {
        // -1 means no device id has been stored yet; per-device keys then end in ",-1".
        return sSp.getLong(DEVICE_ID, -1);
    }

    public static void setAlertType(int type) {
        // Keys take the form "NAME,deviceId", e.g. "ALERT_TYPE,42". Calling setDeviceId switches
        // every per-device getter to a different key set.
        String key = ALERT_TYPE + "," + getDeviceId();
        sEditor.putInt(key, type);
        sEditor.commit();
    }

    public static int getAlertType() {
        String key = ALERT_TYPE + "," + getDeviceId();
        return sSp.getInt(key, 0);
    }


    public static void setTempUnit(int type) {
        String key = TEMP_UNIT + "," + getDeviceId();
        sEditor.putInt(key, type);
        sEditor.commit();
    }

    public static int getTempUnit() {
        String key = TEMP_UNIT + "," + getDeviceId();
        return sSp.getInt(key, 0);
    }

    public static void setCookMode(int mode) {
        String key = COOK_MODE + "," + getDeviceId();
        sEditor.putInt(key, mode);
        sEditor.commit();
    }

    public static int getCookMode() {
        String key = COOK_MODE + "," + getDeviceId();
        return sSp.getInt(key, 0);
    }

    public static void setFoodType(int cookMode, int foodType) {
        // Keys take the form "NAME,deviceId,cookMode", e.g. "FOOD_TYPE,42,1".
        String key = FOOD_TYPE + "," + getDeviceId() + "," + cookMode;
        sEditor.putInt(key, foodType);
        sEditor.commit();
    }

    public static int getFoodType(int cookMode) {
        String key = FOOD_TYPE + "," + getDeviceId() + "," + cookMode;
        return sSp.getInt(key, 0);
    }

    public static void setDegree(int cookMode, int foodDegree) {
        String key = DEGREE + "," + getDeviceId() + "," + cookMode;
        sEditor.putInt(key, foodDegree);
        sEditor.commit();
    }

    public static int getDegree(int cookMode) {
        String key = DEGREE + "," + getDeviceId() + "," + cookMode;
        // Degree 3 is returned when nothing is stored.
        return sSp.getInt(key, 3);
    }

    public static void setTargetTemp(int cookMode, float temp) {
        String key = TARGET_TEMP + "," + getDeviceId() + "," + cookMode;
        sEditor.putFloat(key, temp);
        sEditor.commit();
    }

    public static float getTargetTemp(int cookMode) {
        String key = TARGET_TEMP + "," + getDeviceId() + "," + cookMode;
        // The default 0xffff is one of the readings isAvailableTemp rejects, so an unset target
        // tests as unavailable.
        return sSp.getFloat(key, 0xffff);
    }

    public static void setDiyTemp(int cookMode, float temp) {
        String key = DIY_TEMP + "," + getDeviceId() + "," + cookMode;
        sEditor.putFloat(key, temp);
        sEditor.commit();
    }

    public static float getDiyTemp(int cookMode) {
        String key = DIY_TEMP + "," + getDeviceId() + "," + cookMode;
        // Returns 0 when no custom temperature has been saved.
        return sSp.getFloat(key, 0);
    }

    public static void setStartStamp(int cookMode, long stamp) {
        String key = START_STAMP + "," + getDeviceId() + "," + cookMode;
        sEditor.putLong(key, stamp);
        sEditor.commit();
    }

    public static long getStartStamp(int cookMode) {
        String key = START_STAMP + "," + getDeviceId() + "," + cookMode;
        return sSp.getLong(key, 0);
    }

    public static void setStopStamp(int cookMode, long stamp) {
        String key = STOP_STAMP + "," + getDeviceId() + "," + cookMode;
        sEditor.putLong(key, stamp);
        sEditor.commit();
    }

    public static long getStopStamp(int cookMode) {
        String key = STOP_STAMP + "," + getDeviceId() + "," + cookMode;
        return sSp.getLong(key, 0);
    }

    public static void setProbeNum(int num) {
        String key = PROBE_NUM + "," + getDeviceId();
        sEditor.putInt(key, num);
        sEditor.commit();
    }

    public static int getProbeNum() {
        String key = PROBE_NUM + "," + getDeviceId();
        // Returns one probe when nothing is stored.
        return sSp.getInt(key, 1);
    }
}
