package com.solretro.moduleblenutritionscale.bean;

/**
 * A tab of the main screen: its icon and title.
 */
public class MainTabLayoutBean {
    private int img;
    private String title;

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
