/*
 * Keeps the infrared thermometer settings in the private SharedPreferences file named by
 * FILE_NAME. init must run before any other member, because sp and editor are lateinit and throw
 * until init assigns them. The current device id is stored under a plain key. Every other
 * setting's key is that id as text followed by a suffix, so each device keeps its own values, and
 * saveDeviceId changes which set the getters read. Each save goes through the one shared editor
 * and calls apply().
 */
package zalvotia.net.moduleinfraredtemp.Utils

import android.content.Context
import android.content.SharedPreferences

object SPInfraredTemp {
    private var FILE_NAME = "InfraredTemp"
    private var context: Context? = null

    private lateinit var sp: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor



    /**
     * Each call stores the given Context and opens the preferences again, replacing sp and editor.
     */
    fun init(context: Context) {
        this.context = context
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        editor = sp.edit()
    }


    /**
     * 保存当前使用设备
     */
    fun saveDeviceId(deviceid: Long) {
        editor.putLong("device_id", deviceid)
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so a getter called right after a save already sees the new value.
        editor.apply()
    }

    /**
     * Returns -1 when no device has been saved, so settings then go under keys such as "-1WarmH".
     * With id 42 the same key is "42WarmH".
     */
    val deviceId: Long
        /**
         * 获取当前使用过的设备
         */
        get() = sp.getLong("device_id", -1)

    /**
     * 保存体温预警状态
     */
    fun saveWarmStatus(isOpen: Boolean) {
        editor.putBoolean(deviceId.toString() + "warmStatus", isOpen)
        editor.apply()
    }

    /**
     * Reads as true when nothing has been saved for the current device.
     */
    val isOpenWarmStatus: Boolean
        get() = sp.getBoolean(
            deviceId.toString() + "warmStatus",
            true
        )

    /**
     * 保存预警警后声音提醒
     */
    fun saveWarmSoundStatus(isOpen: Boolean) {
        editor.putBoolean(deviceId.toString() + "warmSoundStatus", isOpen)
        editor.apply()
    }

    val isOpenWarmSoundStatus: Boolean
        get() = sp.getBoolean(
            deviceId.toString() + "warmSoundStatus",
            true
        )

    /**
     * 保存体温预警H值
     */
    fun saveWarmH(warmH: Int) {
        editor.putInt(deviceId.toString() + "WarmH", warmH)
        editor.apply()
    }

    /**
     * Values never saved for the current device fall back to 900 for H and L, 30 for sampling,
     * 0.5f for EMS, and 0 for the units and shut-down.
     */
    val warmH: Int
        get() = sp.getInt(deviceId.toString() + "WarmH", 900)

    val tempUnit: Int
        /**
         * 获取单位
         */
        get() = sp.getInt(deviceId.toString() + "TempUnit", 0)

    /**
     * 保存单位
     */
    fun saveTempUnit(tempUnit: Int) {
        editor.putInt(deviceId.toString() + "TempUnit", tempUnit)
        editor.apply()
    }

    val warmTempUnit: Int
        /**
         * 获取H值单位
         */
        get() = sp.getInt(deviceId.toString() + "WarmTempUnit", 0)

    /**
     * 保存H值单位
     */
    fun saveWarmTempUnit(tempUnit: Int) {
        editor.putInt(deviceId.toString() + "WarmTempUnit", tempUnit)
        editor.apply()
    }


    /**
     * 保存体温预警L值
     */
    fun saveWarmL(warmL: Int) {
        editor.putInt(deviceId.toString() + "WarmL", warmL)
        editor.apply()
    }

    val warmL: Int
        get() = sp.getInt(deviceId.toString() + "WarmL", 900)

    /**
     * 保存采样
     */
    fun saveSampling(sampling: Int) {
        editor.putInt(deviceId.toString() + "sampling", sampling)
        editor.apply()
    }

    val sampling: Int
        get() = sp.getInt(deviceId.toString() + "sampling", 30)

    /**
     * 保存EMS
     */
    fun saveEMS(ems: Float) {
        editor.putFloat(deviceId.toString() + "EMS", ems)
        editor.apply()
    }

    val eMS: Float
        get() = sp.getFloat(deviceId.toString() + "EMS", 0.5f)

    /**
     * 保存自动关机
     */
    fun saveShutDown(time: Int) {
        editor.putInt(deviceId.toString() + "ShutDown", time)
        editor.apply()
    }

    val shutDown: Int
        get() = sp.getInt(deviceId.toString() + "ShutDown", 0)
}
