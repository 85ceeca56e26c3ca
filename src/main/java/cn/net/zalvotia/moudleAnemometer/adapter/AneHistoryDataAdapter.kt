/*
 * Binds one reading per row. The holder collects eight text views in a fixed order,
 * onBindViewHolder builds eight texts in the same order, and the two are paired by index.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryDataBean
import java.text.SimpleDateFormat
import java.util.Locale

/** The session's data table: the time and the seven values of each reading. */
class AneHistoryDataAdapter(private val mContext: Context, private val mList: ArrayList<AneHistoryDataBean>) :
    RecyclerView.Adapter<AneHistoryDataAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The order must match texts in onBindViewHolder: time, wind, temperature, pressure,
         * humidity, dew temperature, chill, altitude.
         */
        val views: List<TextView> = listOf(R.id.tv_time, R.id.tv_wind, R.id.tv_temp, R.id.tv_pressure,
            R.id.tv_humidity, R.id.tv_dew_temp, R.id.tv_chill, R.id.tv_altitude).map { view.findViewById<TextView>(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_data, parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = mList[position]
        val texts = listOf(SimpleDateFormat("HH:mm:ss", Locale.US).format(bean.stamp), bean.wind, bean.temp,
            bean.pressure, bean.humidity + "%", bean.dewTemp, bean.chill, bean.altitude)
        holder.views.forEachIndexed { i, tv -> tv.text = texts[i] }
    }
}
