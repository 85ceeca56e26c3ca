package com.normevik.bluetoothlib.listener;

/**
 * Bluetooth adapter state, reported by ELinkBleServer when the adapter is switched on or off.
 */
public interface OnCallback {

    /**
     * 蓝牙已打开
     */
    default void bleOpen() {
    }

    /**
     * 蓝牙已关闭
     */
    default void bleClose() {
    }
}
