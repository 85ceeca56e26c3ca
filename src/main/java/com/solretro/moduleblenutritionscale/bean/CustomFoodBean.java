package com.solretro.moduleblenutritionscale.bean;

/**
 * One field of the custom-food form: the name (type -1) or a nutrient (its type), with the text
 * typed.
 */
public class CustomFoodBean {
    private int type;
    private String text;

    public CustomFoodBean(int type) {
        this(type, "");
    }

    public CustomFoodBean(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
