package com.normevik.bluetoothlib.listener;

public interface OnBleDeviceDataListener {

    /**
     * An MCU (A7) payload from the device, frame and encryption removed.
     *
     * @param data payload, data[0] is the command id
     * @param type the device type (cid) the frame carries
     */
    default void onNotifyData(byte[] data, int type) {
    }
}
