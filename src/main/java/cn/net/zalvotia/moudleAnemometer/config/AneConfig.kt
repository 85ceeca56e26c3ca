package cn.net.zalvotia.moudleAnemometer.config

/**
 * Unit codes as the device sends them (AneDevice): wind 0 to 4, and one bit each for temperature,
 * pressure and altitude.
 */
object AneConfig {
    const val UNIT_MS = 0
    const val UNIT_KMH = 1
    const val UNIT_FTMIN = 2
    const val UNIT_KNOTS = 3
    const val UNIT_MPH = 4

    const val UNIT_M = 0
    const val UNIT_FT = 1

    const val UNIT_HPAMBA = 0
    const val UNIT_INHG = 1

    const val UNIT_C = 0
    const val UNIT_F = 1
}
