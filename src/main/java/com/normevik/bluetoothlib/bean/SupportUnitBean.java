package com.normevik.bluetoothlib.bean;

import java.util.List;

/**
 * Units a device supports for one kind of value (type "1" weight, "3" temperature, ...), as the
 * device reports them to the A6 support-unit query; stored as JSON in Device.supportUnit.
 */
public class SupportUnitBean {
    private String type;
    private List<Integer> supportUnit;

    public SupportUnitBean(String type, List<Integer> supportUnit) {
        this.type = type;
        this.supportUnit = supportUnit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Integer> getSupportUnit() {
        return supportUnit;
    }

    public void setSupportUnit(List<Integer> supportUnit) {
        this.supportUnit = supportUnit;
    }
}
