/*
 * A plain data holder with a getter and a setter per field and no logic. A new instance has null
 * name, MAC, type, vid, pid, hint and icon URL, with deviceId 0, hintColor 0 and shareDevice false
 * until set.
 */
package com.normevik.elink.activity.device.bean;

/**
 * One home-list row: the device and its latest reading as text (hint), in hintColor.
 */
public class DeviceListBean {
    private long deviceId;
    private String deviceName;
    private String mac;
    /**
     * type, vid and pid are boxed, so they can stay null when unset; unboxing a null one to int
     * throws a NullPointerException.
     */
    private Integer type;
    private Integer vid;
    private Integer pid;
    private String hint;
    private String iconUrl;
    /**
     * Colour int for the hint text; 0 until set.
     */
    private int hintColor;
    private boolean shareDevice;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getHintColor() {
        return hintColor;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public boolean isShareDevice() {
        return shareDevice;
    }

    public void setShareDevice(boolean shareDevice) {
        this.shareDevice = shareDevice;
    }
}
