package com.callatro.moduleblebloodoxygen.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The blood-oxygen meter's preferences, in the private file "SPBleBloodOxygen". init must run
 * before any accessor.
 */
object SPBleBloodOxygen {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("SPBleBloodOxygen", Context.MODE_PRIVATE)
    }

    /** -1 when no meter is stored. */
    var deviceId: Long
        get() = sp.getLong("device_id", -1)
        set(value) = sp.edit().putLong("device_id", value).apply()

    /** The sub-user who measures; -1 when none is stored. */
    var subUserId: Long
        get() = sp.getLong("sub_user_id", -1)
        set(value) = sp.edit().putLong("sub_user_id", value).apply()

    var alert: Boolean
        get() = sp.getBoolean("alert", false)
        set(value) = sp.edit().putBoolean("alert", value).apply()

    var autoShutdown: Boolean
        get() = sp.getBoolean("auto_shutdown", false)
        set(value) = sp.edit().putBoolean("auto_shutdown", value).apply()
}
