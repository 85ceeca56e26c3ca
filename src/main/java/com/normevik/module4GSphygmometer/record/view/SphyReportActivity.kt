/*
 * Shows one stored blood pressure reading as a report screen, lets the user record a medicine and
 * mood answer, and shares a screenshot of the report. onCreate reads the device and the record
 * from the database using values from SPSphy and the intent, converts the pressures to mmHg to
 * classify them, and fills every view from that result. onClick handles the back and share icons;
 * sharing stitches three layout sections into a JPEG in the external cache and sends it through a
 * chooser. onBackPressed turns the radio selections back into codes and, when they differ from the
 * stored ones, writes them into mSphyRecord and sends them to the server before calling the base
 * back handling. mSphyRecord is the shared state: onCreate assigns it and onBackPressed reads and
 * changes it.
 */
package com.normevik.module4GSphygmometer.record.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils

import com.normevik.greendaolib.bean.CustomizeInfo
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.sphygmometer.CalcSphy
import com.normevik.module4GSphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.module4GSphygmometer.db.SPSphy
import com.normevik.sphygmometer.log_i
import com.normevik.module4GSphygmometer.widget.BloodBlockView
import com.normevik.module4GSphygmometer.widget.SphyItemTextView
import com.normevik.module4GSphygmometer.widget.SphyStatusView
import com.normevik.modulebase.config.BroadcastConfig
import com.normevik.modulebase.utils.BitmapScreenUtils
import com.normevik.modulebase.utils.DeviceTypeUtils
import com.normevik.modulebase.utils.GlideShowImgUtil
import com.normevik.modulebase.utils.SP

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class SphyReportActivity : SphyBaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate and changed in onBackPressed; reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSphyRecord: SphyRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_4g_activity_sphy_report)
        val mContext = this
        // Sent every time the report opens, so local receivers of REFRESH_DEVICE_DATA are told
        // before the screen fills itself.
        LocalBroadcastManager.getInstance(mContext)
            .sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
        // The device id comes from SPSphy, not the intent; a null result keeps the default name
        // and loads no icon.
        val device: Device? = DBHelper.getInstance().findDevice(SPSphy.getInstance().getSphyDeviceId())
        var deviceName: String = resources.getString(R.string.helth_blood_pressure_monitor)
        // Customize info is looked up only when the device and its type are non-null, keyed by
        // type, vid and pid.
        val customizeInfo: CustomizeInfo? = device?.type?.let {
            DBHelper.getInstance().customize
                .getCustomizeInfo(it, device.vid, device.pid)
        }
        // The client-specific bind name replaces the default only when the customize entry has a
        // non-empty name.
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.name)) {
            deviceName = CustomizeInfoUtils.getInstance(mContext)
                .getDeviceBindNameByClient(customizeInfo.cid, customizeInfo.name)
        }

        // Line breaks are stripped from the name before the title text is built with the app name.
        findViewById<TextView>(R.id.tv_device_name).text = com.normevik.modulebase.utils.TextUtils.setTitleText(
            mContext, deviceName.replace("\n", ""),
            resources!!.getColor(R.color.blackTextColor),
            14,
            resources.getString(R.string.blood_presure_scan_donw_app, resources.getString(R.string.app_name))
        )
        // The icon is shown only when the device has a type; the type's default image is passed
        // together with iconUrl.
        if (device != null && device.type != null) {
            device.type?.let {
                GlideShowImgUtil.showDefaultImg(
                    mContext, DeviceTypeUtils.getDeviceImage(it),
                    device.iconUrl,
                    findViewById(R.id.iv_device_icon)
                )
            }
        }
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        // create_time and subUserID together select the record; a missing extra defaults to 0.
        val createTime = intent.getLongExtra("create_time", 0)
        val subUserId = intent.getLongExtra("subUserID", 0)
        mSphyRecord = DBHelper.getInstance().sphy.getSphyData(subUserId, createTime)
        // createTime is formatted as epoch milliseconds in the device's time zone.
        findViewById<TextView>(R.id.date).text = sdf.format(createTime)
        // Systolic and diastolic values are converted with the record's point and unit, so the
        // classification below always works on mmHg whatever unit the device used.
        val ss: Float = SphyUnitUtil.getToMmhg(
            mSphyRecord.sys,
            mSphyRecord.point,
            mSphyRecord.unit
        )
        val sd: Float = SphyUnitUtil.getToMmhg(
            mSphyRecord.dia,
            mSphyRecord.point,
            mSphyRecord.unit
        )
        val pul = mSphyRecord.pul
        // -1 means the value has not been recorded yet
        val had = mSphyRecord.medicine ?: -1
        val mood = mSphyRecord.feel ?: -1
        // The converted values are rounded before classification; the status drives the status
        // view, both pressure items and the tip text.
        val i: Int = CalcSphy.status(Math.round(ss), Math.round(sd))
        findViewById<SphyStatusView>(R.id.sphyReportStatusView).setStatus(i)
        val configuration = resources.configuration
        val locale = configuration.locale
        val country = locale.country
        // The tip text is set only when the locale country ends with "CN"; elsewhere the layout's
        // own tip text is left untouched. For example, status 4 gives the mild hypertension text,
        // and any value outside 0 to 6 clears it.
        if (country.endsWith("CN")) {
            val tipTv = findViewById<TextView>(R.id.report_result_tip)
            when (i) {
                0 -> {
                    tipTv.text = getString(R.string.hypotension_evaluation)
                }

                1 -> {
                    tipTv.text = getString(R.string.ideal_blood_pressure_evaluation)
                }

                2 -> {
                    tipTv.text = getString(R.string.normal_blood_pressure_evaluation)
                }

                3 -> {
                    tipTv.text = getString(R.string.a_little_higher_blood_pressure_evaluation)
                }

                4 -> {
                    tipTv.text = getString(R.string.mild_hypertension_evaluation)
                }

                5 -> {
                    tipTv.text = getString(R.string.moderate_hypertension_evaluation)
                }

                6 -> {
                    tipTv.text = getString(R.string.severe_hypertension_evaluation)
                }

                else -> {
                    tipTv.text = null
                }
            }
        }
        // null, 0 and 255 mean no valid pulse reading
        if (pul == null || pul == 0 || pul == 255) {
            findViewById<SphyItemTextView>(R.id.heart_rate).visibility = View.GONE
        } else {
            findViewById<SphyItemTextView>(R.id.heart_rate).setNumber(pul.toString())
        }
        findViewById<SphyItemTextView>(R.id.high_pressure).setStatus(i)
        // For unit 0 the stored strings are parsed and truncated, so "120.0" shows as "120"; sys
        // and dia must be numeric strings here, because toFloat throws otherwise. Any other unit
        // shows the stored strings unchanged, keeping their decimals.
        when (mSphyRecord.unit) {
            0 -> {
                findViewById<SphyItemTextView>(R.id.high_pressure).setNumber(
                    mSphyRecord.sys.toFloat().toInt().toString()
                )
                findViewById<SphyItemTextView>(R.id.low_pressure).setNumber(
                    mSphyRecord.dia.toFloat().toInt().toString()
                )
            }

            else -> {
                findViewById<SphyItemTextView>(R.id.high_pressure).setNumber(mSphyRecord.sys)
                findViewById<SphyItemTextView>(R.id.low_pressure).setNumber(mSphyRecord.dia)
            }
        }

        findViewById<SphyItemTextView>(R.id.high_pressure).setUnitString(
            SphyUnitUtil.getBloodPressureUnitStr(
                mSphyRecord.unit
            )
        )
        findViewById<SphyItemTextView>(R.id.low_pressure).setStatus(i)
        findViewById<SphyItemTextView>(R.id.low_pressure).setUnitString(
            SphyUnitUtil.getBloodPressureUnitStr(
                mSphyRecord.unit
            )
        )
        val medicineRadioGroup = findViewById<RadioGroup>(R.id.medicine_radioGroup)
        // Code 1 checks "had" and 0 checks "no"; -1 leaves both unchecked and makes them clickable
        // so an answer can be given; any other value leaves the group as the layout set it.
        when (had) {
            1 -> {
                medicineRadioGroup!!.check(R.id.had)
            }

            0 -> {
                medicineRadioGroup!!.check(R.id.no)
            }

            -1 -> {
                findViewById<RadioButton>(R.id.no).isClickable = true
                findViewById<RadioButton>(R.id.had).isClickable = true
            }

            else -> {}
        }

        val moodRadioGroup = findViewById<RadioGroup>(R.id.mood_radioGroup)
        // Code 0 checks good, 1 general and 2 bad; -1 leaves all three unchecked but clickable,
        // matching the codes onBackPressed writes back.
        when (mood) {
            2 -> {
                moodRadioGroup!!.check(R.id.bad_mood)
            }

            1 -> {
                moodRadioGroup!!.check(R.id.general_mood)
            }

            0 -> {
                moodRadioGroup!!.check(R.id.good_mood)
            }

            -1 -> {
                findViewById<RadioButton>(R.id.good_mood).isClickable = true
                findViewById<RadioButton>(R.id.general_mood).isClickable = true
                findViewById<RadioButton>(R.id.bad_mood).isClickable = true
            }

            else -> {}
        }

        intent.getBooleanExtra("is_new_test", false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)

        val bloodBlockView = findViewById<BloodBlockView>(R.id.blood_block_view)
        bloodBlockView.setXYTtitle(getString(R.string.diastolic_blood_pressure_result), getString(R.string.systolic_blood_pressure_result))
        // The chart receives the raw values truncated to whole numbers plus the unit, not the mmHg
        // values used for the status.
        bloodBlockView.refresh(mSphyRecord.sys.toFloat().toInt(), mSphyRecord.dia.toFloat().toInt(), mSphyRecord.unit)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.iv_share -> {
                // The sum covers the same three sections that are captured below; a zero total or
                // a zero title height means they have not been laid out yet, so sharing does
                // nothing.
                val height = findViewById<LinearLayout>(R.id.ll_share_title).height + findViewById<ConstraintLayout>(
                    R.id.share_view
                ).height + findViewById<LinearLayout>(R.id.history_ll_end).height
                val height1 = findViewById<LinearLayout>(R.id.ll_share_title).height
                if (height == 0 || height1 == 0) {
                    return
                }
                val sb = StringBuilder()
                val externalCacheDir = externalCacheDir
                // Sharing needs the external cache; without it the click is ignored.
                if (externalCacheDir != null) {
                    val path =
                        sb.append(externalCacheDir.absolutePath).append(File.separator)
                            .append("share")
                            .toString()
                    log_i("TAG", "share_cache path $path")
                    val file = File(path)
                    // Earlier screenshots in the share folder are deleted first so they do not
                    // pile up; the folder is created on first use.
                    if (file.exists()) {
                        val files = file.listFiles()
                        if (files != null) {
                            for (file1 in files) {
                                file1.delete()
                                log_i("TAG", "删除旧的文件------------------- ")
                            }
                        }
                    } else {
                        log_i("TAG", "创建目录---------------------")
                        file.mkdirs()
                    }
                    // The file name is the current time in milliseconds, so each share writes a
                    // new file.
                    val outputImage = File(file, System.currentTimeMillis().toString() + ".jpg")
                    val os = FileOutputStream(outputImage)
                    val views: MutableList<View> = ArrayList()
                    views.add(findViewById<LinearLayout>(R.id.ll_share_title))
                    views.add(findViewById<ConstraintLayout>(R.id.share_view))
                    views.add(findViewById<LinearLayout>(R.id.history_ll_end))
                    // The three sections are stitched in the same order as the height sum; use
                    // closes the stream once the JPEG is written at quality 50.
                    val bitmap = BitmapScreenUtils.getScreenBitmap(views)
                    os.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 50, it) }
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/jpeg"
                    val uriForFile: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriForFile = FileProvider.getUriForFile(
                            applicationContext,
                            packageName + ".fileProvider",
                            outputImage
                        )
                    } else {
                        uriForFile = Uri.fromFile(outputImage)
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
                    // The chooser lets the user pick the receiving app, with a fixed title.
                    startActivity(Intent.createChooser(shareIntent, "AILINK"))
                }
            }
        }
    }

    /**
     * Maps the checked buttons back to the codes onCreate reads: medicine no 0, had 1; mood good
     * 0, general 1, bad 2; no selection gives -1.
     */
    override fun onBackPressed() {
        val medicineRadioGroup = findViewById<RadioGroup>(R.id.medicine_radioGroup)
        val id = medicineRadioGroup.getCheckedRadioButtonId()
        val moodRadioGroup = findViewById<RadioGroup>(R.id.mood_radioGroup)
        val moodId = moodRadioGroup.getCheckedRadioButtonId()
        val medicine = if (id == R.id.no) {
            0
        } else if (id == R.id.had) {
            1
        } else {
            -1
        }
        val mood = if (moodId == R.id.good_mood) {
            0
        } else if (moodId == R.id.general_mood) {
            1
        } else if (moodId == R.id.bad_mood) {
            2
        } else {
            -1
        }
        val xMood = mSphyRecord.feel
        val xMedicine = mSphyRecord.medicine
        // The server call is skipped only when both stored values are non-null and equal to the
        // selection. For example, a record with feel null and no mood checked still sends an
        // update, since null never matches -1.
        if (xMood != null && xMood == mood && xMedicine != null && xMedicine == medicine) {
            super.onBackPressed()
            return
        }
        // The in-memory record is changed before the request; the local database is written only
        // in onSuccess, so a failed request leaves the stored row as it was.
        mSphyRecord.feel = mood
        mSphyRecord.medicine = medicine
        SphyHttpUtils().updateMedicineFeel(
            SP.getInstance().appUserId, SP.getInstance().token, mSphyRecord.deviceId,
            mSphyRecord.bpId, mSphyRecord.subUserId,
            medicine, mood,
            object : SphyHttpUtils.OnSphyClaimListListener {
                override fun onSuccess(httpBean: HttpSphyClaimBean) {
                    DBHelper.getInstance().sphy.addSphyData(mSphyRecord)
                }

                override fun onFailed(httpBean: HttpSphyClaimBean) {
                }
            })
        // The base back handling runs right after the request is started, whatever its outcome.
        super.onBackPressed()
    }

}
