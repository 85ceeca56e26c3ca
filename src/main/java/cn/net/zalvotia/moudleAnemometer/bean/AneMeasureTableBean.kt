package cn.net.zalvotia.moudleAnemometer.bean

/** One cell of the measure grid; eva 0 within the alarm limits, 1 below, 2 above. */
data class AneMeasureTableBean(val name: String, val value: String, val unit: String, val eva: Int)
