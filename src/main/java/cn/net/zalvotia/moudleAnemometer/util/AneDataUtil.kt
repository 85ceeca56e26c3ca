package cn.net.zalvotia.moudleAnemometer.util

import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import com.normevik.greendaolib.bean.AnemometerRecord

/**
 * The values of a stored reading as the device sent them: tenths, except pressure in inHg
 * (hundredths) and altitude (whole). Each is given in the record's own unit, or converted to unit.
 */
object AneDataUtil {

    fun getWind(r: AnemometerRecord): Float = r.wind / 10f

    fun getWind(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getWind(getWind(r), r.unitWind ?: AneConfig.UNIT_KMH, unit)

    fun getTemp(r: AnemometerRecord): Float = r.temp / 10f

    fun getTemp(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getTemp(getTemp(r), r.unitTemp ?: AneConfig.UNIT_C, unit)

    fun getPressure(r: AnemometerRecord): Float =
        if (r.unitPressure == AneConfig.UNIT_INHG) r.pressure / 100f else r.pressure / 10f

    fun getPressure(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getPressure(getPressure(r), r.unitPressure ?: AneConfig.UNIT_HPAMBA, unit)

    fun getHumidity(r: AnemometerRecord): Float = r.humidity / 10f

    fun getDewTemp(r: AnemometerRecord): Float = r.dewTemp / 10f

    fun getDewTemp(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getTemp(getDewTemp(r), r.unitTemp ?: AneConfig.UNIT_C, unit)

    fun getChill(r: AnemometerRecord): Float = r.chill / 10f

    fun getChill(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getTemp(getChill(r), r.unitTemp ?: AneConfig.UNIT_C, unit)

    fun getAltitude(r: AnemometerRecord): Float = r.altitude.toFloat()

    fun getAltitude(r: AnemometerRecord, unit: Int): Float =
        AneUnitUtil.getAltitude(getAltitude(r), r.unitAltitude ?: AneConfig.UNIT_M, unit)
}
