package com.solretro.moduleblenutritionscale.config;

/**
 * Package：com.solretro.moduleblenutritionscale.config
 * ClassName：BroadcastConfig
 */
public class BroadcastConfig {
    /**
     * 刷新食物库
     */
    public static final String REFRESH_FOOD_LIBRARY = "REFRESH_FOOD_LIBRARY";
    /**
     * 选择食物
     */
    public static final String REQUEST_SELECT_FOOD = "ADD_FOOD";
    /**
     * 刷新红点
     */
    public static final String REFRESH_RED_POINT = "REFRESH_RED_POINT";
    /**
     * 刷新餐盘
     */
    public static final String REFRESH_PLATE = "REFRESH_PLATE";
}
