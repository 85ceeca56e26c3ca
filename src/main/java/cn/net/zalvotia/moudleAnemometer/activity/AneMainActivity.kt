/*
 * Hosts three pages in one container and owns the Bluetooth link for them. It binds
 * ELinkBleServer; once bound, it registers for callbacks and scans for the device whose MAC came
 * from the device_id extra. When that device's services are found, it sets up AneDevice and
 * receives readings in onGetData, storing each one under the current session start. Pages talk to
 * it through local broadcasts and receive connection states and refreshes the same way. onDestroy
 * tears down the receiver, callbacks, scan, links and binding.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneMeasureFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneSettingFragment
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import com.google.android.material.tabs.TabLayout
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.config.BleConfig
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.bean.AnemometerRecord
import com.normevik.greendaolib.db.DBHelper

/**
 * 风速仪主页: the measure, history and setting pages as tabs. It connects to the stored device,
 * stores each reading as a record of the current session (a new one on ANE_RESET) and tells the
 * pages by the module's local broadcasts.
 */
class AneMainActivity : BaseActivity(), OnCallbackBle, AneDevice.AneDeviceListener {

    /**
     * -1 when the extra is absent. It is copied to SPAne so the pages query the same device.
     */
    private var mDeviceId = 0L
    /**
     * Null when the database has no such device; then no scanned MAC matches and no connection is
     * made.
     */
    private var mMac: String? = null
    /**
     * Start of the current session, copied into every stored reading as startTime. It is set when
     * the screen is created and again on ANE_RESET, so each of these starts a new session.
     */
    private var mStartTime = System.currentTimeMillis()
    private var mBluetoothService: ELinkBleServer? = null
    private val mFragments = ArrayList<Fragment>()

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Asks the system to turn Bluetooth on.
                AneBroadcastConfig.ANE_REQUEST_OPEN_BLE -> startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                AneBroadcastConfig.ANE_CONNECT_RECONNECT -> connect()
                AneBroadcastConfig.ANE_RESET -> mStartTime = System.currentTimeMillis()
            }
        }
    }

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // connect is first called here because it returns early while the service is still
            // null.
            mBluetoothService = (service as ELinkBleServer.BluetoothBinder).service
            mBluetoothService?.setOnCallback(this@AneMainActivity)
            connect()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mBluetoothService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_main)
        setBlackStateBar()
        mDeviceId = intent.getLongExtra("device_id", -1)
        SPAne.deviceId = mDeviceId
        mMac = DBHelper.getInstance().findDevice(mDeviceId)?.mac
        // After a recreate, the FragmentManager already holds the pages in this container, so they
        // are reused instead of adding new copies on top.
        val restored = supportFragmentManager.fragments.filter { it.id == R.id.fl_ane_content }
        if (restored.isNotEmpty()) mFragments.addAll(restored) else {
            mFragments.add(AneMeasureFragment())
            mFragments.add(AneHistoryFragment())
            mFragments.add(AneSettingFragment())
        }
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in mFragments) {
            if (!fragment.isAdded) transaction.add(R.id.fl_ane_content, fragment)
            // Only the first page starts visible. commitNow applies this before the tabs are
            // built.
            if (fragment !== mFragments[0]) transaction.hide(fragment) else transaction.show(fragment)
        }
        transaction.commitNow()
        val tabs = findViewById<TabLayout>(R.id.tab_ane_main)
        // Tab order must match mFragments, because onTabSelected shows the page at the tab's
        // index. The tabs are added before the listener, so auto-selecting the first tab switches
        // no page.
        for (title in intArrayOf(R.string.anemometer_measure, R.string.anemometer_history, R.string.anemometer_setting)) {
            tabs.addTab(tabs.newTab().setText(title))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val transaction = supportFragmentManager.beginTransaction()
                // Shows the page at the tab's position and hides every other page.
                mFragments.forEachIndexed { i, f -> if (i == tab.position) transaction.show(f) else transaction.hide(f) }
                transaction.commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        val filter = IntentFilter()
        filter.addAction(AneBroadcastConfig.ANE_REQUEST_OPEN_BLE)
        filter.addAction(AneBroadcastConfig.ANE_CONNECT_RECONNECT)
        filter.addAction(AneBroadcastConfig.ANE_RESET)
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter)
        // BIND_AUTO_CREATE starts the service if needed; the scan begins in onServiceConnected.
        bindService(Intent(this, ELinkBleServer::class.java), mConnection, Context.BIND_AUTO_CREATE)
    }

    /** looks for the stored device and connects when it is seen */
    private fun connect() {
        // Does nothing until the service is bound; onServiceConnected calls it again.
        val service = mBluetoothService ?: return
        // A missing adapter counts as off, so the pages get ANE_BLE_CLOSE instead of a scan.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true) {
            send(AneBroadcastConfig.ANE_BLE_CLOSE)
            return
        }
        send(AneBroadcastConfig.ANE_CONNECTING)
        // Matches arrive through onScanning; onScanTimeOut turns a timeout into
        // ANE_CONNECT_TIME_OUT.
        service.scanLeDevice(30000, BleConfig.UUID_SERVER_AILINK)
    }

    private fun send(action: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(action))
    }

    override fun onScanning(bleValueBean: BleValueBean) {
        // Compared without regard to letter case, since the stored and scanned MACs may differ in
        // case. The scan is stopped before connecting.
        if (bleValueBean.mac.equals(mMac, ignoreCase = true)) {
            mBluetoothService?.stopScan()
            mBluetoothService?.connectDevice(bleValueBean.mac)
        }
    }

    override fun onScanTimeOut() {
        send(AneBroadcastConfig.ANE_CONNECT_TIME_OUT)
    }

    override fun onServicesDiscovered(mac: String) {
        val bleDevice = mBluetoothService?.getBleDevice(mac) ?: return
        // Releases any earlier AneDevice before one is obtained for this link, so readings from
        // the new link reach this activity.
        AneDevice.getInstance()?.releaseInstance()
        AneDevice.getInstance(bleDevice).setAneDeviceListener(this)
        send(AneBroadcastConfig.ANE_CONNECTED)
    }

    override fun onDisConnected(mac: String, status: Int) {
        // A disconnect reaches the pages as ANE_CONNECT_TIME_OUT, the same state as a failed scan.
        AneDevice.getInstance()?.releaseInstance()
        send(AneBroadcastConfig.ANE_CONNECT_TIME_OUT)
    }

    override fun bleOpen() {
        send(AneBroadcastConfig.ANE_BLE_OPEN)
        // Reconnects as soon as Bluetooth is turned on.
        connect()
    }

    override fun bleClose() {
        send(AneBroadcastConfig.ANE_BLE_CLOSE)
    }

    override fun onGetData(humidity: Int, dewTemp: Int, chill: Int, altitude: Int, temp: Int,
                           wind: Int, windLv: Int, pressure: Int, unitTemp: Int, unitPressure: Int,
                           unitAltitude: Int, unitWind: Int, wsd: Int, mma: Int) {
        // Stores the raw device integers and unit codes; AneDataUtil scales them on reading.
        // endTime is the time this reading arrived.
        val record = AnemometerRecord()
        record.deviceId = mDeviceId
        record.startTime = mStartTime
        record.endTime = System.currentTimeMillis()
        record.humidity = humidity
        record.dewTemp = dewTemp
        record.chill = chill
        record.altitude = altitude
        record.temp = temp
        record.wind = wind
        record.windLv = windLv
        record.pressure = pressure
        record.unitTemp = unitTemp
        record.unitPressure = unitPressure
        record.unitAltitude = unitAltitude
        record.unitWind = unitWind
        record.wsd = wsd
        record.mma = mma
        DBHelper.getInstance().anemometer.addAnemometerRecord(record)
        // AneMeasureLineFragment reloads its line on the second broadcast.
        send(AneBroadcastConfig.ANE_REFRESH_DATA)
        send(AneBroadcastConfig.ANE_REFRESH_DATA_LINE)
    }

    override fun onDestroy() {
        // Callbacks are detached before the scan stops and links drop, so no disconnect callback
        // reaches this closing activity. The device is released before the service is unbound.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver)
        mBluetoothService?.let {
            it.setOnCallback(null)
            it.stopScan()
            it.disconnectAll()
        }
        AneDevice.getInstance()?.releaseInstance()
        unbindService(mConnection)
        super.onDestroy()
    }
}
