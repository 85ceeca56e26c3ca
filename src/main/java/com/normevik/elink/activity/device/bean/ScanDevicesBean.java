/*
 * Every field is final except bleDB. ScanDeviceActivity builds one instance per new MAC and
 * afterwards only updates the signal strength through setBleDB.
 */
package com.normevik.elink.activity.device.bean;

/**
 * One device found by the scan; add is true when it is already stored.
 */
public class ScanDevicesBean {
    private final String deviceName;
    private final String mac;
    private final int type;
    private final int vid;
    private final int pid;
    private final String iconUrl;
    /**
     * Latest RSSI reported for this device; the only field that changes after construction.
     */
    private int bleDB;
    /**
     * Fixed at creation from the database lookup; it does not change if the device gets stored
     * while the scan is still running.
     */
    private final boolean add;

    public ScanDevicesBean(String deviceName, String mac, int type, int vid, int pid, String iconUrl, int bleDB, boolean add) {
        this.deviceName = deviceName;
        this.mac = mac;
        this.type = type;
        this.vid = vid;
        this.pid = pid;
        this.iconUrl = iconUrl;
        this.bleDB = bleDB;
        this.add = add;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getBleDB() {
        return bleDB;
    }

    public void setBleDB(int bleDB) {
        this.bleDB = bleDB;
    }

    public boolean isAdd() {
        return add;
    }
}
