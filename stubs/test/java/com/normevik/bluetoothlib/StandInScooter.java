package com.normevik.bluetoothlib;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the smart scooter (type 51; a device the tests cannot have), on StandInBleDevice: it
 * keeps its state (password, versions, distance, battery, gear, light, lock, unit, cruise, faults,
 * the trip), answers each command of com.solretro.smartscooter.ble.SkateboardDevice's protocol
 * from it, and once the app has talked to it sends its status, its ride status and its fault flags
 * every second. While unlocked and moving it adds the distance and the seconds of the trip. It takes a
 * firmware update (start, chunks, done), checks its size and XOR, and then runs the version the
 * file names in its first line.
 */
public class StandInScooter extends StandInBleDevice {
    public String password = "000000";
    public String afterPassword = "135790";
    public String meterVersion = "M01S1.10";
    public String controllerVersion = "C1.02";
    /** total distance in km */
    public float totalKm = 123.4f;
    /** speed in km/h (mph when the unit is imperial) */
    public float speed;
    public int battery = 80;
    /** 0 metric, 1 imperial */
    public int unit;
    public int gear = 1;
    public int light;
    /** 0 unlocked, 1 locked */
    public int lock = 1;
    public int zeroStart = 1;
    public int cruise;
    /** communication, accelerator, brake, motor, MOS, controller, battery */
    public final int[] faults = new int[7];
    public float tripDistance;
    public int tripSeconds;
    public int supportBits = 0x1F;
    /** bytes of a firmware update as they came */
    public byte[] firmware;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mTicking;
    private int mOtaSize, mOtaChunk;
    private byte mOtaXor;
    private ByteArrayOutputStream mOta;

    public StandInScooter(String mac) {
        super(mac, 51, 1, 1);
        putMcu(0x01, c -> {
            tick();
            return reply(new byte[]{0x02, (byte) (pin(c, 1) == code(password) ? 0 : 1)});
        });
        putMcu(0x03, c -> reply(text(0x04, meterVersion)));
        putMcu(0x05, c -> {
            int km10 = Math.round(totalKm * 10);
            return reply(new byte[]{0x06, (byte) (km10 >> 24), (byte) (km10 >> 16), (byte) (km10 >> 8), (byte) km10});
        });
        putMcu(0x07, c -> reply(text(0x08, controllerVersion)));
        putMcu(0x09, c -> reply(text(0x0A, afterPassword)));
        putMcu(0x0B, c -> reply(new byte[]{0x0C, (byte) (light = c[1])}));
        putMcu(0x0D, c -> reply(new byte[]{0x0E, (byte) (gear = c[1])}));
        putMcu(0x0F, c -> {
            // locking takes any code; unlocking the right password
            boolean ok = c[1] == 1 || pin(c, 2) == code(password);
            if (ok) {
                lock = c[1];
            }
            return reply(new byte[]{0x10, (byte) (ok ? 0 : 1)});
        });
        putMcu(0x11, c -> {
            tripDistance = 0;
            tripSeconds = 0;
            return reply(new byte[]{0x12});
        });
        putMcu(0x13, c -> reply(new byte[]{0x14, (byte) (cruise = c[1])}));
        putMcu(0x15, c -> reply(new byte[]{0x16, (byte) (zeroStart = c[1])}));
        putMcu(0x17, c -> {
            unit = c[1] == 1 ? 0 : 1;
            return reply(new byte[]{0x18, c[1]});
        });
        putMcu(0x19, c -> {
            password = "000000";
            unit = 0;
            gear = 1;
            cruise = 0;
            zeroStart = 1;
            lock = 1;
            return reply(new byte[]{0x1A});
        });
        putMcu(0x1B, c -> {
            boolean ok = pin(c, 1) == code(password);
            if (ok) {
                password = digits(pin(c, 4));
            }
            return reply(new byte[]{0x1C, (byte) (ok ? 0 : 1)});
        });
        putMcu(0x1D, c -> reply(new byte[]{0x1E, 25, 0, 25, (byte) (360 >> 8), (byte) 360, (byte) (10000 >> 8), (byte) 10000, (byte) battery}));
        putMcu(0x1F, c -> reply(new byte[]{0x20, (byte) supportBits}));
        raw = this::ota;
    }

