/*
 * Shows a static layout with its title; the only action is the back arrow, which closes the
 * screen.
 */
package com.normevik.moduleWifiSphygmometer.device

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity

/** How to measure with the Wi-Fi blood-pressure monitor. */
class SphyUsingHelpActivity : SphyBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_wifi_activity_using_help)
        findViewById<TextView>(R.id.tv_title).setText(R.string.sphy_using_help)
        // finish returns to whichever screen opened this one.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
