/*
 * Holds one food from the library search for display: its id, name, energy and a collected flag,
 * each set and read through plain accessors.
 */
package com.solretro.moduleblenutritionscale.bean;

/**
 * A food the library search found.
 */
public class SearchResultBean {
    private long foodId;
    private String foodName;
    /**
     * Energy as a number, unlike the text the HTTP beans carry, so whoever fills it parses that
     * text first.
     */
    private float kcal;
    /**
     * Only holds the flag; nothing here stores it or reads it from the saved collection.
     */
    private boolean collect;

    public long getFoodId() {
        return foodId;
    }

    public void setFoodId(long foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public float getKcal() {
        return kcal;
    }

    public void setKcal(float kcal) {
        this.kcal = kcal;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
