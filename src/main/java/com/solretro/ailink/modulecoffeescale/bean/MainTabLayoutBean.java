/*
 * Pairs an int image value with a title text for one tab; both are set once and never change.
 */
package com.solretro.ailink.modulecoffeescale.bean;

public class MainTabLayoutBean {
    private final int img;
    private final String title;

    public MainTabLayoutBean(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
