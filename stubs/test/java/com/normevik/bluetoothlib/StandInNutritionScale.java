package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in nutrition scale (a device the tests cannot have), in each of its three protocols,
 * chosen by the device type: 52 on the AILink module, 55 on its own "AC05" service (frames
 * unencrypted, no handshake), 65539 a broadcast scale that carries its reading in its advert.
 * A load lies on it; every half second it advertises while no app is connected and streams the
 * net weight in its unit while one is; it tares and changes
 * its unit on command and answers the version and unit queries. Payloads as the module's
 * BaseBleNutritionData documents them, written out here on their own.
 */
public class StandInNutritionScale extends StandInBleDevice {
    private static final UUID AC05_SERVICE = UUID.fromString("0000ac05-0000-1000-8000-00805f9b34fb");
    private static final UUID AC05_READ = UUID.fromString("0000ac06-0000-1000-8000-00805f9b34fb");
    private static final UUID AC05_WRITE = UUID.fromString("0000ac07-0000-1000-8000-00805f9b34fb");
    /**
     * Grams per unit (0 g ... 10 lb) and the decimals the scale shows it with; lb:oz (2) is sent in oz.
     */
    private static final float[] GRAMS = {1, 1, 28.3495f, 28.3495f, 1000, 500, 1.03f, 1, 30.4607f, 29.5735f, 453.592f};
    private static final int[] DECIMALS = {0, 0, 1, 1, 3, 2, 0, 0, 1, 1, 2};

    public final int type;
    /**
     * Grams on the platform, and the load the last tare took off.
     */
    public float load = 125;
    public float tare;
    public int unit;
    public int weightErr;
    public int batteryErr;
    private int mSerial;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public StandInNutritionScale(String mac, int type) {
        super(mac, type, 1, 1);
        this.type = type;
        version = "NS1.2";
        units.put(8, new int[]{0, 2, 3, 4, 10});
        if (type == 55) {
            a7Encryption = false;
            frameService = AC05_SERVICE;
            frameWrite = AC05_WRITE;
            frameNotify = AC05_READ;
        }
        putMcu(0x03, command -> {
            tare = load;
            return reply(weight());
        });
        putMcu(0x05, command -> {
            unit = command[1] & 0xFF;
            return reply(new byte[]{0x06, 0}, weight());
        });
        mHandler.postDelayed(this::stream, 500);
    }

    /**
     * Something of this many grams now lies on the scale.
     */
    public void place(float grams) {
        load = grams;
        send();
    }

    private void stream() {
        if (type != 65539 && !connected()) {
            advertise();
        }
        send();
        mHandler.postDelayed(this::stream, 500);
    }

    private void send() {
        if (type != 65539) {
            if (connected()) {
                pushMcu(weight());
            }
            return;
        }
        byte[] reading = weight();
        byte[] plain = new byte[10];
        plain[0] = (byte) ++mSerial;
        System.arraycopy(reading, 1, plain, 1, 8);
        setBroadcastPayload(plain);
        advertise();
    }

    /**
     * 01 state w2 w1 w0 unit flags weightErr batteryErr: the net weight in the scale's unit.
     */
    private byte[] weight() {
        float net = load - tare;
        int raw = Math.round(Math.abs(net) / GRAMS[unit] * (float) Math.pow(10, DECIMALS[unit]));
        int flags = DECIMALS[unit] | (net < 0 ? 0x10 : 0);
        return new byte[]{0x01, 1, (byte) (raw >> 16), (byte) (raw >> 8), (byte) raw, (byte) unit, (byte) flags,
                (byte) weightErr, (byte) batteryErr};
    }
}
