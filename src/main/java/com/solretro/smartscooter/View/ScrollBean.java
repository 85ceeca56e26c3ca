package com.solretro.smartscooter.View;

/**
 * One day's bar of the history chart: its place in the caller's day list, the time of a ride of that
 * day, the day's distance, the day (as the caller keys it) and the label drawn on the bar.
 */
public class ScrollBean {
    private final int index;
    private final long time;
    private final float distance;
    private final String label;

    public ScrollBean(int index, long time, float distance, String day, String label) {
        this.index = index;
        this.time = time;
        this.distance = distance;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public long getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }

    public String getLabel() {
        return label;
    }
}
