/*
 * Shows a summary of one device's stored anemometer records from a given start time. onViewCreated
 * reads the device id from SPAne, binds a vertical RecyclerView to an adapter over mList, then
 * calls refresh. refresh loads the records in ascending order and finds the highest and lowest
 * value of seven measures, with the endTime at which each was reached. It then adds one row per
 * measure, hands the raw records to the line view and writes the span length into a text view. The
 * rows are rebuilt in mList in place, so the adapter only needs notifyDataSetChanged to show them.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryChartAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryChartBean
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneLineView

import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper

class AneHistoryChartFragment() : BaseFragment() {

    /**
     * The start time is kept in the arguments, so a fragment that the system rebuilds (after a
     * turn or a process restore) still has it.
     */
    constructor(startTime: Long) : this() {
        arguments = Bundle().apply { putLong("startTime", startTime) }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if the no-argument
     * constructor was used and no arguments were set.
     */
    private val mStartTime: Long
        get() = requireArguments().getLong("startTime")

    /**
     * 设备历史数据Adapter
     */
    private lateinit var mAdapter: AneHistoryChartAdapter

    /**
     * 设备历史数据集合
     */
    private val mList = ArrayList<AneHistoryChartBean>()

    /**
     * Holds the last span text, such as "2min". It stays empty until refresh finds at least one
     * record.
     */
    var testTime: String = ""

    /**
     * Overwritten from SPAne in onViewCreated before the first query, so the initial 0 is never
     * used by refresh.
     */
    var deviceId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history_chart
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before refresh, because the record query filters by this id.
        deviceId = SPAne.getDeviceId()

        // The adapter keeps a reference to mList. refresh therefore mutates that list instead of
        // assigning a new one.
        mAdapter = AneHistoryChartAdapter(mContext, mList)
        val rvData = view.findViewById<RecyclerView>(R.id.rv_data)
        rvData.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvData.adapter = mAdapter

        refresh()
    }

    private fun refresh() {
        // Clearing first means a second refresh replaces the seven rows instead of appending
        // another seven.
        mList.clear()
        var list: MutableList<AnemometerRecord>? = null
        // Ascending order is relied on below. list[0] is the earliest record, and the last element
        // supplies the units and the end of the span.
        list = DBHelper.getInstance().getAnemometer().getListByStartTimeAsc(mStartTime, deviceId)
        if (list != null && list.size > 0) {

            // Each time is overwritten together with its value whenever a new extreme is found, so
            // it always belongs to the reading stored beside it.
            var minWindTime: Long = Long.MAX_VALUE
            var minTempTime: Long = Long.MAX_VALUE
            var minPressureTime: Long = Long.MAX_VALUE
            var minHumidityTime: Long = Long.MAX_VALUE
            var minDewTempTime: Long = Long.MAX_VALUE
            var minChillTime: Long = Long.MAX_VALUE
            var minAltitudeTime: Long = Long.MAX_VALUE

            var maxWindTime: Long = Long.MIN_VALUE
            var maxTempTime: Long = Long.MIN_VALUE
            var maxPressureTime: Long = Long.MIN_VALUE
            var maxHumidityTime: Long = Long.MIN_VALUE
            var maxDewTempTime: Long = Long.MIN_VALUE
            var maxChillTime: Long = Long.MIN_VALUE
            var maxAltitudeTime: Long = Long.MIN_VALUE


            // For any reading inside the Int range, the first record beats both sentinels. For
            // example, a first wind of 3.2 replaces 2147483647f and -2147483648f, so both max and
            // min become 3.2 with that record's endTime.
            var minWind: Float = Int.MAX_VALUE.toFloat()
            var minTemp: Float = Int.MAX_VALUE.toFloat()
            var minPressure: Float = Int.MAX_VALUE.toFloat()
            var minHumidity: Float = Int.MAX_VALUE.toFloat()
            var minDewTemp: Float = Int.MAX_VALUE.toFloat()
            var minChill: Float = Int.MAX_VALUE.toFloat()
            var minAltitude: Float = Int.MAX_VALUE.toFloat()

            var maxWind: Float = Int.MIN_VALUE.toFloat()
            var maxTemp: Float = Int.MIN_VALUE.toFloat()
            var maxPressure: Float = Int.MIN_VALUE.toFloat()
            var maxHumidity: Float = Int.MIN_VALUE.toFloat()
            var maxDewTemp: Float = Int.MIN_VALUE.toFloat()
            var maxChill: Float = Int.MIN_VALUE.toFloat()
            var maxAltitude: Float = Int.MIN_VALUE.toFloat()

            // Units are taken from the latest record
            val unitWind: Int = list[list.size - 1].getUnitWind()
            val unitTemp: Int = list[list.size - 1].getUnitTemp()
            val unitPressure: Int = list[list.size - 1].getUnitPressure()
            val unitAltitude: Int = list[list.size - 1].getUnitAltitude()

            for (i in 0 until list.size) {
                val model = list[i]
                // Extremes are stamped with the record's endTime, not its startTime.
                val testingTime = model.endTime
                val wind: Float = AneDataUtil.getWind(model, unitWind)
                val temp: Float = AneDataUtil.getTemp(model, unitTemp)
                val pressure: Float = AneDataUtil.getPressure(model, unitPressure)
                val humidity: Float = AneDataUtil.getHumidity(model)
                val dewTemp: Float = AneDataUtil.getDewTemp(model, unitTemp)
                val chill: Float = AneDataUtil.getChill(model, unitTemp)
                val altitude: Float = AneDataUtil.getAltitude(model, unitAltitude)

                // Strict comparisons keep the earliest record on ties. If 5.0 occurs at endTime 10
                // and again at 20, maxWindTime stays 10 because the list is ascending.
                if (wind>maxWind){
                    maxWindTime = testingTime
                    maxWind = wind
                }

                if (wind<minWind){
                    minWindTime = testingTime
                    minWind = wind
                }

                if (temp>maxTemp){
                    maxTempTime = testingTime
                    maxTemp = temp
                }

                if (temp<minTemp){
                    minTempTime = testingTime
                    minTemp = temp
                }

                if (pressure>maxPressure){
                    maxPressureTime = testingTime
                    maxPressure = pressure
                }

                if (pressure<minPressure){
                    minPressureTime = testingTime
                    minPressure = pressure
                }

                if (humidity>maxHumidity){
                    maxHumidityTime = testingTime
                    maxHumidity = humidity
                }

                if (humidity<minHumidity){
                    minHumidityTime = testingTime
                    minHumidity = humidity
                }

                if (dewTemp>maxDewTemp){
                    maxDewTempTime = testingTime
                    maxDewTemp = dewTemp
                }

                if (dewTemp<minDewTemp){
                    minDewTempTime = testingTime
                    minDewTemp = dewTemp
                }

                if (chill>maxChill){
                    maxChillTime = testingTime
                    maxChill = chill
                }

                if (chill<minChill){
                    minChillTime = testingTime
                    minChill = chill
                }

                if (altitude>maxAltitude){
                    maxAltitudeTime = testingTime
                    maxAltitude = altitude
                }

                if (altitude<minAltitude){
                    minAltitudeTime = testingTime
                    minAltitude = altitude
                }

            }


            // Rows are added in a fixed order: wind, temperature, pressure, humidity, dew point,
            // wind chill, altitude.
            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_wind_abbreviation),
                AneUnitUtil.getWindUnitToString(unitWind),
                maxWind, maxWindTime, minWind, minWindTime))

            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_temp),
                AneUnitUtil.getTempUnitToString(unitTemp),
                maxTemp, maxTempTime, minTemp, minTempTime))

            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_air_pressure),
                AneUnitUtil.getPressureUnitToString(unitPressure),
                maxPressure, maxPressureTime, minPressure, minPressureTime))

            // Humidity is read without a unit argument, so its row uses a literal percent sign.
            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_humidity_abbreviation),
                "%",
                maxHumidity, maxHumidityTime, minHumidity, minHumidityTime))

            // Dew point and wind chill are converted with the temperature unit, so they are
            // labelled with the temperature unit string.
            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_dew_point_tem_abbreviation),
                AneUnitUtil.getTempUnitToString(unitTemp),
                maxDewTemp, maxDewTempTime, minDewTemp, minDewTempTime))

            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_wind_chill_abbreviation),
                AneUnitUtil.getTempUnitToString(unitTemp),
                maxChill, maxChillTime, minChill, minChillTime))

            mList.add(AneHistoryChartBean(
                resources.getString(R.string.anemometer_altitude_abbreviation),
                AneUnitUtil.getAltitudeUnitToString(unitAltitude),
                maxAltitude, maxAltitudeTime, minAltitude, minAltitudeTime))

            // The line view takes the first record's startTime as its origin, while the span text
            // below is measured between endTimes. view is set here because refresh only runs from
            // onViewCreated.
            view!!.findViewById<AneLineView>(R.id.ane_line_view).setStartStamp(list[0].startTime)
            view!!.findViewById<AneLineView>(R.id.ane_line_view).setDataList(list)

            // The span runs from the first record's endTime to the last one's, not from startTime.
            // Whole units are shown, so 150000 ms gives "2min" (the 30 s are dropped) and 45000 ms
            // gives "45s".
            val totalMS = list[list.size - 1].endTime - list[0].endTime
            // Whole minutes start at 60000 ms. Integer division truncates, so 119999 ms shows
            // "1min" and 59999 ms shows "59s".
            if (totalMS >= 1000 * 60) {
                testTime = (totalMS / (1000 * 60)).toString() + "min"
            } else {
                testTime = (totalMS / 1000).toString() + "s"
            }
            // The placeholder "%@" in the localized string is replaced with the span text.
            view!!.findViewById<TextView>(R.id.tv_time).setText(
                resources
                    .getString(R.string.ios_anemoneter_measure_the_length)
                    .replace("%@", testTime)
            )
        }
        // This runs even when no records were found, so the list just cleared is shown empty.
        mAdapter.notifyDataSetChanged()
    }
}
