/*
 * Ties the monitor's Bluetooth scan to the host screen and claims the monitor's uploaded results
 * for the member who measured. Binding ELinkBleServer in onViewCreated leads to
 * onServiceConnected, which registers this fragment as the callback, hands the server to
 * SphyMainNewActivity, adds the scan child once and starts a scan. Scan and connection callbacks
 * reach the host as numeric states through status. A result for request 11 stamps measureStart,
 * and claimMeasured then fetches the claim list and sends one update per record newer than that
 * stamp. onDestroyView detaches the callback and unbinds.
 */
package com.normevik.moduleWifiSphygmometer.test.view

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.module4GSphygmometer.db.SphyTableUtil
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.moduleWifiSphygmometer.SphyMainNewActivity
import com.normevik.modulebase.utils.SP

/**
 * The measuring page: binds the BLE service, looks for the monitor and hosts SphyScanFragment, which connects to
 * it. The connection state goes to the records page's banner (3 connecting, 4 connected, 5 failed). When a
 * measurement starts, SphyScanFragment hands over the monitor's address and the member who measures
 * (onActivityResult 11); the results the monitor uploads from then on are claimed for that member.
 */
class TestContainerFragment : Fragment(), OnCallbackBle {
    companion object {
        /**
         * The id travels as the "device_id" argument so that a recreated fragment keeps it;
         * onCreate reads it back and falls back to 0.
         */
        fun newInstance(deviceId: Long): TestContainerFragment {
            val fragment = TestContainerFragment()
            fragment.arguments = Bundle().apply { putLong("device_id", deviceId) }
            return fragment
        }
    }

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; scan returns at once
     * while it is null.
     */
    var mBluetoothService: ELinkBleServer? = null
    private var deviceId = 0L
    /** when the measurement being claimed started; 0 when there is none */
    private var measureStart = 0L

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // Both casts expect ELinkBleServer's own binder and a SphyMainNewActivity host; with
            // anything else they throw.
            val server = (service as ELinkBleServer.BluetoothBinder).service
            mBluetoothService = server
            server.setOnCallback(this@TestContainerFragment)
            (activity as SphyMainNewActivity).bindServer(server)
            // onServiceConnected can run again after a reconnect; the check keeps a second scan
            // fragment out of fl_scan, and commitNow adds it before scan() runs.
            if (childFragmentManager.findFragmentById(R.id.fl_scan) == null) {
                childFragmentManager.beginTransaction().add(R.id.fl_scan, SphyScanFragment.newInstance(deviceId)).commitNow()
            }
            scan()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mBluetoothService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceId = arguments?.getLong("device_id") ?: 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sphymometer_wifi_fragment_test_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireContext().bindService(Intent(requireContext(), ELinkBleServer::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Looks for the monitor while Bluetooth is on and it is neither connected nor looked for already.
     */
    fun scan() {
        val server = mBluetoothService ?: return
        val mac = DBHelper.getInstance().findDevice(deviceId)?.mac
        // A missing adapter makes the comparison false, so it counts as off; a device with no
        // stored MAC never counts as connected.
        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled != true || server.isScanStatus
            || (mac != null && server.getBleDevice(mac)?.isConnectSuccess == true)) {
            return
        }
        server.scanLeDevice(30000)
    }

    override fun onStartScan() = status(3)

    override fun onServicesDiscovered(mac: String) = status(4)

    override fun onScanTimeOut() = status(5)

    override fun onDisConnected(mac: String, status: Int) = status(5)

    /**
     * When Bluetooth is switched on, the scan is retried through the same checks.
     */
    override fun bleOpen() = scan()

    /**
     * activity is null once the fragment is detached, so a late callback is dropped.
     */
    private fun status(status: Int) {
        (activity as SphyMainNewActivity?)?.refreshBleStatus(status)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first result of a session sets the stamp; later results reuse it until a
            // claim clears it.
            if (measureStart == 0L) {
                measureStart = System.currentTimeMillis()
            }
            // A missing subUserID extra arrives as -1, which claimMeasured ignores.
            claimMeasured(data.getLongExtra("subUserID", -1))
        }
    }

    /**
     * Gives the member the device's unclaimed results taken since the measurement started.
     */
    private fun claimMeasured(subUserId: Long) {
        if (subUserId == -1L) {
            return
        }
        val appUserId = SP.getInstance().appUserId
        val token = SP.getInstance().token
        // since keeps this request's stamp; if measureStart has changed by the time the answer
        // arrives, the answer is dropped.
        val since = measureStart
        SphyHttpUtils().getClaimList(appUserId, token, deviceId, 0, object : SphyHttpUtils.OnSphyClaimListListener {
            override fun onSuccess(bean: HttpSphyClaimBean) {
                // Example: with since = 1000, records with createTime 1000 or 1500 pass and one at
                // 900 does not.
                val results = SphyTableUtil.getSphyClaimRecord(bean).filter { it.createTime >= since }
                // another answer may have claimed them already
                if (results.isEmpty() || measureStart != since) {
                    return
                }
                // Cleared before the updates go out, so the next measurement gets a fresh stamp;
                // an empty answer leaves the stamp for a later one.
                measureStart = 0L
                for (record in results) {
                    // Passes the member id and -1 for the other two values; the record is stored
                    // locally with the member, and sphyDataIsChanged is raised, only once the
                    // server accepts it.
                    SphyHttpUtils().updateMedicineFeel(appUserId, token, deviceId, record.bpId, subUserId, -1, -1,
                        object : SphyHttpUtils.OnSphyClaimListListener {
                            override fun onSuccess(bean: HttpSphyClaimBean) {
                                record.subUserId = subUserId
                                DBHelper.getInstance().sphy.addSphyData(record)
                                SphyMainNewActivity.sphyDataIsChanged = true
                            }

                            override fun onFailed(bean: HttpSphyClaimBean?) {}
                        })
                }
            }

            // A failed fetch leaves measureStart set, so the next result of request 11 tries again
            // with the same start.
            override fun onFailed(bean: HttpSphyClaimBean?) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is cleared before unbinding so that the service stops calling into a
        // fragment that has no view.
        mBluetoothService?.setOnCallback(null)
        requireContext().unbindService(connection)
    }
}
