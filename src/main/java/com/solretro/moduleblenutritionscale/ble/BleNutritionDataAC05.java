package com.solretro.moduleblenutritionscale.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;

/**
 * A nutrition scale on the AC05 module (type 55): the same MCU payloads in plain A7 frames
 * (A7 cidH cidL len payload sum), on the module's own service (BleNutritionConfig).
 */
public class BleNutritionDataAC05 extends BaseBleNutritionData {
    private static final int CID = 55;

    public BleNutritionDataAC05(BleDevice bleDevice) {
        super(bleDevice);
    }

    @Override
    protected void sendMcu(byte[] payload) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xA7;
        frame[1] = (byte) (CID >> 8);
        frame[2] = (byte) CID;
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        sendData(new SendDataBean(frame, BleNutritionConfig.UUID_AC05_WRITE,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, BleNutritionConfig.UUID_AC05_SERVICE));
    }
}
