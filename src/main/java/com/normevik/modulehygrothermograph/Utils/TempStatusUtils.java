/*
 * Shared constants and lookup helpers for the thermo-hygrometer screens: unit codes and symbols,
 * the type keys that SPHumiture uses for thresholds, int message codes, and functions that turn
 * temperature, humidity and signal readings into string or image resource ids through ascending
 * threshold checks. It also parses a date string into epoch milliseconds.
 */
package com.normevik.modulehygrothermograph.Utils;

import com.normevik.modulehygrothermograph.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TempStatusUtils {
    public static int TEMPUnit_C = 0;//摄氏度
    public static int TEMPUnit_F = 1;//华氏度
    /**
     * Type key passed to SPHumiture.getWarmMaxMin; any other value, such as Humidity, selects the
     * humidity defaults.
     */
    public static String Temp = "Temp";//温度
    public static String TEMP_C = "℃";//摄氏度
    public static String TEMP_F = "℉";//华氏度
    public static String Humidity = "Humidity";//湿度
    public static String VERSION_NAME = "1.2";


    /**
     * Distinct int codes declared final. The values 9 and 19 are not assigned to any constant.
     */
    public final static int SCAN = 1;
    public final static int CHANGE_UNIT = 2;
    public final static int SYN_DATA = 3;
    public final static int Heart = 4;
    public final static int Warm = 5;
    public final static int FinishRecord = 6;
    public final static int TimeOut = 7;
    public final static int ShowBattery = 8;
    public final static int Refresh_wifi_record = 11;
    public final static int TO_CONFIG_WIFI = 10;
    public final static int CHECK_WIFI_STATE = 12;
    public final static int CHECK_WIFI_STATE_NO_BLE = 13;
    public final static int TO_CREATE_LINE = 14;
    public final static int SYN_DATA_BM = 15;
    public final static int SYN_ALARM_CLOCK = 16;
    public final static int CONFIG_WIFI_UNIT = 17;
    public final static int CONFIG_WIFI_TEMP_HUMIDITY = 18;
    public final static int CONFIG_WIFI_REPORT = 20;
    public final static int CONFIG_WIFI_CALIBRATION = 21;
    public final static int CONFIG_WIFI_TELL_TIME = 22;
    public final static int CONFIG_WIFI_NIGHT_LIGHT = 23;
    public final static int CONFIG_WIFI_BG_LIGHT = 24;
    public final static int CONFIG_WIFI_DEL_DATA = 25;
    public final static int CONFIG_WIFI_TEMP_HUMIDITY_CHANGE = 26;
    public final static int UP_DATA_CONFIG = 27;
    public final static int CONFIG_WIFI_ALARM_CLOCK = 28;
    public final static int NO_TO_UP_DATA = 29;

    /**
     * 获取温度状态
     *
     * @param tem 温度值
     * @return
     */
    public static int TempStatus(float tem) {
        // Each bound is inclusive, and the checks run from lowest to highest. For example, 18
        // gives colder, 18.5 gives comfort, 37 gives heat and 37.1 gives extremely hot. The
        // initial value is always replaced by one of the branches.
        int status = R.string.humiture_temp_status_cold;
        if (tem <= 4) {
            status = R.string.humiture_temp_status_cold;
        } else if (tem <= 18) {
            status = R.string.humiture_temp_status_colder;
        } else if (tem <= 28) {
            status = R.string.humiture_temp_status_comfort;
        } else if (tem <= 37) {
            status = R.string.humiture_temp_status_heat;
        } else {
            status = R.string.humiture_temp_status_extremely_hot;
        }
        return status;
    }

    /**
     * 获取湿度的状态
     *
     * @param hum 湿度值
     * @return
     */
    public static int HumidityStatus(float hum) {
        // Each bound is inclusive. For example, 40 gives slightly dry, 65 gives comfort and 65.5
        // gives damp. The comfort case reuses the temperature comfort string.
        int status = R.string.humiture_humidity_status_dry;
        if (hum <= 20) {
            status = R.string.humiture_humidity_status_dry;
        } else if (hum <= 40) {
            status = R.string.humiture_humidity_status_slightly_dry;
        } else if (hum <= 65) {
            status = R.string.humiture_temp_status_comfort;
        } else {
            status = R.string.humiture_humidity_status_damp;
        }
        return status;
    }

    /**
     * @param temp     温度值
     * @param humidity 湿度值
     * @return 显示Icon图片资源ID
     */
    public static int TempIcon(float temp, int humidity) {
        // The smile icon is used only when temp lies in (18, 28] and humidity in (40, 65]. For
        // example, 25 and 50 give smile, while 25 and 40 give sad.
        int status = R.mipmap.humiture_home_phiz_sad;
        if (temp <= 28 && temp > 18) {
            if (humidity <= 65 && humidity > 40) {
                status = R.mipmap.humiture_home_phiz_smile;
            }
        }
        return status;
    }

    /**
     * 计算出当前信号的强度
     *
     * @param db
     * @return
     */
    public static int getIconSignal(int db) {
        // Signal levels are checked in 10 dB steps from the strongest down. For example, -55 gives
        // icon6, -60 gives icon5, -85 gives icon3 and -90 gives icon2.
        int signal;
        if (db >= -55) {
            signal = R.mipmap.thermometer_set_signal_icon6;
        } else if (db >= -65) {
            signal = R.mipmap.thermometer_set_signal_icon5;
        } else if (db >= -75) {
            signal = R.mipmap.thermometer_set_signal_icon4;
        } else if (db >= -85) {
            signal = R.mipmap.thermometer_set_signal_icon3;
        } else {
            signal = R.mipmap.thermometer_set_signal_icon2;
        }
        return signal;
    }

    /**
     * 将时间字符串转换为时间戳
     *
     * @param strTime
     * @param formatType
     * @return
     * @throws ParseException
     */
    public static long strdateTolong(String strTime, String formatType) throws ParseException {
        // Uses the default locale and time zone. parse throws ParseException when strTime does not
        // match formatType, and getTime returns milliseconds since the epoch.
        SimpleDateFormat sf = new SimpleDateFormat(formatType);
        Date start = sf.parse(strTime);
        return start.getTime();
    }
}
