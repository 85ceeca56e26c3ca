/*
 * Talks to one Bluetooth thermometer over the MCU channel. The public get and set methods pack a
 * command byte and its arguments through send. onNotifyData decodes each reply by its first byte
 * and passes the values to whichever listener is set. The config arrives as two replies: the
 * capabilities reply builds a pending bean, the settings reply completes it on the main thread,
 * and the bean is stored and handed to the config listener. One instance at a time is shared
 * through getInstance and dropped by clear.
 */
package com.solretro.moduleblethermometer.ble;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth thermometer's protocol, one instance per connected BleDevice. MCU payloads
 * (device type 61), data[0] being the command:
 * <pre>
 * app → device                         device → app
 * 0x10 config                          0x11 capabilities: alarm min, max (°C×10, 2 bytes each), alarm sound bits,
 *                                           beep bits, distance bits, language bits (3 bytes), auto-on, voice
 *                                           broadcast (0xFF unsupported)
 *                                      0x12 settings: compensate switches (bit 0 body, bit 1 object), body and
 *                                           object compensation (°C×10, signed), unit, alarm (°C×10, 2 bytes),
 *                                           volume levels, volume, sensitivity levels, sensitivity, auto-off bits,
 *                                           auto-off, language index, alarm sound, beep, distance
 * 0x14 battery                         0x15 status (0, 3 normal; 1, 2 charging), percent
 * 0x16 mode, 0x18 set mode (1 high, 2 low)   0x17 mode
 * 0x1A reset                           0x1B code
 *                                      0x20 reading: type (1 body, 2 object), unit, value (2 bytes), decimals
 *                                      0x21 error (1 Lo, else Hi); 0x22 unit set on the device;
 *                                      0x23 alarm set on the device (°C×10, °F×10)
 * set: 0x50 unit, 0x52 alarm (°C×10, °F×10), 0x54 body and 0x56 object compensation (0 add, 1 less), 0x58 language
 * index, 0x5A volume, 0x5C beep, 0x5E alarm sound, 0x60 distance, 0x62 sensitivity, 0x64 auto-off, 0x66 auto-on,
 * 0x68 voice broadcast; each is acknowledged by the next command id: code (0 ok, else failed; compensation
 * 2 at the maximum, 3 at the minimum) and the value now set.
 * </pre>
 * Version goes through the BLE module (A6).
 */
public class TempInstrumentDeviceData extends BaseBleDeviceData {
    /**
     * Device type passed with every payload to SendMcuBean.setHex.
     */
    private static final int CID = 61;
    /**
     * Every language id a thermometer may offer; settings keep an index into this list.
     */
    public static final List<Long> LANGUAGE_ID_ALL_TYPE_LIST = new ArrayList<>();

    static {
        // Entry 0 comes first, so bit n sits at index n+1; there are 22 entries in all, the last
        // being 1<<20.
        LANGUAGE_ID_ALL_TYPE_LIST.add(0L);
        for (int bit = 0; bit <= 20; bit++) {
            LANGUAGE_ID_ALL_TYPE_LIST.add(1L << bit);
        }
    }

    /**
     * Shared across callers; getInstance replaces it whenever another BleDevice object is passed.
     */
    private static TempInstrumentDeviceData sInstance;
    private final BleDevice mBleDevice;
    /**
     * Main-thread handler; settings-reply work is posted here, and clear removes anything still
     * queued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TempInstrumentDeviceConfigBean mConfigBean;
    /**
     * The capabilities of the first config reply, waiting for the second.
     */
    private TempInstrumentDeviceConfigBean mPendingBean;
    private onTempListener mOnTempListener;
    private onTempConfigListener mOnTempConfigListener;
    private onTempSetListener mOnTempSetListener;
    private OnMcuParameterListener mOnMcuParameterListener;

    public interface onTempConfigListener {
        void onDeviceConfig(TempInstrumentDeviceConfigBean bean);

        void onDeviceMode(int mode);
    }

    public interface onTempListener {
        void onTemp(int type, int intData, int decimalsData, int unit);

        void onUnit(int type, int unit);

        void onAlarmTemp(int type, float tempC, float tempF);

        void onErr(int errorStatus);

        void onData(byte[] bytes, int cmd);
    }

    public interface onTempSetListener {
        void onReset(int code);

        void onBeepType(int code, int beepType);

        void onAlarmSoundType(int code, int alarmSoundType);

        void onAlarmTemp(int code, float alarmTempC, float alarmTempF);

        void onBodyTempAdd(int type, float tempC, float tempF);

        void onObjectTempAdd(int type, float tempC, float tempF);

        void onTestTempDistance(int type, int distance);

        void onAutoOpen(int type, int val);

        void onTempBroadcast(int type, int val);

        void onLanguage(int type, int index);

        void onVolume(int type, int val);

