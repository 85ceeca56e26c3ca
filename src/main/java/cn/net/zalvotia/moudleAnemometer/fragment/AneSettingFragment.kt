/*
 * Shows the settings screen for the device whose id is stored in SPAne, loading its record from
 * the local database in onViewCreated and filling the name, MAC, version, sampling and
 * auto-shutdown fields from that record and from SPAne. Taps on rows all go through onClick, which
 * hands off to dialog helpers, an activity or a counter. Sampling and auto-shutdown changes are
 * written straight to SPAne with no network call. Rename and delete go to the server through one
 * shared DeviceHttpUtils, and only a 200 reply changes the local database and sends a
 * REFRESH_DEVICE_DATA local broadcast.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.activity.AneAlertActivity
import cn.net.zalvotia.moudleAnemometer.util.AneDialogUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne

import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.DeviceHttpUtils
import com.normevik.httplib.device.bean.DeleteDeviceBean
import com.normevik.httplib.device.bean.UpdateDeviceBean
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.dialog.HintDataDialogFragment
import com.normevik.modulebase.listener.HttpCodeIm
import com.normevik.modulebase.utils.SP

/**
 * mDevice must be loaded in onViewCreated before any tap reaches onClick, since rename, delete and
 * the version tap all read it.
 */
class AneSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Counts taps on the version row. It goes back to 0 on reaching 5, so taps 5, 10, 15 and so on
     * each show the toast.
     */
    private var mClickVersion = 0

    /**
     * Assigned once in onViewCreated and changed in place by a successful rename. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mDevice: Device

    /**
     * Created on first use by httpRename or httpDelDevice, then reused by both.
     */
    var deviceHttpUtils: DeviceHttpUtils? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_setting
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val deviceId = SPAne.deviceId
        // The !! makes a missing row fail here with a NullPointerException, so the id in SPAne
        // must match a stored device.
        mDevice = DBHelper.getInstance().findDevice(deviceId)!!

        requireView().findViewById<ConstraintLayout>(R.id.cons_top).let {
            // The layout params are changed and then reassigned so the new top margin is applied.
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = getStatusHeight(mContext)
            it.layoutParams = params
        }


        requireView().findViewById<TextView>(R.id.tv_name).let {
            it.text = mDevice.deviceName
        }
        requireView().findViewById<TextView>(R.id.tv_mac).let {
            it.text = mDevice.mac
        }
        requireView().findViewById<TextView>(R.id.tv_version).let {
            it.text = mDevice.version
        }

        // The label is the value, a slash and the minute string, so a stored 10 shows as 10
        // followed by a slash and the unit.
        val sampling = SPAne.sampling
        val minUnit = resources.getString(R.string.anemometer_time_min)
        requireView().findViewById<TextView>(R.id.tv_sampling).let {
            it.text = "$sampling/$minUnit"
        }
        requireView().findViewById<SeekBar>(R.id.sb_sampling).let {
            it.progress = sampling
        }
        CustomizeLayoutUtils().init(view,
            requireView().findViewById(R.id.iv_device),
            SP.getInstance().appUserId,
            SP.getInstance().token, mDevice.type, mDevice.vid, mDevice.pid)


        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cons_device)
            .setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.cons_shutdown)
            .setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.cons_alert)
            .setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.cons_remove_device)
            .setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.cons_version)
            .setOnClickListener(this)


        // Fires for user drags and for programmatic progress changes alike. Each change rewrites
        // the label and saves the value to SPAne at once, with no separate save step.
        requireView().findViewById<SeekBar>(R.id.sb_sampling).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                requireView().findViewById<TextView>(R.id.tv_sampling).let {
                    it.text = "$progress/$minUnit"
                }
                SPAne.sampling = progress

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        requireView().findViewById<SeekBar>(R.id.sb_sampling).let {
            it.progress = SPAne.sampling
        }

        // A stored 0 means no auto-shutdown is set. Any other value, for example 30, is shown as
        // that number followed by the minute string.
        if (SPAne.autoShutdown == 0) {
            requireView().findViewById<TextView>(R.id.tv_shutdown).let {
                it.text = resources.getString(R.string.anemometer_no_set)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_shutdown).let {
                it.text = "${SPAne.autoShutdown}${
                    getString(R.string.anemometer_time_min)
                }"
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                mActivity.finish()
            }
            R.id.cons_device -> {
                rename()
            }
            R.id.cons_shutdown->{
                autoShutdown()
            }
            R.id.cons_alert->{
                alertSetting()
            }

            R.id.cons_remove_device->{
            delDevice()
        }
            R.id.cons_version -> {
                mClickVersion++
                if (mClickVersion >= 5) {
                    mClickVersion = 0
                    Toast.makeText(
                        mContext,
                        "CID：" + mDevice.type + "  VID：" + mDevice.vid + "  PID：" + mDevice.pid,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

    private fun rename() {
        AneDialogUtil.showRenameDialog(
            mActivity, mDevice.deviceName,
            object : AneDialogUtil.DialogListener {
                override fun onString(str: String) {
                    AneDialogUtil.dismissAllDialog(mActivity)
                    // The dialog is closed whatever was entered. An empty string ends here with no
                    // request.
                    if (str.isNotEmpty()) {
                        httpRename(str)
                    }
                }

            })
    }

    private fun autoShutdown() {
       AneDialogUtil.showAutoShutdownDialog(mActivity,
           SPAne.autoShutdown, object :AneDialogUtil.DialogListener{
               override fun onInt(i: Int) {
                   // The label, the dialog and the stored value are all updated from the chosen i.
                   // Here the label text is written directly rather than taken from string
                   // resources.
                   if (i == 0) {
                       requireView().findViewById<TextView>(R.id.tv_shutdown).let {
                           it.text = "未设置"
                       }
                   } else {
                       requireView().findViewById<TextView>(R.id.tv_shutdown).let {
                           it.text = "${i}分"
                       }
                   }

                   AneDialogUtil.dismissAllDialog(mActivity)

                   SPAne.autoShutdown = i
               }
           })
    }
    private fun alertSetting() {
        startActivity(Intent(mContext, AneAlertActivity::class.java))

    }

    private fun delDevice() {
        // When fragmentManager is null, no dialog is shown and nothing is deleted.
        fragmentManager?.let {
            // The button set through setCancel carries the ok_bt label, and its onCancelListener
            // is the one that starts deletion. onSucceedListener adds nothing beyond its super
            // call.
            HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(
                    resources.getString(R.string.delete_device_tips_title),
                    true, 0
                )
                .setOk(resources.getString(R.string.cancel_bt), resources.getColor(R.color.public_white))
                .setCancel(resources.getString(R.string.ok_bt), resources.getColor(R.color.publicWarningRed))
                .setOnDialogListener(object : HintDataDialogFragment.OnDialogListener {
                    override fun onCancelListener(v: View) {
                        super.onCancelListener(v)
                        httpDelDevice()
                    }

                    override fun onSucceedListener(v: View) {
                        super.onSucceedListener(v)
                    }
                }).show(it)
        }

    }

    /**
     * 设置设备昵称
     */
    fun httpRename(deviceName: String) {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        // The new name is sent together with the room, MAC and identifiers taken from mDevice as
        // they stand.
        deviceHttpUtils?.postUpdateDevice(
            SP.getInstance().appUserId, SP.getInstance().token, mDevice.deviceId,
            mDevice.roomId, deviceName, mDevice.mac, mDevice.type, mDevice.vid, mDevice.pid,
            object : DeviceHttpUtils.OnUpdateDeviceListener {
                override fun onSuccess(t: UpdateDeviceBean?) {
                    // A null body or any code other than 200 goes to HttpCodeIm. view?. lets this
                    // callback run after the view is gone without throwing, while mDevice and the
                    // database are still updated.
                    if (t != null && t.code == 200) {
                        view?.findViewById<TextView>(R.id.tv_name)
                            ?.apply { text = deviceName }
                        mDevice.deviceName = deviceName
                        DBHelper.getInstance().updateDevice(mDevice)
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                    } else {
                        HttpCodeIm.getInstance().onCode(t?.code)
                    }
                }

                override fun onFailed(t: UpdateDeviceBean?) {
                    // A failed request is always reported as code 400, whatever body is passed.
                    HttpCodeIm.getInstance().onCode(400)
                }

            })
    }

    /**
     * 删除设备
     */
    fun httpDelDevice() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = DeviceHttpUtils()
        }
        deviceHttpUtils?.postDeleteDevice(
            SP.getInstance().appUserId,
            SP.getInstance().token, mDevice.deviceId,
            object : DeviceHttpUtils.OnDeleteDeviceListener {
                override fun onSuccess(t: DeleteDeviceBean?) {
                    // A null body gives a null code, which fails the 200 check and is passed to
                    // onCode as null.
                    val code = t?.code
                    if (code == 200) {
                        DBHelper.getInstance().deleteDevice(mDevice)
                        // The sort entry is removed under the currently selected home id from SP,
                        // together with the device's own room and device id.
                        DBHelper.getInstance().delDeviceSort(
                            SP.getInstance().selectedHomeId,
                            mDevice.roomId,
                            mDevice.deviceId
                        )
                        // Uses the stored context, so it also works after the fragment is detached.
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
                        // Navigation runs only after the database rows are removed and the refresh
                        // broadcast is sent.
                        ARouter.getInstance().build("/app/MainActivity").navigation()
                    } else {
                        HttpCodeIm.getInstance().onCode(code)
                    }
                }

                override fun onFailed(t: DeleteDeviceBean?) {
                    HttpCodeIm.getInstance().onCode(400)
                }

            })

    }
}
