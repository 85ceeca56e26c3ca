package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Host, not app code: a stand-in coffee scale (cid 0x24) for the coffee scale module, speaking the
 * protocol that com.solretro.ailink.modulecoffeescale.ble.CoffeeScaleData documents. It reports its
 * units (g, oz, lb:oz, kg; °C, °F; ml), keeps a load, a tare, a timer, the units, sound, auto
 * shutdown and brew mode that the app sets, acknowledges each command, and sends a reading every
 * half second while connected: the net load in its weight unit with that unit's decimals, the
 * temperature with one decimal, the timer and the brew mode. Once zeroed, while its timer runs, it
 * takes on water as a brew pours it: 5 g each half second, up to 240 g above the tare.
 */
public class StandInCoffeeScale extends StandInBleDevice {
    /**
     * The load on the scale, in g (a cup at first).
     */
    public float grams = 180;
    public float tempC = 92.5f;
    public int battery = 80;
    /**
     * False: the timer command is answered with state 2 (no positive timer).
     */
    public boolean positiveTiming = true;
    public int weightUnit = 5;
    public int tempUnit;
    public int sound = 1;
    public int autoShutdown;
    public int brewMode;
    public int canTouch = 1;
    public int timerSecond;
    public int timerOp = 3;
    private float mTare;
    private boolean mZeroed;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInCoffeeScale(String mac) {
        super(mac, 0x24, 1, 1);
        units.put(1, new int[]{5, 3, 2, 0});
        units.put(3, new int[]{0, 1});
        units.put(7, new int[]{0});
        putMcu(0x01, c -> {
            mTare = grams;
            mZeroed = true;
            return reply(new byte[]{0x02, 0});
        });
        putMcu(0x03, c -> {
            timerSecond = ((c[1] & 0xFF) << 8) | (c[2] & 0xFF);
            timerOp = c[4];
            if (timerOp == 3) {
                timerSecond = 0;
            }
            return reply(new byte[]{0x04, (byte) (positiveTiming ? 0 : 2)});
        });
        putMcu(0x05, c -> {
            sound = c[2];
            return reply(new byte[]{0x06, 0});
        });
        putMcu(0x07, c -> {
            weightUnit = c[1] & 0xFF;
            return reply(new byte[]{0x08, 0});
        });
        putMcu(0x09, c -> {
            tempUnit = c[1];
            return reply(new byte[]{0x0A, 0});
        });
        putMcu(0x0B, c -> {
            autoShutdown = ((c[1] & 0xFF) << 8) | (c[2] & 0xFF);
            return reply(new byte[]{0x0C, 0});
        });
        putMcu(0x0D, c -> {
            brewMode = c[1];
            canTouch = c[2];
            return reply(new byte[]{0x0E, 0, (byte) canTouch});
        });
        mHandler.postDelayed(new Runnable() {
            private int mHalf;

            @Override
            public void run() {
                if (timerOp == 1 && ++mHalf % 2 == 0) {
                    timerSecond++;
                }
                if (timerOp == 1 && mZeroed) {
                    grams = Math.min(grams + 5, mTare + 240);
                }
                pushMcu(reading());
                mHandler.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * The net load in the scale's weight unit, as the integer with its decimals.
     */
    private byte[] reading() {
        double grams = this.grams - mTare;
        double value;
        int decimals;
        switch (weightUnit) {
            case 0:
                value = grams / 1000;
                decimals = 3;
                break;
            case 2:
                value = grams / 453.59237;
                decimals = 3;
                break;
            case 3:
                value = grams / 28.349523;
                decimals = 2;
                break;
            default:
                value = grams;
                decimals = 1;
                break;
        }
        int weight = (int) Math.round(value * Math.pow(10, decimals));
        int temp = Math.round((tempUnit == 1 ? tempC * 1.8f + 32 : tempC) * 10);
        return new byte[]{0x20, 1, (byte) (decimals << 4 | 1), (byte) (weight >> 24), (byte) (weight >> 16), (byte) (weight >> 8),
                (byte) weight, (byte) (temp >> 8), (byte) temp, (byte) (timerSecond >> 8), (byte) timerSecond, 0,
                (byte) timerOp, 0, 0, (byte) brewMode};
    }
}
