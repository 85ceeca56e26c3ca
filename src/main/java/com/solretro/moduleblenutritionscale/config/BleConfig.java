/*
 * Integer codes for the phone's Bluetooth and location readiness and for the scale connection's
 * progress, numbered 0 to 5 with no two sharing a value.
 */
package com.solretro.moduleblenutritionscale.config;

public class BleConfig {
    /**
     * 手机蓝牙未打开
     */
    public static final int BLE_STATUS_BLE_NOT_OPEN = 0;
    /**
     * 手机未获取定位权限
     */
    public static final int BLE_STATUS_LOCATION_PERMISSION_NOT_OPEN = 1;
    /**
     * 手机未打开定位服务
     */
    public static final int BLE_STATUS_LOCATION_SERVICE_NOT_OPEN = 2;
    /**
     * 蓝牙连接中
     */
    public static final int BLE_STATUS_CONNECTING = 3;
    /**
     * 蓝牙连接失败
     */
    public static final int BLE_STATUS_CONNECT_FAIL = 4;
    /**
     * 蓝牙已连接
     */
    public static final int BLE_STATUS_CONNECT_SUCCESS = 5;
}
