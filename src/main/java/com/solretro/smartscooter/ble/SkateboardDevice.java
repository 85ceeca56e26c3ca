package com.solretro.smartscooter.ble;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener;
import com.solretro.smartscooter.Ota.OtaManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The scooter's protocol over the connected BleDevice (one instance per connection, made by init).
 * Commands and answers are MCU payloads (A7 frames, cid 51); data[0] is the command id, the device
 * answers with the id + 1. Values are big-endian; a password is the 3-byte number ScooterUtils.getPawHex
 * makes of it.
 * <pre>
 * 01 p p p        check password          02 status (0 right, 1 wrong)
 * 03              meter version           04 ASCII ("...S1.10")
 * 05              total distance          06 km x 10 (4 bytes)
 * 07              controller version      08 ASCII
 * 09              after-sale password     0A ASCII
 * 0B on           headlight               0C on
 * 0D gear         gear 1..3               0E gear
 * 0F lock p p p   lock 1 / unlock 0       10 result (0 done, 1 wrong password)
 * 11              clear the trip          12
 * 13 on           cruise                  14 on
 * 15 zero         start at zero speed     16 zero
 * 17 metric       unit (1 metric)         18 metric
 * 19              factory reset           1A
 * 1B old new      change password         1C status (0 done, 1 wrong old password)
 * 1D              controller detail       1E temp(signed) current x 10 (2) voltage x 10 (2) capacity mAh (2) left %
 * 1F              what it supports        20 bits 0..4: controller, battery, model, software, hardware
 * pushed:         30 speed x 10 (2) battery unit gear error theft light gears screen   (status)
 *                 31 lock battery speed x 10 (2) unit mode light trip x 100 (2) seconds (2) cruise cruiseOn (ride)
 *                 32 seven fault flags
 * </pre>
 * The firmware update goes unframed over the AILink write and notify characteristics (OtaManager): 01 size (4) xor want (2) -> 81 status
 * chunk (2); 02 no (2) data.. -> 82 status no (2); 03 -> 83 status (status 0 = ok).
 */
public class SkateboardDevice extends BaseBleDeviceData {
    private static final int CID = 51;
    private static SkateboardDevice instance;
    private final BleDevice mBleDevice;
    private boolean connect;
    private onNotifyData mOnNotifyData;
    private onNotifyDataDevice mOnNotifyDataDevice;
    private onNotifyCheckPaw mOnNotifyCheckPaw;
    private onNotifyChangePaw mOnNotifyChangePaw;
    private onNotifyDataMap mOnNotifyDataMap;
    private onNotifyDataOTA mOnNotifyDataOTA;
    private OnAiLinkOtaListener mOnAiLinkOtaListener;

    private SkateboardDevice(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
        if (bleDevice == null) {
            return;
        }
        bleDevice.setOnBleHandshakeListener(new OnBleHandshakeListener() {
            @Override
            public void onHandshake(boolean status) {
                if (mOnNotifyData != null) {
                    mOnNotifyData.onHandshake(status);
                }
            }
        });
        bleDevice.setOnBleOtherDataListener(new OnBleOtherDataListener() {
            @Override
            public void onNotifyOtherData(byte[] data) {
                onOtaData(data);
            }
        });
    }

    public static void init(BleDevice bleDevice) {
        instance = new SkateboardDevice(bleDevice);
    }

    /**
     * null until init
     */
    public static SkateboardDevice getInstance() {
        return instance;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    /**
     * Drops the link (after an update the scooter restarts).
     */
    public void onDisConnected() {
        connect = false;
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
    }

    // ---- commands ----

    private void send(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, data);
        sendData(bean);
    }

    public void checkPaw(int paw) {
        send(0x01, paw >> 16, paw >> 8, paw);
    }

    public void readMeterVersion() {
        send(0x03);
    }

    public void getTotalMileage() {
        send(0x05);
    }

    public void readControllerCodeNo() {
        send(0x07);
    }

    public void readServicePassword() {
        send(0x09);
    }

    public void setBigLight(int on) {
        send(0x0B, on);
    }

    public void setGearSpeed(int gear) {
        send(0x0D, gear);
    }

