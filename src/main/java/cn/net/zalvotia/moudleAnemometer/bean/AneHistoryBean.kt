package cn.net.zalvotia.moudleAnemometer.bean

/** One measuring session: dateStamp is its start time, the key of its readings. */
data class AneHistoryBean(val dateStamp: Long, val startTime: Long, val endTime: Long, val maxSpeed: String, val maxTemp: String)
