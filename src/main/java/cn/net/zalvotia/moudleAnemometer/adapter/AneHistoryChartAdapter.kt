/*
 * Binds a session's extremes, one value per row. Each row shows the name with its unit in
 * brackets, then a MAX line and a MIN line, each with the rounded value and its time of day.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryChartBean
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

/** Per value of a session: its maximum and minimum, each with the time it was read. */
class AneHistoryChartAdapter(private val mContext: Context, private val mList: ArrayList<AneHistoryChartBean>) :
    RecyclerView.Adapter<AneHistoryChartAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvMax: TextView = view.findViewById(R.id.tv_max)
        val tvMin: TextView = view.findViewById(R.id.tv_min)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_chart, parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = mList[position]
        val time = SimpleDateFormat("HH:mm:ss", Locale.US)
        // Example: name "wind" and unit "km/h" give "wind(km/h)".
        holder.tvName.text = "${bean.name}(${bean.unit})"
        holder.tvMax.text = "MAX ${round(bean.max)}  ${time.format(bean.maxTime)}"
        holder.tvMin.text = "MIN ${round(bean.min)}  ${time.format(bean.minTime)}"
    }

    /**
     * Rounds the float's exact double value, so 2.25f (exactly representable) gives 2.3, while
     * 0.35f, stored just below 0.35, gives 0.3. Ties round away from zero, so -2.25 gives -2.3.
     */
    private fun round(f: Float) = BigDecimal(f.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
}
