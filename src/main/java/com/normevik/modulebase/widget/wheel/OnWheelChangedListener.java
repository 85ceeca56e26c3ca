package com.normevik.modulebase.widget.wheel;

/**
 * Told each time the wheel's current item changes, during a scroll as well.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