        void onUnit(int type, int unit);

        void onSensitivity(int type, int level);

        void onAutoClose(int type, int autoCloseId);

        void synErrToConfig(int errCode);
    }

    private TempInstrumentDeviceData(BleDevice bleDevice) {
        super(bleDevice);
        mBleDevice = bleDevice;
    }

    /**
     * The instance of this device; a new one when the device is another than the last one's.
     */
    public static TempInstrumentDeviceData getInstance(BleDevice bleDevice) {
        // Compares object references: a new BleDevice object gets a fresh instance, which drops
        // the old instance's listeners and pending config.
        if (sInstance == null || sInstance.mBleDevice != bleDevice) {
            sInstance = new TempInstrumentDeviceData(bleDevice);
        }
        return sInstance;
    }

    public TempInstrumentDeviceConfigBean getTempInstrumentDeviceConfigBean() {
        return mConfigBean;
    }

    public void setTempInstrumentDeviceConfigBean(TempInstrumentDeviceConfigBean bean) {
        mConfigBean = bean;
    }

    public void setOnTempListener(onTempListener listener) {
        mOnTempListener = listener;
    }

    public void setOnTempConfigListener(onTempConfigListener listener) {
        mOnTempConfigListener = listener;
    }

    public void setOnTempSetListener(onTempSetListener listener) {
        mOnTempSetListener = listener;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mBleDevice.setOnBleVersionListener(listener);
    }

    public void setOnMcuParameterListener(OnMcuParameterListener listener) {
        mOnMcuParameterListener = listener;
    }

    /**
     * Drops the listeners and forgets this device.
     */
    public void clear() {
        mOnTempListener = null;
        mOnTempConfigListener = null;
        mOnTempSetListener = null;
        mOnMcuParameterListener = null;
        // Version replies go to the BleDevice directly, so their listener is cleared there rather
        // than in a field here.
        mBleDevice.setOnBleVersionListener(null);
        // Drops a posted settings task that has not yet run, so no config reaches a listener after
        // clear.
        mHandler.removeCallbacksAndMessages(null);
        // A newer instance made by getInstance for another device is left in place.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    public void getDeviceVersion() {
        // Goes to the BLE module itself rather than through the MCU payload path that send uses.
        sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
    }

    public void getDeviceConfig() {
        send(0x10);
    }

    public void getPower() {
        send(0x14);
    }

    public void getDeviceMode() {
        send(0x16);
    }

    /**
     * @param mode 1 high, 2 low temperature
     */
    public void setDeviceMode(int mode) {
        send(0x18, mode);
    }

    public void reset() {
        send(0x1A);
    }

    public void synUnit(int unit) {
        send(0x50, unit);
    }

    public void synAlarmTemp(int alarmC, int alarmF) {
        // Each value is sent high byte first. send keeps the low 8 bits of each int, so 385 (38.5
        // °C) becomes 0x01, 0x81 and 1013 (101.3 °F) becomes 0x03, 0xF5.
        send(0x52, alarmC >> 8, alarmC, alarmF >> 8, alarmF);
    }

    public void synBodyTempAdd(int lessOrAdd) {
        send(0x54, lessOrAdd);
    }

    public void synObjectTempAdd(int lessOrAdd) {
        send(0x56, lessOrAdd);
    }

    public void synLanguage(int index) {
        send(0x58, index);
    }

    public void synVolume(int level) {
        send(0x5A, level);
    }

    public void synBeepType(int type) {
        send(0x5C, type);
    }

    public void synAlarmSoundType(int type) {
        send(0x5E, type);
    }

    public void synTestTempDistance(int distanceBit) {
        send(0x60, distanceBit);
    }

    public void synSensitivity(int level) {
        send(0x62, level);
    }

    public void synAutoClose(int autoCloseBit) {
        send(0x64, autoCloseBit);
    }

    public void synAutoOpen(int open) {
        send(0x66, open);
    }

    public void synTempBroadcast(int open) {
        send(0x68, open);
    }

