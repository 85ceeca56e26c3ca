package com.solretro.ailink.modulefasciagun.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * The fascia gun's protocol (cid 0x3B), MCU payloads, data[0] = command id:
 * <pre>
 * app to gun
 * 01 work gear            work status (0 stop, 1 run) and gear     answer 02 work gear
 * 03 gear                 gear                                     answer 04 error (0 ok)
 * 05 tH tL mode           timer: seconds and mode (0 off, 1 countdown)   answer 06 tH tL error
 * gun to app
 * 10 work timeH timeL gear mode remainH remainL temp batteryState battery gears   status, each second
 * </pre>
 */
public class FasciaGunData extends BaseBleDeviceData {
    public static final int CID = 0x3B;
    private FasciaGunCallback mCallback;

    public FasciaGunData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setFasciaGunCallback(FasciaGunCallback callback) {
        mCallback = callback;
    }

    public void appDevice(int workStatus, int gear) {
        send(0x01, workStatus, gear);
    }

    public void appSetGear(int gear) {
        send(0x03, gear);
    }

    public void appSetTime(int time, int mode) {
        send(0x05, time >> 8, time, mode);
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
        if (mCallback == null || data.length < 2) {
            return;
        }
        switch (data[0]) {
            case 0x02:
                mCallback.mcuDevice(data[1] & 0xFF, data.length > 2 ? data[2] & 0xFF : 0);
                break;
            case 0x04:
                mCallback.mcuSetGear(data[1] & 0xFF);
                break;
            case 0x06:
                if (data.length >= 4) {
                    mCallback.mcuSetTime(((data[1] & 0xFF) << 8) | (data[2] & 0xFF), data[3] & 0xFF);
                }
                break;
            case 0x10:
                if (data.length >= 12) {
                    mCallback.mcuStatus(data[1] & 0xFF, ((data[2] & 0xFF) << 8) | (data[3] & 0xFF), data[4] & 0xFF,
                            data[5] & 0xFF, ((data[6] & 0xFF) << 8) | (data[7] & 0xFF), data[8], data[9] & 0xFF,
                            data[10] & 0xFF, data[11] & 0xFF);
                }
                break;
        }
    }

    public interface FasciaGunCallback {
        void mcuDevice(int workStatus, int gear);

        void mcuSetGear(int error_code);

        void mcuSetTime(int time, int error_code);

        void mcuStatus(int work_status, int work_time, int gear, int timing_mode, int timing_remain, int temperature,
                       int battery_status, int battery, int supported_gears);
    }
}
