package com.normevik.module4GSphygmometer

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.normevik.module4GSphygmometer.db.SPSphy
import com.normevik.module4GSphygmometer.record.view.SphyRecordFragment
import com.normevik.sphygmometer.SphyBaseActivity

/**
 * 4G血压计主页: the family overview of the device (SphyRecordFragment) under the device's name.
 */
class SphyMainNewActivity : SphyBaseActivity() {
    companion object {
        /** set when records change elsewhere (a claim, a delete), so that the overview is read again */
        var sphyDataIsChanged = false
        /** set when the device's unit changes, so that the charts are drawn in it */
        var sphyUnitIsChanged = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_4g_activity_sphy_main)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("device_name")
        SPSphy.getInstance().setSphyDeviceId(intent.getLongExtra("device_id", -1))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, SphyRecordFragment.newInstance(intent.getLongExtra("device_id", -1)))
                .commit()
        }
    }
}
