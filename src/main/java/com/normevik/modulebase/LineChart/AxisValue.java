package com.normevik.modulebase.LineChart;

/**
 * One tick of an axis; on the X axis also one point of the line: its value, its label under the
 * point and the date it stands for.
 */
public class AxisValue {

    private boolean showLabel = true;
    private String label = "";
    private float value;
    private long date;

    public boolean isShowLabel() {
        return showLabel;
    }

    public AxisValue setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label == null ? "" : label;
        return this;
    }

    public float getValue() {
        return value;
    }

    public AxisValue setValue(float value) {
        this.value = value;
        return this;
    }

    public long getDate() {
        return date;
    }

    public AxisValue setDate(long date) {
        this.date = date;
        return this;
    }
}
