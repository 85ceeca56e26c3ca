/*
 * Holds one row of the record list: device and sub-user ids, the reading both in Celsius and as
 * displayed text, its unit and time, and whether the row is ticked in edit mode. Only plain
 * getters and setters; no field is checked or derived from another.
 */
package com.normevik.moduleforeheadthermometer.bean;

import java.util.Date;

/**
 * One row of the record list: a stored ForeHeadRecord as shown, with its check state.
 */
public class TempGunRecord {
    private long deviceId;
    private long subUserId;
    /** the reading in Celsius */
    private float temp;
    private int decimal;
    /** the reading as the device sent it, in unit */
    private String showTemp;
    /**
     * 0 for ℃ or 1 for ℉, as TempGunUtil reads it; any other value is shown as ℃.
     */
    private int unit;
    /**
     * Must be set before the row is bound, since the adapter formats it without a null check.
     */
    private Date date;
    private boolean drawTemp;
    /**
     * Starts false; the adapter shows it only in edit mode and draws the "on" icon when it is
     * true.
     */
    private boolean isCheck;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(long subUserId) {
        this.subUserId = subUserId;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isDrawTemp() {
        return drawTemp;
    }

    public void setDrawTemp(boolean drawTemp) {
        this.drawTemp = drawTemp;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
