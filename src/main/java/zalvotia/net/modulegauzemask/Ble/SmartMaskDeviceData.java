package zalvotia.net.modulegauzemask.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * The smart mask's MCU payloads (device type 34), data[0] being the command:
 * <pre>
 * app → device              device → app
 * 0x01 status               0x02 status: air quality (2 bytes, 65535 none), fan gears, battery (255 none),
 *                                charging (1), temperature, unit, sensor error, filter life (%)
 * 0x03 fan gears (0-3)      0x04 fan gears now set
 * 0x05 power off
 * </pre>
 */
public class SmartMaskDeviceData extends BaseBleDeviceData {
    private static final int CID = 34;
    private static SmartMaskDeviceData sInstance;
    private final BleDevice mBleDevice;
    private onNotifyData mOnNotifyData;

    public interface onNotifyData {
        void onStatus(int quality, int fanGears, int batteryLevel, int isCharging, int template, int unit, int sensorError, int lifeTime);

        void onFan(int currentGears);
    }

    private SmartMaskDeviceData(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
    }

    /**
     * The instance of this device; a new one when the device is another than the last one's.
     */
    public static SmartMaskDeviceData getInstance(BleDevice bleDevice) {
        if (sInstance == null || sInstance.mBleDevice != bleDevice) {
            sInstance = new SmartMaskDeviceData(bleDevice);
        }
        return sInstance;
    }

    public void setOnNotifyData(onNotifyData listener) {
        mOnNotifyData = listener;
    }

    public void setStatus() {
        send(0x01);
    }

    public void setFanStatus(int gears) {
        send(0x03, gears);
    }

    public void closePower() {
        send(0x05);
    }

    private void send(int... payload) {
        byte[] hex = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            hex[i] = (byte) payload[i];
        }
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, hex);
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (mOnNotifyData == null || data.length == 0) {
            return;
        }
        if (data[0] == 0x02 && data.length >= 10) {
            mOnNotifyData.onStatus((data[1] & 0xFF) << 8 | data[2] & 0xFF, data[3], data[4] & 0xFF, data[5], data[6], data[7], data[8], data[9] & 0xFF);
        } else if (data[0] == 0x04 && data.length >= 2) {
            mOnNotifyData.onFan(data[1]);
        }
    }
}
