package com.normevik.bluetoothlib;

import com.normevik.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in thermo-hygrometer (types 46 and 54; a device the tests cannot have), on the AILink link of
 * StandInBleDevice. It keeps its reading, a record store (one record a minute, its clock in epoch seconds), alarm
 * limits, unit, calibration, up to five alarm clocks, chime, night light, backlight with its level, report interval
 * and sound, and answers each MCU query and setting with the reply the module parses. A device that keeps no history
 * reports its status in the BM form (0x31). Once {@link #online} links it to its owner's cloud account, it uploads its
 * records there as a Wi-Fi device does.
 */
public class StandInHygrometer extends StandInBleDevice {
    private static final int PAGE = 8;
    /** reading in tenths of °C and of % */
    public int temp = 235;
    public int humidity = 456;
    public int battery = 80;
    public int unit;
    /** the record store: device time (epoch s) to {temp, humidity} in tenths */
    public final TreeMap<Long, int[]> records = new TreeMap<>();
    /** the 0x12/0x13 body: temperature on, max, min (sign bit + tenths, BE), humidity on, max, min (tenths, BE) */
    public byte[] warm = {0, 0x02, 0x58, (byte) 0x80, (byte) 200, 0, 0x03, (byte) 0xDE, 0, 0};
    /** temperature °C, °F and humidity offsets (sign bit + tenths) */
    public byte[] calibration = {0, 0, 0};
    /** alarm clocks by number: mode, hour, minute, second, state */
    public final Map<Integer, byte[]> clocks = new TreeMap<>();
    public int tellTime;
    public int nightLight;
    public int backlight;
    public int backlightLevel = 10;
    public int reportTime = 600;
    public boolean soundOn = true;
    public boolean finding;
    private List<Long> mSending = new ArrayList<>();
    private int mSent;

    public StandInHygrometer(String mac, int type) {
        super(mac, type, 1, 1);
        long now = System.currentTimeMillis() / 60000 * 60;
        for (int i = 120; i > 0; i--) {
            records.put(now - i * 60L, new int[]{215 + i % 7, 480 + i % 11});
        }
        putMcu(0x01, p -> reply(status()));
        putMcu(0x05, p -> {
            long from = (p[1] & 0xFFL) | (p[2] & 0xFF) << 8 | (p[3] & 0xFF) << 16 | (p[4] & 0xFFL) << 24;
            mSending = new ArrayList<>(records.tailMap(from, false).keySet());
            mSent = 0;
            return reply(page());
        });
        putMcu(0x07, p -> p[1] == 1 && mSent < mSending.size() ? reply(page()) : reply());
        putMcu(0x11, p -> reply(concat(new byte[]{0x12}, warm)));
        putMcu(0x13, p -> {
            warm = Arrays.copyOfRange(p, 1, 11);
            return reply(concat(new byte[]{0x12}, warm));
        });
        putMcu(0x80, p -> reply(new byte[]{(byte) 0x81, 0x7F}));
        putMcu(0x0A, p -> {
            if (p[1] == 0) {
                calibration = Arrays.copyOfRange(p, 2, 5);
            }
            return reply(concat(new byte[]{0x0B, 0}, calibration));
        });
        putMcu(0x14, p -> {
            reportTime = (p[1] & 0xFF) << 8 | p[2] & 0xFF;
            return reply(new byte[]{0x15, p[1], p[2]});
        });
        putMcu(0x22, this::clock);
        for (int cmd = 0x24; cmd <= 0x2A; cmd += 2) {
            final int id = cmd;
            putMcu(cmd, p -> other(id, p));
        }
        putMcu(0x2C, p -> {
            finding = p[1] == 0;
            return reply();
        });
        putMcu(0x20, p -> {
            soundOn = p[2] == 0;
            return reply();
        });
        putMcu(0x40, p -> {
            records.clear();
            return reply(new byte[]{0x41, 0});
        });
        putMcu(0x16, p -> reply(new byte[]{0x17, (byte) wifiState, 0, (byte) wifiState}));
    }

    /** the live status: 0x02 with the device time, or 0x31 (BM, with the unit bit) for a device without history */
    private byte[] status() {
        long now = System.currentTimeMillis() / 1000;
        int t = Math.abs(temp) | (temp < 0 ? 0x8000 : 0) | (!keepsHistory && unit == 1 ? 0x4000 : 0);
        return new byte[]{(byte) (keepsHistory ? 0x02 : 0x31), (byte) battery, (byte) now, (byte) (now >> 8), (byte) (now >> 16),
                (byte) (now >> 24), (byte) t, (byte) (t >> 8), (byte) humidity, (byte) (humidity >> 8)};
    }

    /** the next page of the records asked for: count sent so far and total, then 8 bytes a record */
    private byte[] page() {
        int end = Math.min(mSent + PAGE, mSending.size());
        byte[] out = new byte[9 + 8 * (end - mSent)];
        out[0] = (byte) (keepsHistory ? 0x06 : 0x32);
        for (int i = 0; i < 4; i++) {
            out[1 + i] = (byte) (end >> 8 * i);
            out[5 + i] = (byte) (mSending.size() >> 8 * i);
        }
        for (int i = mSent; i < end; i++) {
            long time = mSending.get(i);
            int[] r = records.get(time);
            int t = Math.abs(r[0]) | (r[0] < 0 ? 0x8000 : 0);
            System.arraycopy(new byte[]{(byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24), (byte) t,
                    (byte) (t >> 8), (byte) r[1], (byte) (r[1] >> 8)}, 0, out, 9 + 8 * (i - mSent), 8);
        }
        mSent = end;
        return out;
    }

    /** 0x22: op 0 sets a clock, 1 deletes it, 2 turns it off, 3 asks for all (0x23 each, none while it keeps none) */
    private List<byte[]> clock(byte[] p) {
        int no = p.length > 2 ? p[2] & 0xFF : 0;
        if (p[1] == 0) {
            clocks.put(no, Arrays.copyOfRange(p, 3, 8));
        } else if (p[1] == 1) {
            clocks.remove(no);
        } else if (p[1] == 2 && clocks.containsKey(no)) {
            clocks.get(no)[4] = 0;
        } else if (p[1] == 3) {
            List<byte[]> all = new ArrayList<>();
            for (Map.Entry<Integer, byte[]> c : clocks.entrySet()) {
                all.add(concat(new byte[]{0x23, 3, (byte) (int) c.getKey()}, c.getValue()));
            }
            return all;
        }
        return reply();
    }

    /** tell time 0x24, night light 0x26, backlight 0x28 (with its level), unit 0x2A: [cmd, 1] asks, [cmd, 0, v1, v2] sets */
    private List<byte[]> other(int cmd, byte[] p) {
        boolean set = p[1] == 0;
        if (cmd == 0x24) {
            tellTime = set ? p[2] : tellTime;
        } else if (cmd == 0x26) {
            nightLight = set ? p[2] : nightLight;
        } else if (cmd == 0x28 && set) {
            backlight = p[2];
            backlightLevel = p[3];
        } else if (cmd == 0x2A) {
            unit = set ? p[2] : unit;
        }
        int v = cmd == 0x24 ? tellTime : cmd == 0x26 ? nightLight : cmd == 0x28 ? backlight : unit;
        return reply(new byte[]{(byte) (cmd + 1), 0, (byte) v, (byte) backlightLevel});
    }

    /**
     * On its owner's Wi-Fi and linked to the cloud account that holds it: uploads the records it keeps, with its
     * battery, as "seconds_temperature_humidity".
     */
    @Override
    public void online(StandInServer server, long appUserId, String token, long deviceId) {
        super.online(server, appUserId, token, deviceId);
        for (Map.Entry<Long, int[]> r : records.entrySet()) {
            upload(r.getKey(), r.getValue());
        }
    }

    /** a new reading: kept as a record of this minute, and uploaded when the device is online */
    public void measure(int temp, int humidity) {
        this.temp = temp;
        this.humidity = humidity;
        long time = System.currentTimeMillis() / 60000 * 60;
        records.put(time, new int[]{temp, humidity});
        upload(time, records.get(time));
    }

    private void upload(long time, int[] r) {
        cloud("hygro/upload", "data", List.of(time + "_" + r[0] / 10f + "_" + r[1] / 10f), "lastPower", battery);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
