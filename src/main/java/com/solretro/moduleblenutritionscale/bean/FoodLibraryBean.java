/*
 * Every field is set once by the constructor and only getters follow. A change of the collect or
 * custom state therefore means building a new bean.
 */
package com.solretro.moduleblenutritionscale.bean;

/**
 * A food in the recent, collected or custom list.
 */
public class FoodLibraryBean {
    private long foodId;
    private String foodName;
    private float kcal;
    private boolean collect;
    private boolean custom;

    public FoodLibraryBean(long foodId, String foodName, float kcal, boolean collect, boolean custom) {
        this.foodId = foodId;
        this.foodName = foodName;
        this.kcal = kcal;
        this.collect = collect;
        this.custom = custom;
    }

    public long getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public float getKcal() {
        return kcal;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isCustom() {
        return custom;
    }
}
