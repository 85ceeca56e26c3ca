/*
 * Callbacks for Wi-Fi list results: names by number, per-entry details, the current network name.
 */
package com.normevik.modulebase.WiFiBaseInfo;

public interface WiFiInfoListener {
    void onWifiListName(int Number, String wifiName);

    default void finishNum() {
    }

    void onWiFiCurrentName(String WiFiCurrentName);


    void onWifiListInfo(int number, String mac, int db, int type, int result);


}
