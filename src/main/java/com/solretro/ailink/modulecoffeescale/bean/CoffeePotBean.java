/*
 * Immutable description of one pot: id, name, image, background and share image. CoffeeUtil builds
 * one from an id, giving every pot the same background and its own image again as the share image.
 */
package com.solretro.ailink.modulecoffeescale.bean;

import android.graphics.drawable.Drawable;

public class CoffeePotBean {
    private final int potId;
    private final String potName;
    private final Drawable potImg;
    private final Drawable potBg;
    private final Drawable potShareImg;

    public CoffeePotBean(int potId, String potName, Drawable potImg, Drawable potBg, Drawable potShareImg) {
        this.potId = potId;
        this.potName = potName;
        this.potImg = potImg;
        this.potBg = potBg;
        this.potShareImg = potShareImg;
    }

    public int getPotId() {
        return potId;
    }

    public String getPotName() {
        return potName;
    }

    public Drawable getPotImg() {
        return potImg;
    }

    public Drawable getPotBg() {
        return potBg;
    }

    public Drawable getPotShareImg() {
        return potShareImg;
    }
}
