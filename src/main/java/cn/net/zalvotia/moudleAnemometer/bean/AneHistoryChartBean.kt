package cn.net.zalvotia.moudleAnemometer.bean

/** A session's maximum and minimum of one value, with the times they were read. */
data class AneHistoryChartBean(val name: String, val unit: String, val max: Float, val maxTime: Long, val min: Float, val minTime: Long)
