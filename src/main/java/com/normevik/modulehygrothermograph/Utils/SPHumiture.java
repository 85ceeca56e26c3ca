/*
 * Process-wide store of device settings in a private SharedPreferences file named "SPHumiture".
 * init must run first, and getInstance returns null until it has. Most keys are prefixed with the
 * in-memory id set by setDeviceId, so each device keeps its own values; for example, device 42
 * stores its report interval under "42report". That prefix comes from the field and not from the
 * stored id returned by getDeviceId, and the field stays 0 until setDeviceId is called. Settings
 * with several values are stored as comma-joined strings, and every write goes through apply.
 */
package com.normevik.modulehygrothermograph.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.httplib.device.bean.DeviceConfigBean;
import com.normevik.httplib.utils.JsonHelper;

public class SPHumiture {
    /**
     * Key under which the current device id is saved; it is not prefixed with the device id.
     */
    private static final String DeviceId = "DeviceId";
    private SharedPreferences sp;
    /**
     * One editor is shared by every writer, and each put or remove is followed by apply.
     */
    private SharedPreferences.Editor editor;
    private static SPHumiture instance;
    //设备id
    private long deviceId;


    private SPHumiture(Context context) {
        sp = context.getSharedPreferences("SPHumiture", Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    public static SPHumiture getInstance() {
        return instance;
    }

    /**
     * Double-checked creation under the class lock. Only the first context passed is used, and
     * later calls do nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (SPHumiture.class) {
                if (instance == null) {
                    instance = new SPHumiture(context);
                }
            }
        }
    }

    /**
     * 是否弹出弹框
     *
     * @return
     */
    public boolean isShowDialog() {
        // Defaults to false. saveShowDialog sets the flag to true, and removeShowDialog deletes
        // the key so the default of false applies again.
        return sp.getBoolean(deviceId + "ShowDialog", false);
    }

    /**
     * 设置不再弹出弹框
     */
    public void saveShowDialog() {
        editor.putBoolean(deviceId + "ShowDialog", true);
        apply(editor);
    }

    public void removeShowDialog() {
        editor.remove(deviceId + "ShowDialog");
        apply(editor);
    }

    /**
     * 设置当前设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(long deviceId) {
        // Updates the prefix used by every per-device key and also saves the id for getDeviceId.
        this.deviceId = deviceId;
        editor.putLong(DeviceId, deviceId);
        apply(editor);
    }

    /**
     * 获取当前设备的ID
     *
     * @return 返回当前设备ID
     */
    public long getDeviceId() {
        // Returns -1 when no id has been saved. It reads the stored value, not the field used for
        // key prefixes.
        return sp.getLong(DeviceId, -1);
    }

    /**
     * 是否开启了温度预警
     *
     * @return
     */
    public boolean isOpenTempWarm() {
        return sp.getBoolean(deviceId + "isOpenTempWarm", false);
    }

    /**
     * 保存温度预警开关的状态
     *
     * @param isOpen
     */
    public void saveTempWarmStatus(boolean isOpen) {
        editor.putBoolean(deviceId + "isOpenTempWarm", isOpen);
        apply(editor);
    }

    /**
     * 是否开启湿度预警
     *
     * @return
     */
    public boolean isOpenHumidityWarm() {
        return sp.getBoolean(deviceId + "isOpenHumidityWarm", false);
    }

    /**
     * 保存湿度预警开关的状态
     *
     * @param isOpen
     */
    public void saveHumidityWarmStatus(boolean isOpen) {
        editor.putBoolean(deviceId + "isOpenHumidityWarm", isOpen);
        apply(editor);
    }

    /**
     * 保存预警的值
     *
     * @param Type 温度与湿度
     * @param max
     * @param min
     */
    public void saveWarmMaxMin(String Type, int max, int min) {
        // Stored as "max,min"; for example, Temp with max 60 and min -20 is saved under
        // "<id>WarmMaxMinTemp" as "60,-20".
        editor.putString(deviceId + "WarmMaxMin" + Type, max + "," + min);
        apply(editor);
    }

    /**
     * 获取预警的值
     *
     * @param Type 温度与湿度
     * @return
     */
    public int[] getWarmMaxMin(String Type) {
        int[] w = {0, 0};
        String array[] = {"0", "0"};
        // Defaults depend on the type: TempStatusUtils.Temp gives 60,-20, and any other type gives
        // 99,0.
        if (Type.equals(TempStatusUtils.Temp)) {
            array = sp.getString(deviceId + "WarmMaxMin" + Type, 60 + "," + -20).split(",");
        } else {
            array = sp.getString(deviceId + "WarmMaxMin" + Type, 99 + "," + 0).split(",");
        }
        // Index 0 holds max and index 1 holds min, in the order saveWarmMaxMin joined them.
        w[0] = Integer.parseInt(array[0]);//max
        w[1] = Integer.parseInt(array[1]);//min
        return w;
    }

    /**
     * 保存温湿度上报的时间
     *
     * @param time
     */
    public void saveReportTime(int time) {
        editor.putInt(deviceId + "report", time);
        apply(editor);
    }

    /**
     * 获取温湿度上报的时间
     *
     * @return
     */
    public int getReportTime() {
        // Returns 600 when no report time has been saved for the current device.
        return sp.getInt(deviceId + "report", 600);
    }

    /**
     * 保存wifi名字
     *
     * @param wiFiName
     */
    public void saveWiFiName(String wiFiName) {
        editor.putString(deviceId + "wifiName", wiFiName);
        apply(editor);
    }

    /**
     * 获取wifi名字
     *
     * @return wifi名字
     */
    public String getWiFiName() {
        return sp.getString(deviceId + "wifiName", "");
    }

    /**
     * apply writes in the background. If it throws, the write falls back to a synchronous commit
     * and the exception is printed.
     */
    private void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
            e.printStackTrace();
        }
    }

