/*
 * Binds one session bean per row, formatting the start with its date and the end as time of day
 * only. The maxima are shown exactly as the bean holds them. Row taps go to the single listener
 * set through setOnSelectListener.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryBean
import java.text.SimpleDateFormat
import java.util.Locale

/** One row per measuring session: its start and end, the highest wind speed and temperature. */
class AneHistoryAdapter(private val mContext: Context, private val mList: ArrayList<AneHistoryBean>) :
    RecyclerView.Adapter<AneHistoryAdapter.Holder>() {

    /**
     * Null until set; taps before then are ignored.
     */
    private var mListener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelect(pos: Int)
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        mListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvSpeed: TextView = view.findViewById(R.id.tv_speed)
        val tvTemp: TextView = view.findViewById(R.id.tv_temp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_ane_history, parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = mList[position]
        // Formatters use the default time zone. The end shows no date, so a session that passes
        // midnight shows only the end's time of day.
        val day = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val time = SimpleDateFormat("HH:mm:ss", Locale.US)
        holder.tvTime.text = day.format(bean.startTime) + " - " + time.format(bean.endTime)
        holder.tvSpeed.text = bean.maxSpeed
        holder.tvTemp.text = bean.maxTemp
        // Read at tap time, so the value can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { mListener?.onSelect(holder.adapterPosition) }
    }
}
