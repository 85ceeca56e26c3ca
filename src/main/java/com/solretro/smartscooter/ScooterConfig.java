/*
 * Holds shared constants for the scooter module: namespaced action strings, integer request and
 * message codes, intent extra keys and a firmware version number, plus one mutable static flag.
 * CyclingActivity returns UP_HISTORY_RECORD as its result after a ride is stored.
 */
package com.solretro.smartscooter;

/**
 * 本页面 设备配置页面（声明存储一些配置常量名）
 */
public class ScooterConfig {

    public final static String SHOWHISTORY = "zalvotia.net.modulescooter.showhistory";
    public final static String UPDATAHISTORY = "zalvotia.net.modulescooter.updatahistory";
    public final static String RESCAN = "zalvotia.net.modulescooter.rescan";
    public final static String RESETFFACTORY = "zalvotia.net.modulescooter.RESETFFACTORY";
    /**
     * The only non-final member, so its value is shared by the whole process and can change at run
     * time.
     */
    public static boolean IsOTA = false;
    /**
     * The integer codes are all distinct, so any of them can be told apart in one switch or
     * request check.
     */
    public static final int SoftwareUpdate = 1;
    public static final int SCAN = 2;
    public static final int CheckTotalDistance = 4;//获取总里程
    public static final int VERSION = 8; //获取版本
    public static final int CHECK_PAW = 17;//查看电动滑板车是否有密码
    public static final int RESTORE_FACTORY = 18;//恢复出厂设置
    public static final int CONTROL_VERSION = 19;//获取电动滑瓶车的控制板版本
    public static final int AFTER_THE_PASSWORD = 9;
    public static final int OPEN_LIGHT = 10;
    public static final int CLOSE_LIGHT = 11;
    public static final int FIRST_CHANGE_PAW = 21;
    //骑行历史，由骑行界面出传回
    public static final int UP_HISTORY_RECORD = 20;
    public static final int ActivityResult_Constraint_Update = 111;


    public static final String UPDATETYPE = "updateType";

    public static final String CURRENTVERSION = "currentversion";//当前控制板版本号
    public static final String CURRENTVERSIONFloat = "currentversionFloat";//当前控制板转为float后的版本号
    public static final float SoftwareVersionNewCM00 = 1.18f;


    public static final String SHOW_FIND_PAW = "showfindpaw";

}
