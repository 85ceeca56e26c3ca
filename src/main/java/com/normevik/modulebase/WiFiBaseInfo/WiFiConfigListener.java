package com.normevik.modulebase.WiFiBaseInfo;

/**
 * What the device tells the Wi-Fi configuration page.
 */
public interface WiFiConfigListener {
    /**
     * Answer to the MAC, password or connect command: its status and the connection state.
     */
    void onConfigState(int status, int state);

    /**
     * Bluetooth connection state; errorType is -1 when there is none.
     */
    void onBleConnectStatus(int state, int errorType);

    void onWiFiName(String wiFiName);

    void onDid(long did);
}
