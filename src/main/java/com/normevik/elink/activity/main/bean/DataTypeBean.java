package com.normevik.elink.activity.main.bean;

/**
 * A measurement type of the data tab, in the order the user chose.
 */
public class DataTypeBean {
    private int type;
    private String name;
    private int icon;

    public DataTypeBean(int type, String name, int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
