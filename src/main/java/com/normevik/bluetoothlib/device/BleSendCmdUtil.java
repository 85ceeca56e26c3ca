package com.normevik.bluetoothlib.device;

/**
 * Payloads of the A6 queries every AILink device answers (ids in BleDevice).
 */
public class BleSendCmdUtil {
    private static BleSendCmdUtil instance;

    public static synchronized BleSendCmdUtil getInstance() {
        if (instance == null) {
            instance = new BleSendCmdUtil();
        }
        return instance;
    }

    public byte[] getBleVersion() {
        return new byte[]{BleDevice.A6_VERSION};
    }

    public byte[] getSupportUnit() {
        return new byte[]{BleDevice.A6_SUPPORT_UNIT};
    }
}