    /** the password's number as the scooter takes it: its digits from the last to the first, as hex digits */
    public static int code(String password) {
        return Integer.parseInt(new StringBuilder(password).reverse().toString(), 16);
    }

    private static String digits(int code) {
        return new StringBuilder(String.format("%06x", code)).reverse().toString();
    }

    private static int pin(byte[] c, int at) {
        return ((c[at] & 0xFF) << 16) | ((c[at + 1] & 0xFF) << 8) | (c[at + 2] & 0xFF);
    }

    private static byte[] text(int id, String text) {
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[t.length + 1];
        out[0] = (byte) id;
        System.arraycopy(t, 0, out, 1, t.length);
        return out;
    }

    private void tick() {
        if (mTicking) {
            return;
        }
        mTicking = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lock == 0 && speed > 0) {
                    tripSeconds++;
                    tripDistance += speed / 3600;
                    totalKm += unit == 0 ? speed / 3600 : speed / 3600 / 0.621371f;
                }
                int s = Math.round(speed * 10), trip = Math.round(tripDistance * 100);
                pushMcu(new byte[]{0x30, (byte) (s >> 8), (byte) s, (byte) battery, (byte) unit, (byte) gear, 0, (byte) lock, (byte) light, 3, 0});
                pushMcu(new byte[]{0x31, (byte) lock, (byte) battery, (byte) (s >> 8), (byte) s, (byte) unit, (byte) gear, (byte) light,
                        (byte) (trip >> 8), (byte) trip, (byte) (tripSeconds >> 8), (byte) tripSeconds, 1, (byte) cruise});
                byte[] f = new byte[8];
                f[0] = 0x32;
                for (int i = 0; i < 7; i++) {
                    f[i + 1] = (byte) faults[i];
                }
                pushMcu(f);
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /** the firmware update: unframed writes, unframed answers (status 0 = ok) */
    private java.util.List<byte[]> ota(byte[] w) {
        switch (w[0]) {
            case 0x01:
                mOtaSize = ((w[1] & 0xFF) << 24) | ((w[2] & 0xFF) << 16) | ((w[3] & 0xFF) << 8) | (w[4] & 0xFF);
                mOtaXor = w[5];
                mOtaChunk = Math.min(128, ((w[6] & 0xFF) << 8) | (w[7] & 0xFF));
                mOta = new ByteArrayOutputStream();
                return reply(new byte[]{(byte) 0x81, 0, (byte) (mOtaChunk >> 8), (byte) mOtaChunk});
            case 0x02:
                int no = ((w[1] & 0xFF) << 8) | (w[2] & 0xFF);
                boolean inOrder = mOta != null && mOta.size() == no * mOtaChunk;
                if (inOrder) {
                    mOta.write(w, 3, w.length - 3);
                }
                return reply(new byte[]{(byte) 0x82, (byte) (inOrder ? 0 : 1), w[1], w[2]});
            case 0x03:
                byte[] got = mOta == null ? new byte[0] : mOta.toByteArray();
                byte xor = 0;
                for (byte b : got) {
                    xor ^= b;
                }
                boolean ok = got.length == mOtaSize && xor == mOtaXor;
                if (ok) {
                    firmware = got;
                    String first = new String(got, StandardCharsets.US_ASCII);
                    meterVersion = first.substring(0, Math.max(0, first.indexOf('\n')));
                }
                return reply(new byte[]{(byte) 0x83, (byte) (ok ? 0 : 1)});
            default:
                return reply();
        }
    }

    /** the firmware file of this version: its name in the first line, then its bytes (ASCII) */
    public static byte[] firmwareFile(String version, int size) {
        byte[] file = Arrays.copyOf((version + "\n").getBytes(StandardCharsets.US_ASCII), size);
        for (int i = version.length() + 1; i < size; i++) {
            file[i] = (byte) ('a' + i * 7 % 26);
        }
        return file;
    }
}
