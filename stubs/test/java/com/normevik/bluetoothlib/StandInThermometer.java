package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Host, not app code: a stand-in Bluetooth thermometer (device type 61) for the module
 * com.solretro.moduleblethermometer. It answers the thermometer's MCU commands (as
 * TempInstrumentDeviceData documents them) from the settings it keeps, so that a setting can be
 * read back, and measures half a second after the app first asks for its mode (the last query after
 * connecting); {@link #measure} and {@link #error} make it measure again.
 */
public class StandInThermometer extends StandInBleDevice {
    public static final int TYPE = 61;
    public int unit;
    public int alarmC10;
    public int bodyCompensate10;
    public int objectCompensate10;
    public int languageIndex;
    public int volume;
    public int sensitivity;
    public int alarmSound;
    public int beep;
    public int distance;
    public int autoClose;
    public int autoOpen;
    public int broadcast;
    public int mode;
    public int battery = 80;
    /**
     * The measurement made once connected (type, value, decimals), or null for none.
     */
    public int[] firstReading = {1, 366, 1};

    public StandInThermometer(String mac) {
        super(mac, TYPE, 1, 1);
        defaults();
        putMcu(0x10, q -> reply(
                new byte[]{0x11, 0x01, 0x68, 0x01, 0x7C, (byte) 0xC1, (byte) 0xC1, 0x1F, 0x01, 0x01, 0x04,
                        (byte) autoOpen, (byte) broadcast},
                new byte[]{0x12, 0x03, (byte) bodyCompensate10, (byte) objectCompensate10, (byte) unit,
                        (byte) (alarmC10 >> 8), (byte) alarmC10, 6, (byte) volume, 3, (byte) sensitivity, 0x0F,
                        (byte) autoClose, (byte) languageIndex, (byte) alarmSound, (byte) beep, (byte) distance}));
        putMcu(0x14, q -> reply(new byte[]{0x15, 0, (byte) battery}));
        putMcu(0x16, q -> {
            if (firstReading != null) {
                int[] r = firstReading;
                firstReading = null;
                new Handler(Looper.getMainLooper()).postDelayed(() -> measure(r[0], r[1], r[2]), 500);
            }
            return reply(new byte[]{0x17, (byte) mode});
        });
        putMcu(0x18, q -> {
            mode = q[1];
            return reply(new byte[]{0x17, (byte) mode});
        });
        putMcu(0x1A, q -> {
            defaults();
            return reply(new byte[]{0x1B, 0});
        });
        putMcu(0x50, q -> {
            unit = q[1];
            return ack(q, unit);
        });
        putMcu(0x52, q -> {
            alarmC10 = (q[1] & 0xFF) << 8 | q[2] & 0xFF;
            int f10 = (q[3] & 0xFF) << 8 | q[4] & 0xFF;
            return reply(new byte[]{0x53, 0, q[1], q[2], (byte) (f10 >> 8), (byte) f10});
        });
        putMcu(0x54, q -> {
            int code = step(bodyCompensate10, q[1]);
            bodyCompensate10 += code == 0 ? (q[1] == 0 ? 1 : -1) : 0;
            return reply(new byte[]{0x55, (byte) code, (byte) bodyCompensate10});
        });
        putMcu(0x56, q -> {
            int code = step(objectCompensate10, q[1]);
            objectCompensate10 += code == 0 ? (q[1] == 0 ? 1 : -1) : 0;
            return reply(new byte[]{0x57, (byte) code, (byte) objectCompensate10});
        });
        putMcu(0x58, q -> ack(q, languageIndex = q[1]));
        putMcu(0x5A, q -> ack(q, volume = q[1]));
        putMcu(0x5C, q -> ack(q, beep = q[1] & 0xFF));
        putMcu(0x5E, q -> ack(q, alarmSound = q[1] & 0xFF));
        putMcu(0x60, q -> ack(q, distance = q[1] & 0xFF));
        putMcu(0x62, q -> ack(q, sensitivity = q[1]));
        putMcu(0x64, q -> ack(q, autoClose = q[1] & 0xFF));
        putMcu(0x66, q -> ack(q, autoOpen = q[1]));
        putMcu(0x68, q -> ack(q, broadcast = q[1]));
    }

    private void defaults() {
        unit = 0;
        alarmC10 = 375;
        bodyCompensate10 = 0;
        objectCompensate10 = 0;
        languageIndex = 3;
        volume = 3;
        sensitivity = 2;
        alarmSound = 0x80;
        beep = 0x40;
        distance = 0x04;
        autoClose = 0x02;
        autoOpen = 0;
        broadcast = 1;
        mode = 1;
    }

    /** 0 a step is possible, 2 at the maximum (+3.0), 3 at the minimum (-3.0) */
    private static int step(int value10, int lessOrAdd) {
        return lessOrAdd == 0 ? (value10 >= 30 ? 2 : 0) : (value10 <= -30 ? 3 : 0);
    }

    private static java.util.List<byte[]> ack(byte[] command, int value) {
        return reply(new byte[]{(byte) (command[0] + 1), 0, (byte) value});
    }

    /** a reading in the unit now set */
    public byte[] reading(int type, int value, int decimals) {
        return new byte[]{0x20, (byte) type, (byte) unit, (byte) (value >> 8), (byte) value, (byte) decimals};
    }

    /** the user measures: type 1 body, 2 object; e.g. 3745 with 2 decimals is 37.45 */
    public void measure(int type, int value, int decimals) {
        pushMcu(reading(type, value, decimals));
    }

    /** the reading is out of range: 1 Lo, 2 Hi */
    public void error(int hilo) {
        pushMcu(new byte[]{0x21, (byte) hilo});
    }
}
