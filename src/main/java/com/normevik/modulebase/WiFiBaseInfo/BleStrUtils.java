package com.normevik.modulebase.WiFiBaseInfo;

/**
 * Hex dump for logs; the one copy lives in the Bluetooth library.
 */
public class BleStrUtils {

    public static String byte2HexStr(byte[] data) {
        return com.normevik.bluetoothlib.utils.BleStrUtils.byte2HexStr(data);
    }
}
