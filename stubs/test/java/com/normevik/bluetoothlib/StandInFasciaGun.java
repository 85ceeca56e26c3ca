package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Host, not app code: a stand-in fascia gun (cid 0x3B) for the fascia gun module, speaking the
 * protocol that com.solretro.ailink.modulefasciagun.ble.FasciaGunData documents. It keeps its work
 * status, gear (1 to 6), time used and countdown, acknowledges gear, work and time commands, and
 * sends its status every second while connected; a countdown that runs out stops it.
 */
public class StandInFasciaGun extends StandInBleDevice {
    public int workStatus;
    public int gear = 1;
    public int gears = 6;
    public int workTime;
    public int timingMode;
    public int timingRemain;
    public int temperature = 36;
    public int battery = 90;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInFasciaGun(String mac) {
        super(mac, 0x3B, 1, 1);
        putMcu(0x01, c -> {
            workStatus = c[1];
            gear = Math.max(1, Math.min(gears, c[2]));
            return reply(new byte[]{0x02, (byte) workStatus, (byte) gear});
        });
        putMcu(0x03, c -> {
            boolean ok = c[1] >= 1 && c[1] <= gears;
            if (ok) {
                gear = c[1];
            }
            return reply(new byte[]{0x04, (byte) (ok ? 0 : 1)});
        });
        putMcu(0x05, c -> {
            timingRemain = ((c[1] & 0xFF) << 8) | (c[2] & 0xFF);
            timingMode = c[3];
            return reply(new byte[]{0x06, c[1], c[2], 0});
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (workStatus == 1) {
                    workTime++;
                    if (timingMode != 0 && --timingRemain <= 0) {
                        timingRemain = 0;
                        timingMode = 0;
                        workStatus = 0;
                    }
                }
                pushMcu(new byte[]{0x10, (byte) workStatus, (byte) (workTime >> 8), (byte) workTime, (byte) gear,
                        (byte) timingMode, (byte) (timingRemain >> 8), (byte) timingRemain, (byte) temperature, 0,
                        (byte) battery, (byte) gears});
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }
}
