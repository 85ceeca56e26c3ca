package com.normevik.modulebase.config;

/**
 * User settings: preference keys and the home list modes.
 */
public class UserConfig {
    /**
     * 数据页显示样式 (SP key)
     */
    public static final String DATA_MODE = "DATA_MODE";
    /**
     * 首页网格显示 (the default)
     */
    public static final int HOME_MODE_GRID = 0;
    /**
     * 首页列表显示
     */
    public static final int HOME_MODE_LIST = 1;
}
