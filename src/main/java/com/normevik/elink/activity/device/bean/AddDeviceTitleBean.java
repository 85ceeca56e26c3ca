package com.normevik.elink.activity.device.bean;

/**
 * One tab of the add-device screen: its title and the group type DeviceGroupUtils lists for it.
 */
public class AddDeviceTitleBean {
    private final String title;
    private final int type;

    public AddDeviceTitleBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
