/*
 * Constants for the thermometer module: home list length and alarm bounds.
 */
package com.solretro.moduleblethermometer.config;

public class TempInstrumentConfig {
    //HOME显示列表长度
    public static final int HOME_SHOW_LOG_MAX=50;
    //预警线 MIN
    public static final float ALARM_TEMP_MIN=36f;
    //预警线 MAX
    public static final float ALARM_TEMP_MAX=38f;
}
