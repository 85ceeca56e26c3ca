package com.solretro.moduleweightheightscale.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;

/**
 * The connected weight-height scale: the settings screens send its commands through it. It is set
 * when the main screen's link is ready and cleared when the link drops, so getInstance is null
 * without a scale.
 */
public class HeightBodyFatBleData extends BaseBleDeviceData {
    private static HeightBodyFatBleData sInstance;

    private HeightBodyFatBleData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public static void init(BleDevice bleDevice) {
        sInstance = bleDevice == null ? null : new HeightBodyFatBleData(bleDevice);
    }

    public static HeightBodyFatBleData getInstance() {
        return sInstance;
    }

    /**
     * The scale's answers to the settings are acknowledgements that nothing here reads.
     */
    @Override
    public void onNotifyData(byte[] data, int type) {
    }
}
