package com.solretro.moduleblenutritionscale.ble;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;

import java.util.List;

/**
 * The nutrition scale's MCU payloads, alike in every protocol (data[0] is the command id):
 * <pre>
 * scale -> app  01 state w2 w1 w0 unit flags weightErr batteryErr   reading: w = raw value (big-endian),
 *                                                                     flags: bits 0-3 decimals, bit 4 negative
 *               06 result                                            answer to set unit
 * app -> scale  03                                                   tare
 *               05 unit                                              set unit
 * </pre>
 * The version and the units come from the BLE module's own queries.
 */
public abstract class BaseBleNutritionData extends BaseBleDeviceData implements OnBleVersionListener {
    static final int WEIGHT = 0x01;
    static final int SET_ZERO = 0x03;
    static final int SET_UNIT = 0x05;
    static final int SET_UNIT_RESULT = 0x06;

    protected BleNutritionCallback mCallback;

    public BaseBleNutritionData(BleDevice bleDevice) {
        super(bleDevice);
        if (bleDevice != null) {
            bleDevice.setOnBleVersionListener(this);
            sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
            sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
        }
    }

    public void setBleNutritionCallback(BleNutritionCallback callback) {
        mCallback = callback;
    }

    public void setZero() {
        sendMcu(new byte[]{SET_ZERO});
    }

    public void setUnit(int unit) {
        sendMcu(new byte[]{SET_UNIT, (byte) unit});
    }

    /**
     * Sends one MCU payload the way the protocol frames it.
     */
    protected abstract void sendMcu(byte[] payload);

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (mCallback == null || data.length == 0) {
            return;
        }
        switch (data[0]) {
            case WEIGHT:
                onWeight(data, 1, 0);
                break;
            case SET_UNIT_RESULT:
                if (data.length > 1) {
                    mCallback.mcuUnitResult(data[1] & 0xFF);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A reading from data[from]: state w2 w1 w0 unit flags weightErr batteryErr.
     */
    protected void onWeight(byte[] data, int from, int repeat) {
        if (data.length < from + 8) {
            return;
        }
        int weight = ((data[from + 1] & 0xFF) << 16) | ((data[from + 2] & 0xFF) << 8) | (data[from + 3] & 0xFF);
        int flags = data[from + 5] & 0xFF;
        mCallback.mcuErr(data[from + 6] & 0xFF, data[from + 7] & 0xFF);
        mCallback.mcuWeight(data[from] & 0xFF, weight, data[from + 4] & 0xFF, flags & 0x0F, (flags >> 4) & 1, repeat);
    }

    @Override
    public void onBmVersion(String version) {
        if (mCallback != null) {
            mCallback.mcuBmVersion(version);
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> list) {
        if (mCallback != null) {
            mCallback.mcuSupportUnit(list);
        }
    }
}
