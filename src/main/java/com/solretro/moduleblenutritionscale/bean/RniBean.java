package com.solretro.moduleblenutritionscale.bean;

/**
 * One row of the recommended-intake list: a nutrient (type 1, or 0 for the first row) with its
 * value, or a group title (type 0) that carries no nutrient. A title's key is -1, so that saving
 * and resetting the list never touch a nutrient's stored value through it.
 */
public class RniBean {
    private int nutrition;
    private int type;
    private String title;
    private String unit;
    private float value;

    public RniBean(int nutrition, int type, String title, String unit, float value) {
        this.nutrition = nutrition;
        this.type = type;
        this.title = title;
        this.unit = unit;
        this.value = value;
    }

    public RniBean(int type, String title, String unit) {
        this(-1, type, title, unit, -1);
    }

    public int getNutrition() {
        return nutrition;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
