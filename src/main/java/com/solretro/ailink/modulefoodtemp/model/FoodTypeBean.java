/*
 * Pairs a fixed type, set only in the constructor, with a mutable check flag. A list of these can
 * show a selection by flipping check.
 */
package com.solretro.ailink.modulefoodtemp.model;

/**
 * One food type choice, 1 (beef) to 9 (other).
 */
public class FoodTypeBean {
    private int type;
    private boolean check;

    public FoodTypeBean(int type, boolean check) {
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