    public void setLockCar(boolean lock, int paw) {
        send(0x0F, lock ? 1 : 0, paw >> 16, paw >> 8, paw);
    }

    public void setLockCar(boolean lock, String paw) {
        setLockCar(lock, com.solretro.smartscooter.Utils.ScooterUtils.getPawHex(paw));
    }

    public void clearCurrentDistanceAndTime() {
        send(0x11);
    }

    public void setCruise(boolean on) {
        send(0x13, on ? 1 : 0);
    }

    public void setZeroStart(boolean zero) {
        send(0x15, zero ? 1 : 0);
    }

    public void setUnit(boolean metric) {
        send(0x17, metric ? 1 : 0);
    }

    public void setResetCmd() {
        send(0x19);
    }

    /**
     * @param reversedOld the old password with its digits in reverse order, as hex digits
     * @param newPaw      the new password as ScooterUtils.getPawHex gives it
     */
    public void changeLockCarPassword(String reversedOld, int newPaw) {
        int old = Integer.parseInt(reversedOld, 16);
        send(0x1B, old >> 16, old >> 8, old, newPaw >> 16, newPaw >> 8, newPaw);
    }

    public void readControllerVoltage() {
        send(0x1D);
    }

    public void checkDeviceSupport() {
        send(0x1F);
    }

    // ---- firmware update ----

    public void setNotify(UUID service, UUID notify) {
        if (mBleDevice != null) {
            mBleDevice.setNotify(service, notify);
        }
    }

    private void sendOta(byte[] data) {
        sendData(new SendDataBean(data, BleConfig.UUID_WRITE_AILINK, 2, OtaManager.BLE_UUID_SERVICE));
    }

