package com.normevik.moduleWifiSphygmometer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.moduleWifiSphygmometer.WiFi.WiFiConfigActivity
import com.normevik.moduleWifiSphygmometer.db.SPSphy
import com.normevik.moduleWifiSphygmometer.record.view.SphyRecordFragment
import com.normevik.moduleWifiSphygmometer.test.view.TestContainerFragment
import com.normevik.modulebase.utils.SP
import com.normevik.sphygmometer.SphyBaseActivity

/**
 * Wi-Fi血压计主页: two pages under the device's name, the measuring page (TestContainerFragment, which connects
 * to the monitor) and the family overview (SphyRecordFragment), whose banner shows what keeps the monitor from
 * connecting over Bluetooth. "Wi-Fi" opens the monitor's Wi-Fi set-up.
 */
class SphyMainNewActivity : SphyBaseActivity() {
    companion object {
        /** set when records change elsewhere (a claim, a delete), so that the overview is read again */
        var sphyDataIsChanged = false
        /** set when the device's unit changes, so that the charts are drawn in it */
        var sphyUnitIsChanged = false
    }

    private lateinit var recordFragment: SphyRecordFragment
    private lateinit var testFragment: TestContainerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_wifi_activity_sphy_main)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("device_name")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val deviceId = intent.getLongExtra("device_id", -1)
        SPSphy.getInstance().setSphyDeviceId(deviceId.toString())
        findViewById<TextView>(R.id.tv_wifi_config).setOnClickListener { startActivity(Intent(this, WiFiConfigActivity::class.java)) }
        findViewById<TextView>(R.id.tv_tab_test).setOnClickListener { showPage(true) }
        findViewById<TextView>(R.id.tv_tab_record).setOnClickListener { showPage(false) }
        recordFragment = supportFragmentManager.findFragmentByTag("record") as SphyRecordFragment?
            ?: SphyRecordFragment.newInstance(deviceId)
        testFragment = supportFragmentManager.findFragmentByTag("test") as TestContainerFragment?
            ?: TestContainerFragment.newInstance(deviceId)
        if (!recordFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, testFragment, "test")
                .add(R.id.fl_content, recordFragment, "record").commitNow()
        }
        showPage(false)
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    /** the measuring page, when a measurement starts */
    fun goToTest() {
        showPage(true)
    }

    private fun showPage(test: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (test) transaction.hide(recordFragment).show(testFragment) else transaction.hide(testFragment).show(recordFragment)
        transaction.commitNow()
        if (!test && sphyDataIsChanged) {
            recordFragment.reloadData(SP.getInstance().appUserId)
        }
        findViewById<TextView>(R.id.tv_tab_test).isSelected = test
        findViewById<TextView>(R.id.tv_tab_record).isSelected = !test
    }

    /**
     * The banner's Bluetooth state: 0 Bluetooth off, 1 no location permission, 2 location off; when the phone is
     * ready (3) the measuring page looks for the monitor and reports the state itself.
     */
    private fun refreshStatus(): Int {
        val adapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val status = when {
            adapter == null || !adapter.isEnabled -> 0
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED -> 1
            !LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager) -> 2
            else -> 3
        }
        if (status < 3) refreshBleStatus(status) else testFragment.scan()
        return status
    }

    /** the banner's tap: asks for what is missing, or looks for the monitor again */
    fun checkPermission() {
        when (refreshStatus()) {
            0 -> startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            1 -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            2 -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    fun refreshBleStatus(status: Int) {
        recordFragment.refreshBleStatus(status)
    }

    fun bindServer(server: ELinkBleServer) {
        recordFragment.bindServer(server)
    }
}
