/*
 * A hygrometer's settings as plain getter and setter pairs. Each setting is a payload string, and
 * eight of them have a matching int status; autoConfig and supportConfig have none. Nothing is
 * checked or converted: a setter stores exactly what it is given. An unset string stays null and
 * an unset status stays 0.
 */
package com.normevik.httplib.device.bean;

/**
 * Description: Wi-Fi 温湿度计的设备配置. Each item is a payload text with a status (1 = not yet sent to the device).
 **/
public class DeviceConfigBean {
    /**
     * Strings are kept as received, and this class never parses their format.
     */
    private String alarm;
    private String autoConfig;
    private String backlight;
    private String calibration;
    private String clock;
    private String nightLight;
    /**
     * Like autoConfig, this has no status partner, so any code that tracks pending items must
     * handle these two separately.
     */
    private String supportConfig;
    private String tellTimer;
    private String timerTask;
    private String unit;
    /**
     * Each status pairs by name with a string above. By the class note, 1 marks a payload not yet
     * sent, so a freshly built object has no payload marked pending.
     */
    private int alarmStatus;
    private int backlightStatus;
    private int calibrationStatus;
    private int clockStatus;
    private int nightLightStatus;
    private int tellTimerStatus;
    private int timerTaskStatus;
    private int unitStatus;

    public String getAlarm() {
        return alarm;
    }

    /**
     * Setting a payload leaves its status untouched. A caller that changes alarm and wants it
     * marked pending must also call setAlarmStatus.
     */
    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getAutoConfig() {
        return autoConfig;
    }

    public void setAutoConfig(String autoConfig) {
        this.autoConfig = autoConfig;
    }

    public String getBacklight() {
        return backlight;
    }

    public void setBacklight(String backlight) {
        this.backlight = backlight;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getNightLight() {
        return nightLight;
    }

    public void setNightLight(String nightLight) {
        this.nightLight = nightLight;
    }

    public String getSupportConfig() {
        return supportConfig;
    }

    public void setSupportConfig(String supportConfig) {
        this.supportConfig = supportConfig;
    }

    public String getTellTimer() {
        return tellTimer;
    }

    public void setTellTimer(String tellTimer) {
        this.tellTimer = tellTimer;
    }

    public String getTimerTask() {
        return timerTask;
    }

    public void setTimerTask(String timerTask) {
        this.timerTask = timerTask;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    /**
     * Like the other status setters, this stores the value as given.
     */
    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getBacklightStatus() {
        return backlightStatus;
    }

    public void setBacklightStatus(int backlightStatus) {
        this.backlightStatus = backlightStatus;
    }

    public int getCalibrationStatus() {
        return calibrationStatus;
    }

    public void setCalibrationStatus(int calibrationStatus) {
        this.calibrationStatus = calibrationStatus;
    }

    public int getClockStatus() {
        return clockStatus;
    }

    public void setClockStatus(int clockStatus) {
        this.clockStatus = clockStatus;
    }

    public int getNightLightStatus() {
        return nightLightStatus;
    }

    public void setNightLightStatus(int nightLightStatus) {
        this.nightLightStatus = nightLightStatus;
    }

    public int getTellTimerStatus() {
        return tellTimerStatus;
    }

    public void setTellTimerStatus(int tellTimerStatus) {
        this.tellTimerStatus = tellTimerStatus;
    }

    public int getTimerTaskStatus() {
        return timerTaskStatus;
    }

    public void setTimerTaskStatus(int timerTaskStatus) {
        this.timerTaskStatus = timerTaskStatus;
    }

    public int getUnitStatus() {
        return unitStatus;
    }

    /**
     * Any int is accepted; nothing checks it against the values the class note names.
     */
    public void setUnitStatus(int unitStatus) {
        this.unitStatus = unitStatus;
    }
}
