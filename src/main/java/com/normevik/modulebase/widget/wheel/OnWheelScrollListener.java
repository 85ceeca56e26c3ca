package com.normevik.modulebase.widget.wheel;

/**
 * Told when the user starts scrolling the wheel and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
