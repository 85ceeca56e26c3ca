/*
 * Runs the connect screen for one stored monitor and hands off to the test screen once a
 * measurement begins. onViewCreated loads the Device row named by the "device_id" argument and
 * borrows the ELinkBleServer owned by the parent TestContainerFragment. It then registers with
 * CallbackDisIm, so scan, connect and Bluetooth on/off events arrive through the OnCallbackBle
 * overrides. A matching advertisement leads to connectBle, and discovered services lead to
 * connectSuccess, which wraps the link in SphyDevice and asks for version, battery and unit. Start
 * commands or readings from the monitor set startTest, and startTest() passes the address and
 * sub-user to the parent only while mConnectStatus is also true.
 */
package com.normevik.moduleWifiSphygmometer.test.view

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.normevik.bluetoothlib.bean.BleValueBean
import com.normevik.bluetoothlib.bean.SupportUnitBean
import com.normevik.bluetoothlib.listener.CallbackDisIm
import com.normevik.bluetoothlib.listener.OnBleVersionListener
import com.normevik.bluetoothlib.listener.OnCallbackBle
import com.normevik.bluetoothlib.listener.OnMcuParameterListener
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.moduleWifiSphygmometer.SphyMainNewActivity
import com.normevik.moduleWifiSphygmometer.ble.SphyDevice
import com.normevik.moduleWifiSphygmometer.db.SPSphy
import com.normevik.moduleWifiSphygmometer.device.SphyUsingHelpActivity
import com.normevik.sphygmometer.log_i
import com.normevik.moduleWifiSphygmometer.widget.SphyConnCircleView
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.utils.L
import com.normevik.modulebase.widget.AnimationTextView

/**
 * 扫描并连接设备
 */
