/*
 * The record is looked up by sub-user id and create time, and the screen closes when there is
 * none. Its pressures are graded in mmHg, and the grade picks both the label in
 * R.array.sphy_status and the colour.
 */
package com.normevik.sphygmometer.record.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.normevik.greendaolib.db.DBHelper
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/** One reading: its time, pressures, pulse and grade. */
class SphyReportActivity : SphyBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sphy_report)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra gives -1 for that part of the key.
        val record = DBHelper.getInstance().sphy.getSphyData(intent.getLongExtra("subUserID", -1), intent.getLongExtra("create_time", -1))
        if (record == null) {
            finish()
            return
        }
        // Converted to mmHg and rounded first: kPa 16.0/10.7 gives 120.01 and 80.26, so 120/80,
        // which is grade 2.
        val status = CalcSphy.status(SphyUnitUtil.getToMmhg(record.sys, record.point, record.unit).roundToInt(),
            SphyUnitUtil.getToMmhg(record.dia, record.point, record.unit).roundToInt())
        // Locale.US keeps the digits the same whatever the app's language.
        findViewById<TextView>(R.id.tv_date).text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(record.createTime)
        findViewById<TextView>(R.id.tv_pressure).text = "${record.sys}/${record.dia} ${SphyUnitUtil.getBloodPressureUnitStr(record.unit)}"
        findViewById<TextView>(R.id.tv_bpm).text = "${record.pul} ${getString(R.string.bpm)}"
        val tvStatus = findViewById<TextView>(R.id.tv_status)
        // Grades run from 0 to 6, so the array needs seven entries; grades 5 and 6 share a colour.
        tvStatus.text = resources.getStringArray(R.array.sphy_status)[status]
        tvStatus.setTextColor(ContextCompat.getColor(this, CalcSphy.statusColorRes(status)))
    }
}
