package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

/**
 * Host, not app code: a stand-in infrared thermometer (device type 32) for the module
 * zalvotia.net.moduleinfraredtemp. It keeps the alarm thresholds the app sends (0x02, acknowledged
 * by 0x03) and measures once the app has connected; {@link #measure} measures again.
 */
public class StandInInfraredTemp extends StandInBleDevice {
    public static final int TYPE = 32;
    /** ℃ 0, ℉ 1 */
    public int unit;
    public int warmUnit = -1;
    public int warmH;
    public int warmL;
    /** the reading made once connected (value, decimals), or null for none */
    public int[] firstReading = {3655, 2};

    public StandInInfraredTemp(String mac) {
        super(mac, TYPE, 1, 1);
        putMcu(0x02, q -> {
            warmUnit = q[1];
            warmH = ((q[4] & 0xFF) << 8 | q[5] & 0xFF) * (q[2] == 1 ? -1 : 1);
            warmL = ((q[6] & 0xFF) << 8 | q[7] & 0xFF) * (q[3] == 1 ? -1 : 1);
            return reply(new byte[]{0x03, 0});
        });
    }

    @Override
    public void advertise() {
        super.advertise();
        measureOnceConnected();
    }

    /** the first reading, half a second after the app's handshake */
    private void measureOnceConnected() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (firstReading == null) {
            return;
        }
        if (receivedBle.isEmpty()) {
            handler.postDelayed(this::measureOnceConnected, 250);
            return;
        }
        int[] r = firstReading;
        firstReading = null;
        handler.postDelayed(() -> measure(r[0], r[1]), 500);
    }

    /** the user measures, in the unit set: e.g. 3655 with 2 decimals is 36.55 */
    public void measure(int value, int decimals) {
        int v = Math.abs(value);
        pushMcu(new byte[]{0x01, (byte) unit, (byte) (value < 0 ? 1 : 0), (byte) (v >> 8), (byte) v, (byte) decimals});
    }
}
