package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in Wi-Fi blood-pressure monitor (type 56; a device the tests cannot have), on the AILink link of
 * StandInBleDevice, which also answers its Wi-Fi set-up. It speaks the protocol of the module's SphyDevice: battery,
 * unit, the server to report to, and a measurement on the app's request or its own button (started, the pressure
 * while measuring, the result, stopped). Once {@link #online} links it to its owner's cloud account, and while it is
 * on Wi-Fi, it uploads each result there before it reports it over BLE.
 */
public class StandInSphygmometer extends StandInBleDevice {
    public static final int TYPE = 56;
    /** how long a measurement takes, in ms */
    public static final long MEASURE_MS = 2000;
    public int battery = 76;
    public int unit;
    public int sys = 128;
    public int dia = 84;
    public int pul = 72;
    /** the server it reports to, as the app set it */
    public String serverHost = "";
    public int serverPort;
    public byte[] serverPath;
    private final StringBuilder mHost = new StringBuilder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInSphygmometer(String mac) {
        super(mac, TYPE, 1, 1);
        putMcu(0x01, p -> reply(new byte[]{0x02, 0, (byte) battery}));
        putMcu(0x03, p -> {
            unit = p[1];
            return reply(new byte[]{0x04, p[1]});
        });
        putMcu(0x05, p -> {
            pressButton();
            return reply();
        });
        putBle(0x8B, p -> {
            mHost.append(new String(p, 2, p.length - 2, StandardCharsets.US_ASCII));
            if (p[1] == 0) {
                serverHost = mHost.toString();
                mHost.setLength(0);
            }
            return reply();
        });
        putBle(0x8D, p -> {
            serverPort = (p[1] & 0xFF) << 8 | p[2] & 0xFF;
            return reply();
        });
        putBle(0x96, p -> {
            serverPath = Arrays.copyOfRange(p, 2, p.length);
            return reply();
        });
    }

    /** the monitor's button (or the app's start command): it measures, then reports the result */
    public void pressButton() {
        pushMcu(new byte[]{0x06, 0});
        mHandler.postDelayed(() -> {
            pushMcu(reading(0x08));
            cloud("sphy/upload", "sys", sys, "dia", dia, "pul", pul, "unit", unit, "point", 0, "createTime", System.currentTimeMillis());
            pushMcu(reading(0x09));
            pushMcu(new byte[]{0x06, 1});
        }, MEASURE_MS);
    }

    private byte[] reading(int cmd) {
        return new byte[]{(byte) cmd, (byte) (sys >> 8), (byte) sys, (byte) (dia >> 8), (byte) dia, (byte) pul, (byte) unit, 0};
    }
}
