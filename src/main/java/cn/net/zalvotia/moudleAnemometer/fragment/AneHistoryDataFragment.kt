/*
 * Shows one recorded anemometer session as a two-part table, with a column of row numbers and a
 * column of formatted readings, each in its own RecyclerView. onViewCreated reads the device id,
 * binds both adapters to the fragment's own lists, couples the scrolling of the two lists, then
 * calls refresh. refresh loads the session's rows for mStartTime and deviceId and fills both lists
 * in step, so index i of each describes the same row. It then notifies both adapters. The start
 * time is read from the arguments, and requireArguments throws if none were set.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryDataAdapter
import cn.net.zalvotia.moudleAnemometer.adapter.AneHistoryDataNoAdapter
import cn.net.zalvotia.moudleAnemometer.bean.AneHistoryDataBean
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.AneUnitUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.normevik.greendaolib.db.DBHelper

import kotlinx.android.synthetic.main.fragment_ane_history_data.*

class AneHistoryDataFragment():BaseFragment() {
    /**
     * The start time is kept in the arguments, so a fragment that the system rebuilds (after a
     * turn or a process restore) still has it.
     */
    constructor(startTime: Long) : this() {
        arguments = Bundle().apply { putLong("startTime", startTime) }
    }

    // Read on every access rather than cached; requireArguments throws IllegalStateException when
    // the fragment has no arguments, and a missing key yields 0.
    private val mStartTime: Long
        get() = requireArguments().getLong("startTime")

    // Row numbers shown in rv_left, always the same length as mListData after refresh.
    private val mListNo = ArrayList<Int>()
    val mListData = ArrayList<AneHistoryDataBean>()
    var deviceId = 0L
    private lateinit var mAdapterNo: AneHistoryDataNoAdapter
    private lateinit var mAdapterData: AneHistoryDataAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_history_data
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = SPAne.getDeviceId()
        // The adapters hold these exact list instances, so refresh changes the lists in place and
        // only needs notifyDataSetChanged; assigning new lists would leave the adapters showing
        // the old ones.
        mAdapterNo = AneHistoryDataNoAdapter(mContext, mListNo)
        rv_left.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_left.adapter = mAdapterNo
        mAdapterData = AneHistoryDataAdapter(mContext, mListData)
        rv_center.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_center.adapter = mAdapterData
        // Each scroll view is given the other one, linking the two.
        scroll_top.scrollView = scroll_center
        scroll_center.scrollView = scroll_top
        // Each list mirrors the other's scrolling; the partner's listener is detached while scrolling to avoid feedback loops
        lateinit var listener: RecyclerView.OnScrollListener
        // Both are declared lateinit before being assigned because each listener's body refers to
        // the other, which does not exist yet when the first object is built.
        lateinit var listener2: RecyclerView.OnScrollListener
        listener = object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                rv_center.removeOnScrollListener(listener2)
                rv_center.scrollBy(dx,dy)
                rv_center.addOnScrollListener(listener2)
            }
        }
        listener2 = object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                rv_left.removeOnScrollListener(listener)
                rv_left.scrollBy(dx,dy)
                rv_left.addOnScrollListener(listener)
            }
        }
        rv_left.addOnScrollListener(listener)
        rv_center.addOnScrollListener(listener2)
        refresh()
    }
    
    private fun refresh(){
        // Both lists are cleared together, so a null query result leaves both tables empty after
        // the notify calls below.
        mListNo.clear()
        mListData.clear()
        val listByStartTimeAsc = DBHelper.getInstance().anemometer.getListByStartTimeAsc(mStartTime, deviceId)
        if (listByStartTimeAsc != null){
            for (i in 0 until listByStartTimeAsc.size){
                // Numbers start at 1, so a session with three rows shows 1, 2, 3.
                mListNo.add(i + 1)
                val data = listByStartTimeAsc [i]
                val endTime = data.endTime
                // Each value goes through getPreFloat and is joined to the unit text for the unit
                // stored on that row, so rows saved in different units each show their own unit.
                val windSpeed = getPreFloat(AneDataUtil.getWind(data)).toString() + AneUnitUtil.getWindUnitToString(data.unitWind)
                val temp = getPreFloat(AneDataUtil.getTemp(data)).toString() + AneUnitUtil.getTempUnitToString(data.unitTemp)
                val pressure = getPreFloat(AneDataUtil.getPressure(data)).toString() + AneUnitUtil.getPressureUnitToString(data.unitPressure)
                // Humidity is the only value with no unit suffix appended.
                val humidity = getPreFloat(AneDataUtil.getHumidity(data)).toString()
                val dewPoint = getPreFloat(AneDataUtil.getDewTemp(data)).toString() + AneUnitUtil.getTempUnitToString(data.unitTemp)
                val csi = getPreFloat(AneDataUtil.getChill(data)).toString() + AneUnitUtil.getTempUnitToString(data.unitTemp)
                val altitude = getPreFloat(AneDataUtil.getAltitude(data)).toString() + AneUnitUtil.getAltitudeUnitToString(data.unitAltitude)
                mListData.add(AneHistoryDataBean(endTime,windSpeed,temp,pressure,humidity,dewPoint,csi,altitude))
            }
        }
        mAdapterNo.notifyDataSetChanged()
        mAdapterData.notifyDataSetChanged()
    }
}
