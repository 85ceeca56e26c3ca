/*
 * Shows live anemometer readings for the device id stored in SPAne, and lets the user change the
 * device's units and mode by tapping the dial corners. onViewCreated wires the click handlers,
 * builds a two-page ViewPager with tabs and registers a local broadcast receiver for data and
 * connection actions. Each ANE_REFRESH_DATA broadcast makes refreshData read the newest stored
 * record from the database and push its values and unit flags into ane_dial_view. Connection
 * broadcasts set mBleState, which refreshBleState turns into status text and button enablement,
 * and which onClick reads to decide what a tap on the status label does.
 */
package cn.net.zalvotia.moudleAnemometer.fragment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.net.zalvotia.moudleAnemometer.R
import cn.net.zalvotia.moudleAnemometer.adapter.BaseViewPagerAdapter
import cn.net.zalvotia.moudleAnemometer.ble.AneDevice
import cn.net.zalvotia.moudleAnemometer.config.AneBroadcastConfig
import cn.net.zalvotia.moudleAnemometer.config.AneConfig
import cn.net.zalvotia.moudleAnemometer.util.AneDataUtil
import cn.net.zalvotia.moudleAnemometer.util.SPAne
import com.normevik.greendaolib.db.DBHelper
import kotlinx.android.synthetic.main.fragment_ane_measure.*

/**
 * 风速计测量页面
 */
class AneMeasureFragment : BaseFragment(), View.OnClickListener {
    // Shared by aneBroadcastReceiver, refreshBleState and onClick. It starts at 0, so taps on
    // tv_connect_state do nothing until a close or time-out broadcast moves it to 2 or 3.
    private var mBleState: Int = 0 //  0正在连接设备 1连接设备成功  2蓝牙关闭 3连接失败
    // Cleared before filling so that a recreated view does not add the two pages a second time.
    private val mFragmentList = ArrayList<Fragment>()
    private lateinit var mViewPagerAdapter: BaseViewPagerAdapter

    //当前的设备id
    var deviceId: Long = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_ane_measure
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view creation; every later refreshData queries records for this id only.
        deviceId = SPAne.getDeviceId()
        // Pushes the top bar down by the status bar height that the base class reports, so it is
        // not drawn under the status bar.
        val consParams = cons_top.layoutParams as ConstraintLayout.LayoutParams
        consParams.topMargin = getStatusHeight(mContext)
        cons_top.layoutParams = consParams
        iv_back.setOnClickListener(this)
        iv_left_top.setOnClickListener(this)
        iv_right_top.setOnClickListener(this)
        iv_left_bottom.setOnClickListener(this)
        iv_right_bottom.setOnClickListener(this)
        view_t.setOnClickListener(this)
        view_rh.setOnClickListener(this)
        tv_start.setOnClickListener(this)
        tv_reset.setOnClickListener(this)
        tv_connect_state.setOnClickListener(this)
        // Returning true consumes the long press, so the plain click handler (setMode) does not
        // also run after setLight.
        iv_right_bottom.setOnLongClickListener {
            AneDevice.getInstance()?.setLight()
            return@setOnLongClickListener true
        }
        mFragmentList.clear()
        mFragmentList.add(AneMeasureChartFragment())
        mFragmentList.add(AneMeasureLineFragment())
        // Uses the child fragment manager so the two pages live and die with this fragment.
        mViewPagerAdapter = BaseViewPagerAdapter(getChildFragmentManager(), mFragmentList)
        view_pager.adapter = mViewPagerAdapter
        //初始化tabLayout
        tab_layout.addTab(tab_layout.newTab())
        tab_layout.addTab(tab_layout.newTab())
        tab_layout.setupWithViewPager(view_pager)
        // Icons are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter. getTabAt returns null if there are fewer pages, hence the safe calls.
        tab_layout.getTabAt(0)?.setIcon(ContextCompat.getDrawable(mContext, R.drawable.bg_measure_tab))
        tab_layout.getTabAt(1)?.setIcon(ContextCompat.getDrawable(mContext, R.drawable.bg_measure_tab))
        view_pager.setCurrentItem(0)
        //背景视图的上边距对齐按钮区域底部
        view_background.post {
            val layoutParams = view_background.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = cons_btn.bottom
            view_background.layoutParams = layoutParams
        }
        // Lists exactly the six actions handled in aneBroadcastReceiver. ANE_RESET and the other
        // actions this fragment sends are not received here.
        val filter = IntentFilter()
        filter.addAction(AneBroadcastConfig.ANE_REFRESH_DATA)
        filter.addAction(AneBroadcastConfig.ANE_CONNECTING)
        filter.addAction(AneBroadcastConfig.ANE_CONNECTED)
        filter.addAction(AneBroadcastConfig.ANE_BLE_CLOSE)
        filter.addAction(AneBroadcastConfig.ANE_BLE_OPEN)
        filter.addAction(AneBroadcastConfig.ANE_CONNECT_TIME_OUT)

