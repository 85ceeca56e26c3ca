package com.solretro.ailink.modulefoodtemp.ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * The food thermometer's MCU protocol (device type 43, A7 frames). data[0] is the command; the
 * device answers each app command with the next id and a result byte (0 = done). Probe numbers
 * start at 1; temperatures and seconds are 2 bytes, big-endian, temperatures signed, except the
 * readings 0x7FFF and 0xFFFF, which mean "no reading".
 * <pre>
 * app -> device                                   device -> app
 * 01                      get device              02 probeNum batteryState battery unit alertType
 * 04 unit                 temperature unit        05 result
 * 06 probe                stop the alert          07 result
 * 08 probe temp[2] unit   target temperature      09 result
 * 0A probe sec[2] op      timer (op 0 clear,      0B result
 *                         1 count up, 2 down)
 * 0C on                   device on / off         0D result
 * 0E yy mon d h mi s week time (year - 2000)      0F result
 * 10 probe on             probe on / off          11 result
 *                                                 03 probe inDevice cur[2] curUnit ambient[2] ambientUnit
 *                                                    target[2] targetUnit inMeat alertStart timerState mode
 *                                                    timing[2] alertType           (a probe's reading)
 *                                                 12 probe          the device stops the alert (0 = all)
 *                                                 13 state battery  battery (255 = unknown)
 * </pre>
 */
public class FoodTempData extends BaseBleDeviceData {
    public static final int CID = 43;

    private FoodTempCallback mFoodTempCallback;

    public FoodTempData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public void setFoodTempCallback(FoodTempCallback foodTempCallback) {
        mFoodTempCallback = foodTempCallback;
    }

    public void appGetDevice() {
        send(0x01);
    }

    public void appSetTempUnit(int tempUnit) {
        send(0x04, tempUnit);
    }

    public void appStopAlert(int probe) {
        send(0x06, probe);
    }

    public void appSetTargetTemp(int probe, int temp, int tempUnit) {
        send(0x08, probe, temp >> 8, temp, tempUnit);
    }

    public void appSetTiming(int probe, int second, int operate) {
        send(0x0A, probe, second >> 8, second, operate);
    }

    public void appOpenClose(boolean isOpen) {
        send(0x0C, isOpen ? 1 : 0);
    }

    public void appSyncTime(int year, int month, int day, int hour, int minute, int second, int week) {
        send(0x0E, year - 2000, month, day, hour, minute, second, week);
    }

    public void appOpenCloseProbe(int probe, boolean isOpen) {
        send(0x10, probe, isOpen ? 1 : 0);
    }

    private void send(int... data) {
        byte[] hex = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            hex[i] = (byte) data[i];
        }
        SendMcuBean sendMcuBean = new SendMcuBean();
        sendMcuBean.setHex(CID, hex);
        sendData(sendMcuBean);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (mFoodTempCallback == null || data == null || data.length < 2) {
            return;
        }
        switch (data[0]) {
            case 0x02:
                if (data.length >= 6) {
                    mFoodTempCallback.mcuDevice(u8(data, 1), u8(data, 2), u8(data, 3), u8(data, 4), u8(data, 5));
                }
                break;
            case 0x03:
                if (data.length >= 19) {
                    mFoodTempCallback.mcuResult(u8(data, 1), u8(data, 2), temp(data, 3), u8(data, 5), temp(data, 6),
                            u8(data, 8), temp(data, 9), u8(data, 11), u8(data, 12), u8(data, 13), u8(data, 14),
                            u8(data, 15), u16(data, 16), u8(data, 18));
                }
                break;
            case 0x05:
                mFoodTempCallback.mcuSetTempUnitResult(u8(data, 1));
                break;
            case 0x07:
                mFoodTempCallback.mcuStopAlertResult(u8(data, 1));
                break;
            case 0x09:
                mFoodTempCallback.mcuSetTargetTempResult(u8(data, 1));
                break;
            case 0x0B:
                mFoodTempCallback.mcuSetTimingResult(u8(data, 1));
                break;
            case 0x0D:
                mFoodTempCallback.mcuOpenCloseResult(u8(data, 1));
                break;
            case 0x0F:
                mFoodTempCallback.mcuSyncTimeResult(u8(data, 1));
                break;
            case 0x11:
                mFoodTempCallback.mcuOpenCloseProbeResult(u8(data, 1));
                break;
            case 0x12:
                mFoodTempCallback.mcuStopAlert(u8(data, 1));
                break;
            case 0x13:
                if (data.length >= 3) {
                    mFoodTempCallback.mcuBattery(u8(data, 1), u8(data, 2));
                }
                break;
        }
    }

    private static int u8(byte[] data, int i) {
        return data[i] & 0xFF;
    }

    private static int u16(byte[] data, int i) {
        return (u8(data, i) << 8) | u8(data, i + 1);
    }

    /**
     * A signed reading; the "no reading" values stay as they are, which FoodUtil.isAvailableTemp
     * rejects.
     */
    private static int temp(byte[] data, int i) {
        int raw = u16(data, i);
        return raw == 0x7FFF || raw == 0xFFFF ? raw : (short) raw;
    }

    public interface FoodTempCallback {
        void mcuDevice(int probeNum, int batteryState, int batteryNum, int tempUnit, int alertType);

        void mcuResult(int probeId, int inState, int currentTemp, int currentTempUnit, int ambientTemp,
                       int ambientTempUnit, int targetTemp, int targetTempUnit, int meatState, int meatAlertStartState,
                       int meatAlerTimingState, int mode, int timing, int alertType);

        void mcuSetTempUnitResult(int result);

        void mcuStopAlertResult(int result);

        void mcuSetTargetTempResult(int result);

        void mcuSetTimingResult(int result);

        void mcuOpenCloseResult(int result);

        void mcuSyncTimeResult(int result);

        void mcuOpenCloseProbeResult(int result);

        void mcuStopAlert(int probeNum);

        void mcuBattery(int batteryState, int batteryNum);
    }
}
