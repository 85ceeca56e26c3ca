/*
 * Wraps the connected thermometer's BleDevice as one static instance and turns its notifications
 * into readings for a single listener.
 */
package zalvotia.net.moduleinfraredtemp.Ble;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;

/**
 * The connected infrared thermometer (see BleDataCmdUtils for its commands); null until one is
 * connected.
 */
public class HpInfraredTempBleDeviceData extends BaseBleDeviceData {
    /**
     * Each init replaces this and clear sets it to null; getInstance only returns it.
     */
    private static HpInfraredTempBleDeviceData sInstance;
    private OnReadingListener mOnReadingListener;

    public interface OnReadingListener {
        /**
         * A reading, e.g. value 3655 with 2 decimals is 36.55, in unit (0 ℃, 1 ℉).
         */
        void onReading(int unit, int value, int decimals);
    }

    private HpInfraredTempBleDeviceData(BleDevice bleDevice) {
        super(bleDevice);
    }

    public static HpInfraredTempBleDeviceData getInstance() {
        return sInstance;
    }

    public static HpInfraredTempBleDeviceData init(BleDevice bleDevice) {
        sInstance = new HpInfraredTempBleDeviceData(bleDevice);
        return sInstance;
    }

    public static void clear() {
        sInstance = null;
    }

    public void setOnReadingListener(OnReadingListener listener) {
        mOnReadingListener = listener;
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        // Frames shorter than 6 bytes, frames with any other command, and frames that arrive while
        // no listener is set are dropped.
        if (data.length >= 6 && data[0] == BleDataCmdUtils.READING && mOnReadingListener != null) {
            // Bytes 3 and 4 form a big-endian unsigned value: 0x0E then 0x47 gives 14 × 256 + 71 =
            // 3655.
            int value = (data[3] & 0xFF) << 8 | data[4] & 0xFF;
            // A byte 2 equal to 1 negates the value. Unit and decimals are passed on as the raw
            // bytes 1 and 5.
            mOnReadingListener.onReading(data[1], data[2] == 1 ? -value : value, data[5]);
        }
    }
}
