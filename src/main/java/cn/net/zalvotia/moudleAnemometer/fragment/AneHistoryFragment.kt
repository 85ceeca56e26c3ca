/*
 * Lists every recorded session for the current device, one entry per start time, each showing its
 * first and last timestamps, peak wind speed and peak temperature. onViewCreated registers for the
 * ANE_RESET local broadcast, moves the top bar below the status bar, binds the adapter to mList
 * and calls refresh. A reset broadcast runs refresh again. Picking an entry opens
 * AneHistoryActivity with that entry's dateStamp as the "startTime" extra.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.activity.AneHistoryActivity
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryBean
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.normevik.greendaolib.db.DBHelper

import kotlinx.android.synthetic.main.fragment_ane_history.*

class AneHistoryFragment : BaseFragment(), View.OnClickListener {
    // Shared by reference with mAdapter; refresh rebuilds it in place.
    private val mList = ArrayList<AneHistoryBean>()
    var deviceId = 0L
    private lateinit var mAdapter: AneHistoryAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        // Set before refresh runs, because refresh queries by deviceId.
        deviceId = SPAne.getDeviceId()
        intentFilter.addAction(AneBroadcastConfig.ANE_RESET)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, intentFilter)
        val layoutParams = cons_top.layoutParams as ConstraintLayout.LayoutParams
        // The top margin equals the status bar height, so the bar is not drawn underneath it.
        layoutParams.topMargin = getStatusHeight(mContext)
        cons_top.layoutParams = layoutParams
        iv_back.setOnClickListener(this)
        mAdapter = AneHistoryAdapter(mContext, mList)
        rv_data.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_data.adapter = mAdapter
        mAdapter.setOnSelectListener(object : AneHistoryAdapter.OnSelectListener {
            override fun onSelect(pos: Int) {
                val intent = Intent(mContext, AneHistoryActivity::class.java)
                // pos indexes mList directly, so this relies on the adapter's positions following
                // mList's order.
                intent.putExtra("startTime", mList[pos].dateStamp)
                startActivity(intent)
            }
        })
        refresh()
    }

    /**
     * Ane广播接收者
     */
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        super.aneBroadcastReceiver(context, intent)
        // Only ANE_RESET is handled here, and the filter registered in onViewCreated lists no
        // other action.
        if (intent?.action == AneBroadcastConfig.ANE_RESET) {
            refresh()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            mActivity.finish()
        }
    }

    private fun refresh() {
        mList.clear()
        val list: List<Long>? = DBHelper.getInstance().anemometer.getStartTimeList(deviceId)
        if (list != null) {
            for (timeStamp in list) {
                // One query runs per start time; a start time whose query returns null or no rows
                // gets no entry.
                val listByStartTimeAsc = DBHelper.getInstance().anemometer.getListByStartTimeAsc(timeStamp, deviceId)
                if (listByStartTimeAsc != null && listByStartTimeAsc.size > 0) {
                    // The first row's endTime stands for the session start and the last row's
                    // endTime for its end.
                    val startTime = listByStartTimeAsc[0].endTime
                    val endTime = listByStartTimeAsc[listByStartTimeAsc.size - 1].endTime
                    var maxSpeed = 0f
                    // Starts below any Celsius reading above absolute zero, so the first row
                    // replaces it; maxSpeed starts at 0, so a session whose winds are all 0 or
                    // less shows 0.0km/h.
                    var maxTemp = -273f
                    for (info in listByStartTimeAsc){
                        // Wind and temperature are requested in km/h and ℃, so rows stored in
                        // different units are compared on one scale that matches the fixed labels
                        // below; for winds 3.5, 7.2 and 5.0 the peak is 7.2.
                        val wind = getPreFloat(AneDataUtil.getWind(info, AneConfig.UNIT_KMH))
                        if(wind > maxSpeed){
                            maxSpeed = wind
                        }
                        val temp = getPreFloat(AneDataUtil.getTemp(info, AneConfig.UNIT_C))
                        if (temp > maxTemp){
                            maxTemp = temp
                        }
                    }
                    // Builds labels such as "7.2km/h" and "25.0℃" from the Float values.
                    mList.add(AneHistoryBean(timeStamp,startTime,endTime,"$maxSpeed" + "km/h","$maxTemp" + "℃"))
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }
}
