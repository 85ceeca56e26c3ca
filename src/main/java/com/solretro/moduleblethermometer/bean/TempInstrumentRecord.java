/*
 * Mutable bean for a single reading: device id, a float temperature, timestamp, display text,
 * unit, decimal places and a normal flag. The two boxed Boolean flags can be left null; their
 * getters report an unset flag as false.
 */
package com.solretro.moduleblethermometer.bean;

import java.util.Date;

/**
 * 体温记录表
 */
public class TempInstrumentRecord {
    private long mDeviceId;
    private float mTempC;
    private Date mDate;
    /**
     * Boxed so "never set" (null) differs from false; only getIsCheck and getDrawTemp turn null
     * into false.
     */
    private Boolean mIsCheck;
    private Boolean mDrawTemp;
    /**
     * Text shown to the user, stored separately from mTempC; nothing here keeps the two in step.
     */
    private String showTemp;
    private int unit;
    private int mDecimal;//小数位数,单位 小数点后位数
    private boolean mNormalStatus;//是否正常

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public float getTempC() {
        return mTempC;
    }

    public void setTempC(float tempC) {
        mTempC = tempC;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public Boolean getIsCheck() {
        // Guards against auto-unboxing null when callers assign the result to a primitive boolean.
        if (mIsCheck == null) {
            return false;
        }
        return mIsCheck;
    }

    public void setIsCheck(Boolean check) {
        mIsCheck = check;
    }

    public Boolean getDrawTemp() {
        if (mDrawTemp == null) {
            return false;
        }
        return mDrawTemp;
    }

    public void setDrawTemp(Boolean drawTemp) {
        mDrawTemp = drawTemp;
    }

    public String getShowTemp() {
        return showTemp;
    }

    public void setShowTemp(String showTemp) {
        this.showTemp = showTemp;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDecimal() {
        return mDecimal;
    }

    public void setDecimal(int decimal) {
        mDecimal = decimal;
    }

    public boolean isNormalStatus() {
        return mNormalStatus;
    }

    public void setNormalStatus(boolean normalStatus) {
        mNormalStatus = normalStatus;
    }
}
