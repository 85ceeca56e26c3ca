/*
 * Shows the anemometer history for one recording, picked by a start time, as a two-page pager with
 * a data list and a chart, and lets the share button export whichever page is showing. Sharing the
 * data page writes the data fragment's list on a background thread to a timestamped .xls file;
 * sharing the chart page draws the title, chart and footer views into a PNG in the external cache.
 * Both worker threads lock the activity instance and then post a message to MHandler on the main
 * thread, which opens an ACTION_SEND chooser for the file. The storage-permission callbacks, run
 * through EasyPermissions, save the current bitmap to the gallery once access is granted.
 */
package cn.net.zalvotia.moudleAnemometer.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryChartFragment
import cn.net.zalvotia.moudleAnemometer.fragment.AneHistoryDataFragment

import com.solretro.excellib.ExcelUtil
import com.solretro.excellib.ProjectBean
import com.google.android.material.tabs.TabLayout
import com.normevik.modulebase.dialog.HintDataDialog
import com.normevik.modulebase.dialog.SharePopDialog
import com.normevik.modulebase.utils.AppStart
import com.normevik.modulebase.utils.BitmapScreenUtils
import com.normevik.modulebase.utils.ShareSaveUtils

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import pub.devrel.easypermissions.EasyPermissions

class AneHistoryActivity : BaseActivity(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private lateinit var mAdapter: BaseViewPagerAdapter
    private lateinit var mAneHistoryDataFragment: AneHistoryDataFragment
    private lateinit var mAneHistoryChartFragment: AneHistoryChartFragment
    /**
     * The fragment list and the title list run in parallel: index 0 is the data page and index 1
     * the chart page, and onClick relies on that order.
     */
    private val mFragments: ArrayList<Fragment> = ArrayList()
    private val mTitles: ArrayList<String> = ArrayList()

    /**
     * Written by the export thread and read later by MHandler when it builds the share intent.
     */
    var excelFileName: String? = null

    val charLine = 1
    var filePath: String? = null
    /**
     * A Handler built with no looper binds to the thread that creates the activity, so
     * handleMessage runs on the main thread and may start activities.
     */
    val handler = MHandler()


    /**
     * The bitmap is replaced and recycled only inside synchronized(this), so one export cannot
     * recycle a bitmap another export is still writing.
     */
    var picbitMap: Bitmap? = null
    /**
     * Holds the selected pager index, 0 for the data page and 1 for the chart page, as set by the
     * page-change listener.
     */
    var currentType = 0
    var sharePopDialog: SharePopDialog? = null
    var projectBeanList: ArrayList<ProjectBean>? = null    //xls文件
    /**
     * Index of the data page; onClick compares currentType against it to choose a spreadsheet over
     * an image.
     */
    var xls = 0
        private set
    var xlstitle: Array<String?>? = null
    var xlsname: String? = null
    /**
     * -1 means no start time was passed, and onCreate closes the activity in that case.
     */
    private var mStartTime: Long = -1

    private var mHintDataDialog: HintDataDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ane_history)
        setBlackStateBar()

        val conLayout = findViewById<ConstraintLayout>(R.id.cons_top)
        val constraint = conLayout.layoutParams as ConstraintLayout.LayoutParams

        // Pushes the top bar down by the status bar height so it is not drawn under the status
        // bar.
        constraint.topMargin = getStatusHeight(mContext)
        findViewById<ConstraintLayout>(R.id.cons_top).layoutParams = constraint

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(this)

        mStartTime = intent.getLongExtra("startTime", -1)
        // Returning here skips building the fragments, so the lateinit fragment fields are never
        // set on this path.
        if (mStartTime == -1L) {
            finish()
            return
        }
        // After a turn the fragment manager has rebuilt the pages, and the pager shows those.
        val restored = supportFragmentManager.fragments
        // Reusing a restored instance keeps the fields pointing at the very fragment on screen, so
        // mListData and testTime are read from the visible page and not from an unattached copy.
        mAneHistoryDataFragment = restored.filterIsInstance<AneHistoryDataFragment>().firstOrNull() ?: AneHistoryDataFragment(mStartTime)
        mAneHistoryChartFragment = restored.filterIsInstance<AneHistoryChartFragment>().firstOrNull() ?: AneHistoryChartFragment(mStartTime)
        // Add order sets the page index: data first (0), chart second (1).
        mFragments.add(mAneHistoryDataFragment)
        mFragments.add(mAneHistoryChartFragment)
        mTitles.add(getString(R.string.anemometer_data))
        mTitles.add(getString(R.string.anemometer_chart))
        mAdapter = BaseViewPagerAdapter(
            supportFragmentManager,
            mFragments,
            mTitles
        )
        findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            findViewById<ViewPager>(
                R.id.view_pager
            )
        )

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                currentType = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_share -> {
                // For example, on the chart page currentType is 1, which differs from xls (0), so
                // the chart is exported as an image.
                if (currentType == xls) {
                    initXls()
                } else {
                    initPic()
                }
            }
        }
    }

    /**
     * Dims the whole window to 60% opacity while a popup is shown and returns it to full opacity
     * afterwards.
     */
    private fun isShowPop(isShow: Boolean) {
        if (isShow) {
            val params = window.attributes
            params.alpha = 0.6f
            window.attributes = params
        } else {
            val params = window.attributes
            params.alpha = 1.0f
            window.attributes = params
        }
    }

    /**
     * 初始化xls
     */
    private fun initXls() {

        // The folder sits in the app-specific external files directory, and mkdirs creates it on
        // the first export.
        filePath = getExternalFilesDir(null).toString() + "/Ailink"
        val file = File(filePath)

        if (!file.exists()) {
            file.mkdirs()
        }
        // Nine column headers, built once and reused, one for each of the value to value8 fields
        // filled in createXls.
        if (xlstitle == null) {
            xlstitle = arrayOf(
                "序号",
                "时间",
                "风速(km/h)",
                "温度(℃)",
                "气压(inHg)",
                "湿度(%)",
                "露点温度(℃)",
                "风寒值(℃)",
                "海拔高度(m)"
            )
        }
        // The list is created once and cleared at the start of each export, so rows from an
        // earlier export are not carried over.
        if (projectBeanList == null) {
            projectBeanList = ArrayList()
        }
        createXls()
    }


    private fun createXls() {
        // Takes the list reference on the main thread; the worker iterates it later, so changes
        // the fragment makes to it meanwhile show up in the file.
        val mListData = mAneHistoryDataFragment.mListData
        Thread(Runnable {
            // Locking the activity keeps this export from overlapping another spreadsheet export
            // or a chart capture.
            synchronized(this@AneHistoryActivity) {
            val sdf = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
            //获取当前时间作为文件名称
            xlsname = String.format("%1\$s.xls", sdf.format(Date()))
            excelFileName = "$filePath/$xlsname"
            //初始化excel
            val created = ExcelUtil.initExcel(excelFileName, xlstitle, "sheet1")
            //向Excel中插入数据
            if (projectBeanList != null) {
                projectBeanList!!.clear()
            }
            for (i in mListData.indices) {
                val bean = ProjectBean()
                // Serial numbers start at 1, so the third record gets "3".
                bean.value = "" + (i + 1)
                bean.value1 = getTimeSDF(mListData[i].stamp)
                bean.value2 = mListData[i].wind.toString()
                bean.value3 = mListData[i].temp.toString()
                bean.value4 = mListData[i].pressure.toString()
                bean.value5 = mListData[i].humidity.toString()
                bean.value6 = mListData[i].dewTemp.toString()
                bean.value7 = mListData[i].chill.toString()
                bean.value8 = mListData[i].altitude.toString()
                projectBeanList?.add(bean)
            }

            // The share message is sent only if both the file creation and the row write succeed;
            // if either fails, nothing is shown to the user.
            if (ExcelUtil.writeObjListToExcel(projectBeanList, excelFileName) && created)
                handler.sendEmptyMessage(CREATEXLXRSUCCESS)
            }
        }).start()
    }

    /**
     * Formats epoch milliseconds in the device time zone; a fresh formatter per call avoids
     * sharing SimpleDateFormat across threads.
     */
    fun getTimeSDF(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time)
    }

    /**
     * 初始化图片
     */
    private fun initPic() {
        // Sets the title to the chart's test duration on the main thread before the capture, so
        // the title appears in the image.
        findViewById<TextView>(R.id.ane_history_tv_title).text =
            resources.getString(
                R.string.anemoneter_measure_the_length,
                mAneHistoryChartFragment.testTime
            )
        // Frees the previous capture before a new one is made, under the same lock the capture
        // thread uses.
        synchronized(this) {
        if (picbitMap != null) {
            picbitMap!!.recycle()
        }
        picbitMap = null
        }
        // Defaults to the public Pictures path only until the first capture, which replaces it
        // with the cache PNG path.
        if (mSavePath == null) {
            val externalStoragePublicDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            mSavePath = externalStoragePublicDirectory.path
        }
        createPic()
    }

    private fun createPic() {
        Thread(Runnable {
            // Expects the chart fragment's view to exist; the view is looked up from the worker
            // thread.
            val linearLayout = mAneHistoryChartFragment.view!!.findViewById<ConstraintLayout>(R.id.ane_scrollView)
            synchronized(this@AneHistoryActivity) {
            // Stacks the title bar, the chart area and the footer into one bitmap.
            picbitMap = BitmapScreenUtils.getScreenBitmap(
                findViewById<LinearLayout>(R.id.ane_history_ll_title),
                linearLayout,
                findViewById<LinearLayout>(R.id.ane_history_ll_end)
            )
            // A null capture skips saving, so no share is offered.
            if (picbitMap != null)
                saveImageToGallery(mContext, picbitMap!!)
            }
        }).start()
    }

    var mSavePath: String? = null
    /**
     * Writes the PNG to the external cache dir under a millisecond-timestamp name and records that
     * path in mSavePath. Only a successful write sends the share message; any exception is logged
     * and nothing else happens.
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap) {
        try {
            val savePath = externalCacheDir!!.absolutePath + File.separator
            val fileName = System.currentTimeMillis().toString() + ".png"
            FileOutputStream(savePath + fileName).use { fos ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            mSavePath = "$savePath$fileName"
            handler.sendEmptyMessage(CREATECharLineRSUCCESS)
        } catch (e: Exception) {
            Log.e("Tag1", e.toString())
        }
    }

    /**
     * Message codes for MHandler: 101 means the spreadsheet is ready and 102 means the PNG is
     * ready.
     */
    val CREATEXLXRSUCCESS = 101
    val CREATECharLineRSUCCESS = 102


    /**
     * 使用Handler刷新UI
     */
    inner class MHandler : Handler() {

        /**
         * Builds an ACTION_SEND intent for the finished file. From Android N on, the file is
         * passed as a FileProvider content URI, whose authority must match a provider declared as
         * package name plus ".fileProvider"; older versions use a plain file URI.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == CREATEXLXRSUCCESS) {
                //创建文件成功
                val share = Intent(Intent.ACTION_SEND)
                share.type = "application/excel" //设置分享xls类型
                share.putExtra(
                    Intent.EXTRA_STREAM,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        FileProvider.getUriForFile(
                            applicationContext,
                            "$packageName.fileProvider",
                            File(excelFileName)
                        )
                    else Uri.fromFile(File(excelFileName))
                )
                startActivity(Intent.createChooser(share, "AILINK"))
            } else if (msg.what == CREATECharLineRSUCCESS) {
                //成功
                val share = Intent(Intent.ACTION_SEND)

                share.type = "image/png" //设置分享图片类型
                share.putExtra(
                    Intent.EXTRA_STREAM,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                        applicationContext,
                        "$packageName.fileProvider",
                        File(mSavePath)
                    ) else Uri.fromFile(
                        File(mSavePath)
                    )
                )
                startActivity(Intent.createChooser(share, "AILINK"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending share messages so no chooser opens after the activity is gone; a
        // worker thread that is still running is not stopped.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Request code used to tell the storage-permission result apart in the callbacks.
     */
    private val PERMISSION = 101
    private val WRITE_STORAGE =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 请求权限
     */
    fun initPermissions() {
        // Saves at once if access is already granted; otherwise EasyPermissions asks and later
        // calls onPermissionsGranted or onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, *WRITE_STORAGE)) {
            EasyPermissions.requestPermissions(
                this,
                resources.getString(R.string.write_stroge_permission), PERMISSION,
                *WRITE_STORAGE
            )
        } else {
            onPermissionsOk()
        }

    }

    /**
     * 保存图片进入相册
     */
    private fun onPermissionsOk() {
        // Hands the current capture and mSavePath to ShareSaveUtils, which reports back through
        // the listener, and a toast shows the result.
        ShareSaveUtils.saveImage(
            this,
            mSavePath,
            System.currentTimeMillis().toString() + ".png",
            picbitMap,
            object : ShareSaveUtils.OnSaveListener {
                override fun onSuccess() {
                    Toast.makeText(
                        this@AneHistoryActivity,
                        resources.getString(R.string.save_success),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onFailure() {
                    Toast.makeText(
                        this@AneHistoryActivity,
                        resources.getString(R.string.save_failer),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        //权限开启,保存图片
        onPermissionsOk()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Retries the request while the system still allows a rationale; once "don't ask again" is
        // set, a dialog offers the settings screen, and cancelling it closes this activity.
        if (requestCode == PERMISSION) {
            //点击拒绝后,仍可请求时再次请求权限,否则进行确认提示
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_STORAGE[0])) {
                EasyPermissions.requestPermissions(
                    this,
                    resources.getString(R.string.write_stroge_permission),
                    PERMISSION,
                    *WRITE_STORAGE
                )
            } else {
                //点击了不在询问并勾选,
                mHintDataDialog = HintDataDialog(
                    this, resources.getString(R.string.deactivate_tips_title),
                    resources
                        .getString(
                            R.string.request_permission_storage,
                            resources.getString(R.string.app_name)
                        ),
                    object : HintDataDialog.DialogListener {
                        override fun tvCancelListener(v: View) {
                            finish()
                        }

                        override fun tvSucceedListener(v: View) {
                            AppStart.startUseSetActivity(this@AneHistoryActivity)
                        }
                    })
                mHintDataDialog!!.show()
            }
        }
    }

    var currentShareWay = 0

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to EasyPermissions, which turns it into the granted and denied
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    protected val WRITE_SERVER = 102
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the user returns from the screen opened with this request code, the permission is
        // checked again, and saving goes ahead if it is now granted.
        if (requestCode == WRITE_SERVER) {
            //系统跳转页面返回
            initPermissions()
        }
    }
}
