/*
 * Immutable holder of a device type's name, type, imageRes and group values, all set once by the
 * constructor and only read back through getters.
 */
package com.normevik.elink.bean;

/**
 * One device type offered on the add-device screen.
 */
public class AddDeviceType {
    private final String name;
    private final int type;
    private final int imageRes;
    private final int group;

    /**
     * Arguments are stored as given, with no check on any of them.
     */
    public AddDeviceType(String name, int type, int imageRes, int group) {
        this.name = name;
        this.type = type;
        this.imageRes = imageRes;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getGroup() {
        return group;
    }
}
