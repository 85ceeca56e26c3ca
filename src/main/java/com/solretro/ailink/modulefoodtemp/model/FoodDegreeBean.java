package com.solretro.ailink.modulefoodtemp.model;

/**
 * One doneness choice: 0 is the user's own (DIY) temperature, 1 to 4 the presets of FoodUtil.
 */
public class FoodDegreeBean {
    private int type;
    private boolean check;

    public FoodDegreeBean(int type, boolean check) {
        this.type = type;
        this.check = check;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
