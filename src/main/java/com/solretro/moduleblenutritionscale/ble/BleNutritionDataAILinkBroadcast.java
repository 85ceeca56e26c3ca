package com.solretro.moduleblenutritionscale.ble;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.pinwang.ailinkble.AiLinkPwdUtil;

import java.util.Arrays;

/**
 * A broadcast nutrition scale (type 65539): no connection; each advert carries a reading. Its
 * 10-byte payload (manufacturer data [10..19], checked by the byte sum in [9], encrypted with
 * AiLinkPwdUtil) is: serial state w2 w1 w0 unit flags weightErr batteryErr reserved. An advert
 * whose serial is the last one's is reported as a repeat.
 */
public class BleNutritionDataAILinkBroadcast extends BaseBleNutritionData {
    private int mLastSerial = -1;

    public BleNutritionDataAILinkBroadcast() {
        super(null);
    }

    public void onNotifyData(BleValueBean bean) {
        byte[] data = bean.getManufacturerData();
        if (mCallback == null || !bean.isBroadcastModule() || data.length < 20) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(data, 10, 20);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        if ((byte) sum != data[9]) {
            return;
        }
        byte[] plain = AiLinkPwdUtil.decryptBroadcast(bean.getCid(), bean.getVid(), bean.getPid(), payload);
        int serial = plain[0] & 0xFF;
        onWeight(plain, 1, serial == mLastSerial ? 1 : 0);
        mLastSerial = serial;
    }

    /**
     * A broadcast scale takes no commands.
     */
    @Override
    protected void sendMcu(byte[] payload) {
    }
}
