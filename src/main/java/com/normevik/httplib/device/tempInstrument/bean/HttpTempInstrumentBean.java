/*
 * One thermometer reading as the server returns it, with getters only. temp is text, while
 * tempUnit and tempPoint are nullable Integers. The long ids and createTime stay 0 when never set.
 */
package com.normevik.httplib.device.tempInstrument.bean;

/**
 * Description: 体温计的一条记录
 **/
public class HttpTempInstrumentBean {
    private long createTime;
    private long appUserId;
    private long tempId;
    private long deviceId;
    private String temp;
    private Integer tempUnit;
    private Integer tempPoint;

    public long getCreateTime() {
        return createTime;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public long getTempId() {
        return tempId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getTemp() {
        return temp;
    }

    public Integer getTempUnit() {
        return tempUnit;
    }

    public Integer getTempPoint() {
        return tempPoint;
    }
}
