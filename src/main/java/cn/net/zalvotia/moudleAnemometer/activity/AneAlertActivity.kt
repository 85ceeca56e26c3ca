/*
 * Edits the alarm settings through a table of rows. Each row pairs a switch and two limit fields
 * with lambdas that read and write the matching SPAne values. onCreate fills every view from
 * storage, and save writes each row back before broadcasting and closing. The back button closes
 * without storing anything.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.SPAne

/**
 * The alarm settings: the master switch, and a switch with lower and upper limits per value (wind
 * in km/h, temperatures in ℃, pressure in inHg, altitude in m, as the measure page compares them).
 * Saving stores them and tells the measure page (ANE_MODIFY_ALARM).
 */
class AneAlertActivity : BaseActivity() {

    /**
     * One alarm value: the view ids of its switch and limit fields, plus accessors that expose its
     * stored limits as Floats, so onCreate and save can treat all seven values alike.
     */
    private class Row(val switchId: Int, val minId: Int, val maxId: Int,
                      val enable: () -> Boolean, val setEnable: (Boolean) -> Unit,
                      val min: () -> Float, val max: () -> Float, val setLimits: (Float, Float) -> Unit)

    /**
     * Pressure and humidity limits are stored as Ints. They are shown as Floats and cut to Int on
     * save, so typing 29.9 stores 29.
     */
    private val mRows = listOf(
        Row(R.id.sw_wind, R.id.et_wind_min, R.id.et_wind_max, { SPAne.isAlertWindEnable }, { SPAne.isAlertWindEnable = it },
            { SPAne.alertWindMin }, { SPAne.alertWindMax }, { a, b -> SPAne.alertWindMin = a; SPAne.alertWindMax = b }),
        Row(R.id.sw_temp, R.id.et_temp_min, R.id.et_temp_max, { SPAne.isAlertTempEnable }, { SPAne.isAlertTempEnable = it },
            { SPAne.alertTempMin }, { SPAne.alertTempMax }, { a, b -> SPAne.alertTempMin = a; SPAne.alertTempMax = b }),
        Row(R.id.sw_pressure, R.id.et_pressure_min, R.id.et_pressure_max, { SPAne.isAlertPressureEnable }, { SPAne.isAlertPressureEnable = it },
            { SPAne.alertPressureMin.toFloat() }, { SPAne.alertPressureMax.toFloat() },
            { a, b -> SPAne.alertPressureMin = a.toInt(); SPAne.alertPressureMax = b.toInt() }),
        Row(R.id.sw_humidity, R.id.et_humidity_min, R.id.et_humidity_max, { SPAne.isAlertHumidityEnable }, { SPAne.isAlertHumidityEnable = it },
            { SPAne.alertHumidityMin.toFloat() }, { SPAne.alertHumidityMax.toFloat() },
            { a, b -> SPAne.alertHumidityMin = a.toInt(); SPAne.alertHumidityMax = b.toInt() }),
        Row(R.id.sw_dew_temp, R.id.et_dew_temp_min, R.id.et_dew_temp_max, { SPAne.isAlertDewTempEnable }, { SPAne.isAlertDewTempEnable = it },
            { SPAne.alertDewTempMin }, { SPAne.alertDewTempMax }, { a, b -> SPAne.alertDewTempMin = a; SPAne.alertDewTempMax = b }),
        Row(R.id.sw_chill, R.id.et_chill_min, R.id.et_chill_max, { SPAne.isAlertChillEnable }, { SPAne.isAlertChillEnable = it },
            { SPAne.alertChillMin }, { SPAne.alertChillMax }, { a, b -> SPAne.alertChillMin = a; SPAne.alertChillMax = b }),
        Row(R.id.sw_altitude, R.id.et_altitude_min, R.id.et_altitude_max, { SPAne.isAlertAltitudeEnable }, { SPAne.isAlertAltitudeEnable = it },
            { SPAne.alertAltitudeMin }, { SPAne.alertAltitudeMax }, { a, b -> SPAne.alertAltitudeMin = a; SPAne.alertAltitudeMax = b })
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_alert)
        // The master switch is stored apart from the rows, and save writes it back first.
        findViewById<Switch>(R.id.sw_alert).isChecked = SPAne.isAlertEnable
        for (row in mRows) {
            findViewById<Switch>(row.switchId).isChecked = row.enable()
            // Float.toString gives text such as 12.0, which save parses back to the same value.
            findViewById<EditText>(row.minId).setText(row.min().toString())
            findViewById<EditText>(row.maxId).setText(row.max().toString())
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    private fun save() {
        SPAne.isAlertEnable = findViewById<Switch>(R.id.sw_alert).isChecked
        for (row in mRows) {
            row.setEnable(findViewById<Switch>(row.switchId).isChecked)
            // An empty or unparseable field, such as "abc", falls back to the stored limit, so
            // that limit stays unchanged.
            val min = findViewById<EditText>(row.minId).text.toString().toFloatOrNull() ?: row.min()
            val max = findViewById<EditText>(row.maxId).text.toString().toFloatOrNull() ?: row.max()
            row.setLimits(min, max)
        }
        // Sent only after every row is written, so a receiver reading SPAne on this action sees
        // the new settings.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(AneBroadcastConfig.ANE_MODIFY_ALARM))
        finish()
    }
}
