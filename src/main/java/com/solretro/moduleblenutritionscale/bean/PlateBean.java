package com.solretro.moduleblenutritionscale.bean;

/**
 * One row of the day's plate: itemType 0 a meal's header, 1 the add row of an empty meal, 2 a
 * weighed food, 3 a meal's footer.
 */
public class PlateBean {
    private int itemType;
    private int timeType;
    private float kcal;
    private float weight;
    private String foodName;
    private long recordId;

    public PlateBean(int itemType, int timeType) {
        this.itemType = itemType;
        this.timeType = timeType;
    }

    public PlateBean(int itemType, float kcal, float weight, String foodName, long recordId) {
        this.itemType = itemType;
        this.kcal = kcal;
        this.weight = weight;
        this.foodName = foodName;
        this.recordId = recordId;
    }

    public int getItemType() {
        return itemType;
    }

    public int getTimeType() {
        return timeType;
    }

    public float getKcal() {
        return kcal;
    }

    public void setKcal(float kcal) {
        this.kcal = kcal;
    }

    public float getWeight() {
        return weight;
    }

    public String getFoodName() {
        return foodName;
    }

    public long getRecordId() {
        return recordId;
    }
}
