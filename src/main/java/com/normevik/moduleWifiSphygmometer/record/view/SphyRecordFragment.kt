/*
 * Shows one blood-pressure chart row per user for the device passed in the arguments, and a banner
 * that lists records waiting to be claimed or else the Bluetooth status. The presenter loads the
 * grouped records, and the result lands in dataList, which the inner adapter reads by position. A
 * network call fetches records to claim into the local database. refreshClaim then counts them
 * there and decides whether the banner belongs to claims or to refreshBleStatus. Static flags on
 * SphyMainNewActivity tell onResume whether the unit or the data changed while the page was
 * hidden.
 */
package com.normevik.moduleWifiSphygmometer.record.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.bluetoothlib.server.ELinkBleServer
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.moduleWifiSphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.module4GSphygmometer.claim.SphyClaimActivity
import com.normevik.module4GSphygmometer.db.SphyTableUtil
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.module4GSphygmometer.widget.RvItemGapDecoration
import com.normevik.module4GSphygmometer.widget.SphyLineChartView
import com.normevik.modulebase.utils.AvatarUtils
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.TimeUtils

/**
 * 血压记录页面
 */
class SphyRecordFragment : Fragment(), SphyRecordContract.View, View.OnClickListener {
    companion object {
        /**
         * Stores the id under "device_id", the key onCreate reads back; without arguments onCreate
         * loads nothing and deviceId stays 0.
         */
        fun newInstance(deviceId: Long): SphyRecordFragment {
            val fragment = SphyRecordFragment()
            val bundle = Bundle()
            bundle.putLong("device_id", deviceId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Icon kinds taken by refreshTopIcon: a tip icon for claims, a warning icon for Bluetooth
         * problems, or no icon.
         */
        const val ICON_TYPE_CLAIM = 0
        const val ICON_TYPE_ALERT = 1
        const val ICON_TYPE_NONE = 2

    }

    /**
     * Built on first use in onCreate; it answers through onGetAllUserSphyDataByDevice or its
     * failure callback, and onDestroy detaches it.
     */
    private val sphyDeviceDataPresenter: SphyRecordContract.Presenter by lazy {
        SphyRecordPresenter(this)
    }
    /**
     * One pair per user: the user and that user's records. The adapter indexes this list directly,
     * so every change to it is followed by adapter setup or notifyDataSetChanged.
     */
    var dataList: ArrayList<Pair<User, List<SphyRecord>>> = ArrayList()

    private var emptyLayoutView: View? = null

    /**
     * Read from the arguments; sent to the presenter, the claim request and each row's click
     * intents.
     */
    var deviceId: Long = 0

    private var appUserId: Long = 0

    private var mDevice: Device? = null

    //单位
    private var mUnit: Int? = 0

    /**
     * Set by the first load result and never reset; it lets onViewCreated show held data again
     * when the view is rebuilt.
     */
    private var dataLoaded = false


    /**
     * Resolves the device and its unit before any load, so rows bound later already see mUnit (0
     * when the device is not found).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUserId = SP.getInstance().appUserId
        arguments?.let {
            deviceId = it.getLong("device_id")
            mDevice = DBHelper.getInstance().findDevice(deviceId)
            mUnit = mDevice?.unit1 ?: 0
            if (dataList.isEmpty()) {
                log_i("TAG", "SphyRecordFragment onCreate 加载本地数据 ---------------")
                sphyDeviceDataPresenter.getAllUserSphyDataByDevice(appUserId, deviceId)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sphymometer_wifi_fragment_sphy_record, container, false)
    }

    /**
     * The click listener is set first; getClaim starts an asynchronous fetch, while refreshClaim
     * draws the banner at once from local data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.cons_claim)
            .setOnClickListener(this@SphyRecordFragment)
        getClaim()
        refreshClaim()
        // A copy is passed because the callback clears dataList before adding the given list;
        // passing dataList itself would empty it.
        if (dataLoaded) onGetAllUserSphyDataByDevice(ArrayList(dataList))
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.cons_claim -> {
                // With claims pending the banner opens the claim screen; otherwise it shows a
                // Bluetooth status, and the tap calls the host's checkPermission, which needs the
                // host to be SphyMainNewActivity.
                if (mClaimCount > 0) {
                    val intent = Intent(context, SphyClaimActivity::class.java)
                    startActivity(intent)
                } else {
                    (activity as SphyMainNewActivity).checkPermission()

                }
            }
            else -> {}
        }
    }

    /**
     * The flags are cleared here once handled, so each change triggers only one refresh.
     */
    override fun onResume() {
        super.onResume()
        log_i("TAG", "SphyRecordFragment onResume ")
        // a claim made meanwhile (SphyClaimActivity) changes the count
        refreshClaim()
        //如果单位发生改变，或者数据发生改变
        if (SphyMainNewActivity.sphyDataIsChanged || SphyMainNewActivity.sphyUnitIsChanged) {

            // Both changed: reload the unit, then reload all data; reloadData clears the data flag
            // itself.
            if (SphyMainNewActivity.sphyUnitIsChanged && SphyMainNewActivity.sphyDataIsChanged) {
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.unit1 ?: 0
                SphyMainNewActivity.sphyUnitIsChanged = false
                reloadData(appUserId)
            } else if (SphyMainNewActivity.sphyUnitIsChanged) {
                // Unit only: the records stay and rows are rebound so onBindViewHolder picks up
                // the new mUnit.
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.unit1 ?: 0
                adapter?.notifyDataSetChanged()
                SphyMainNewActivity.sphyUnitIsChanged = false
            } else if (SphyMainNewActivity.sphyDataIsChanged) {
                reloadData(appUserId)
            }

        }
    }

    /**
     * Clears the flag, then empties the list and notifies so old rows vanish before the
     * asynchronous result comes back.
     */
    fun reloadData(appUserId: Long) {
        log_i("TAG", "SphyRecordFragment 数据发生改变，加载新的数据")
        SphyMainNewActivity.sphyDataIsChanged = false
        dataList.clear()
        adapter?.notifyDataSetChanged()
        sphyDeviceDataPresenter.getAllUserSphyDataByDevice(appUserId, deviceId)
    }

    override fun onPause() {
        super.onPause()
        log_i("TAG", "SphyRecordFragment onPause  ")
    }

    override fun onStop() {
        super.onStop()
        log_i("TAG", "SphyRecordFragment onStop  ")
    }

    /**
     * Created on the first non-empty result that reaches a live view; onDestroyView sets it back
     * to null.
     */
    private var adapter: SRAdapter? = null
    /**
     * Presenter callback with the grouped records. It fills dataList and either shows the empty
     * view or builds or refreshes the list.
     */
    override fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDevice list size : " + list.size)
        dataLoaded = true
        try {
            // A result that arrives while there is no view is kept and shown from onViewCreated.
            if (view == null) {
                dataList.clear()
                dataList.addAll(list)
                return
            }
            // A ViewStub inflates only once, since it replaces itself in the layout, so later
            // empty results just make the inflated view visible. dataList is left as it was here.
            if (list.isEmpty()) {
                if (emptyLayoutView == null) {
                    emptyLayoutView =
                        requireView().findViewById<ViewStub>(R.id.emptyView).inflate()
                } else emptyLayoutView?.visibility = View.VISIBLE

            } else {
                // Rows are sorted by subUserId ascending: for ids 5 and 2 the difference is 3,
                // which is positive, so the user with id 2 comes first.
                emptyLayoutView?.visibility = View.GONE
                //排序
                list.sortWith { pair1: Pair<User, List<SphyRecord>>, pair2: Pair<User, List<SphyRecord>> ->
                    (pair1.first.subUserId - pair2.first.subUserId).toInt()
                }
                // RecyclerView setup runs once per view: fixed size, no item animations, a
                // vertical linear layout and the gap decoration.
                if (adapter == null) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .addItemDecoration(RvItemGapDecoration())

                    dataList.clear()
                    dataList.addAll(list)
                    adapter = SRAdapter()
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                } else {
                    dataList.clear()
                    dataList.addAll(list)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }catch (e: Exception){

        }

    }

    override fun onGetAllUserSphyDataByDeviceFailure() {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDeviceFailure")
    }


    /**
     * Drops the adapter and empty view, which belong to the old view tree, so the next
     * onCreateView builds a fresh adapter and inflates the stub again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        emptyLayoutView = null
        log_i("TAG", "SphyRecordFragment onDestroyView ------------------------- ")
    }

    override fun onDetach() {
        super.onDetach()
        log_i("TAG", "SphyRecordFragment onDetach ---------------- ")
    }

    /**
     * Detaches the presenter so late results stop calling back, and clears the held records.
     */
    override fun onDestroy() {
        super.onDestroy()
        sphyDeviceDataPresenter.detachView()
        dataList.clear()
        log_i("TAG", "SphyRecordFragment onDestroy")
    }


    /**
     * Lists one row per entry of dataList, showing a chart and the user's profile.
     */
    inner class SRAdapter : RecyclerView.Adapter<SRHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = inflater.inflate(R.layout.sphymometer_wifi_rv_sphy_record_item, parent, false)
            return SRHolder(root)
        }

        /**
         * Each bind reads mUnit anew, so notifyDataSetChanged after a unit change redraws the
         * values and the unit label.
         */
        override fun onBindViewHolder(holder: SRHolder, position: Int) {
            val data = dataList[position]
            val itemView = holder.itemView

            itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView)
                .setValues(data.second)
            val unit =
                SphyUnitUtil.getBloodPressureUnitStr(mUnit ?: 0)
            // The chart switches to kPa only when mUnit is 1; any other value, null included, uses
            // the non-kPa display.
            itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView)
                .setShowIsKpa(mUnit == 1)
            itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView)
                .setUnitString(unit)

            itemView
                .findViewById<TextView>(R.id.whose).text = data.first.nickname
            with(data.first) {
                // Draws the avatar at size 100 from the photo and sex, with the age worked out
                // from the birthday.
                AvatarUtils.showAvatar(
                    context,
                    itemView
                        .findViewById(R.id.avatar),
                    100,
                    photo,
                    sex,
                    TimeUtils.getAge(birthday)
                )
            }

            itemView
                .findViewById<TextView>(R.id.view_more).text =
                getString(R.string.check_more_date_bt) + " > >"

        }

        override fun getItemCount(): Int {
            return dataList.size
        }

    }

    /**
     * Listeners are set once per holder, and the row is looked up at click time through
     * adapterPosition, because holders are reused for other rows. When the position is not valid
     * (-1), getOrNull gives null and the click returns without opening anything.
     */
    inner class SRHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<SphyLineChartView>(R.id.sphyLineChartView)
                .setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View) {
                        // The fragment's context; it is null once the fragment is detached, and
                        // then the click does nothing.
                        val context = context
                        context?.let {
                            val intent =
                                Intent(context, WhoseSphyListActivity::class.java)
                            (dataList.getOrNull(adapterPosition) ?: return).first.apply {
                                intent.putExtra("user_name", nickname)
                                intent.putExtra("subUserID", subUserId)
                                intent.putExtra("device_id", this@SphyRecordFragment.deviceId)
                            }
                            context.startActivity(intent)
                        }
                    }
                })

            // Same extras as the chart click, but it opens the full record screen instead of the
            // list screen.
            itemView.findViewById<TextView>(R.id.view_more)
                .setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View) {
                        val context = context
                        context?.let {
                            val intent =
                                Intent(context, WhoseSphyRecordActivity::class.java)
                            (dataList.getOrNull(adapterPosition) ?: return).first.apply {
                                intent.putExtra("user_name", nickname)
                                intent.putExtra("subUserID", subUserId)
                                intent.putExtra("device_id", this@SphyRecordFragment.deviceId)
                            }
                            context.startActivity(intent)
                        }
                    }
                })
        }
    }


    /**
     * Written only by refreshClaim; onClick and refreshBleStatus read it to decide who owns the
     * banner.
     */
    private var mClaimCount = 0


    /**
     * Sends the user, token, device and the newest stored value from getMaxByUser, and saves the
     * returned claim records locally. A failed request changes nothing.
     */
    fun getClaim() {
        SphyHttpUtils().getClaimList(
            appUserId,
            SP.getInstance().token,
            deviceId,
            DBHelper.getInstance().sphy.getMaxByUser(appUserId),
            object : SphyHttpUtils.OnSphyClaimListListener {
                override fun onSuccess(httpSphyClaimBean: HttpSphyClaimBean) {
                    val data = httpSphyClaimBean.getData()
                    Log.i(
                        "Tag1", "血压计：获取到待认领数据：" + data
                            .getList().size
                    )
                    DBHelper.getInstance().sphy.addSphyData(
                        SphyTableUtil.getSphyClaimRecord(
                            httpSphyClaimBean
                        )
                    )
                    // refreshClaim calls requireView, which throws when there is no view, so the
                    // banner is only redrawn while the view exists.
                    if (view != null) refreshClaim()
                }

                override fun onFailed(httpSphyClaimBean: HttpSphyClaimBean) {}
            })
    }

    /**
     * 刷新待认领view
     */
    fun refreshClaim() {
        // The count comes from the local database, so records saved by getClaim or removed on the
        // claim screen show up on the next call.
        mClaimCount = DBHelper.getInstance().sphy.claimSphyData.size
        if (mClaimCount > 0) {
            val s = getString(R.string.blood_pressure_need_claim)
            var name = s
            // Placeholder fill: with 3 pending records, each "%@" in the text becomes "3"; text
            // without it is shown unchanged.
            if (s.contains("%@")) {
                name = name.replace("%@", mClaimCount.toString())
            }
            requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_claim).text = name
            refreshTopIcon(ICON_TYPE_CLAIM)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                View.GONE
            // The last status is kept aside before the reset so it can be redrawn right away.
            val status = mBleStatus
            mBleStatus = -1 // the banner was just hidden: the same status shows again
            refreshBleStatus(status)
        }
    }


    /**
     * Last Bluetooth status passed in, from 0 to 5; -1 means none is on screen, so any real status
     * counts as new.
     */
    private var mBleStatus = -1

    /**
     * 刷新蓝牙连接状态
     */
    fun refreshBleStatus(status: Int) {
        // Skips all work while the host activity is missing, finishing or destroyed.
        if (activity != null && !activity!!.isDestroyed && !activity!!.isFinishing) {
            //有待认领数据时不显示蓝牙状态
            if (mClaimCount > 0) {
                // While claims own the banner the status is only stored, so refreshClaim can show
                // it once the claims are gone.
                mBleStatus = status
                return
            }
            // Repeated statuses are ignored, which keeps frequent calls from resetting the banner.
            if (status == mBleStatus) {
                return
            }
            mBleStatus = status
            // 0, 1, 2 and 5 show warning text (Bluetooth off, location permission off, location
            // service off, connection failed); 3 and 4 hide the banner; other codes are stored but
            // draw nothing.
            when (status) {
                0 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_claim).text =
                        getString(R.string.wifi_blood_pressure_ble_not_open)
                    refreshTopIcon(ICON_TYPE_ALERT)
                }
                1 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_claim).text =
                        getString(R.string.wifi_blood_pressure_location_permission_not_open)
                    refreshTopIcon(ICON_TYPE_ALERT)
                }
                2 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_claim).text =
                        getString(R.string.wifi_blood_pressure_location_service_not_open)
                    refreshTopIcon(ICON_TYPE_ALERT)
                }
                // The connecting text is set even though the banner is hidden; only 3 leaves new
                // text behind.
                3 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_claim).text =
                        getString(R.string.wifi_blood_pressure_connecting)
                    refreshTopIcon(ICON_TYPE_NONE)
                }
                4 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.GONE
                    refreshTopIcon(ICON_TYPE_NONE)
                }
                5 -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_claim).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_claim).text =
                        getString(R.string.wifi_blood_pressure_connect_fail)
                    refreshTopIcon(ICON_TYPE_ALERT)
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws only with bounds already set, so each icon gets bounds matching
     * its minimum size first.
     */
    private fun refreshTopIcon(iconType: Int) {
        when (iconType) {
            ICON_TYPE_ALERT -> {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.sphygmomanometer_ble_wifi_warm_ic)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                requireView().findViewById<TextView>(R.id.tv_claim)
                    .setCompoundDrawables(drawable, null, null, null)
            }

            ICON_TYPE_CLAIM -> {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.sphygmomanometer_ble_wifi_tips_ic)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                requireView().findViewById<TextView>(R.id.tv_claim)
                    .setCompoundDrawables(drawable, null, null, null)
            }

            ICON_TYPE_NONE -> {
                requireView().findViewById<TextView>(R.id.tv_claim)
                    .setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Set only through bindServer.
     */
    private var mBluetoothService: ELinkBleServer? = null


    /**
     * 绑定ELinkBleServer
     *
     * @param bleServer
     */
    fun bindServer(bleServer: ELinkBleServer) {
        mBluetoothService = bleServer
    }
}
