/*
 * Every method here has an empty default body, so an implementer overrides only the WiFi replies
 * it cares about; any reply it leaves out is dropped without effect when called.
 */
package com.normevik.bluetoothlib.listener;

/**
 * Replies of a device's WiFi module (A6 frames, see BleDevice).
 */
public interface OnWifiInfoListener {

    default void onWifiListName(int index, String wifiName) {
    }

    default void onConnectedWifiName(String wifiName) {
    }

    default void getSelectWifiMac(String mac) {
    }

    default void getSelectWifiPaw(String paw) {
    }

    default void onWifiListInfo(int number, String wifiName, int wifiSignal, int wifiSafe, int btnNum) {
    }

    default void onScanWiFiStatus(int code) {
    }

    default void onWifiScanFinish(int status) {
    }

    default void onSetWifiNameOrPawOrConnectCallback(int status, int state) {
    }

    default void getSN(long did) {
    }
}
