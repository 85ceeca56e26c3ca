/*
 * Draws the newest session of the stored device. It finds that device's last record, then loads
 * every record with the same start time in ascending order into the line view. This runs when the
 * view is created and again on each ANE_REFRESH_DATA_LINE.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import cn.net.zalvotia.moudleAnemometer.view.AneLineView
import com.normevik.greendaolib.db.DBHelper

/**
 * The measure page's second tab: the wind speed of the running session as a line.
 */
class AneMeasureLineFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_measure_line
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered only after the view exists, since refreshData needs requireView, and only for
        // the line refresh action.
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(mAneBroadcastReceiver, IntentFilter(AneBroadcastConfig.ANE_REFRESH_DATA_LINE))
        refreshData()
    }

    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        if (intent?.action == AneBroadcastConfig.ANE_REFRESH_DATA_LINE) {
            refreshData()
        }
    }

    private fun refreshData() {
        val deviceId = SPAne.getDeviceId()
        // With no stored reading yet, the line view keeps whatever it last showed.
        val last = DBHelper.getInstance().anemometer.getLast(deviceId) ?: return
        val lineView = requireView().findViewById<AneLineView>(R.id.ane_line_view)
        // The last record's startTime is its session key, which every reading of that session
        // shares.
        lineView.setStartStamp(last.startTime)
        lineView.setDataList(DBHelper.getInstance().anemometer.getListByStartTimeAsc(last.startTime, deviceId))
    }
}
