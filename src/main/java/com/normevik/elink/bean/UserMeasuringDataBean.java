package com.normevik.elink.bean;

/**
 * One row of the data list: the latest value of one measurement type, or an empty row for a type
 * without data (data "").
 */
public class UserMeasuringDataBean {
    private String title;
    private String unit;
    private String date;
    private String data;
    private int icon;
    private int icon2;
    private int type;
    /**
     * The record or list of records the row was made from, if any.
     */
    private Object extra;

    public UserMeasuringDataBean(String title, String unit, String date, String data, int icon, int icon2, int type) {
        this.title = title;
        this.unit = unit;
        this.date = date;
        this.data = data;
        this.icon = icon;
        this.icon2 = icon2;
        this.type = type;
    }

    public UserMeasuringDataBean(String title, String unit, String date, String data, int icon, int type, Object extra) {
        this(title, unit, date, data, icon, 0, type);
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getDate() {
        return date;
    }

    public String getData() {
        return data;
    }

    public int getIcon() {
        return icon;
    }

    public int getIcon2() {
        return icon2;
    }

    public int getType() {
        return type;
    }
}
