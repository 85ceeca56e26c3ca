package com.solretro.moduleblethermometer.config;

/**
 * 模块配置类
 *
 */
public class ModuleConfig {
    /**
     * 模块版本
     */
    public static final String VERSION_NAME = "1.0";
}
