/*
 * A mutable holder for one food probe's state: its id and type, connection and device-list flags,
 * a countdown with start stamps, and internal, target and ambient temperatures with a unit and
 * main-screen icon flags. The class only has paired getters and setters. Every value is stored
 * exactly as given, with no validation, no derived values and no synchronization.
 */
package com.solretro.ailink.modulefoodtemp.model;

public class FoodDeviceBean
{
    private int id;
    private int type;
    private boolean isConnect;//是否连接
    /**
     * Protected rather than private, so subclasses and classes in this package can read it
     * directly as well as through isInDevice.
     */
    protected boolean inDevice;//是否在设备列表
    private int deTiming;//倒计时秒数
    private boolean isDeTiming;//是否在倒计时
    private int maxDeTiming;//最大倒计时秒数
    private boolean isCompleted;//是否完成
    /**
     * This is the only field with a non-default starting value, so a new bean reports true until
     * setFirstData(false) is called.
     */
    private boolean isFirstData=true;//是否第一次塞值进去
    private float internalTemp;  //内部温度
    private float targetTemp; //目标温度
    private float ambientTemp; // 环境温度
    /**
     * Stored as a raw int. The bean does not convert the three temperatures when the unit changes.
     */
    private int tempUnit;//温度单位
    private boolean isShowInternal;//主界面是否显示internal温度图标
    private boolean isShowTarget;//主界面是否显示target温度图标
    private boolean isShowAmbient;//主界面是否显示ambient温度图标
    private int degree;
    private boolean isAlert;
    /**
     * Both start stamps are stored as given. The bean neither computes elapsed time from them nor
     * links them to the deTiming count.
     */
    private long timingStartStamp;
    private long deTimingStartStamp;

    public long getDeTimingStartStamp() {
        return deTimingStartStamp;
    }

    public void setDeTimingStartStamp(long deTimingStartStamp) {
        this.deTimingStartStamp = deTimingStartStamp;
    }

    public boolean isFirstData() {
        return isFirstData;
    }

    public void setFirstData(boolean firstData) {
        isFirstData = firstData;
    }

    public long getTimingStartStamp() {
        return timingStartStamp;
    }

    public void setTimingStartStamp(long timingStartStamp) {
        this.timingStartStamp = timingStartStamp;
    }

    public boolean isInDevice() {
        return inDevice;
    }

    public void setInDevice(boolean inDevice) {
        this.inDevice = inDevice;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    public boolean isDeTiming() {
        return isDeTiming;
    }

    /**
     * Overloaded with setDeTiming(int): a boolean argument sets the is-counting flag and an int
     * sets the remaining seconds, so the argument type decides which field changes.
     */
    public void setDeTiming(boolean deTiming) {
        isDeTiming = deTiming;
    }

    public int getMaxDeTiming() {
        return maxDeTiming;
    }

    public void setMaxDeTiming(int maxDeTiming) {
        this.maxDeTiming = maxDeTiming;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * A plain value. Nothing here decreases it or checks it against maxDeTiming.
     */
    public int getDeTiming() {
        return deTiming;
    }

    public void setDeTiming(int deTiming) {
        this.deTiming = deTiming;
    }

    public float getInternalTemp() {
        return internalTemp;
    }

    public void setInternalTemp(float internalTemp) {
        this.internalTemp = internalTemp;
    }

    public float getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(float targetTemp) {
        this.targetTemp = targetTemp;
    }

    public float getAmbientTemp() {
        return ambientTemp;
    }

    public void setAmbientTemp(float ambientTemp) {
        this.ambientTemp = ambientTemp;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public boolean isShowInternal() {
        return isShowInternal;
    }

    public void setShowInternal(boolean showInternal) {
        isShowInternal = showInternal;
    }

    public boolean isShowTarget() {
        return isShowTarget;
    }

    public void setShowTarget(boolean showTarget) {
        isShowTarget = showTarget;
    }

    public boolean isShowAmbient() {
        return isShowAmbient;
    }

    public void setShowAmbient(boolean showAmbient) {
        isShowAmbient = showAmbient;
    }
}