    /**
     * 厂商后台数据同步获取ble模块新增的全部功能
     */

    public void bleModuleSupportFunctions(int a, int b, int c, int d, int e, int f, int g) {
        // Seven ints are joined by commas in argument order; the getter's default of seven zeros
        // has the same shape.
        editor.putString(deviceId + "supportFunction", a + "," + b + "," + c + "," + d + "," + e + "," + f + "," + g);
        apply(editor);
    }

    public String getBleModuleSupportFunctions() {
        return sp.getString(deviceId + "supportFunction", "0,0,0,0,0,0,0");
    }

    /**
     * 保存各项设置的变更标记
     */
    public void bleModuleIsChange(int a, int b, int c, int d, int e, int f, int g, int h, int i) {
        // Nine ints are joined by commas in argument order, matching the nine zeros in the
        // getter's default.
        editor.putString(deviceId + "isChange", a + "," + b + "," + c + "," + d + "," + e + "," + f + "," + g + "," + h + "," + i);
        apply(editor);
    }

    public String getBleModuleIsChange() {
        return sp.getString(deviceId + "isChange", "0,0,0,0,0,0,0,0,0");
    }

    /**
     * 保存补偿设置的值
     *
     * @param a
     * @param b
     * @param c
     */
    public void saveCalibration(float a, float b, float c) {
        // Floats are joined as text; for example, 1.5, -2.0 and 0.0 become "1.5,-2.0,0.0". The
        // default is "0,0,0".
        editor.putString(deviceId + "calibration", a + "," + b + "," + c);
        apply(editor);
    }

    /**
     * 获取补偿设置的值
     *
     * @return String
     */
    public String getCalibration() {
        return sp.getString(deviceId + "calibration", "0,0,0");
    }

    public void saveTellTime(boolean getTellTime) {
        editor.putBoolean(deviceId + "TellTime", getTellTime);
        apply(editor);
    }

