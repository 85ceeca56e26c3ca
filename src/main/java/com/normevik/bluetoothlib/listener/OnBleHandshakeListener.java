package com.normevik.bluetoothlib.listener;

public interface OnBleHandshakeListener {

    /**
     * Result of the handshake sent once the device is ready; on false the device is disconnected.
     */
    default void onHandshake(boolean status) {
    }
}
