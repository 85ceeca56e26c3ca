/*
 * Plain mutable holder for one chart sample: a float value, a long time, an x position, a display
 * time string and two more float values, each exposed through a getter and setter with no checks
 * or derived values.
 */
package com.normevik.modulehygrothermograph.View;

public class GraphLineSlideBean {
    private float value;
    private long time;
    private float pointX;
    private String showTime;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    private float valueAssist;

    public float getValueAssist() {
        return valueAssist;
    }

    public void setValueAssist(float valueAssist) {
        this.valueAssist = valueAssist;
    }
    private float valueF;

    public float getValueF() {
        return valueF;
    }

    public void setValueF(float valueF) {
        this.valueF = valueF;
    }
}