        // LocalBroadcastManager only delivers broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAneBroadcastReceiver, filter)
    }


    // Unit and mode taps only send commands through the AneDevice singleton; if getInstance
    // returns null the safe call makes the tap a no-op. The dial itself changes only when
    // refreshData runs.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {//返回
                mActivity.finish()
            }
            R.id.iv_left_top -> {//设置海拔
                AneDevice.getInstance()?.setAltUnit()
            }
            R.id.iv_right_top -> {//设置风速
                AneDevice.getInstance()?.setWindUnit()
            }
            R.id.iv_left_bottom -> {//设置压强
                AneDevice.getInstance()?.setPressureUnit()
            }
            R.id.iv_right_bottom -> {//设置模式
                AneDevice.getInstance()?.setMode()
            }
            // The temperature and humidity areas send the same command; which reading the dial
            // shows then follows record.wsd in refreshData.
            R.id.view_t -> {
                AneDevice.getInstance()?.setHumitureUnit()
            }
            R.id.view_rh -> {
                AneDevice.getInstance()?.setHumitureUnit()
            }
            // Shows the saved toast and then sends the same ANE_RESET broadcast as the reset
            // button.
            R.id.tv_start -> {
                Toast.makeText(mContext, getString(R.string.anemometer_save_success), Toast.LENGTH_SHORT).show()
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_RESET))
            }
            R.id.tv_reset -> {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_RESET))
            }
            R.id.tv_connect_state -> {
                // Only the Bluetooth-off state (2) and the failed state (3) react; taps while
                // connecting or connected are ignored.
                if (mBleState == 2) {
                    //请求打开蓝牙
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_REQUEST_OPEN_BLE))
                } else if (mBleState == 3) {
                    //重新连接设备
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(AneBroadcastConfig.ANE_CONNECT_RECONNECT))
                }
            }
        }
    }

    // A null intent is ignored. Every connection action writes mBleState before calling
    // refreshBleState, which reads it.
    override fun aneBroadcastReceiver(context: Context, intent: Intent?) {
        intent?.let {
            when (intent.action) {
                AneBroadcastConfig.ANE_REFRESH_DATA -> {
                    //数据刷新
                    refreshData()
                }
                AneBroadcastConfig.ANE_CONNECTING -> {//正在连接
                    mBleState = 0
                    refreshBleState()
                }
                // Besides updating the status, a successful connection swaps the no-data panel for
                // the data panel.
                AneBroadcastConfig.ANE_CONNECTED -> {//连接成功
                    mBleState = 1
                    refreshBleState()
                    //显示出数据
                    cons_no_data.visibility = View.INVISIBLE
                    cons_has_data.visibility = View.VISIBLE
                }
                AneBroadcastConfig.ANE_BLE_CLOSE -> {
                    mBleState = 2
                    refreshBleState()
                }
                // Bluetooth turning back on counts as connecting again (state 0), which disables
                // the start and reset buttons.
                AneBroadcastConfig.ANE_BLE_OPEN -> {
                    mBleState = 0
                    refreshBleState()
                }
                AneBroadcastConfig.ANE_CONNECT_TIME_OUT->{
                    mBleState = 3
                    refreshBleState()
                }
            }
        }
    }

    //刷新当前显示数据
    private fun refreshData() {
        // The newest record for deviceId. If there is none, the else branch shows the no-data
        // panel instead of updating the dial.
        val record = DBHelper.getInstance().anemometer.getLast(deviceId)
        if (record != null) {
            // The wind value passes through the inherited getPreFloat before it is turned into the
            // dial's text.
            ane_dial_view.mCurNum = getPreFloat(AneDataUtil.getWind(record)).toString()
            ane_dial_view.mCurLv = record.windLv.toFloat()
            // At most one wind unit flag is true, the one whose constant equals unitWind. An
            // unknown unit leaves all five false.
            ane_dial_view.mIsShowMS = record.unitWind == AneConfig.UNIT_MS
            ane_dial_view.mIsShowKMH = record.unitWind == AneConfig.UNIT_KMH
            ane_dial_view.mIsShowFTMIN = record.unitWind == AneConfig.UNIT_FTMIN
            ane_dial_view.mIsShowKNOTS = record.unitWind == AneConfig.UNIT_KNOTS
            ane_dial_view.mIsShowMPH = record.unitWind == AneConfig.UNIT_MPH

            ane_dial_view.mIsShowM = record.unitAltitude == AneConfig.UNIT_M
            ane_dial_view.mIsShowFT = record.unitAltitude == AneConfig.UNIT_FT

            ane_dial_view.mIsShowINHG = record.unitPressure == AneConfig.UNIT_INHG
            // Both flags test UNIT_HPAMBA, so hPa and mbar are always shown or hidden together.
            ane_dial_view.mIsShowHPA = record.unitPressure == AneConfig.UNIT_HPAMBA
            ane_dial_view.mIsShowMBAR = record.unitPressure == AneConfig.UNIT_HPAMBA
            // wsd picks the bottom line: 0 and 1 are temperature in °C and °F, 2 is humidity, 3
            // and 4 are dew point, and 5 and 6 are wind chill. For example, wsd = 4 gives the dew
            // point label, the value and "℉". Any other value keeps the previous text.
            when (record.wsd) {
                0 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_temp) + " " + getPreFloat(AneDataUtil.getTemp(record)).toString() + " ℃"
                }
                1 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_temp) + " " + getPreFloat(AneDataUtil.getTemp(record)).toString() + " ℉"
                }
                2 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_humidity) + " " + getPreFloat(AneDataUtil.getHumidity(record)).toString() + " %"
                }
                3 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_dew_point_tem) + " " + getPreFloat(AneDataUtil.getDewTemp(record)).toString() + " ℃"
                }
                4 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_dew_point_tem) + " " + getPreFloat(AneDataUtil.getDewTemp(record)).toString() + " ℉"
                }
                5 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_wind_chill) + " " + getPreFloat(AneDataUtil.getChill(record)).toString() + " ℃"
                }
                6 -> {
                    ane_dial_view.mBottomText = getString(R.string.anemometer_wind_chill) + " " + getPreFloat(AneDataUtil.getChill(record)).toString() + " ℉"
                }
            }

            // mma 0 hides the max/min/avg marker, and 1, 2 and 3 turn on exactly one of MAX, MIN
            // and AVG. Other values leave all these flags as they were.
            when (record.mma) {
                0 -> {
                    ane_dial_view.mIsShowMMA = false
                }
                1 -> {
                    ane_dial_view.mIsShowMMA = true
                    ane_dial_view.mIsShowMAX = true
                    ane_dial_view.mIsShowMIN = false
                    ane_dial_view.mIsShowAVG = false
                }
                2 -> {
                    ane_dial_view.mIsShowMMA = true
                    ane_dial_view.mIsShowMAX = false
                    ane_dial_view.mIsShowMIN = true
                    ane_dial_view.mIsShowAVG = false
                }
                3 -> {
                    ane_dial_view.mIsShowMMA = true
                    ane_dial_view.mIsShowMAX = false
                    ane_dial_view.mIsShowMIN = false
                    ane_dial_view.mIsShowAVG = true
                }
            }
            // Called after every field has been set, so the dial redraws once with the full new
            // state.
            ane_dial_view.refresh()
        } else {
            cons_no_data.visibility = View.VISIBLE
            cons_has_data.visibility = View.INVISIBLE
        }
    }

    // State 0 closes the dial icons and disables the start and reset buttons, drawn in the faded
    // theme colour. State 1 enables them in the main colour. States 2 and 3 change only the label,
    // so the buttons keep whatever state they had before.
    private fun refreshBleState() {
        when (mBleState) {
            0 -> {
                tv_connect_state.text = getString(R.string.anemometer_connecting_device)
                ane_dial_view.setAllIconClose()
                tv_start.isEnabled = false
                tv_start.setTextColor(resources.getColor(R.color.colorTheme_50))
                tv_reset.setTextColor(resources.getColor(R.color.colorTheme_50))
                tv_reset.isEnabled = false
            }
            1 -> {
                tv_connect_state.text = getString(R.string.anemometer_contion_succeed)
                ane_dial_view.mIsShowNum = true
                tv_start.isEnabled = true
                tv_reset.isEnabled = true
                tv_start.setTextColor(resources.getColor(R.color.colorMain))
                tv_reset.setTextColor(resources.getColor(R.color.colorMain))
            }
            3 -> {
                tv_connect_state.text = getString(R.string.anemometer_contion_failed)
            }
            2 -> {
                tv_connect_state.text = getString(R.string.anemometer_ble_off)
            }
        }
    }

    interface toUpdataActivity {
        fun onReconnect()
    }

}
