package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in broadcast-only thermo-hygrometer (type 65541, cid 6; a device the tests cannot have): it takes no
 * connection and carries its reading in its advert. Once advertising, it reads again and advertises every few
 * seconds, each advert with a new serial, as the module drops an advert whose serial repeats.
 */
public class StandInBroadcastHygrometer extends StandInBleDevice {
    private static final long EVERY_MS = 5000;
    /** reading in tenths of °C and of % */
    public int temp = 235;
    public int humidity = 456;
    public int battery = 80;
    private int mSerial;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInBroadcastHygrometer(String mac) {
        super(mac, 6, 1, 1);
    }

    /** a new reading (drifting by a tenth around the set one) under the next serial, then the next advert planned */
    @Override
    public void advertise() {
        mSerial = (mSerial + 1) & 0xFF;
        int t = temp + mSerial % 3 - 1;
        int h = humidity + mSerial % 3 - 1;
        // byte 1: sign in bit 0, one decimal for temperature (bits 1-2) and for humidity (bits 3-4), °C
        setBroadcastPayload(new byte[]{(byte) mSerial, (byte) (0x0A | (t < 0 ? 1 : 0)), (byte) (Math.abs(t) >> 8), (byte) Math.abs(t),
                (byte) (h >> 8), (byte) h, (byte) battery, 0, 0, 0});
        super.advertise();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::advertise, EVERY_MS);
    }
}
