package com.normevik.bluetoothlib.listener;

public interface OnBleOtherDataListener {

    /**
     * A notification that is not an AILink frame, as received.
     */
    default void onNotifyOtherData(byte[] data) {
    }
}
