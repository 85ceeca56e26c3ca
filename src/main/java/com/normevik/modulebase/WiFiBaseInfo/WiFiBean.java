package com.normevik.modulebase.WiFiBaseInfo;

/**
 * One network of the device's scan: its list number, SSID, MAC, signal (RSSI in dBm) and security
 * type (0 = open).
 */
public class WiFiBean {

    private int no;
    private String wifiName;
    private String mac;
    private int db;
    private int type;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getMac() {
        return mac;
    }

    public WiFiBean setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public int getDb() {
        return db;
    }

    public WiFiBean setDb(int db) {
        this.db = db;
        return this;
    }

    public int getType() {
        return type;
    }

    public WiFiBean setType(int type) {
        this.type = type;
        return this;
    }
}
