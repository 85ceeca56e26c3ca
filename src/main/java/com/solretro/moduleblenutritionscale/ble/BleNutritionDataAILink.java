package com.solretro.moduleblenutritionscale.ble;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * A nutrition scale on the AILink module (type 52): MCU payloads in A7 frames of the device's
 * cid, encrypted with the session key, on the AILink service.
 */
public class BleNutritionDataAILink extends BaseBleNutritionData {
    private int mCid = 52;

    public BleNutritionDataAILink(BleDevice bleDevice) {
        super(bleDevice);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        mCid = type;
        super.onNotifyData(data, type);
    }

    @Override
    protected void sendMcu(byte[] payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(mCid, payload);
        sendData(bean);
    }
}
