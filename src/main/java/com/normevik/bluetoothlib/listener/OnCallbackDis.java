package com.normevik.bluetoothlib.listener;

/**
 * Connection events of one device: ready (services found, notify on) and dropped.
 * Registered on the bus {@link CallbackDisIm} by screens that do not own the scan.
 */
public interface OnCallbackDis extends OnCallback {

    /**
     * 服务发现完成,可以收发数据
     */
    default void onServicesDiscovered(String mac) {
    }

    /**
     * 连接断开
     *
     * @param status GATT status (133 = connection failed; 0 = normal disconnect)
     */
    default void onDisConnected(String mac, int status) {
    }
}
