/*
 * Holds one recorded anemometer reading: a timestamp plus seven readings kept as text. Equality,
 * hashing and the debug string are written out by hand and cover all eight properties.
 */
package cn.net.zalvotia.moudleAnemometer.bean

data class AneHistoryDataBean (
    var stamp: Long = 0,
    var wind: String = "",
    var temp: String = "",
    var pressure: String = "",
    var humidity: String = "",
    var dewTemp: String = "",
    var chill: String = "",
    var altitude: String = "") {

    /**
     * Same object is equal at once; otherwise every property is compared in declaration order and
     * the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AneHistoryDataBean) return false

        if (stamp != other.stamp) return false
        if (wind != other.wind) return false
        if (temp != other.temp) return false
        if (pressure != other.pressure) return false
        if (humidity != other.humidity) return false
        if (dewTemp != other.dewTemp) return false
        if (chill != other.chill) return false
        if (altitude != other.altitude) return false

        return true
    }

    /**
     * Folds each property in with multiplier 31 over the same eight properties that equals
     * compares, so equal beans always get equal hash codes; change both together.
     */
    override fun hashCode(): Int {
        var result = stamp.hashCode()
        result = 31 * result + wind.hashCode()
        result = 31 * result + temp.hashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + humidity.hashCode()
        result = 31 * result + dewTemp.hashCode()
        result = 31 * result + chill.hashCode()
        result = 31 * result + altitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "AneHistoryDataBean(stamp=$stamp, wind=$wind, temp=$temp, pressure=$pressure, humidity=$humidity" +
                "$dewTemp, chill=$chill, altitude=$altitude)"
    }


}
