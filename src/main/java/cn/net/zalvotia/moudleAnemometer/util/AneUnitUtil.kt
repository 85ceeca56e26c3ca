/*
 * Converts wind speed, temperature, pressure and altitude readings between the unit codes in
 * AneConfig, and gives each unit's display label. A wind value is first converted from its current
 * unit to metres per second and then to the target unit. Temperature, pressure and altitude each
 * check for one unit code and treat every other code as the second unit. An unknown wind code
 * gives 0f, and an unknown label code gives an empty string.
 */
package cn.net.zalvotia.moudleAnemometer.util

import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import java.math.BigDecimal

object AneUnitUtil {

    /**
     * 公式部分
     */
    fun c2f(c: Float): Float {
        // 100 ℃ gives 100 * 9 / 5 + 32 = 212 ℉, and f2c turns 212 back into 100.
        return c * 9 / 5 + 32
    }

    fun f2c(f: Float): Float {
        return (f - 32) * 5 / 9
    }

    fun inHg2hpa(inHg: Float): Float {
        // 33.8638 hPa per inHg, so 29.92 inHg becomes about 1013.2 hPa.
        return inHg * 33.8638f
    }

    fun hpa2inHg(hpa: Float): Float {
        return hpa / 33.8638f
    }

    fun m2ft(m: Float): Float {
        // 100 m gives 328.08 ft. ft2m divides by the same factor.
        return m * 3.2808f
    }

    fun ft2m(ft: Float): Float {
        return ft / 3.2808f
    }

    fun ms2kmh(ms: Float): Float {
        // 1 m/s covers 3.6 km in 3600 s, so 10 m/s is 36 km/h.
        return ms * 3.6f
    }

    fun kmh2ms(kmh: Float): Float {
        return kmh / 3.6f
    }

    fun ms2mph(ms: Float): Float {
        return ms * 2.2369363f
    }

    fun mph2ms(mph: Float): Float {
        return mph / 2.2369363f
    }

    fun ms2ftmin(ms: Float): Float {
        return ms * 196.85039f
    }

    fun ftmin2ms(ftmin: Float): Float {
        return ftmin / 196.85039f
    }

    fun ms2knots(ms: Float): Float {
        return ms * 1.9438444f
    }

    fun knots2ms(knots: Float): Float {
        return knots / 1.9438444f
    }

    /**
     * 获取风速转换数据
     */
    fun getWind(speed: Float, currentUnit: Int, unit: Int): Float {
        var result = 0f
        // Equal codes return the input unchanged, even when neither chain below knows the code.
        if (currentUnit == unit) {
            return speed
        }
        var wind = 0f
        // Step one converts to m/s. An unknown source code gives 0f here, and the final result is
        // then 0f for every target.
        wind = if (currentUnit == AneConfig.UNIT_MS) {
            speed
        } else if (currentUnit == AneConfig.UNIT_KMH) {
            kmh2ms(speed)
        } else if (currentUnit == AneConfig.UNIT_FTMIN) {
            ftmin2ms(speed)
        } else if (currentUnit == AneConfig.UNIT_KNOTS) {
            knots2ms(speed)
        } else if (currentUnit == AneConfig.UNIT_MPH) {
            mph2ms(speed)
        } else {
            0f
        }
        // Step two converts m/s to the target: 36 km/h becomes 10 m/s and then about 19.44 knots.
        result = if (unit == AneConfig.UNIT_MS) {
            wind
        } else if (unit == AneConfig.UNIT_KMH) {
            ms2kmh(wind)
        } else if (unit == AneConfig.UNIT_FTMIN) {
            ms2ftmin(wind)
        } else if (unit == AneConfig.UNIT_KNOTS) {
            ms2knots(wind)
        } else if (unit == AneConfig.UNIT_MPH) {
            ms2mph(wind)
        } else {
            0f
        }

        return result
    }

    /**
     * 获取温度转换数据
     */
    fun getTemp(temp: Float, currentUnit: Int, unit: Int): Float {
        var result = temp
        // Any code other than UNIT_C counts as Fahrenheit, so a conversion happens only when
        // exactly one side is UNIT_C.
        if (currentUnit == AneConfig.UNIT_C) {
            if (unit != AneConfig.UNIT_C) {
                result = c2f(temp)
            }
        } else {
            if (unit == AneConfig.UNIT_C) {
                result = f2c(temp)
            }
        }
        return result
    }

    /**
     * 获取气压转换数据
     */
    fun getPressure(pressure: Float, currentUnit: Int, unit: Int): Float {
        var result = pressure
        // Any code other than UNIT_INHG counts as hPa, so a conversion happens only when exactly
        // one side is UNIT_INHG.
        if (currentUnit == AneConfig.UNIT_INHG) {
            if (unit != AneConfig.UNIT_INHG) {
                result = inHg2hpa(pressure)
            }
        } else {
            if (unit == AneConfig.UNIT_INHG) {
                result = hpa2inHg(pressure)
            }
        }
        return result
    }

    /**
     * 获取海拔转化数据
     */
    fun getAltitude(altitude: Float, currentUnit: Int, unit: Int): Float {
        var result = altitude
        // Any code other than UNIT_M counts as feet, so converting 100 m to UNIT_FT gives 328.08.
        if (currentUnit == AneConfig.UNIT_M) {
            if (unit != AneConfig.UNIT_M) {
                result = m2ft(altitude)
            }
        } else {
            if (unit == AneConfig.UNIT_M) {
                result = ft2m(altitude)
            }
        }
        return result
    }

    fun getWindUnitToString(unit: Int): String {
        // Stays empty for a code that matches no wind unit. The other label methods work the same
        // way.
        var windUnit = ""
        if (unit == AneConfig.UNIT_MS) {
            windUnit = "m/s"
        } else if (unit == AneConfig.UNIT_KMH) {
            windUnit = "km/h"
        } else if (unit == AneConfig.UNIT_FTMIN) {
            windUnit = "ft/min"
        } else if (unit == AneConfig.UNIT_KNOTS) {
            windUnit = "knots"
        } else if (unit == AneConfig.UNIT_MPH) {
            windUnit = "MPH"
        }
        return windUnit
    }

    fun getTempUnitToString(unit: Int): String {
        var temUnit = ""
        if (unit == AneConfig.UNIT_C) {
            temUnit = "℃"
        } else if (unit == AneConfig.UNIT_F) {
            temUnit = "℉"
        }
        return temUnit
    }

    fun getPressureUnitToString(unit: Int): String {
        var pressureUnit = ""
        if (unit == AneConfig.UNIT_INHG) {
            pressureUnit = "inHg"
        } else if (unit == AneConfig.UNIT_HPAMBA) {
            pressureUnit = "Hpa/mba"
        }
        return pressureUnit
    }

    fun getAltitudeUnitToString(unit: Int): String {
        var altitudeUnit = ""
        if (unit == AneConfig.UNIT_M) {
            altitudeUnit = "m"
        } else if (unit == AneConfig.UNIT_FT) {
            altitudeUnit = "ft"
        }
        return altitudeUnit
    }

    /**
     * 保留1位小数
     */
    private fun getPreFloat(f: Float): Float {
        // BigDecimal takes the exact binary value of the float before rounding half-up to one
        // decimal, so 0.25f, which is exact in binary, becomes 0.3.
        val bd = BigDecimal(f.toDouble())
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
    }

}