    private void send(int... payload) {
        byte[] hex = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // The cast keeps only the low 8 bits, so values above 255 wrap and negative values
            // become their two's-complement byte.
            hex[i] = (byte) payload[i];
        }
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, hex);
        sendData(bean);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {
        if (data == null || data.length == 0) {
            return;
        }
        // Masked to 0–255 so that ids above 0x7F match the hex case labels.
        int cmd = data[0] & 0xFF;
        switch (cmd) {
            case 0x11:
                onCapabilities(data);
                return;
            case 0x12:
                onSettings(data);
                return;
            case 0x15:
                if (mOnMcuParameterListener != null) {
                    // Battery status from byte 1, percent from byte 2.
                    mOnMcuParameterListener.onMcuBatteryStatus(u(data, 1), u(data, 2));
                }
                return;
            case 0x17:
                if (mOnTempConfigListener != null) {
                    mOnTempConfigListener.onDeviceMode(u(data, 1));
                }
                return;
            case 0x1B:
                if (mOnTempSetListener != null) {
                    mOnTempSetListener.onReset(u(data, 1));
                }
                return;
            case 0x20:
                if (mOnTempListener != null) {
                    // The listener takes type, value, decimals, unit, while the bytes are ordered
                    // type, unit, value (bytes 3–4), decimals.
                    mOnTempListener.onTemp(u(data, 1), u16(data, 3), u(data, 5), u(data, 2));
                }
                return;
            case 0x21:
                if (mOnTempListener != null) {
                    mOnTempListener.onErr(u(data, 1));
                }
                return;
            case 0x22:
                if (mOnTempListener != null) {
                    // Type 0 here marks a change made on the device.
                    mOnTempListener.onUnit(0, u(data, 1));
                }
                return;
            case 0x23:
                if (mOnTempListener != null) {
                    mOnTempListener.onAlarmTemp(0, u16(data, 1) / 10f, u16(data, 3) / 10f);
                }
                return;
            default:
                break;
        }
        // Set acknowledgements use the odd ids 0x51–0x69, and subtracting 1 gives the command they
        // answer: 0x53 answers 0x52. Any other unmatched id, including even ids in that range,
        // goes raw to onData.
        if (cmd >= 0x51 && cmd <= 0x69 && cmd % 2 == 1) {
            onSetReply(cmd - 1, data);
        } else if (mOnTempListener != null) {
            mOnTempListener.onData(data, cmd);
        }
    }

    private void onCapabilities(byte[] data) {
        // Bytes 0–12 are needed; a shorter reply is dropped and leaves any earlier pending bean in
        // place.
        if (data.length < 13) {
            return;
        }
        TempInstrumentDeviceConfigBean bean = new TempInstrumentDeviceConfigBean();
        bean.setAlarmTempMinC(u16(data, 1) / 10f);
        bean.setAlarmTempMaxC(u16(data, 3) / 10f);
        bean.setAlarmSoundList(bits(u(data, 5)));
        bean.setBeepList(bits(u(data, 6)));
        bean.setTestTempDistanceList(bits(u(data, 7)));
        // Bytes 8–10 form a 24-bit mask, high byte first. Only bits 0–20 have ids, so 0x00, 0x01,
        // 0x05 gives ids 1, 4 and 256.
        long languages = ((long) u(data, 8) << 16) | (u(data, 9) << 8) | u(data, 10);
        List<Long> languageIds = new ArrayList<>();
        for (long id : LANGUAGE_ID_ALL_TYPE_LIST) {
            if ((languages & id) != 0) {
                languageIds.add(id);
            }
        }
        bean.setLanguageIdTypeList(languageIds);
        // 0xFF is stored as -1, the bean's value for a missing setting.
        bean.setAutoOpen(data[11] == (byte) 0xFF ? -1 : u(data, 11));
        bean.setTempBroadcast(data[12] == (byte) 0xFF ? -1 : u(data, 12));
        // Kept until a settings reply arrives; a second capabilities reply received before then
        // replaces it.
        mPendingBean = bean;
    }

    private void onSettings(byte[] data) {
        // A settings reply with no capabilities reply before it is ignored.
        if (mPendingBean == null) {
            return;
        }
        // These three fields are written right away; the rest goes by value to a task on the main
        // thread.
        mPendingBean.setCurrentAlarmSoundId(u(data, 14));
        mPendingBean.setCurrentBeepId(u(data, 15));
        mPendingBean.setCurrentTestDistanceId(u(data, 16));
        // data[2] and data[3] are read as signed bytes, so 0xFB gives -0.5. Bit 0 of byte 1 is the
        // body switch and bit 1 the object switch. Volume levels count from 0, sensitivity levels
        // from 1.
        mHandler.post(new GetConfig2Runnable(this, data[2] / 10f, u(data, 1) & 0x01, data[3] / 10f, u(data, 1) >> 1 & 0x01,
                u16(data, 5) / 10f, u(data, 4), u(data, 8), levels(0, u(data, 7)), u(data, 10), levels(1, u(data, 9)),
                u(data, 12), bits(u(data, 11)), u(data, 13)));
    }

    /**
     * Completes the config from its second reply, on the main thread, and hands it on.
     */
    void getConfig2Task(float bodyCompensateC, int bodySwitch, float objectCompensateC, int objectSwitch, float alarmC,
                        int unit, int volume, List volumeList, int sensitivity, List sensitivityList, int autoCloseId,
                        List autoCloseList, int languageIndex) {
        // Reads the pending bean when the task runs, not when the reply came, and clears it so a
        // second run does nothing.
        TempInstrumentDeviceConfigBean bean = mPendingBean;
        if (bean == null) {
            return;
        }
        mPendingBean = null;
        bean.setTempBodyCompensateSwitchC(bodySwitch == 1);
        bean.setTempBodyCompensateValueC(bodyCompensateC);
        bean.setTempBodyCompensateValueF(toF(bodyCompensateC));
        bean.setTempObjectCompensateSwitchC(objectSwitch == 1);
        bean.setTempObjectCompensateValueC(objectCompensateC);
        bean.setTempObjectCompensateValueF(toF(objectCompensateC));
        bean.setCurrentAlarmTempC(alarmC);
        // Absolute conversion C×1.8+32, rounded to tenths: 38.2 gives 100.76, stored as 100.8.
        bean.setCurrentAlarmTempF(Math.round((alarmC * 1.8f + 32) * 10) / 10f);
        bean.setCurrentUnit(unit);
        bean.setCurrentVolumeLevel(volume);
        // Unchecked casts; the lists built in onSettings hold Integer values.
        bean.setVolumeList((List<Integer>) volumeList);
        bean.setCurrentSensitivityLevel(sensitivity);
        bean.setSensitivityList((List<Integer>) sensitivityList);
        bean.setCurrentAutoCloseId(autoCloseId);
        bean.setAutoCloseList((List<Integer>) autoCloseList);
        bean.setCurrentLanguageIndex(languageIndex);
        mConfigBean = bean;
        if (mOnTempConfigListener != null) {
            mOnTempConfigListener.onDeviceConfig(bean);
        }
    }

    private void onSetReply(int command, byte[] data) {
        onTempSetListener l = mOnTempSetListener;
        if (l == null) {
            return;
        }
        int code = u(data, 1);
        // For most commands byte 2 is the value now set; the alarm and compensation replies are
        // read by their own layouts below.
        int value = u(data, 2);
        if (command == 0x50) {
            // The unit reply reaches the listener with whatever code it carries, ahead of the
            // failure check.
            l.onUnit(code, value);
            return;
        }
        boolean compensate = command == 0x54 || command == 0x56;
        // A non-zero code means failure, except codes 2 and 3 on compensation, which report the
        // maximum or minimum and still carry the value.
        if (code != 0 && !(compensate && (code == 2 || code == 3))) {
            l.synErrToConfig(code);
            return;
        }
        switch (command) {
            case 0x52:
                // °C and then °F, each two bytes in tenths, from bytes 2–5.
                l.onAlarmTemp(code, u16(data, 2) / 10f, u16(data, 4) / 10f);
                break;
            case 0x54:
                // Signed tenths: 0x05 gives 0.5 °C and 0.9 °F.
                l.onBodyTempAdd(code, data[2] / 10f, toF(data[2] / 10f));
                break;
            case 0x56:
                l.onObjectTempAdd(code, data[2] / 10f, toF(data[2] / 10f));
                break;
            case 0x58:
                l.onLanguage(code, value);
                break;
            case 0x5A:
                l.onVolume(code, value);
                break;
            case 0x5C:
                l.onBeepType(code, value);
                break;
            case 0x5E:
                l.onAlarmSoundType(code, value);
                break;
            case 0x60:
                l.onTestTempDistance(code, value);
                break;
            case 0x62:
                l.onSensitivity(code, value);
                break;
            case 0x64:
                l.onAutoClose(code, value);
                break;
            case 0x66:
                l.onAutoOpen(code, value);
                break;
            case 0x68:
                l.onTempBroadcast(code, value);
                break;
            default:
                break;
        }
    }

    /**
     * A compensation in °C as °F: a difference, so ×1.8 only.
     */
    private static float toF(float c) {
        // 2.5 °C gives 45, which becomes 4.5 °F.
        return Math.round(c * 18) / 10f;
    }

    /**
     * The single bits set in mask, lowest first.
     */
    private static List<Integer> bits(int mask) {
        List<Integer> list = new ArrayList<>();
        // Eight steps, 0x01 to 0x80; any bits above the low byte are ignored.
        for (int bit = 0x01; bit <= 0x80; bit <<= 1) {
            if ((mask & bit) != 0) {
                list.add(bit);
            }
        }
        return list;
    }

    /**
     * Returns count values starting at first: levels(1, 3) is [1, 2, 3]. A count of 0 or less
     * gives an empty list.
     */
    private static List<Integer> levels(int first, int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(first + i);
        }
        return list;
    }

    private static int u(byte[] data, int i) {
        // Reads past the end return 0, so a short reply yields zero fields instead of an
        // exception.
        return i < data.length ? data[i] & 0xFF : 0;
    }

    private static int u16(byte[] data, int i) {
        // Big-endian: 0x01, 0x2C gives 300.
        return u(data, i) << 8 | u(data, i + 1);
    }
}
