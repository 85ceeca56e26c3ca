/*
 * Shows each Int of the list as a row. The list is kept by reference, so it needs as many entries
 * as the data table has rows for the numbers to line up.
 */
package cn.net.zalvotia.moudleAnemometer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R

/** The row numbers beside the session's data table. */
class AneHistoryDataNoAdapter(private val mContext: Context, private val mList: ArrayList<Int>) :
    RecyclerView.Adapter<AneHistoryDataNoAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNo: TextView = view.findViewById(R.id.tv_no)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(mContext).inflate(R.layout.item_ane_history_no, parent, false))

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // toString is needed because setText with an Int would be read as a string resource id.
        holder.tvNo.text = mList[position].toString()
    }
}
