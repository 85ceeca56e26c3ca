package com.normevik.moduleWifiSphygmometer

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.normevik.moduleWifiSphygmometer.record.view.SphyRecordFragment
import com.normevik.sphygmometer.SphyBaseActivity

/**
 * Wi-Fi血压计主页: the family overview of the device (SphyRecordFragment) under the device's name; its
 * banner shows what keeps the monitor from connecting over Bluetooth.
 */
class SphyMainNewActivity : SphyBaseActivity() {
    companion object {
        /** set when records change elsewhere (a claim, a delete), so that the overview is read again */
        var sphyDataIsChanged = false
        /** set when the device's unit changes, so that the charts are drawn in it */
        var sphyUnitIsChanged = false
    }

    private lateinit var recordFragment: SphyRecordFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_4g_activity_sphy_main)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("device_name")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        recordFragment = supportFragmentManager.findFragmentById(R.id.fl_content) as SphyRecordFragment?
            ?: SphyRecordFragment.newInstance(intent.getLongExtra("device_id", -1)).also {
                supportFragmentManager.beginTransaction().add(R.id.fl_content, it).commitNow()
            }
    }

    override fun onResume() {
        super.onResume()
        checkPermission()
    }

    /**
     * The banner's Bluetooth state: 0 Bluetooth off, 1 no location permission, 2 location off, 3
     * ready to connect.
     */
    fun checkPermission() {
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val status = when {
            adapter == null || !adapter.isEnabled -> 0
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED -> 1
            !LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager) -> 2
            else -> 3
        }
        recordFragment.refreshBleStatus(status)
    }
}
