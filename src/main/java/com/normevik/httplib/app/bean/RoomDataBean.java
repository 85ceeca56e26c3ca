/*
 * A room with its home id and its devices; it is an entry of AddFamilyBean.Data.roomList.
 */
package com.normevik.httplib.app.bean;

import java.util.List;

/**
 * Description: 一个房间和它的设备
 **/
public class RoomDataBean {
    private long homeId;
    /**
     * Matches HttpDevice.roomId and the roomId the device calls send.
     */
    private long roomId;
    private String roomName;
    private String createTime;
    private List<HttpDevice> deviceList;

    public long getHomeId() {
        return homeId;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<HttpDevice> getDeviceList() {
        return deviceList;
    }
}
