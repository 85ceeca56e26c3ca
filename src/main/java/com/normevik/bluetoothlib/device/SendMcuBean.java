package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.normevik.bluetoothlib.config.BleConfig;

/**
 * A payload for the device's MCU, tagged with the device type (cid): BleDevice sends it as an A7
 * frame.
 */
public class SendMcuBean extends SendDataBean {
    private int cid;

    public SendMcuBean() {
        super(new byte[0], BleConfig.UUID_WRITE_AILINK, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BleConfig.UUID_SERVER_AILINK);
    }

    public void setHex(int cid, byte[] hex) {
        this.cid = cid;
        setHex(hex);
    }

    public int getCid() {
        return cid;
    }
}
