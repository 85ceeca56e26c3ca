/*
 * Shows one stored blood pressure reading as a report, lets the user answer medicine and mood
 * questions, shares a screenshot of the report, and sends changed answers to the server on
 * leaving. onCreate looks up the bound device for its name and icon, then loads the record by the
 * "subUserID" and "create_time" intent extras and fills the views. mSphyRecord is shared by all
 * three methods, so onCreate must load it before onClick or onBackPressed run. onBackPressed
 * compares the radio selections with the stored answers and, unless both match, sends them through
 * SphyHttpUtils, saving the record locally only when the request succeeds.
 */
package com.normevik.moduleWifiSphygmometer.record.view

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
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.sphygmometer.CalcSphy
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.moduleWifiSphygmometer.db.SPSphy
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
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mSphyRecord: SphyRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_wifi_activity_sphy_report)
        // Sent every time the report opens, before any data is loaded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BroadcastConfig.REFRESH_DEVICE_DATA))
        // The device id is stored as a string. A missing or non-numeric value falls back to
        // looking up id -1.
        val device =
            DBHelper.getInstance().findDevice(SPSphy.getInstance().sphyDeviceId.toLongOrNull() ?: -1L)
        var customizeInfo: CustomizeInfo? = null

        if (device != null && device.type != null) {
            // Customize info is looked up only when the device exists and has a type. Otherwise it
            // stays null and the default name below is kept.
            customizeInfo = DBHelper.getInstance().customize.getCustomizeInfo(device.type, device.vid, device.pid)
        }

        var name = resources.getString(R.string.helth_blood_pressure_monitor)

        //设置device名字
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.name)) {
            name = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(
                customizeInfo.cid,
                customizeInfo.name
            )
        }


        var deviceTvName = findViewById<TextView>(R.id.tv_device_name)

        // Line breaks are removed from the name before the title is built. The !! throws if the
        // client-specific lookup returned null.
        deviceTvName.text = com.normevik.modulebase.utils.TextUtils.setTitleText(
            this, name!!.replace("\n", ""),
            resources.getColor(R.color.blackTextColor), 14,
            resources.getString(R.string.blood_presure_scan_donw_app, resources.getString(R.string.app_name))
        )
        if (device != null) {
            val type = device.getType()
            if (type != null) {
                // The icon is loaded only when both the device and its type are present. Otherwise
                // the ImageView keeps whatever the layout gives it.
                GlideShowImgUtil.showDefaultImg(
                    this,
                    DeviceTypeUtils.getDeviceImage(type),
                    device.getIconUrl(),
                    findViewById<ImageView>(R.id.iv_device_icon)
                );
            }
        }

        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        // Both extras default to 0. The same create_time is used for the date label and, with
        // subUserID, as the key for the record lookup.
        val create_time = intent.getLongExtra("create_time", 0)
        val mUserId = intent.getLongExtra("subUserID", 0)


        //获取本次测量数据
        this.mSphyRecord = DBHelper.getInstance().sphy.getSphyData(mUserId, create_time)

        val mTvDate = findViewById<TextView>(R.id.date)
        mTvDate.setText(simpleDateFormat.format(create_time))

        //计算数据
        val sysMmhg = SphyUnitUtil.getToMmhg(mSphyRecord.sys, mSphyRecord.point, mSphyRecord.unit)
        // Both values are converted to mmHg using the record's point and unit, so the status below
        // is judged on one scale whatever unit the reading was stored in.
        val diaMmhg = SphyUnitUtil.getToMmhg(mSphyRecord.dia, mSphyRecord.point, mSphyRecord.unit)

        val pul = mSphyRecord.pul
        // A null answer becomes -1, which the when blocks further down treat as unanswered and
        // leave open for input.
        val drug = if (mSphyRecord.medicine == null) -1 else mSphyRecord.medicine
        val feel = if (mSphyRecord.feel == null) -1 else mSphyRecord.feel

        // The mmHg values are rounded before classifying, so 119.6 is passed as 120. The result is
        // expected in 0..6, which the advice block maps to text.
        val status = CalcSphy.status(Math.round(sysMmhg), Math.round(diaMmhg))

        //给控件赋值
        findViewById<SphyStatusView>(R.id.sphyReportStatusView).setStatus(status)

        /**
         * 设置血压建议
         */
        val locale = resources.configuration.locale
        val country = locale.country
        // Advice is shown only when the locale's country ends with "CN". Otherwise the tip view
        // keeps its layout text. A status outside 0..6 leaves rTip null, so the view is cleared.
        if (country.endsWith("CN")) {    //国内
            val mReportResultTip = findViewById<TextView>(R.id.report_result_tip)
            var rTip: String? = null
            when (status) {
                0 -> rTip = getString(R.string.hypotension_evaluation)


                1 -> rTip = getString(R.string.ideal_blood_pressure_evaluation)


                2 -> rTip = getString(R.string.normal_blood_pressure_evaluation)


                3 -> rTip = getString(R.string.a_little_higher_blood_pressure_evaluation)


                4 -> rTip = getString(R.string.mild_hypertension_evaluation)


                5 -> rTip = getString(R.string.moderate_hypertension_evaluation)


                6 -> rTip = getString(R.string.severe_hypertension_evaluation)
            }
            mReportResultTip.text = rTip
        }


        // No pulse, or a pulse of 0 or 255, hides the heart rate row instead of showing the number.
        if(pul == null || pul== 0 || pul== 255){
           var mPluText = findViewById<SphyItemTextView>(R.id.heart_rate)
            mPluText.visibility = View.GONE
        } else {
            findViewById<SphyItemTextView>(R.id.heart_rate).setNumber(pul.toString())
        }

        //血压单位
        val unit = mSphyRecord.unit
        // For a null or non-zero unit, the stored strings are shown as they are. For unit 0, each
        // value is parsed as a float and truncated, e.g. "120.0" becomes "120". A non-numeric
        // string would throw NumberFormatException.
        if (unit == null || unit !=0) {
            findViewById<SphyItemTextView>(R.id.high_pressure).setNumber(mSphyRecord.sys)
            findViewById<SphyItemTextView>(R.id.low_pressure).setNumber(mSphyRecord.dia)
        } else {
            findViewById<SphyItemTextView>(R.id.high_pressure).setNumber(mSphyRecord.sys.toFloat().toInt().toString())
            findViewById<SphyItemTextView>(R.id.low_pressure).setNumber(mSphyRecord.dia.toFloat().toInt().toString())
        }
        findViewById<SphyItemTextView>(R.id.high_pressure).setStatus(status)
        findViewById<SphyItemTextView>(R.id.high_pressure).setUnitString(SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord.unit))

        findViewById<SphyItemTextView>(R.id.low_pressure).setStatus(status)
        findViewById<SphyItemTextView>(R.id.low_pressure).setUnitString(SphyUnitUtil.getBloodPressureUnitStr(mSphyRecord.unit))

        // For -1, both buttons are made clickable. For 0 or 1, only the matching button is
        // checked, and clickability is left as the layout sets it.
        when (drug) {
            -1 -> {
                findViewById<RadioButton>(R.id.no).setClickable(true)
                findViewById<RadioButton>(R.id.had).setClickable(true)
            }
            0 -> findViewById<RadioGroup>(R.id.medicine_radioGroup).check(R.id.no)


            1 -> findViewById<RadioGroup>(R.id.medicine_radioGroup).check(R.id.had)
        }

        // Mood codes match those written back in onBackPressed: 0 good, 1 general, 2 bad. -1 makes
        // all three buttons clickable.
        when (feel) {
            -1 -> {
                findViewById<RadioButton>(R.id.good_mood).setClickable(true)
                findViewById<RadioButton>(R.id.general_mood).setClickable(true)
                findViewById<RadioButton>(R.id.bad_mood).setClickable(true)
            }
            0 -> findViewById<RadioGroup>(R.id.mood_radioGroup).check(R.id.good_mood)


            1 -> findViewById<RadioGroup>(R.id.mood_radioGroup).check(R.id.general_mood)


            2 -> findViewById<RadioGroup>(R.id.mood_radioGroup).check(R.id.bad_mood)
        }
        intent.getBooleanExtra("is_new_test", false)


        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)

        findViewById<BloodBlockView>(R.id.blood_block_view).setXYTtitle(
            getString(R.string.diastolic_blood_pressure_result),
            getString(R.string.systolic_blood_pressure_result)
        )
        // The chart gets the stored values truncated to integers together with their unit, not the
        // mmHg values used for the status.
        findViewById<BloodBlockView>(R.id.blood_block_view).refresh(
            mSphyRecord.sys.toFloat().toInt(),
            mSphyRecord.dia.toFloat().toInt(), mSphyRecord.unit
        )
    }


    /**
     * The back icon goes through onBackPressed, so changed answers are saved the same way as with
     * the system back key.
     */
    override fun onClick(v: View) {

        if(v.id == R.id.iv_back){
            onBackPressed()
        }else if(v.id == R.id.iv_share){
            // Sharing is done only after layout has given the title view a height and the three
            // captured views a non-zero total height. Otherwise the captured bitmap would be
            // empty.
            if (findViewById<LinearLayout>(R.id.ll_share_title).height + findViewById<ConstraintLayout>(R.id.share_view).height + findViewById<LinearLayout>(R.id.history_ll_end).height != 0&&findViewById<LinearLayout>(R.id.ll_share_title).height != 0) {
                if (externalCacheDir == null) {
                    return
                }
                val appCache = externalCacheDir!!.absolutePath + File.separator + "share"
                log_i("TAG", "share_cache path $appCache")
                val appDir = File(appCache)
                // Old screenshots in the share folder are deleted first, so only the newest one
                // remains there. The folder is created if it is missing.
                if (appDir.exists()) {
                    appDir.listFiles()?.forEach { file ->
                        file.delete()
                        log_i("TAG", "删除旧的文件------------------- ")
                    }
                } else {
                    log_i("TAG", "创建目录---------------------")
                    appDir.mkdirs()
                }
                // The file name comes from the current time in milliseconds.
                val imgName = System.currentTimeMillis().toString() + ".jpg"
                val file = File(appDir, imgName)

                val resultStream = FileOutputStream(file)

                val viewList = ArrayList<View>()

                viewList.add(findViewById<LinearLayout>(R.id.ll_share_title))
                viewList.add(findViewById<ConstraintLayout>(R.id.share_view))
                viewList.add(findViewById<LinearLayout>(R.id.history_ll_end))

                // The title, report body and footer views are joined into one bitmap and written
                // as JPEG at quality 50 into the cache file.
                BitmapScreenUtils.getScreenBitmap(viewList).compress(
                    Bitmap.CompressFormat.JPEG,
                    50,
                    resultStream
                )
                resultStream.close()

                val share = Intent(Intent.ACTION_SEND)
                share.setType("image/jpeg")
                val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        applicationContext, "$packageName.fileProvider", file
                    )
                } else {
                    Uri.fromFile(file)
                }
                share.putExtra(Intent.EXTRA_STREAM, contentUri)
                startActivity(Intent.createChooser(share, "AILINK"))
            }
        }


    }

    /**
     * Radio selections become codes: medicine no 0, had 1, none -1. Mood good 0, general 1, bad 2,
     * none -1.
     */
    override fun onBackPressed() {
        val mMedicine = findViewById<RadioGroup>(R.id.medicine_radioGroup)
        val medicineId = mMedicine.checkedRadioButtonId
        val moodId = findViewById<RadioGroup>(R.id.mood_radioGroup).checkedRadioButtonId
        var medicie = -1
        var mood = -1
        if (medicineId == R.id.no) {
            //没有吃药
            medicie = 0
        } else if (medicineId == R.id.had) {
            //吃药了
            medicie = 1
        }

        if (moodId == R.id.good_mood) {
            //心情好
            mood = 0
        } else if (moodId == R.id.general_mood) {
            //心情一般
            mood = 1
        } else if (moodId == R.id.bad_mood) {
            //心情差
            mood = 2
        }
        // The screen closes without a request only when both stored answers are non-null and equal
        // the selections. Stored feel 1 and medicine 0 with the same buttons still checked exit
        // here. A stored null always leads to an update, even when nothing is selected and -1 is
        // sent.
        if (mSphyRecord.feel != null && mSphyRecord.feel == mood) {
            if (mSphyRecord.medicine != null && mSphyRecord.medicine == medicie) {
                super.onBackPressed()
                return
            }
        }
        // The in-memory record is changed before the request. The database copy is replaced only
        // in onSuccess, so a failed request leaves the stored answers unchanged.
        mSphyRecord.feel = mood
        mSphyRecord.medicine = medicie
        val sphyHttpUtils = SphyHttpUtils()
        sphyHttpUtils.updateMedicineFeel(
            SP.getInstance().appUserId,
            SP.getInstance().token,
            mSphyRecord.deviceId,
            mSphyRecord.bpId,
            mSphyRecord.subUserId,
            medicie,
            mood,
            object : SphyHttpUtils.OnSphyClaimListListener {
                override fun onSuccess(httpBean: HttpSphyClaimBean) {
                    DBHelper.getInstance().sphy.addSphyData(mSphyRecord)
                }

                override fun onFailed(httpBean: HttpSphyClaimBean) {

                }
            })
        // The screen closes right away without waiting for the request. The callback may run after
        // the activity is gone.
        super.onBackPressed()

    }
}
