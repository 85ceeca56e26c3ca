package com.normevik.moduleropeskipping.View;

/**
 * One point of the rate line: the jumps of one second, and that second as shown.
 */
public class LineBean {
    private int value;
    private String showTime;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
