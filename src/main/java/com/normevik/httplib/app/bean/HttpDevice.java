/*
 * A device record as the server keeps it, found in each RoomDataBean's device list. Only roomId,
 * iconUrl and bingIconUrl have setters, so the app can change these after parsing; the other
 * fields are as the reply gave them.
 */
package com.normevik.httplib.app.bean;

/**
 * Description: 服务器的设备记录
 **/
public class HttpDevice {
    private long deviceId;
    private long roomId;
    private String deviceName;
    private String mac;
    /**
     * type, vid and pid hold the values postAddDevice sends for the device.
     */
    private int type;
    private int vid;
    private int pid;
    /**
     * The supported units as JSON, in the form postAddDevice sends them.
     */
    private String unitAll;
    private String version;
    private String createTime;
    private String productName;
    private String iconUrl;
    private String bingIconUrl;

    public long getDeviceId() {
        return deviceId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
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

    public String getUnitAll() {
        return unitAll;
    }

    public String getVersion() {
        return version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProductName() {
        return productName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBingIconUrl() {
        return bingIconUrl;
    }

    public void setBingIconUrl(String bingIconUrl) {
        this.bingIconUrl = bingIconUrl;
    }
}
