/*
 * Holds one chart axis: its values and how it is drawn. Each setter returns the axis, so calls can
 * be chained.
 */
package com.normevik.modulebase.LineChart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Values of one axis and how it is drawn: line and text colours, whether its grid lines and its
 * labels show.
 */
public class Axis {

    private final List<AxisValue> values;
    /**
     * Both colours start as white, and grid lines and labels show until a setter turns them off.
     */
    private int axisColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private boolean hasLines = true;
    private boolean showText = true;

    public Axis(List<AxisValue> values) {
        // A null list becomes an empty one, so getValues never returns null and callers can read
        // its size directly.
        this.values = values == null ? new ArrayList<>() : values;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public Axis setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean isHasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean isShowText() {
        return showText;
    }

    public Axis setShowText(boolean showText) {
        this.showText = showText;
        return this;
    }
}
