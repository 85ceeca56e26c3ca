package com.normevik.bluetoothlib.listener;

/**
 * Common MCU replies, decoded by a device's own BaseBleDeviceData.
 */
public interface OnMcuParameterListener {

    default void onMcuBatteryStatus(int status, int battery) {
    }

    default void onSysTime(int status, int[] times) {
    }

    default void onData(byte[] hex) {
    }
}
