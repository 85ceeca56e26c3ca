package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in anemometer (device type 20, a host the tests cannot have): once a second it sends its reading frame
 * (A5 01, 34 bytes, little-endian values, in two notifications), and it answers the app's commands (A5 02 code:
 * 1 wind unit, 2 pressure unit, 3 temperature/humidity line, 4 altitude unit, 5 mode, 6 light) by changing its
 * state and sending a frame at once. It keeps its readings in metric and sends them in the units chosen.
 */
public class StandInAnemometer extends StandInBleDevice {
    public double windMs = 3.5;
    public double tempC = 21.5;
    public double humidity = 45.6;
    public double dewC = 9.2;
    public double chillC = 20.1;
    public double pressureHpa = 1013.2;
    public int altitudeM = 120;
    /** 0 m/s, 1 km/h, 2 ft/min, 3 knots, 4 mph */
    public int unitWind = 1;
    public int unitTemp;
    public int unitPressure;
    public int unitAltitude;
    /** the value on the dial's bottom line: 0/1 temperature ℃/℉, 2 humidity, 3/4 dew point, 5/6 wind chill */
    public int wsd;
    /** 0 live, 1 MAX, 2 MIN, 3 AVG */
    public int mma;
    public boolean light;
    /** false: one notification of 34 bytes instead of two halves */
    public boolean splitFrames = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInAnemometer(String mac) {
        super(mac, 20, 1, 1);
        raw = this::onCommand;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendFrame();
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private java.util.List<byte[]> onCommand(byte[] command) {
        if (command.length == 3 && command[0] == (byte) 0xA5 && command[1] == 0x02) {
            switch (command[2]) {
                case 1: unitWind = (unitWind + 1) % 5; break;
                case 2: unitPressure ^= 1; break;
                case 3:
                    wsd = (wsd + 1) % 7;
                    unitTemp = wsd == 1 || wsd == 4 || wsd == 6 ? 1 : wsd == 2 ? unitTemp : 0;
                    break;
                case 4: unitAltitude ^= 1; break;
                case 5: mma = (mma + 1) % 4; break;
                case 6: light = !light; break;
                default: return Collections.emptyList();
            }
            sendFrame();
        }
        return Collections.emptyList();
    }

    private double temp(double c) {
        return unitTemp == 1 ? c * 9 / 5 + 32 : c;
    }

    /** the reading frame as the device sends it */
    public byte[] frame() {
        byte[] f = new byte[34];
        f[0] = (byte) 0xA5;
        f[1] = 0x01;
        put(f, 2, 3, (int) Math.round(humidity * 10));
        put(f, 5, 3, (int) Math.round(temp(dewC) * 10));
        put(f, 8, 3, (int) Math.round(temp(chillC) * 10));
        put(f, 11, 3, (int) Math.round(unitAltitude == 1 ? altitudeM * 3.2808 : altitudeM));
        f[14] = (byte) wsd;
        put(f, 19, 2, (int) Math.round(temp(tempC) * 10));
        double[] perMs = {1, 3.6, 196.85039, 1.9438444, 2.2369363};
        put(f, 21, 3, (int) Math.round(windMs * perMs[unitWind] * 10));
        double[] beaufort = {0.3, 1.6, 3.4, 5.5, 8, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
        int level = 0;
        while (level < beaufort.length && windMs >= beaufort[level]) {
            level++;
        }
        f[24] = (byte) level;
        put(f, 25, 2, (int) Math.round(unitPressure == 1 ? pressureHpa / 33.8638 * 100 : pressureHpa * 10));
        f[27] = (byte) (unitTemp | unitPressure << 1 | 1 << (2 + unitWind) | unitAltitude << 7);
        f[31] = (byte) mma;
        return f;
    }

    private static void put(byte[] f, int at, int n, int value) {
        for (int i = 0; i < n; i++) {
            f[at + i] = (byte) (value >> (8 * i));
        }
    }

    public void sendFrame() {
        byte[] f = frame();
        if (splitFrames) {
            notifyRaw(Arrays.copyOfRange(f, 0, 17));
            notifyRaw(Arrays.copyOfRange(f, 17, 34));
        } else {
            notifyRaw(f);
        }
    }
}