class SphyScanFragment : Fragment(), SphyDevice.onNotifyData, OnMcuParameterListener, OnBleVersionListener, OnCallbackBle {
    companion object {
        /**
         * The id is stored under "device_id", the same key onViewCreated reads. If the key is
         * missing, Bundle.getLong gives 0, and that id is looked up instead.
         */
        fun newInstance(deviceId: Long): SphyScanFragment {
            val fragment = SphyScanFragment()
            val bundle = Bundle().apply {
                this.putLong("device_id", deviceId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val TAG = "SphyScanFragment"
    private val timeOut = 30000
    private lateinit var mContext: Context
    /**
     * Begins as the stored device's MAC. onScanning compares advertisements against it, and
     * connectSuccess overwrites it with the address that actually connected.
     */
    private var mAddress: String? = null
    private var mBleDevice: SphyDevice? = null
    private var mDevice: Device? = null
    private var mBluetoothService: ELinkBleServer? = null
    /**
     * Becomes true only after services are discovered or the server already reports a connected
     * device. It is cleared on scan start, disconnect and scan timeout. It gates both the circle
     * tap and the hand-off.
     */
    private var mConnectStatus = false
    private var mParentFragment: TestContainerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Set by monitor callbacks, read and cleared by startTest(). It stays set if it arrives before
     * the connection is ready, so the next call made while connected still proceeds.
     */
    private var startTest = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sphymometer_wifi_fragment_sphy_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mContext = view.context
        // If the arguments are null or no Device row matches, nothing below runs: no listeners are
        // registered and no service is used.
        arguments?.let {
            val deviceId = it.getLong("device_id")

            DBHelper.getInstance().findDevice(deviceId)?.let {
                mDevice = it
                mAddress = mDevice?.mac

                // The parent must be a TestContainerFragment, or this cast throws.
                mParentFragment = parentFragment as TestContainerFragment
                val helpView = requireView().findViewById<TextView>(R.id.tv_shpy_help)
                helpView?.setOnClickListener {
                    startActivity(Intent(mContext, SphyUsingHelpActivity::class.java))
                }


                val connCircleView = requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)
                connCircleView?.setOnClickListener {
                    // Taps before the connection is ready do nothing.
                    if (mConnectStatus) {
                        // 点击圆形启动测量
                        mBleDevice?.startMeasuring()
                    }
                }

                // The parent may not have its service yet, so it is read again once after 500 ms.
                // If it is still null then, the fragment never initialises and never retries.
                mBluetoothService = mParentFragment?.mBluetoothService
                if (mBluetoothService == null) {
                    connCircleView?.postDelayed({
                        mBluetoothService = mParentFragment?.mBluetoothService
                        mBluetoothService?.let {
                            onServiceSuccess(it)
                        }
                    }, 500)
                } else {
                    onServiceSuccess(mBluetoothService!!)
                }
                requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.setTextSize(14f)


            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("TAG", "111111111111111111111111111111111111111")

    }

    private fun startTest() {
        if (mConnectStatus && startTest) {
            var subId =  SPSphy.getInstance().sphyId
            // -1 means no saved sub-user, so the main user's subUserId is used. If there is no
            // main user, -1 is passed on.
            if (subId == -1L) {
                DBHelper.getInstance().findUserMain()?.let {
                    subId = it.subUserId
                }

            }
            // Results go back by calling the parent's onActivityResult directly with request code
            // 11 and RESULT_OK, using the extras "address" and "subUserID". The hosting activity
            // must be a SphyMainNewActivity for goToTest.
            parentFragment?.apply {
                val intent = Intent()
                intent.putExtra("address", mAddress)
                intent.putExtra("subUserID", subId)
                this.onActivityResult(11, Activity.RESULT_OK, intent)
                startTest = false
                (this@SphyScanFragment.activity as SphyMainNewActivity).goToTest()
            }
        }
    }

    /**
     * The circle animates on every call, but the server is only set up while not yet connected.
     */
    private fun onServiceSuccess(mBluetoothService: ELinkBleServer) {
        val sphyConnCircle = requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)
        sphyConnCircle.startAnim()
        // 判断是否已经连接
        if (!mConnectStatus) {
            initServer(mBluetoothService)
        }
    }

    private fun initServer(mBluetoothService: ELinkBleServer) {

        this.mBluetoothService = mBluetoothService

        // Registering here is what routes scan, connect and Bluetooth state events to this
        // fragment. onDestroy removes it again.
        CallbackDisIm.getInstance().addListListener(this)
        //判断是否在连接中
        val bleDevice = mBluetoothService?.getBleDevice(mAddress)
        // If the server already holds a connected device for this address, scanning is skipped and
        // the fragment goes straight to connectSuccess. Otherwise it waits for onScanning.
        mConnectStatus = bleDevice != null && bleDevice.isConnectSuccess
        if (mConnectStatus) {
            connectSuccess(bleDevice?.mac ?: throw NullPointerException())
        }
    }

    override fun bleOpen() {
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.startAnim()
    }

    override fun bleClose() {
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.setText(getString(R.string.sphy_ble_close))
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.stopAnim()
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.cancelAnim()
        // The dialog is built once and reused on later bleClose calls. Its OK button asks the
        // system to enable Bluetooth with request code 100, and onActivityResult here only logs
        // the result.
        if (mHintDataDialogFragment == null) {
            mHintDataDialogFragment = HintDataDialogFragment.newInstance()
                    .setTitle(null)
                    .setContent(context?.getString(R.string.bluetooth_off_tips_txt), true)
                    .setCancel(context?.getString(R.string.cancel_bt), context?.resources?.getColor(R.color.lightGrayTextColor)
                            ?: throw NullPointerException())
                    .setOk(context?.getString(R.string.turn_on_bt_txt), context?.resources?.getColor(R.color.public_white)
                            ?: throw NullPointerException())
                    .setBottom(true)
                    .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                        override fun onSucceedListener(view: View) {
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(enableBtIntent, 100)
                        }
                    })
        }
        // The dialog is shown only while the fragment is attached to a manager.
        if (fragmentManager != null) {
            mHintDataDialogFragment?.show(fragmentManager!!)
        }
    }

    private var mHintDataDialogFragment: HintDataDialogFragment? = null

    /**
     * 开始扫描中
     */
    override fun onStartScan() {
        // A new scan means any earlier link is gone, so taps and hand-off are disabled until
        // services are discovered again.
        mConnectStatus = false
        L.i(TAG, "开始搜索")
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.startAnim()
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.visibility = View.VISIBLE
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.setText(getString(R.string.connecting_device))
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.startAnim()
    }

    /**
     * 连接断开
     */
    override fun onDisConnected(address: String, code: Int) {
        L.i(TAG, "连接断开")
        // Only the flag is cleared here. The circle and status views are reset later, by
        // onStartScan or onScanTimeOut.
        mConnectStatus = false

    }

    /**
     * 连接成功
     */
    override fun onServicesDiscovered(address: String) {
        // The flag is set before connectSuccess so that circle taps and startTest() work as soon
        // as the device is wrapped.
        mConnectStatus = true
        connectSuccess(address)

        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.setText(getString(R.string.connected))
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.stopAnim()
        // The status text hides 3 s later. view? is used because the fragment's view may be gone
        // by then.
        requireView().findViewById<AnimationTextView>(R.id.tv_connect_status)?.postDelayed(object : Runnable {
            override fun run() {
                view?.findViewById<AnimationTextView>(R.id.tv_connect_status)?.visibility = View.GONE
            }
        }, 3000)
    }


    /**
     * 扫描中
     */
    override fun onScanning(data: BleValueBean) {
        // Only the stored device's MAC with the monitor's cid (its type, 56) triggers a connection;
        // other advertisements are ignored.
        if (mAddress == data.mac && data.cid == SphyDevice.CID) {
            connectBle(data)
        }
    }


    /**
     * 搜索超时
     */
    override fun onScanTimeOut() {
        // Clears the connection and resets the views. scanBle only changes the display; no scan is
        // restarted from this method.
        mConnectStatus = false
        scanBle()
    }


    /**
     * 连接设备
     */
    private fun connectBle(bleValueBean: BleValueBean) {
        // Scanning stops before connecting. The outcome arrives later through onServicesDiscovered
        // or onDisConnected.
        mBluetoothService?.stopScan()
        mBluetoothService?.connectDevice(bleValueBean.mac)
    }


    /**
     * 重置为未连接的显示状态
     */
    private fun scanBle() {
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.setIsConned(false)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle)?.cancelAnim()
        requireView().findViewById<TextView>(R.id.battery)?.visibility = View.INVISIBLE
    }

