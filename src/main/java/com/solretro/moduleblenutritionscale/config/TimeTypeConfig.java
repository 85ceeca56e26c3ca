package com.solretro.moduleblenutritionscale.config;

/**
 * Package：com.solretro.moduleblenutritionscale.config
 * ClassName：TimeTypeConfig
 */
public class TimeTypeConfig {
    /**
     * 早餐
     */
    public static final int TYPE_BREAKFAST = 1;
    /**
     * 午餐
     */
    public static final int TYPE_LUNCH = 2;
    /**
     * 晚餐
     */
    public static final int TYPE_DINNER = 3;
    /**
     * 加餐
     */
    public static final int TYPE_OTHER = 4;
}
