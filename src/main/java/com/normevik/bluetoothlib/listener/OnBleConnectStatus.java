package com.normevik.bluetoothlib.listener;

public interface OnBleConnectStatus {

    /**
     * Reply to the A6 0x26 status query.
     */
    default void onBleConnectStatus(int type, int state, int heart_rate) {
    }
}
