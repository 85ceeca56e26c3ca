package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.normevik.bluetoothlib.config.BleConfig;

/**
 * A command for the device's BLE module: BleDevice sends it as an A6 frame.
 */
public class SendBleBean extends SendDataBean {

    public SendBleBean() {
        this(new byte[0]);
    }

    public SendBleBean(byte[] hex) {
        super(hex, BleConfig.UUID_WRITE_AILINK, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BleConfig.UUID_SERVER_AILINK);
    }
}
