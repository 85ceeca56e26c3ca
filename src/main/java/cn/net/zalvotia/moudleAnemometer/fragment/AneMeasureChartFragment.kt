/*
 * Shows five readings taken from the latest valid anemometer record for one device: dew point,
 * humidity, wind chill, air pressure and altitude. They appear in a three-column grid, and each
 * reading carries an alarm level of 0, 1 or 2. onViewCreated builds the grid, registers for two
 * local broadcasts and loads the alarm thresholds; a refresh broadcast rebuilds mList from the
 * database, and an alarm-change broadcast reloads the thresholds. The get*Eva methods read the
 * threshold fields that updataAlarm fills, so updataAlarm has to run before refreshData for the
 * levels to match the current settings. The grid stays empty until the first refresh broadcast
 * arrives.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneMeasureTableAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneMeasureTableBean
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneGridItemDecoration

import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper

class AneMeasureChartFragment : BaseFragment() {
    /**
     * The adapter gets this same list instance, and refreshData clears and refills it in place, so
     * reassigning the field would cut the grid off from later updates.
     */
    private val mList: MutableList<AneMeasureTableBean> = ArrayList()
    private lateinit var mAdapter: AneMeasureTableAdapter
    var deviceId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_measure_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The device id is read from preferences only here, so a later change in preferences has
        // no effect until the view is created again.
        deviceId = SPAne.deviceId
        mAdapter = AneMeasureTableAdapter(mContext, mList)
        // Three columns hold the five cells as one row of three and one row of two.
        requireView().findViewById<RecyclerView>(R.id.rv_chart).layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_chart).addItemDecoration(
            AneGridItemDecoration(
                mContext,
                3
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_chart).adapter = mAdapter
        // 注册刷新数据和修改警报的广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA_LINE)
        intentFilter.addAction(AneBroadcastConfig.ANE_MODIFY_ALARM)
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(mAneBroadcastReceiver, intentFilter)
        // This loads the thresholds but does not load any data, so the grid stays blank until
        // ANE_REFRESH_DATA_LINE is received.
        updataAlarm()
    }

    /**
     * A null intent, or any action other than the two registered ones, is ignored.
     */
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (action == AneBroadcastConfig.ANE_REFRESH_DATA_LINE) {
                refreshData()
            } else if (action == AneBroadcastConfig.ANE_MODIFY_ALARM) {
                updataAlarm()
            }
        }
    }

    private fun refreshData() {
        // The list is cleared first, so when no valid record exists, the notify at the end shows
        // an empty grid rather than old values.
        mList.clear()
        val mLastData: AnemometerRecord? = DBHelper.getInstance().anemometer.getLastValid(deviceId)
        if (mLastData != null) {
            val humidity =
                getPreFloat(AneDataUtil.getHumidity(mLastData))
            val dewTemp =
                getPreFloat(
                    AneDataUtil.getDewTemp(
                        mLastData,
                        mLastData.unitTemp
                    )
                )
            val chill: Float =
                getPreFloat(
                    AneDataUtil.getChill(
                        mLastData,
                        mLastData.unitTemp
                    )
                )
            val altitude: Float =
                getPreFloat(
                    AneDataUtil.getAltitude(
                        mLastData,
                        mLastData.unitAltitude
                    )
                )
            // Alarm levels are worked out in fixed units (inHg, °C, m), separate from the units
            // used for display below, so thresholds stay meaningful when the user switches display
            // units.
            val barEva: Int = getBarEva(mLastData)
            val humidityEva: Int = getHumidityEva(mLastData)
            val dewTempEva: Int = getDewTempEva(mLastData)
            val chillEva: Int = getChillEva(mLastData)
            val altitudeEva: Int = getAltitudeEva(mLastData)
            var bar: String
            var unit: String
            // Only an explicit UNIT_INHG takes the inHg branch, which passes 2 as the second
            // argument of getPreFloatStr; a null or any other unit passes 0 and is labelled
            // hpa/mba.
            if (mLastData.unitPressure != null && mLastData.unitPressure == AneConfig.UNIT_INHG) {
                bar = getPreFloatStr(
                    AneDataUtil.getPressure(
                        mLastData,
                        mLastData.unitPressure
                    ), 2
                )
                unit = "inHg"
            } else {
                bar = getPreFloatStr(
                    AneDataUtil.getPressure(
                        mLastData,
                        mLastData.unitPressure
                    ), 0
                )
                unit = "hpa/mba"
            }
            // The Celsius symbol is used only for UNIT_C; a null or any other unit shows ℉.
            // Altitude below works the same way with UNIT_M and ft.
            val unitTem: String = if (mLastData.unitTemp != null && mLastData.unitTemp == AneConfig.UNIT_C) {
                "℃"
            } else {
                "℉"
            }
            val unitAltitude: String = if (mLastData.unitAltitude != null && mLastData.unitAltitude == AneConfig.UNIT_M) {
                "m"
            } else {
                "ft"
            }
            // The order of these adds sets the order of the cells: dew point, humidity, wind
            // chill, pressure, then altitude.
            mList.add(
                AneMeasureTableBean(
                    getString(R.string.anemometer_dew_point_tem),
                    dewTemp.toString(), unitTem, dewTempEva
                )
            )
            mList.add(
                AneMeasureTableBean(
                    getString(R.string.anemometer_humidity),
                    humidity.toString(), "%", humidityEva
                )
            )
            mList.add(
                AneMeasureTableBean(
                    getString(R.string.anemometer_wind_chill),
                    chill.toString(), unitTem, chillEva
                )
            )
            mList.add(
                AneMeasureTableBean(
                    getString(R.string.anemometer_air_pressure),
                    bar, unit, barEva
                )
            )
            mList.add(
                AneMeasureTableBean(
                    getString(R.string.anemometer_altitude),
                    altitude.toString(), unitAltitude, altitudeEva
                )
            )
        }
        mAdapter.notifyDataSetChanged()
    }

    //== 是否开启警报
    var isAlarm = false

    // 风警报
    var isWindAlarm = false
    var windMax = 0
    var windMin = 0

    //== 温度警报
    var isTempAlarm = false
    var tempMax = 0
    var tempMin = 0

    //== 气压警报
    var isBarAlarm = false
    /**
     * Pressure thresholds are whole numbers compared against pressure in inHg.
     */
    var barMax = 0
    var barMin = 0

    //== 湿度警报
    var isHumidityAlarm = false
    var humidityMax = 0
    var humidityMin = 0

    //== 露点温度警报
    var isDewTempAlarm = false
    var dewTempMax = 0
    var dewTempMin = 0

    //== 风寒警报
    var isChillAlarm = false
    var chillMax = 0
    var chillMin = 0

    //== 海拔警报
    var isAltitudeAlarm = false
    var altitudeMax = 0
    var altitudeMin = 0

    /**
     * Returns 0 when the master or pressure alarm is off, 1 below barMin, 2 above barMax, and 0
     * inside the range, bounds included. With min 29 and max 31, a value of 28.5 gives 1, 31.0
     * gives 0 and 31.2 gives 2.
     */
    private fun getBarEva(data: AnemometerRecord): Int {
        if (!isAlarm) {
            return 0
        }
        if (!isBarAlarm) {
            return 0
        }
        val mValue: Float = AneDataUtil.getPressure(data, AneConfig.UNIT_INHG)
        return if (mValue < barMin) {
            1
        } else if (mValue > barMax) {
            2
        } else {
            0
        }
    }

    /**
     * Humidity is compared in whatever unit getHumidity returns, since that call takes no unit
     * argument.
     */
    private fun getHumidityEva(data: AnemometerRecord): Int {
        if (!isAlarm) {
            return 0
        }
        if (!isHumidityAlarm) {
            return 0
        }
        val mValue: Float = AneDataUtil.getHumidity(data)
        return if (mValue < humidityMin) {
            1
        } else if (mValue > humidityMax) {
            2
        } else {
            0
        }
    }

    /**
     * Dew point is always compared in °C, so dewTempMin and dewTempMax must be set in °C even when
     * the grid shows ℉.
     */
    private fun getDewTempEva(data: AnemometerRecord): Int {
        if (!isAlarm) {
            return 0
        }
        if (!isDewTempAlarm) {
            return 0
        }
        val mValue: Float = AneDataUtil.getDewTemp(data, AneConfig.UNIT_C)
        return if (mValue < dewTempMin) {
            1
        } else if (mValue > dewTempMax) {
            2
        } else {
            0
        }
    }

    /**
     * Wind chill is also compared in °C, whatever the display unit.
     */
    private fun getChillEva(data: AnemometerRecord): Int {
        if (!isAlarm) {
            return 0
        }
        if (!isChillAlarm) {
            return 0
        }
        val mValue: Float = AneDataUtil.getChill(data, AneConfig.UNIT_C)
        return if (mValue < chillMin) {
            1
        } else if (mValue > chillMax) {
            2
        } else {
            0
        }
    }

    /**
     * Altitude is compared in metres, so thresholds are in metres even when feet are shown.
     */
    private fun getAltitudeEva(data: AnemometerRecord): Int {
        if (!isAlarm) {
            return 0
        }
        if (!isAltitudeAlarm) {
            return 0
        }
        val mValue: Float = AneDataUtil.getAltitude(data, AneConfig.UNIT_M)
        return if (mValue < altitudeMin) {
            1
        } else if (mValue > altitudeMax) {
            2
        } else {
            0
        }
    }

    /**
     * When the master switch is off, only isAlarm changes, and the other flags and thresholds keep
     * their earlier values. Every get*Eva checks isAlarm first, so those stale values are never
     * used. Likewise, when a single sensor's flag is off, its thresholds are left as they were.
     */
    private fun updataAlarm() {
        isAlarm = SPAne.isAlertEnable
        if (isAlarm) {
            isWindAlarm = SPAne.isAlertWindEnable
            if (isWindAlarm) {
                windMax = SPAne.alertWindMax.toInt()
                windMin = SPAne.alertWindMin.toInt()
            }
            isTempAlarm = SPAne.isAlertTempEnable
            if (isTempAlarm) {
                tempMax = SPAne.alertTempMax.toInt()
                tempMin = SPAne.alertTempMin.toInt()
            }
            isBarAlarm = SPAne.isAlertPressureEnable
            if (isBarAlarm) {
                // Pressure and humidity thresholds are assigned without conversion, unlike the
                // other sensors.
                barMax = SPAne.alertPressureMax
                barMin = SPAne.alertPressureMin
            }
            isHumidityAlarm = SPAne.isAlertHumidityEnable
            if (isHumidityAlarm) {
                humidityMax = SPAne.alertHumidityMax
                humidityMin = SPAne.alertHumidityMin
            }
            isDewTempAlarm = SPAne.isAlertDewTempEnable
            if (isDewTempAlarm) {
                // If these preference values are floating point, toInt truncates toward zero, so
                // 25.7 becomes 25 and -3.5 becomes -3, which widens the allowed range slightly.
                dewTempMax = SPAne.alertDewTempMax.toInt()
                dewTempMin = SPAne.alertDewTempMin.toInt()
            }
            isChillAlarm = SPAne.isAlertChillEnable
            if (isChillAlarm) {
                chillMax = SPAne.alertChillMax.toInt()
                chillMin = SPAne.alertChillMin.toInt()
            }
            isAltitudeAlarm = SPAne.isAlertAltitudeEnable
            if (isAltitudeAlarm) {
                altitudeMax = SPAne.alertAltitudeMax.toInt()
                altitudeMin = SPAne.alertAltitudeMin.toInt()
            }
        }
    }
}
