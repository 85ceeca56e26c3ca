package com.solretro.moduleblenutritionscale.bean;

/**
 * One point of the trend chart: a day, week or month (its label and start stamp) and the amount.
 */
public class BlensRecordLineBean {
    private long id;
    private String date;
    private String numStr;
    private long stamp;

    public BlensRecordLineBean(long id, String date, String numStr, long stamp) {
        this.id = id;
        this.date = date;
        this.numStr = numStr;
        this.stamp = stamp;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getNumStr() {
        return numStr;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }

    public long getStamp() {
        return stamp;
    }
}
