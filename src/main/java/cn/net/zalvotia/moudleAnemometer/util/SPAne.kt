/*
 * Keeps the anemometer's settings in one SharedPreferences file. Each property reads its own key
 * with a fixed default and writes it back with apply(), so a new value can be read at once while
 * the disk write happens later. Because sp is lateinit and only init assigns it, any getter or
 * setter used before init throws UninitializedPropertyAccessException. The alert settings are
 * on/off switches for each quantity plus max/min limits, and every limit reads 0 until it is set.
 */
package cn.net.zalvotia.moudleAnemometer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The anemometer's preferences, in the private file "SPAne". init must run before any accessor.
 * Callers read the device id both as the property deviceId and through getDeviceId(), so the
 * property's JVM accessors take other names.
 */
object SPAne {
    /**
     * Every call to init reassigns this field, so the Context passed last is the one used.
     */
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        // MODE_PRIVATE limits the file to this app. Calling init again with any Context of the app
        // opens the same named file, so earlier values remain.
        sp = context.getSharedPreferences("SPAne", Context.MODE_PRIVATE)
    }

    /** -1 when no anemometer is stored. */
    var deviceId: Long
        /**
         * The JVM name deviceIdValue keeps this getter from clashing with the explicit
         * getDeviceId() below, which would otherwise have the same JVM signature.
         */
        @JvmName("deviceIdValue") get() = sp.getLong("device_id", -1)
        /**
         * Under the JVM name saveDeviceId, apply() updates memory at once, so a read right after
         * this returns the new id even before it reaches disk.
         */
        @JvmName("saveDeviceId") set(value) = sp.edit().putLong("device_id", value).apply()

    /**
     * Forwards to the property getter, so it also returns -1 when no id is stored.
     */
    fun getDeviceId(): Long = deviceId

    /** Samples per reading, as the seek bar shows it. */
    var sampling: Int
        get() = sp.getInt("sampling", 1)
        set(value) = sp.edit().putInt("sampling", value).apply()

    /** Minutes until the device switches off; 0 is never. */
    var autoShutdown: Int
        get() = sp.getInt("auto_shutdown", 0)
        set(value) = sp.edit().putInt("auto_shutdown", value).apply()

    /**
     * Each alert switch has its own key and reads false until it is set.
     */
    var isAlertEnable: Boolean
        get() = sp.getBoolean("alert", false)
        set(value) = sp.edit().putBoolean("alert", value).apply()
    var isAlertWindEnable: Boolean
        get() = sp.getBoolean("alert_wind", false)
        set(value) = sp.edit().putBoolean("alert_wind", value).apply()
    var isAlertTempEnable: Boolean
        get() = sp.getBoolean("alert_temp", false)
        set(value) = sp.edit().putBoolean("alert_temp", value).apply()
    var isAlertPressureEnable: Boolean
        get() = sp.getBoolean("alert_pressure", false)
        set(value) = sp.edit().putBoolean("alert_pressure", value).apply()
    var isAlertHumidityEnable: Boolean
        get() = sp.getBoolean("alert_humidity", false)
        set(value) = sp.edit().putBoolean("alert_humidity", value).apply()
    var isAlertDewTempEnable: Boolean
        get() = sp.getBoolean("alert_dew_temp", false)
        set(value) = sp.edit().putBoolean("alert_dew_temp", value).apply()
    var isAlertChillEnable: Boolean
        get() = sp.getBoolean("alert_chill", false)
        set(value) = sp.edit().putBoolean("alert_chill", value).apply()
    var isAlertAltitudeEnable: Boolean
        get() = sp.getBoolean("alert_altitude", false)
        set(value) = sp.edit().putBoolean("alert_altitude", value).apply()

    /**
     * Each limit is stored exactly as given, and an unset limit reads 0f. Nothing here keeps a min
     * below its max, so with both unset, max and min are both 0.
     */
    var alertWindMax: Float
        get() = sp.getFloat("alert_wind_max", 0f)
        set(value) = sp.edit().putFloat("alert_wind_max", value).apply()
    var alertWindMin: Float
        get() = sp.getFloat("alert_wind_min", 0f)
        set(value) = sp.edit().putFloat("alert_wind_min", value).apply()
    var alertTempMax: Float
        get() = sp.getFloat("alert_temp_max", 0f)
        set(value) = sp.edit().putFloat("alert_temp_max", value).apply()
    var alertTempMin: Float
        get() = sp.getFloat("alert_temp_min", 0f)
        set(value) = sp.edit().putFloat("alert_temp_min", value).apply()
    var alertDewTempMax: Float
        get() = sp.getFloat("alert_dew_temp_max", 0f)
        set(value) = sp.edit().putFloat("alert_dew_temp_max", value).apply()
    var alertDewTempMin: Float
        get() = sp.getFloat("alert_dew_temp_min", 0f)
        set(value) = sp.edit().putFloat("alert_dew_temp_min", value).apply()
    var alertChillMax: Float
        get() = sp.getFloat("alert_chill_max", 0f)
        set(value) = sp.edit().putFloat("alert_chill_max", value).apply()
    var alertChillMin: Float
        get() = sp.getFloat("alert_chill_min", 0f)
        set(value) = sp.edit().putFloat("alert_chill_min", value).apply()
    var alertAltitudeMax: Float
        get() = sp.getFloat("alert_altitude_max", 0f)
        set(value) = sp.edit().putFloat("alert_altitude_max", value).apply()
    var alertAltitudeMin: Float
        get() = sp.getFloat("alert_altitude_min", 0f)
        set(value) = sp.edit().putFloat("alert_altitude_min", value).apply()
    /**
     * Pressure and humidity limits are stored as Int, unlike the Float limits above, and they also
     * read 0 until set.
     */
    var alertPressureMax: Int
        get() = sp.getInt("alert_pressure_max", 0)
        set(value) = sp.edit().putInt("alert_pressure_max", value).apply()
    var alertPressureMin: Int
        get() = sp.getInt("alert_pressure_min", 0)
        set(value) = sp.edit().putInt("alert_pressure_min", value).apply()
    var alertHumidityMax: Int
        get() = sp.getInt("alert_humidity_max", 0)
        set(value) = sp.edit().putInt("alert_humidity_max", value).apply()
    var alertHumidityMin: Int
        get() = sp.getInt("alert_humidity_min", 0)
        set(value) = sp.edit().putInt("alert_humidity_min", value).apply()
}
