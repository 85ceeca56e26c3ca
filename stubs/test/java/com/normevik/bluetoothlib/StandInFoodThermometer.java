package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the food thermometer (type 43), a device the tests cannot have, on StandInBleDevice's link. It speaks
 * the MCU protocol that com.solretro.ailink.modulefoodtemp.ble.FoodTempData documents, written out here on its own:
 * it answers the device query with its probes, battery, unit and alert type, then reports each probe once a second
 * while the app is connected; it keeps the unit, targets, timers and probe switches the app sets, acknowledges each
 * command, and can push a battery change or ask the app to stop an alert. Temperatures are kept in °C and reported
 * in the device's unit.
 */
public class StandInFoodThermometer extends StandInBleDevice {
    private static final int NONE = 0x7FFF;
    public int batteryState = 0;
    public int battery = 80;
    /** the device's temperature unit, 0 °C, 1 °F */
    public int unit = 0;
    public int alertType = 0;
    /** per probe: in the device (1) or out, core and ambient temperature (°C), target (°C, NONE unset) */
    public final int[] inDevice = {1, 1};
    public final int[] internal = {25, 24};
    public final int[] ambient = {31, 30};
    public final int[] target = {NONE, NONE};
    /** per probe: the switch, the timer (0 none, 1 counting up, 2 counting down), its seconds and start */
    public final boolean[] open = new boolean[2];
    public final int[] timerState = new int[2];
    public final int[] timerSeconds = new int[2];
    private final long[] mTimerStart = new long[2];
    public int stopAlerts;
    public long syncedTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStreaming;

    public StandInFoodThermometer(String mac) {
        super(mac, 43, 1, 1);
        putMcu(0x01, q -> {
            startStreaming();
            return reply(new byte[]{0x02, (byte) inDevice.length, (byte) batteryState, (byte) battery, (byte) unit, (byte) alertType});
        });
        putMcu(0x04, c -> {
            unit = c[1];
            return ack(0x05);
        });
        putMcu(0x06, c -> {
            stopAlerts++;
            return ack(0x07);
        });
        putMcu(0x08, c -> {
            int t = (short) (((c[2] & 0xFF) << 8) | (c[3] & 0xFF));
            target[c[1] - 1] = c[4] == 1 ? Math.round((t - 32) / 1.8f) : t;
            return ack(0x09);
        });
        putMcu(0x0A, c -> {
            int probe = c[1] - 1;
            timerState[probe] = c[4];
            timerSeconds[probe] = ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
            mTimerStart[probe] = System.currentTimeMillis();
            return ack(0x0B);
        });
        putMcu(0x0C, c -> ack(0x0D));
        putMcu(0x0E, c -> {
            syncedTime = System.currentTimeMillis();
            return ack(0x0F);
        });
        putMcu(0x10, c -> {
            open[c[1] - 1] = c[2] == 1;
            return ack(0x11);
        });
    }

    private static java.util.List<byte[]> ack(int id) {
        return reply(new byte[]{(byte) id, 0});
    }

    /** the device's battery changes */
    public void pushBattery(int state, int level) {
        batteryState = state;
        battery = level;
        pushMcu(new byte[]{0x13, (byte) state, (byte) level});
    }

    /** a press on the device's button, which stops the alert of this probe (0 all) */
    public void pressStopAlert(int probe) {
        pushMcu(new byte[]{0x12, (byte) probe});
    }

    private void startStreaming() {
        if (!mStreaming) {
            mStreaming = true;
            mHandler.postDelayed(this::report, 300);
        }
    }

    private void report() {
        if (!connected()) {
            mStreaming = false;
            return;
        }
        for (int i = 0; i < inDevice.length; i++) {
            int timing = 0;
            long elapsed = (System.currentTimeMillis() - mTimerStart[i]) / 1000;
            if (timerState[i] == 1) {
                timing = (int) (timerSeconds[i] + elapsed);
            } else if (timerState[i] != 0) {
                timing = (int) Math.max(0, timerSeconds[i] - elapsed);
            }
            int cur = inUnit(internal[i]);
            int amb = inUnit(ambient[i]);
            int tgt = inUnit(target[i]);
            pushMcu(new byte[]{0x03, (byte) (i + 1), (byte) inDevice[i], (byte) (cur >> 8), (byte) cur, (byte) unit,
                    (byte) (amb >> 8), (byte) amb, (byte) unit, (byte) (tgt >> 8), (byte) tgt, (byte) unit,
                    (byte) (internal[i] > ambient[i] ? 0 : 1), (byte) (open[i] ? 1 : 0), (byte) timerState[i], 0,
                    (byte) (timing >> 8), (byte) timing, (byte) alertType});
        }
        mHandler.postDelayed(this::report, 1000);
    }

    private int inUnit(int celsius) {
        return celsius == NONE || unit == 0 ? celsius : Math.round(celsius * 1.8f + 32);
    }
}
