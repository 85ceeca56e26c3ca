/*
 * Shows and edits the settings of one blood oxygen device. When the view is created, it loads the
 * device and user whose ids are stored in SPBleBloodOxygen, fills in the name, MAC and version,
 * and sets the two switches. All clicks go through one onClick dispatcher. Rename and delete each
 * show a dialog first, then call DeviceHttpUtils; only a reply code of 200 updates or removes the
 * local database row and sends a REFRESH_DEVICE_DATA local broadcast. mDevice and mUser are set in
 * onViewCreated, and the later handlers read them.
 */
package com.callatro.moduleblebloodoxygen.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.callatro.moduleblebloodoxygen.R
import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity
import com.callatro.moduleblebloodoxygen.util.BleBloodOxygenDialogUtil
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.DeleteDeviceBean
import com.normevik.httplib.device.bean.UpdateDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.SP
import com.normevik.modulethird.activity.HealthKitActivity
import com.normevik.modulethird.utils.SPThird

class BleBloodOxygenSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Counts taps on the version row; onClick resets it each time the hidden info is shown.
     */
    private var mVersionCount = 0

    override fun getLayoutId() = R.layout.fragment_ble_bloodoxygen_setting

    /**
     * Set in onViewCreated. Several handlers dereference it with !!, so they assume a device was
     * found for the stored id.
     */
    private var mDevice: Device? = null
    /**
     * Set in onViewCreated. The Google Fit click reads it, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUser: User
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtil.setViewTopMargin(requireView().findViewById<ConstraintLayout>(R.id.cons_top), mContext)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_device).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_remove_device)
            .setOnClickListener(this)
        requireView().findViewById<Switch>(R.id.sw_alert).setOnClickListener(this)
        requireView().findViewById<Switch>(R.id.sw_auto_shutdown).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_version).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_google_fit).setOnClickListener(this)
        // The device id and sub-user id stored in SPBleBloodOxygen decide which device and user
        // this screen shows.
        val deviceId = SPBleBloodOxygen.deviceId
        val dbHelper = DBHelper.getInstance()
        mDevice = dbHelper.findDevice(deviceId)
        requireView().findViewById<TextView>(R.id.tv_name).text = mDevice?.deviceName
        // If no device was found, Kotlin string concatenation makes this label read "Mac: null".
        requireView().findViewById<TextView>(R.id.tv_mac).text = "Mac: " + mDevice?.mac
        requireView().findViewById<TextView>(R.id.tv_version).text = mDevice?.version
        // Throws NullPointerException if no user matches the stored sub-user id.
        mUser = dbHelper.findUserId(SPBleBloodOxygen.subUserId)!!
        // The switches start from the stored flags, and onClick writes each new state back, so
        // each preference and its switch stay in step.
        requireView().findViewById<Switch>(R.id.sw_alert).isChecked = SPBleBloodOxygen.alert
        requireView().findViewById<Switch>(R.id.sw_auto_shutdown).isChecked =
            SPBleBloodOxygen.autoShutdown

        // The !! calls here mean a missing device fails as soon as the screen opens, before any
        // click.
        CustomizeLayoutUtils().init(
            view,
            requireView().findViewById<ImageView>(R.id.iv_device),
            SP.getInstance().appUserId,
            SP.getInstance().token,
            mDevice!!.type,
            mDevice!!.vid,
            mDevice!!.pid
        )
        // The Google Fit row appears only when the SPThird flag is set.
        if (SPThird.getInstance().isShowGoogleFit) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_google_fit).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_google_fit).visibility =
                View.GONE
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            mActivity.finish()
        } else if (v.id == R.id.cons_device) {
            rename()
        } else if (v.id == R.id.cons_remove_device) {
            delDevice()
        } else if (v.id == R.id.sw_alert) {
            // By the time a Switch click listener runs, the switch has already toggled, so
            // isChecked is the new state being saved.
            SPBleBloodOxygen.alert = requireView().findViewById<Switch>(R.id.sw_alert).isChecked
        } else if (v.id == R.id.sw_auto_shutdown) {
            SPBleBloodOxygen.autoShutdown =
                requireView().findViewById<Switch>(R.id.sw_auto_shutdown).isChecked
        } else if (v.id == R.id.cons_version) {
            // Worked example: the counter starts at 0, and taps one to five raise it to 5. The
            // sixth tap takes the else branch, resets it to 0, shows the type, vid and pid, and
            // asks for the version. So this happens on every sixth tap.
            if (mVersionCount < 5) {
                mVersionCount++
            } else {
                mVersionCount = 0
                Toast.makeText(
                    mContext, "CID：" + mDevice!!.type
                            + "\nVID：" + mDevice!!.vid
                            + "\nPID：" + mDevice!!.pid,
                    Toast.LENGTH_LONG
                ).show()
                // The version is requested only when the host is BleBloodOxygenMainActivity; with
                // any other host, only the toast appears.
                if (mActivity is BleBloodOxygenMainActivity) {
                    (mActivity as BleBloodOxygenMainActivity).getBmVersion()
                }
            }
        } else if (v.id == R.id.cons_google_fit) {
            // Passes HealthKitActivity the current Google Fit on/off state for this sub-user and
            // device, two display strings, and both ids.
            val intent = Intent(context, HealthKitActivity::class.java)
            intent.putExtra(
                "openhe_googlefit",
                SPThird.getInstance().IsOpenHealthkit(mUser.subUserId, SPBleBloodOxygen.deviceId)
            )
            intent.putExtra("error_tip", getString(R.string.oximeter_google_fit_fail))
            intent.putExtra("describe", getString(R.string.oximeter_google_fit_tip))
            intent.putExtra("deviceid", SPBleBloodOxygen.deviceId)
            intent.putExtra("subiD", mUser.subUserId)
            startActivity(intent)
        }
    }

    /**
     * Opens a rename dialog filled with the current name.
     */
    private fun rename() {
        BleBloodOxygenDialogUtil.showRenameDialog(
            mActivity,
            mDevice!!.deviceName,
            object : BleBloodOxygenDialogUtil.DialogListener {
                override fun onString(str: String) {
                    // The dialog is dismissed before the empty check, so an empty entry just
                    // closes it without a request.
                    BleBloodOxygenDialogUtil.dismissAllDialog(mActivity)
                    if (!TextUtils.isEmpty(str)) {
                        httpRename(str)
                    }
                }
            })
    }

    /**
     * Created on the first rename or delete, then reused by both.
     */
    var deviceHttpUtils: DeviceHttpUtils? = null

    //重命名
    fun httpRename(deviceName: String) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        deviceHttpUtils?.postUpdateDevice(
            SP.getInstance().appUserId, SP.getInstance().token,
            mDevice?.deviceId,
            mDevice?.roomId,
            deviceName,
            mDevice?.mac,
            mDevice?.type,
            mDevice?.vid,
            mDevice?.pid,
            object : DeviceHttpUtils.OnUpdateDeviceListener {
                override fun onSuccess(data: UpdateDeviceBean?) {
                    if (data?.code == 200) {
                        // The safe call on view skips the label update if the fragment's view is
                        // gone when the reply arrives.
                        this@BleBloodOxygenSettingFragment.view?.findViewById<TextView>(R.id.tv_name)?.text = deviceName
                        mDevice?.deviceName = deviceName
                        DBHelper.getInstance().updateDevice(mDevice)
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                    } else {
                        HttpCodeIm.getInstance().onCode(data?.code)
                    }
                }

                override fun onFailed(data: UpdateDeviceBean?) {
                    // Always reports 400, whatever the payload holds.
                    HttpCodeIm.getInstance().onCode(400)
                }
            })
    }

    //删除设备
    private fun delDevice() {
        // If there is no fragment manager, no dialog is shown and nothing happens.
        val supportFragmentManager = fragmentManager
        if (supportFragmentManager != null) {
            // The ok slot holds the cancel text and the cancel slot holds the ok text in warning
            // red. So onCancelListener below is the confirming action that deletes.
            HintDataDialogFragment.newInstance().setContent(
                resources.getString(R.string.delete_device_tips_title),
                true,
                0
            ).setOk(resources.getString(R.string.cancel_bt), resources.getColor(R.color.public_white))
                .setCancel(
                    resources.getString(R.string.ok_bt),
                    resources.getColor(R.color.publicWarningRed)
                ).setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(view: View?) {
                        super.onCancelListener(view)
                        httpDelDevice()
                    }
                }).show(supportFragmentManager)
        }
    }


    /**
     * On code 200 this removes the device row, then its sort entry for the selected home and the
     * device's room, broadcasts a refresh and navigates to /app/MainActivity. The sort removal
     * reads roomId and deviceId from the in-memory mDevice, which stays set after the row is
     * deleted.
     */
    fun httpDelDevice() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        deviceHttpUtils?.postDeleteDevice(
            SP.getInstance().appUserId,
            SP.getInstance().token,
            mDevice?.deviceId,
            object : DeviceHttpUtils.OnDeleteDeviceListener {
                override fun onSuccess(data: DeleteDeviceBean?) {
                    if (data?.code == 200) {
                        DBHelper.getInstance().deleteDevice(mDevice)
                        DBHelper.getInstance().delDeviceSort(
                            SP.getInstance().selectedHomeId, mDevice!!.roomId,
                            mDevice!!.deviceId
                        )
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                        ARouter.getInstance().build("/app/MainActivity").navigation()
                    } else {
                        // Other codes go to HttpCodeIm, and a failed request is reported as code
                        // 400, the same as for rename.
                        HttpCodeIm.getInstance().onCode(data?.code)
                    }
                }

                override fun onFailed(data: DeleteDeviceBean?) {
                    HttpCodeIm.getInstance().onCode(400)
                }
            })
    }

    /**
     * A null version is ignored, so the label keeps its previous text. requireView throws
     * IllegalStateException if this is called while the fragment has no view.
     */
    fun setBmVersion(bmVersion: String?) {
        if (bmVersion != null) {
            requireView().findViewById<TextView>(R.id.tv_version)?.text = bmVersion
        }
    }
}
