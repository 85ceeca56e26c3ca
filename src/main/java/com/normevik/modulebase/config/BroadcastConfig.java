package com.normevik.modulebase.config;

/**
 * Actions and extras of the app's broadcasts, most of them sent through LocalBroadcastManager.
 */
public class BroadcastConfig {
    /**
     * 刷新设备数据 (action)
     */
    public static final String REFRESH_DEVICE_DATA = "REFRESH_DEVICE_DATA";
    /**
     * 刷新方式 (int extra of REFRESH_DEVICE_DATA): LAZY_LOADING_REFRESH or REFRESH_NOW
     */
    public static final String REFRESH_DEVICE_KEY = "REFRESH_DEVICE_KEY";
    /**
     * 懒加载刷新
     */
    public static final int LAZY_LOADING_REFRESH = 0;
    /**
     * 立即刷新
     */
    public static final int REFRESH_NOW = 1;
    /**
     * 刷新设备列表 (action)
     */
    public static final String REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST";
    /**
     * 刷新手表数据 (action, and its boolean extra)
     */
    public static final String REFRESH_WATCH_DATA = "REFRESH_WATCH_DATA";
    /**
     * 登录成功 (action)
     */
    public static final String APP_LOGIN = "APP_LOGIN";
    /**
     * App切换前后台 (action)
     */
    public static final String APP_FRONT_DESK = "APP_FRONT_DESK";
    /**
     * 是否在前台 (boolean extra of APP_FRONT_DESK)
     */
    public static final String APP_FRONT_DESK_DATA = "APP_FRONT_DESK_DATA";
}