    public boolean getTellTime() {
        return sp.getBoolean(deviceId + "TellTime", false);
    }

    public void saveNightLight(boolean off) {
        editor.putBoolean(deviceId + "NightLight", off);
        apply(editor);
    }

    public boolean getNightLight() {
        return sp.getBoolean(deviceId + "NightLight", false);
    }

    public void saveBgLight(boolean bgLight) {
        editor.putBoolean(deviceId + "BgLight", bgLight);
        apply(editor);
    }

    public boolean getBgLight() {
        return sp.getBoolean(deviceId + "BgLight", false);
    }

    public void saveBgLightValue(int value) {
        editor.putInt(deviceId + "BgLightValue", value);
        apply(editor);
    }

    public int getBgLightValue() {
        return sp.getInt(deviceId + "BgLightValue", 50);
    }

    public void saveAlarmClock(String alarmClock) {
        editor.putString(deviceId + "AlarmClock", alarmClock);
        apply(editor);
    }

    public String getAlarmClock() {
        return sp.getString(deviceId + "AlarmClock", "");
    }


    public void saveDeviceConfig(String deviceConfig) {
        editor.putString(deviceId + "deviceConfig", deviceConfig);
        apply(editor);
    }

    public DeviceConfigBean getDeviceConfig() {
        // A missing or empty value yields a new DeviceConfigBean; otherwise the stored JSON is
        // parsed into one.
        String deviceConfig = sp.getString(deviceId + "deviceConfig", "");
        if (!deviceConfig.equals("")) {
            return JsonHelper.transToObject(deviceConfig, DeviceConfigBean.class);
        }
        return new DeviceConfigBean();
    }

    public void clearRecord() {
        //清楚闹钟
        editor.remove(deviceId + "AlarmClock");
        //清楚背光灯
        editor.remove(deviceId + "BgLight");
        //清楚夜间灯
        editor.remove(deviceId + "NightLight");
        //清楚闹钟
        editor.remove(deviceId + "AlarmClock");
        //清楚背光灯亮度
        editor.remove(deviceId + "BgLightValue");
        //清楚整点报时
        editor.remove(deviceId + "TellTime");
        //清楚补偿值
        editor.remove(deviceId + "calibration");
        //清楚当前设备同步数据获取的功能
        editor.remove(deviceId + "supportFunction");
        // Only the listed per-device keys are removed. Warning switches and thresholds, report
        // time, wifi name, device config, battery, sound and signal values are kept.
        apply(editor);
    }

    public void saveBattery(int battery) {
        editor.putInt(deviceId + "battery", battery);
        apply(editor);
    }

    public int getBattery() {
        return sp.getInt(deviceId + "battery", 101);
    }

    /**
     * 是否开启语音操作
     *
     * @return
     */
    public boolean isOpenSound() {
        return sp.getBoolean(deviceId + "isOpenSound", false);
    }

    /**
     * 保存语音开关
     *
     * @param isOpen
     */
    public void saveOpenSound(boolean isOpen) {
        editor.putBoolean(deviceId + "isOpenSound", isOpen);
        apply(editor);
    }

    /**
     * 保存signal信号值
     *
     * @param signalDb
     */
    public void saveSignalDb(int signalDb) {
        editor.putInt(deviceId + "signalDb", signalDb);
        apply(editor);
    }

    public int getSignalDb() {
        return sp.getInt(deviceId + "signalDb", 0);
    }

    /**
     * 保存固件(id)的历史记录功能
     */

    public void saveSupportHistory(String id, boolean isSupport) {
        // Keyed by the given id rather than the current device id. isSupportedHistory returns true
        // for any id never saved.
        editor.putBoolean(id + "supportHistory", isSupport);
        apply(editor);
    }

    public boolean isSupportedHistory(String id) {
        return sp.getBoolean(id + "supportHistory", true);
    }
}
