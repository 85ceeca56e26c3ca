package com.normevik.mbluetoothlib;

import com.normevik.bluetoothlib.server.ELinkBleServer;

public class BleScanUtil {

    /**
     * @param timeOut scan time in ms; -1 scans until stopped
     */
    public static void scanLeDevice(ELinkBleServer server, long timeOut) {
        if (server != null) {
            server.scanLeDevice(timeOut < 0 ? 0 : timeOut);
        }
    }
}
