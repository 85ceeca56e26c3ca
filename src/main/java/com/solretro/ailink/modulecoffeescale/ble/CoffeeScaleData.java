package com.solretro.ailink.modulecoffeescale.ble;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;

import java.util.List;

/**
 * The coffee scale's protocol (cid 0x24), MCU payloads, data[0] = command id:
 * <pre>
 * app to scale (answer id = command id + 1, then a state byte, 0 ok)
 * 01                      zero                     02 state
 * 03 secH secL type op    timer (op 1 run, 2 pause, 3 reset)   04 state (2: no positive timer)
 * 05 type on              alert / sound switch     06 state
 * 07 unit                 weight unit              08 state
 * 09 unit                 temperature unit         0A state
 * 0B secH secL            auto shutdown seconds    0C state
 * 0D mode canTouch        brew mode                0E state canTouch
 * scale to app
 * 20 ver dec w3 w2 w1 w0 tH tL secH secL type op rH rL brew   reading: dec = weight decimals << 4 |
 *                         temp decimals; weight and temp signed (temp in its decimals), ratio x10
 * 10 state                alert stopped             21 state second   alert
 * 22                      alert ended               23 old new        battery
 * 24 secH secL type op    timer of the scale
 * </pre>
 * Units go through the AILink support-unit query (A6 36).
 */
public class CoffeeScaleData extends BaseBleDeviceData {
    public static final int CID = 0x24;
    private CoffeeScaleCallback mCallback;

    public CoffeeScaleData(BleDevice bleDevice) {
        super(bleDevice);
        bleDevice.setOnBleVersionListener(new OnBleVersionListener() {
            @Override
            public void onSupportUnit(List<SupportUnitBean> list) {
                if (mCallback != null) {
                    mCallback.mcuSupportUnit(list);
                }
            }
        });
    }

    public void setCoffeeScaleCallback(CoffeeScaleCallback callback) {
        mCallback = callback;
    }

    public void appRequestSupportUnit() {
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
    }

    public void setZero() {
        send(0x01);
    }

    public void setTiming(int second, int type, int op) {
        send(0x03, second >> 8, second, type, op);
    }

    public void setAlert(int type, int on) {
        send(0x05, type, on);
    }

    public void setWeightUnit(int unit) {
        send(0x07, unit);
    }

    public void setTempUnit(int unit) {
        send(0x09, unit);
    }

    public void setAutoShutdown(int second) {
        send(0x0B, second >> 8, second);
    }

    public void brewMode(int mode, int canTouch) {
        send(0x0D, mode, canTouch);
    }

    private void send(int... values) {
        byte[] hex = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            hex[i] = (byte) values[i];
        }
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, hex);
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (mCallback == null || data.length < 2 && (data.length == 0 || data[0] != 0x22)) {
            return;
        }
        int state = data.length > 1 ? data[1] & 0xFF : 0;
        switch (data[0]) {
            case 0x02:
                mCallback.mcuCallbackSetZero(state);
                break;
            case 0x04:
                mCallback.mcuCallbackSetTiming(state);
                break;
            case 0x06:
                mCallback.mcuCallbackSetAlert(state);
                break;
            case 0x08:
                mCallback.mcuCallbackSetWeightUnit(state);
                break;
            case 0x0A:
                mCallback.mcuCallbackSetTempUnit(state);
                break;
            case 0x0C:
                mCallback.mcuCallbackSetAutoShutdown(state);
                break;
            case 0x0E:
                mCallback.mcuBrewMode(state, data.length > 2 ? data[2] : 0);
                break;
            case 0x10:
                mCallback.mcuCallbackStopAlert(state);
                break;
            case 0x20:
                if (data.length >= 16) {
                    int weightDecimal = (data[2] & 0xF0) >> 4;
                    int tempDecimal = data[2] & 0x0F;
                    int weight = (data[3] << 24) | ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
                    float temp = (float) (((data[7] << 8) | (data[8] & 0xFF)) / Math.pow(10, tempDecimal));
                    int second = ((data[9] & 0xFF) << 8) | (data[10] & 0xFF);
                    float ratio = (((data[13] & 0xFF) << 8) | (data[14] & 0xFF)) / 10f;
                    mCallback.mcuResult(state, weightDecimal, tempDecimal, weight, temp, second, data[11] & 0xFF,
                            data[12] & 0xFF, ratio, data[15] & 0xFF);
                }
                break;
            case 0x21:
                mCallback.mcuAlert(state, data.length > 2 ? data[2] & 0xFF : 0);
                break;
            case 0x22:
                mCallback.mcuStopAlert();
                break;
            case 0x23:
                mCallback.mcuPower(state, data.length > 2 ? data[2] & 0xFF : state);
                break;
            case 0x24:
                if (data.length >= 5) {
                    mCallback.mcuTiming(((data[1] & 0xFF) << 8) | (data[2] & 0xFF), data[3] & 0xFF, data[4] & 0xFF);
                }
                break;
        }
    }

    public interface CoffeeScaleCallback {
        void mcuCallbackSetZero(int result);

        void mcuResult(int version, int weight_decimal, int temp_decimal, int weight, float temp, int timer_seconds,
                       int timer_type, int timer_op, float ratio, int brew_state);

        void mcuAlert(int alert_state, int second);

        void mcuStopAlert();

        void mcuPower(int old_battery, int new_battery);

        void mcuSupportUnit(List<SupportUnitBean> list);

        void mcuTiming(int second, int type, int op);

        void mcuCallbackSetWeightUnit(int state);

        void mcuCallbackSetTempUnit(int state);

        void mcuCallbackSetAutoShutdown(int state);

        void mcuCallbackStopAlert(int state);

        void mcuCallbackSetAlert(int state);

        void mcuBrewMode(int state, int canTouch);

        void mcuCallbackSetTiming(int state);
    }
}