    public void appStartOta(int size, byte crc, int wantLen) {
        sendOta(new byte[]{0x01, (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, crc,
                (byte) (wantLen >> 8), (byte) wantLen});
    }

    public void appSendOta(int no, byte[] chunk) {
        byte[] data = new byte[chunk.length + 3];
        data[0] = 0x02;
        data[1] = (byte) (no >> 8);
        data[2] = (byte) no;
        System.arraycopy(chunk, 0, data, 3, chunk.length);
        sendOta(data);
    }

    public void appDoneOta() {
        sendOta(new byte[]{0x03});
    }

    private void onOtaData(byte[] data) {
        OnAiLinkOtaListener l = mOnAiLinkOtaListener;
        int id = data.length == 0 ? 0 : data[0] & 0xFF;
        if (l != null && id == 0x81 && data.length >= 4) {
            l.mcuStartOta(data[1] == 0, u16(data, 2));
        } else if (l != null && id == 0x82 && data.length >= 4) {
            l.mcuSendOta(data[1] == 0, u16(data, 2));
        } else if (l != null && id == 0x83 && data.length >= 2) {
            l.mcuDoneOta(data[1] == 0);
        } else if (mOnNotifyDataOTA != null) {
            mOnNotifyDataOTA.onNotifyOtherData(data);
        }
    }

    // ---- answers ----

    private static int u16(byte[] data, int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    private static String text(byte[] data) {
        return new String(data, 1, data.length - 1, StandardCharsets.US_ASCII).trim();
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (data.length == 0) {
            return;
        }
        onNotifyData d = mOnNotifyData;
        switch (data[0]) {
            case 0x02:
                // the screen that asked: the reset screen, else the update screen, else the main screen
                if (mOnNotifyCheckPaw != null) {
                    mOnNotifyCheckPaw.onCheckPaw(data[1]);
                } else if (mOnNotifyDataOTA != null) {
                    mOnNotifyDataOTA.onCheckPaw(data[1]);
                } else if (d != null) {
                    d.onCheckPaw(data[1]);
                }
                break;
            case 0x04:
                if (d != null) {
                    d.onMeterVersion(text(data));
                }
                break;
            case 0x06:
                if (d != null && data.length >= 5) {
                    long km10 = ((long) u16(data, 1) << 16) | u16(data, 3);
                    d.onTotalDistance(km10 / 10f);
                }
                break;
            case 0x08:
                if (d != null) {
                    d.onControllerVersion(text(data));
                }
                break;
            case 0x0A:
                if (d != null) {
                    d.onAfterPassword(text(data));
                }
                break;
            case 0x10:
                // the ride screen while it is open, else the main screen
                if (mOnNotifyDataMap != null) {
                    mOnNotifyDataMap.onLock(data[1]);
                } else if (d != null) {
                    d.onLock(data[1]);
                }
                break;
            case 0x1C:
                if (mOnNotifyChangePaw != null) {
                    mOnNotifyChangePaw.onStatus(data[1]);
                }
                break;
            case 0x1E:
                if (mOnNotifyDataDevice != null && data.length >= 9) {
                    mOnNotifyDataDevice.onDeviceDetail(data[1], u16(data, 2) / 10f, u16(data, 4) / 10f, u16(data, 6), data[8] & 0xFF);
                }
                break;
            case 0x20:
                if (mOnNotifyDataDevice != null) {
                    int b = data[1];
                    mOnNotifyDataDevice.onDeviceSupportInfo((b & 1) != 0, (b & 2) != 0, (b & 4) != 0, (b & 8) != 0, (b & 16) != 0);
                }
                break;
            case 0x30:
                if (d != null && data.length >= 11) {
                    d.deviceStatus(u16(data, 1) / 10f, data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10]);
                }
                break;
            case 0x31:
                if (mOnNotifyDataMap != null && data.length >= 14) {
                    mOnNotifyDataMap.deviceStatus(data[1], data[2], u16(data, 3) / 10f, data[5], data[6], data[7],
                            u16(data, 8) / 100f, u16(data, 10), data[12], data[13]);
                }
                break;
            case 0x32:
                if (d != null && data.length >= 8) {
                    d.onError(data[1], data[2], data[3], data[4], data[5], data[6], data[7]);
                }
                break;
            default:
                break;
        }
    }

    // ---- listeners ----

    public void setOnNotifyData(onNotifyData l) {
        mOnNotifyData = l;
    }

    public void setOnNotifyDataDevice(onNotifyDataDevice l) {
        mOnNotifyDataDevice = l;
    }

    public void setmOnNotifyCheckPaw(onNotifyCheckPaw l) {
        mOnNotifyCheckPaw = l;
    }

    public void setmOnNotifyChangePaw(onNotifyChangePaw l) {
        mOnNotifyChangePaw = l;
    }

    public void setOnNotifyDataMap(onNotifyDataMap l) {
        mOnNotifyDataMap = l;
    }

    public void setOnNotifyDataOTA(onNotifyDataOTA l) {
        mOnNotifyDataOTA = l;
    }

    public void setOnAiLinkOtaListener(OnAiLinkOtaListener l) {
        mOnAiLinkOtaListener = l;
    }

    public interface onNotifyData {
        void onHandshake(boolean success);

        void deviceStatus(float speed, int battery, int speedUnit, int gear, int error, int theft, int bigLight, int rankRange, int screen);

        void onMeterVersion(String version);

        void onControllerVersion(String version);

        void onError(int internalErr, int powerErr, int brakeErr, int hallErr, int motorErr, int lcdScreenErr, int communicationErr);

        void onAfterPassword(String afterPassword);

        void onTotalDistance(float totalDistance);

        void onLock(int state);

        void onCheckPaw(int checkStatus);
    }

    public interface onNotifyDataDevice {
        void onDeviceSupportInfo(boolean readController, boolean readBattery, boolean readModelNumber,
                                 boolean readSoftwareRevision, boolean readHardwareRevision);

        default void onDeviceDetail(int temp, float current, float voltage, float totalCap, int surplusCap) {
        }
    }

    public interface onNotifyCheckPaw {
        void onCheckPaw(int status);
    }

    public interface onNotifyChangePaw {
        void onStatus(int status);
    }

    public interface onNotifyDataMap {
        void deviceStatus(int lock, int power, float speed, int unit, int mode, int light, float mileage, int rideSec,
                          int cruiseSupport, int cruiseOn);

        void onLock(int lock);
    }

    public interface onNotifyDataOTA {
        void onNotifyOtherData(byte[] values);

        void onCheckPaw(int status);
    }

    public interface OnAiLinkOtaListener {
        void mcuStartOta(boolean success, int supportSize);

        void mcuSendOta(boolean success, int no);

        void mcuDoneOta(boolean success);
    }
}
