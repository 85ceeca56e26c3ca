/*
 * Rows are rebuilt by refresh in onCreate, and in onResume only when the shared sphyDataIsChanged
 * flag is set. Each row shows the member's first record from a one-record page for this device.
 */
package com.normevik.sphygmometer

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.normevik.greendaolib.db.DBHelper
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.record.view.WhoseSphyListActivity

/**
 * 血压计主页: one row per member of the account with the member's last reading on this device; a
 * row opens the member's records.
 */
class SphyMainNewActivity : SphyBaseActivity() {

    /**
     * Kept in the companion, so there is one value for the whole process, and any code may set it.
     */
    companion object {
        /** set when records change elsewhere, so that the rows are read again */
        var sphyDataIsChanged = false
    }

    private var mDeviceId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_main)
        mDeviceId = intent.getLongExtra("device_id", -1)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("device_name")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        refresh()
    }

    override fun onResume() {
        super.onResume()
        if (sphyDataIsChanged) {
            // Cleared before the rebuild, so one setting of the flag causes one refresh.
            sphyDataIsChanged = false
            refresh()
        }
    }

    private fun refresh() {
        val users = findViewById<LinearLayout>(R.id.ll_users)
        // Emptied first, so a second refresh replaces the rows instead of adding more.
        users.removeAllViews()
        for (user in DBHelper.getInstance().findUser()) {
            val row = layoutInflater.inflate(R.layout.rv_sphy_user_item, users, false)
            row.findViewById<TextView>(R.id.tv_name).text = user.nickname
            // Page size 1 at offset 0 gives the first record returned, or null when the member has
            // none.
            val last = DBHelper.getInstance().sphy.getSphyDataList(mDeviceId, user.subUserId, 1, 0).firstOrNull()
            // For example sys 120, dia 80, unit 0 and pul 72 show "120/80 mmHg  72" followed by
            // the bpm string.
            row.findViewById<TextView>(R.id.tv_last).text = if (last == null) "--"
            else "${last.sys}/${last.dia} ${SphyUnitUtil.getBloodPressureUnitStr(last.unit)}  ${last.pul} ${getString(R.string.bpm)}"
            // Each listener keeps its own user, so the row opens that member's list.
            row.setOnClickListener {
                val intent = Intent(this, WhoseSphyListActivity::class.java)
                intent.putExtra("user_name", user.nickname)
                intent.putExtra("subUserID", user.subUserId)
                intent.putExtra("device_id", mDeviceId)
                startActivity(intent)
            }
            users.addView(row)
        }
    }
}
