package com.normevik.modulebase.LineChart;

/**
 * Events of the line chart's points.
 */
public interface OnItemEventListener {
    /**
     * A point became the selected one (tapped or slid to the centre): its label and value.
     */
    void onItemSlide(String type, String value);

    /**
     * A point was tapped: its date.
     */
    void onItemClick(long date);
}
