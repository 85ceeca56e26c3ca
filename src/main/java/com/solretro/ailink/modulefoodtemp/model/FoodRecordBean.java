/*
 * Plain holder with one getter and setter per field and no logic. Callers fill a row through the
 * setters and read it back. Nothing here checks that times are ordered or that the unit, type or
 * degree values are in any range.
 */
package com.solretro.ailink.modulefoodtemp.model;

/**
 * One row of the cooking history: a cook (one probe's session) or, when dateStr is set, the header of a day.
 */
public class FoodRecordBean {
    private int id;//探针编号
    private long createTime;
    /**
     * Stays 0 until setEndTime is called; nothing keeps it at or after createTime.
     */
    private long endTime;
    private float targetTemp;
    private int tempUnit;
    private int type;
    private int degree;
    private int deTiming;
    /**
     * Null by default, so a new bean reads as a cook row. Setting it is what marks the row as a
     * day header.
     */
    private String dateStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(float targetTemp) {
        this.targetTemp = targetTemp;
    }

    public int getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(int tempUnit) {
        this.tempUnit = tempUnit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getDeTiming() {
        return deTiming;
    }

    public void setDeTiming(int deTiming) {
        this.deTiming = deTiming;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
