package com.solretro.ailink.modulecoffeescale.bean;

/**
 * One brew step: its code (CoffeeConfig BREW_*), its text and its time as "m:ss".
 */
public class CoffeeStepBean {
    private final int step;
    private final String text;
    private final String time;

    public CoffeeStepBean(int step, String text, String time) {
        this.step = step;
        this.text = text;
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }
}