    private fun connectSuccess(address: String) {
        Log.i("Tag2", "connectSuccess1")

        mAddress = address
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle).setIsConned(true)
        requireView().findViewById<SphyConnCircleView>(R.id.sphyConnCircle).cancelAnim()
        // If the server has no device for this address, only the circle changes. No listeners are
        // set and no commands are sent.
        val bleDevice = mBluetoothService?.getBleDevice(mAddress)
        if (bleDevice != null) {
            Log.i("Tag2", "connectSuccess2")
            mBleDevice = SphyDevice.getInstance(bleDevice)
            mBleDevice?.setOnNotifyData(this)
            //获取基础信息
            mBleDevice?.setOnMcuParameterListener(this)
            mBleDevice?.setOnBleVersionListener(this)
            // These requests are answered asynchronously through the listener overrides below,
            // such as onMcuBatteryStatus.
            mBleDevice?.getDeviceVersion()
            mBleDevice?.getDeviceBatteryStatus()

            val unit1 = mDevice?.unit1
            // The stored unit1 becomes the unit byte sent to the monitor, e.g. unit1 1 sends 1.
            // With no device or a null unit1, 0 is sent.
            val unit: Byte = if (mDevice != null && unit1 != null) {
                unit1.toByte()
            } else {
                0
            }
            mBleDevice?.setUnit(unit)

        }
    }


    /**
     * 血压仪回调
     */
    override fun getSphyCmd(cmd: Byte) {
        // Only code 0 (start measuring) triggers the hand-off. Codes 1 to 3 are only logged, and
        // any other code is ignored.
        when (cmd) {
            0.toByte() -> {
                // 开始测量
                L.i(TAG, "开始测量")
                startTest = true
                startTest()
            }
            1.toByte() -> {
                // 停止测试
                L.i(TAG, "停止测试")
            }
            2.toByte() -> {
                //开机
                L.i(TAG, "mcu 开机")
            }
            3.toByte() -> {
                //关机
                L.i(TAG, "mcu 关机")
            }
            else -> {
            }
        }
    }

    override fun getErr(status: Byte) {
    }

    /**
     * The reading values are not used here. Any live or final reading counts as proof a
     * measurement is running and triggers the hand-off.
     */
    override fun sphyDataNow(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        startTest = true
        startTest()
    }

    override fun sphyData(dia: Int, sys: Int, decimal: Int, pul: Int, unit: Int) {
        startTest = true
        startTest()
    }

    override fun onMcuBatteryStatus(status: Int, battery: Int) {
        var batteryLabel = context?.getString(R.string.device_electricity_nm)
        // Levels outside 1..100 are shown as unknown. For example, 0 or 255 hides the label and
        // sets "- -%", while 57 shows the label followed by "57%".
        if (1 > battery || 100 < battery) {
            requireView().findViewById<TextView>(R.id.battery)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.battery)?.setText(batteryLabel + " " + "- -%")
        } else {
            requireView().findViewById<TextView>(R.id.battery)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.battery)?.setText(batteryLabel + " " + "$battery%")
        }
    }

    override fun onData(hex: ByteArray?) {
    }

    override fun onSysTime(status: Int, times: IntArray?) {
    }

    /**
     * The reported version is written onto the stored Device row and persisted.
     */
    override fun onBmVersion(version: String) {
        mDevice?.let {
            it.version = version
            DBHelper.getInstance().updateDevice(mDevice)
        }
    }

    override fun onSupportUnit(list: MutableList<SupportUnitBean>?) {
        mDevice?.let {
            // The supported-unit list is stored as a JSON string; Gson turns a null list into
            // "null".
            it.supportUnit = Gson().toJson(list)
            DBHelper.getInstance().updateDevice(mDevice)
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        log_i("TAG", "SphyScanFragment onDestroy ")
        // Unregistering stops CallbackDisIm from calling into a destroyed fragment, whose
        // requireView() calls would throw.
        CallbackDisIm.getInstance().removeListener(this)
    }

}
