/*
 * On create, the activity stores the intent's device id and the main user's sub-user id in
 * SPBleBloodOxygen, looks up the device's MAC, adds the setting fragment and binds the Bluetooth
 * service. Once the service is bound, it registers this activity as the callback and starts a
 * scan. onScanning stops the scan and connects when a result's MAC matches mMac, ignoring case.
 * getBmVersion asks that device for its version and hands the answer to the fragment. onDestroy
 * detaches the callback, stops scanning, disconnects all devices and unbinds.
 */
package com.callatro.moduleblebloodoxygen.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.fragment.BleBloodOxygenSettingFragment
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.device.BleSendCmdUtil
import com.normevik.bluetoothlib.device.SendBleBean
import com.normevik.bluetoothlib.listener.OnBleVersionListener
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.db.DBHelper

/**
 * 血氧仪主页: the device's setting page. It stores the device and the measuring user (the main
 * user) for the page, and connects to the device so that the page can ask for its version.
 */
class BleBloodOxygenMainActivity : AppCompatActivity(), OnCallbackBle {

    private var mMac: String? = null
    private var mBluetoothService: ELinkBleServer? = null
    private lateinit var mSettingFragment: BleBloodOxygenSettingFragment

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mBluetoothService = (service as ELinkBleServer.BluetoothBinder).service
            // The callback is registered before scanLeDevice, so results reach onScanning from the
            // start of the scan.
            mBluetoothService?.setOnCallback(this@BleBloodOxygenMainActivity)
            mBluetoothService?.scanLeDevice(30000, BleConfig.UUID_SERVER_AILINK)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mBluetoothService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ble_bloodoxygen_main)
        // A missing extra gives -1, which is stored in SPBleBloodOxygen as it is.
        val deviceId = intent.getLongExtra("device_id", -1)
        SPBleBloodOxygen.deviceId = deviceId
        SPBleBloodOxygen.subUserId = DBHelper.getInstance().findUserMain().subUserId
        // When no device row is found, mMac stays null. String.equals(null, ignoreCase = true) is
        // false, so onScanning then never connects.
        mMac = DBHelper.getInstance().findDevice(deviceId)?.mac
        mSettingFragment = BleBloodOxygenSettingFragment()
        // commitNow attaches the fragment synchronously, so mSettingFragment is added before the
        // service is bound.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, mSettingFragment).commitNow()
        bindService(Intent(this, ELinkBleServer::class.java), mConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onScanning(bleValueBean: BleValueBean) {
        if (bleValueBean.mac.equals(mMac, ignoreCase = true)) {
            // Scanning stops at the first matching advert, so later adverts from the same device
            // do not start a second connection.
            mBluetoothService?.stopScan()
            mBluetoothService?.connectDevice(bleValueBean.mac)
        }
    }

    /** asks the connected device for its firmware version, which the setting page then shows */
    fun getBmVersion() {
        // Returns quietly if the service is not bound yet or has no device for mMac.
        val device = mBluetoothService?.getBleDevice(mMac) ?: return
        // This replaces any earlier version listener on the device. BleDevice calls it when a 0E
        // answer arrives.
        device.setOnBleVersionListener(object : OnBleVersionListener {
            override fun onBmVersion(version: String) {
                mSettingFragment.setBmVersion(version)
            }
        })
        // Wrapping the command in a SendBleBean makes BleDevice.sendData send it as an A6 frame.
        device.sendData(SendBleBean(BleSendCmdUtil.getInstance().bleVersion))
    }

    override fun onDestroy() {
        mBluetoothService?.let {
            it.setOnCallback(null)
            it.stopScan()
            it.disconnectAll()
        }
        unbindService(mConnection)
        super.onDestroy()
    }
}
