package com.normevik.bluetoothlib;

/**
 * Host, not app code: a stand-in smart mask (device type 34) for the module
 * zalvotia.net.modulegauzemask. It answers the status query (0x01) with the state it keeps, sets
 * its fan gears (0x03, confirmed by 0x04) and powers off (0x05).
 */
public class StandInMask extends StandInBleDevice {
    public static final int TYPE = 34;
    /** PM2.5 in µg/m³, 65535 none */
    public int quality = 28;
    public int fanGears = 1;
    /** %, 255 none */
    public int battery = 76;
    public int charging;
    public int temperature = 31;
    public int sensorError;
    /** filter life left, % */
    public int life = 85;
    public boolean poweredOff;

    public StandInMask(String mac) {
        super(mac, TYPE, 1, 1);
        putMcu(0x01, q -> reply(new byte[]{0x02, (byte) (quality >> 8), (byte) quality, (byte) fanGears, (byte) battery,
                (byte) charging, (byte) temperature, 0, (byte) sensorError, (byte) life}));
        putMcu(0x03, q -> {
            fanGears = q[1];
            return reply(new byte[]{0x04, (byte) fanGears});
        });
        putMcu(0x05, q -> {
            poweredOff = true;
            return reply();
        });
    }
}
