package com.solretro.smartscooter.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scooter's preferences, in the private file "SPScooter". Apart from the device id and the OTA
 * flag, every key ends in the stored device id, e.g. "password,42", so each scooter keeps its own
 * state. The key argument of the update methods is "meter" or "controller". getInstance returns
 * null until init has run.
 */
public class SPScooter {
    private static SPScooter instance;
    private SharedPreferences sp;

    private SPScooter(Context context) {
        sp = context.getSharedPreferences("SPScooter", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SPScooter(context);
    }

    public static SPScooter getInstance() {
        return instance;
    }

    private String key(String name) {
        return name + "," + getDeviceId();
    }

    public void setDeviceId(long deviceId) {
        sp.edit().putLong("device_id", deviceId).apply();
    }

    public long getDeviceId() {
        return sp.getLong("device_id", -1);
    }

    public String getCurrentMeterVersion() {
        return sp.getString(key("meter_version"), "");
    }

    public void saveCurrentMeterVersion(String version) {
        sp.edit().putString(key("meter_version"), version).apply();
    }

    public String getControllerVersion() {
        return sp.getString(key("controller_version"), "");
    }

    public void saveControllerVersion(String version) {
        sp.edit().putString(key("controller_version"), version).apply();
    }

    public String getAfterPassword() {
        return sp.getString(key("after_password"), "");
    }

    public void saveAfterPassword(String password) {
        sp.edit().putString(key("after_password"), password).apply();
    }

    /**
     * Whether an update is being written to the scooter.
     */
    public boolean isOta() {
        return sp.getBoolean("is_ota", false);
    }

    public void saveIsOta(boolean ota) {
        sp.edit().putBoolean("is_ota", ota).apply();
    }

    /**
     * True until the user has set a password of their own.
     */
    public boolean isFirstUse() {
        return sp.getBoolean(key("first_use"), true);
    }

    public void saveFirstUseStatus(boolean firstUse) {
        sp.edit().putBoolean(key("first_use"), firstUse).apply();
    }

    public String getPassword() {
        return sp.getString(key("password"), "");
    }

    public void savePassword(String password) {
        sp.edit().putString(key("password"), password).apply();
    }

    /**
     * -1 when no reading is stored.
     */
    public int getBattery() {
        return sp.getInt(key("battery"), -1);
    }

    public void saveBattery(int battery) {
        sp.edit().putInt(key("battery"), battery).apply();
    }

    public String getAllDistance() {
        return sp.getString(key("all_distance"), "0");
    }

    public void saveAllDistance(String distance) {
        sp.edit().putString(key("all_distance"), distance).apply();
    }

    public int getUnitMode() {
        return sp.getInt(key("unit_mode"), 0);
    }

    public void saveUnitMode(int unitMode) {
        sp.edit().putInt(key("unit_mode"), unitMode).apply();
    }

    public int getStartUpMode() {
        return sp.getInt(key("start_up_mode"), 0);
    }

    public void saveStartUpMode(int startUpMode) {
        sp.edit().putInt(key("start_up_mode"), startUpMode).apply();
    }

    public int getCruise() {
        return sp.getInt(key("cruise"), 0);
    }

    public void saveCruise(int cruise) {
        sp.edit().putInt(key("cruise"), cruise).apply();
    }

    /**
     * Whether a downloaded update waits for this part.
     */
    public boolean getUpdateStatus(String part) {
        return sp.getBoolean(key("update_status_" + part), false);
    }

    public void saveUpdateStatus(String part, boolean status) {
        sp.edit().putBoolean(key("update_status_" + part), status).apply();
    }

    public String getOtaPath(String part) {
        return sp.getString(key("ota_path_" + part), "");
    }

    public void saveOtaPath(String part, String path) {
        sp.edit().putString(key("ota_path_" + part), path).apply();
    }

    public String getNewUpdateVersion(String part) {
        return sp.getString(key("new_update_version_" + part), "");
    }

    public void saveNewUpdateVersion(String part, String version) {
        sp.edit().putString(key("new_update_version_" + part), version).apply();
    }
}
