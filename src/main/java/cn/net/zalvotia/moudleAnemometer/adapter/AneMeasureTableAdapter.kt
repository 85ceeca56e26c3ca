/*
 * Binds grid cells from a mutable list kept by reference. Each bind sets the name, value and unit
 * text and picks the value's colour from eva.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneMeasureTableBean

/** The measure grid: name, value and unit of each reading, the value coloured by its alarm state. */
class AneMeasureTableAdapter(private val mContext: Context, private val mList: MutableList<AneMeasureTableBean>) :
    RecyclerView.Adapter<AneMeasureTableAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvValue: TextView = view.findViewById(R.id.tv_value)
        val tvUnit: TextView = view.findViewById(R.id.tv_unit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_ane_measure_table, parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = mList[position]
        holder.tvName.text = bean.name
        holder.tvValue.text = bean.value
        holder.tvUnit.text = bean.unit
        // eva 1 gives blue, 2 gives red, and anything else, including 0, gives white. The colour
        // is set on every bind because recycled holders keep their last colour.
        val color = when (bean.eva) {
            1 -> R.color.colorBlue
            2 -> R.color.colorRed
            else -> R.color.colorWhite
        }
        holder.tvValue.setTextColor(ContextCompat.getColor(mContext, color))
    }
}
