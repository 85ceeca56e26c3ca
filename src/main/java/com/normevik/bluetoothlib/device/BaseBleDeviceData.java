package com.normevik.bluetoothlib.device;

import com.normevik.bluetoothlib.listener.OnBleDeviceDataListener;

/**
 * Base of each product's protocol class: it takes the device's MCU payloads (onNotifyData) and
 * sends through the device.
 */
public abstract class BaseBleDeviceData implements OnBleDeviceDataListener {
    private BleDevice mBleDevice;

    public BaseBleDeviceData(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        if (bleDevice != null) {
            bleDevice.setOnBleDeviceDataListener(this);
        }
    }

    /**
     * An MCU payload from the device (data[0] is the command id).
     */
    @Override
    public abstract void onNotifyData(byte[] data, int type);

    public void sendData(SendDataBean sendDataBean) {
        if (mBleDevice != null) {
            mBleDevice.sendData(sendDataBean);
        }
    }
}
