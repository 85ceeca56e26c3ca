/*
 * Binds stored thermometer readings to rows of item_infrared_temp_xls, one row per list entry; a
 * null list shows no rows.
 */
package zalvotia.net.moduleinfraredtemp.Adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.normevik.greendaolib.bean.HpInfraredTemp
import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils
import zalvotia.net.moduleinfraredtemp.R

/**
 * One row per reading: its time and its temperature with the unit.
 */
class XlsAdapter(private val context: Context?, private val list: MutableList<HpInfraredTemp>?) :
    RecyclerView.Adapter<XlsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.tv_infrared_time)
        val temp: TextView = view.findViewById(R.id.tv_infrared_temp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_infrared_temp_xls, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null list yields a count of 0, so no position is bound and the !! is not reached.
        val record = list!![position]
        // createTime holds the System.currentTimeMillis() value set when the reading arrived,
        // shown here to the second.
        holder.time.text = DateFormat.format("yyyy-MM-dd HH:mm:ss", record.createTime)
        // The value and the unit sign are joined with no space, for example 36.55℃ for unit 0.
        holder.temp.text = record.temp + BleDataCmdUtils.UnitStr(record.tempUnit)
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
