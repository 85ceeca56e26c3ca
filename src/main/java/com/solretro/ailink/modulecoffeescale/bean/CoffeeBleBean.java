package com.solretro.ailink.modulecoffeescale.bean;

import android.graphics.drawable.Drawable;

/**
 * How one Bluetooth status shows: its text (null hides the badge), icon, whether the icon spins
 * (searching) and whether the scale is connected.
 */
public class CoffeeBleBean {
    private final String text;
    private final Drawable img;
    private final boolean rotate;
    private final boolean connected;

    public CoffeeBleBean(String text, Drawable img, boolean rotate, boolean connected) {
        this.text = text;
        this.img = img;
        this.rotate = rotate;
        this.connected = connected;
    }

    public String getText() {
        return text;
    }

    public Drawable getImg() {
        return img;
    }

    public boolean isRotate() {
        return rotate;
    }

    public boolean isConnected() {
        return connected;
    }
}
