/*
 * One ride as the server returns it: ids, creation time, riding time, top and average speed,
 * distance with its unit, and where the ride ended. The class has getters only, and nothing in it
 * sets the fields.
 */
package com.normevik.httplib.device.Scooter;

/**
 * Description: 一次骑行
 **/
public class ScooterDataBean {
    private long id;
    private long createTime;
    private long deviceId;
    /** seconds */
    private Integer ridingTime;
    /**
     * This is an Integer, like ridingTime, so either may be null. Unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer distanceUnit;
    private float maxSpeed;
    private float avgSpeed;
    private float distance;
    /** where the ride ended */
    private String trackPointsName;

    public long getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public Integer getRidingTime() {
        return ridingTime;
    }

    public Integer getDistanceUnit() {
        return distanceUnit;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public float getDistance() {
        return distance;
    }

    public String getTrackPointsName() {
        return trackPointsName;
    }
}
