/*
 * Holds one nutrient's intake and recommended intake; all fields are set once in the constructor,
 * with no setters.
 */
package com.solretro.moduleblenutritionscale.bean;

/**
 * A nutrient's intake of the day against its recommended intake.
 */
public class ShareIntakeBean {
    /**
     * The nutrient's index, kept as given and not checked.
     */
    private int nutrition;
    private float intake;
    private float recommend;

    public ShareIntakeBean(int nutrition, float intake, float recommend) {
        this.nutrition = nutrition;
        this.intake = intake;
        this.recommend = recommend;
    }

    public int getNutrition() {
        return nutrition;
    }

    public float getIntake() {
        return intake;
    }

    public float getRecommend() {
        return recommend;
    }
}
