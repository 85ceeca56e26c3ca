/*
 * Shows each record from the database's claim query as a row with its time, pressures, unit and
 * pulse, and lists every stored user's name under it. A tap on a name sends that record to the
 * server under the user's sub-user id. Only after the server succeeds is the record saved locally,
 * the change flags of both main screens raised and the list rebuilt. A failure shows a toast and
 * leaves the row as it was.
 */
package com.normevik.module4GSphygmometer.claim

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.module4GSphygmometer.R
import com.normevik.module4GSphygmometer.SphyMainNewActivity
import com.normevik.module4GSphygmometer.ble.SphyUnitUtil
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.SphyBaseActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The readings waiting to be claimed: a tap on a member's name gives the reading to that member on
 * the server, then in the database.
 */
class SphyClaimActivity : SphyBaseActivity() {
    /**
     * Locale.US keeps the digits ASCII whatever the app's language is; the time comes first, then
     * two spaces, then the date.
     */
    private val sdf = SimpleDateFormat("HH:mm  yyyy/MM/dd", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_4g_activity_sphy_claim)
        findViewById<TextView>(R.id.tv_title).setText(R.string.sphy_claim_title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // refresh is the only builder of the rows, and each successful claim calls it again.
        refresh()
    }

    private fun refresh() {
        val claims = findViewById<LinearLayout>(R.id.ll_claims)
        // Clearing first lets a rebuild after a claim replace the old rows instead of adding to
        // them.
        claims.removeAllViews()
        for (record in DBHelper.getInstance().sphy.claimSphyData) {
            val row = layoutInflater.inflate(R.layout.sphymometer_4g_rv_claim_item, claims, false)
            row.findViewById<TextView>(R.id.tv_date).text = sdf.format(record.createTime)
            // For example, sys 120, dia 80, unit 0 and pul 72 give "120/80 mmHg  72" followed by
            // the bpm string; unit 1 gives kPa and any other value gives mmHg.
            row.findViewById<TextView>(R.id.tv_pressure).text =
                "${record.sys}/${record.dia} ${SphyUnitUtil.getBloodPressureUnitStr(record.unit)}  ${record.pul} ${getString(R.string.bpm)}"
            val members = row.findViewById<LinearLayout>(R.id.ll_members)
            // Every row gets the same full user list; with no users, a row has no names and cannot
            // be claimed.
            for (user in DBHelper.getInstance().findUser()) {
                val name = layoutInflater.inflate(R.layout.sphymometer_4g_claim_member, members, false) as TextView
                name.text = user.nickname
                // The lambda captures this row's record and this user's id, so each name claims
                // exactly its own pair.
                name.setOnClickListener { claim(record, user.subUserId) }
                members.addView(name)
            }
            claims.addView(row)
        }
    }

    private fun claim(record: SphyRecord, subUserId: Long) {
        // A null medicine or feel is sent as -1; only the sub-user is new, and the record's other
        // values go unchanged.
        SphyHttpUtils().updateMedicineFeel(SP.getInstance().appUserId, SP.getInstance().token, record.deviceId, record.bpId,
            subUserId, record.medicine ?: -1, record.feel ?: -1, object : SphyHttpUtils.OnSphyClaimListListener {
                override fun onSuccess(bean: HttpSphyClaimBean) {
                    // The sub-user is changed only after the server has accepted it, so a failed
                    // call leaves the stored record untouched.
                    record.subUserId = subUserId
                    DBHelper.getInstance().sphy.addSphyData(record)
                    SphyMainNewActivity.sphyDataIsChanged = true
                    // Both modules' flags are set, so whichever main screen shows an overview
                    // reloads it.
                    com.normevik.moduleWifiSphygmometer.SphyMainNewActivity.sphyDataIsChanged = true
                    refresh()
                }

                override fun onFailed(bean: HttpSphyClaimBean?) {
                    // Nothing is retried; the row stays and can be tapped again.
                    Toast.makeText(this@SphyClaimActivity, R.string.network_anomaly_tips, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
