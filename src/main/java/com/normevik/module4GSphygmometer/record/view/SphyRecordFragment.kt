/*
 * Shows, for one device, a chart of blood pressure records for each user, plus a banner with the
 * number of records waiting to be claimed. onCreate reads the device id and asks the presenter for
 * every user's records on that device. The presenter answers through onGetAllUserSphyDataByDevice,
 * which stores the pairs in dataList and then shows either the empty stub or the RecyclerView.
 * dataList outlives the view, and dataLoaded lets onViewCreated replay it. onResume reads static
 * flags on SphyMainNewActivity to choose between a full reload and a redraw with the new unit.
 */
package com.normevik.module4GSphygmometer.record.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normevik.greendaolib.bean.Device
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.module4GSphygmometer.R
import com.normevik.module4GSphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.module4GSphygmometer.claim.SphyClaimActivity
import com.normevik.module4GSphygmometer.db.SphyTableUtil
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.module4GSphygmometer.widget.RvItemGapDecoration
import com.normevik.modulebase.utils.AvatarUtils
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.utils.TimeUtils
import kotlinx.android.synthetic.main.sphymometer_4g_fragment_sphy_record.view.*
import kotlinx.android.synthetic.main.sphymometer_4g_rv_sphy_record_item.view.*

class SphyRecordFragment : Fragment(), SphyRecordContract.View, View.OnClickListener {

    // Created on first use in onCreate and detached in onDestroy, so no presenter callbacks reach
    // a destroyed fragment.
    private val sphyDeviceDataPresenter: SphyRecordContract.Presenter
            by lazy { SphyRecordPresenter(this) }

    private var appUserId = 0L
    private var adapter: SRAdapter? = null
    internal var deviceId = 0L
    // Each entry pairs a user with that user's records. The adapter and the holders both read this
    // list. Only onDestroy empties it, so it survives onDestroyView.
    internal var dataList = ArrayList<Pair<User, List<SphyRecord>>>()
    private var emptyLayoutView: View? = null
    private var mDevice: Device? = null
    // Copied from the device's unit1, or 0 when the device is missing. A value of 1 makes the
    // chart draw in kPa (see setShowIsKpa(mUnit == 1)).
    private var mUnit: Int? = 0
    // Set by the first result. Tells onViewCreated that dataList holds data to show, whether the
    // result came before the view existed or the view was rebuilt.
    private var dataLoaded = false
    companion object {
        /**
         * onCreate reads the id from the "device_id" key. Without arguments no device is looked
         * up, no data is loaded and deviceId stays 0.
         */
        fun newInstance(deviceId: Long): SphyRecordFragment {
            return SphyRecordFragment().apply {
                this.arguments = Bundle().apply {
                    putLong("device_id", deviceId)
                }
            }
        }
    }


    override fun onGetSphyDataList(list: List<SphyRecord>) {
        super.onGetSphyDataList(list)
    }

    override fun onGetSphyDataListFailure() {
        super.onGetSphyDataListFailure()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取APP用户id
        appUserId = SP.getInstance().appUserId
        arguments?.let {
            deviceId = it.getLong("device_id")
            mDevice = DBHelper.getInstance().findDevice(deviceId)
            mUnit = mDevice?.unit1 ?: 0
            //开始加载本地数据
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
        return inflater.inflate(R.layout.sphymometer_4g_fragment_sphy_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.tv_claim.setOnClickListener(this)
        // refreshClaim shows the current database count at once. The getClaim callback runs
        // refreshClaim again after the fetched records have been stored.
        getClaim()
        refreshClaim()
        // A copy is passed because the callback calls dataList.clear() before addAll. Passing
        // dataList itself would empty the source and leave an empty list.
        if (dataLoaded) onGetAllUserSphyDataByDevice(ArrayList(dataList))
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_claim -> {
                startActivity(Intent(context, SphyClaimActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        log_i("TAG", "SphyRecordFragment onResume ")
        // a claim made meanwhile (SphyClaimActivity) changes the count
        refreshClaim()
        //接收到新的数据,重新加载视图
        if (SphyMainNewActivity.sphyDataIsChanged || SphyMainNewActivity.sphyUnitIsChanged) {
            // With both flags set, the unit is read again and the data reloaded. With only the
            // unit flag, the unit is read again and the existing rows are redrawn. With only the
            // data flag, the data is reloaded. reloadData clears the data flag.
            if (SphyMainNewActivity.sphyUnitIsChanged && SphyMainNewActivity.sphyDataIsChanged) {
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.unit1 ?: 0
                SphyMainNewActivity.sphyUnitIsChanged = false
                reloadData(appUserId)
            } else if (SphyMainNewActivity.sphyUnitIsChanged) {
                mDevice = DBHelper.getInstance().findDevice(deviceId)
                mUnit = mDevice?.unit1 ?: 0
                adapter?.notifyDataSetChanged()
                SphyMainNewActivity.sphyUnitIsChanged = false
            } else if (SphyMainNewActivity.sphyDataIsChanged) {
                reloadData(appUserId)
            }
        }
    }

    // Clears the flag first and empties the list, then notifies so the old rows disappear until
    // the presenter answers with the full set.
    fun reloadData(appUserId: Long) {
        log_i("TAG", "SphyRecordFragment 数据发生改变，加载新的数据")
        //数据全量更新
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

    override fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDevice list size : ${list.size}")
        dataLoaded = true
        try {
            // With no view, for example after onDestroyView, the data is only kept. onViewCreated
            // shows it later through dataLoaded.
            if (view == null) {
                dataList.clear()
                dataList.addAll(list)
                return
            }
            //加载空界面
            if (list.isEmpty()) {
                // A ViewStub can be inflated only once. The inflated view is therefore kept, and
                // later empty results only make it visible again.
                if (emptyLayoutView == null) {
                    emptyLayoutView =
                        requireView().findViewById<ViewStub>(R.id.emptyView).inflate()
                } else {
                    emptyLayoutView?.visibility = View.VISIBLE
                }
            } else {
                emptyLayoutView?.visibility = View.GONE
                //排序uid
                list.sortWith(Comparator { o1, o2 -> (o1.first.subUserId - o2.first.subUserId).toInt() })
                // The adapter is null on the first result and again after onDestroyView clears it.
                // The RecyclerView is then set up, and dataList is filled before the adapter is
                // attached, so the first layout sees the data.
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
                    // The adapter reads dataList directly, so replacing its contents and notifying
                    // is enough to redraw every row.
                    dataList.clear()
                    dataList.addAll(list)
                    //全部更新
                    adapter?.notifyDataSetChanged()
                }


            }
        } catch (e: Exception) {
            Log.e("TAG", "SphyRecordFragment onGetAllUserSphyDataByDevice", e)
        }

    }

    override fun onGetAllUserSphyDataByDeviceFailure() {
        log_i("TAG", "SphyRecordFragment onGetAllUserSphyDataByDeviceFailure")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both belong to the destroyed view. The next view gets its own adapter and stub when data
        // arrives, while dataList is kept.
        adapter = null
        emptyLayoutView = null
        log_i("TAG", "SphyRecordFragment onDestroyView ------------------------- ")
    }

    override fun onDetach() {
        super.onDetach()
        log_i("TAG", "SphyRecordFragment onDetach ---------------- ")
    }

    override fun onDestroy() {
        super.onDestroy()
        sphyDeviceDataPresenter.detachView()
        dataList.clear()
        log_i("TAG", "SphyRecordFragment onDestroy")
    }

    /**
     * 获取待领取血压数据
     */
    fun getClaim() {
        // Sends the user id, token, device id and the value from getMaxByUser. On success the
        // response is turned into records and stored, and the banner is refreshed only if the view
        // still exists. Failures are ignored.
        SphyHttpUtils().getClaimList(appUserId, SP.getInstance().token, deviceId, DBHelper.getInstance().sphy.getMaxByUser(appUserId), object :
            SphyHttpUtils.OnSphyClaimListListener{
            override fun onSuccess(httpBean: HttpSphyClaimBean) {
                val claimBean = httpBean.data
                Log.i("Tag1","血压计：获取到待认领数据：${claimBean.list.size}")
                DBHelper.getInstance().sphy.addSphyData(SphyTableUtil.getSphyClaimRecord(httpBean))
                if (view != null) refreshClaim()
            }

            override fun onFailed(failedBean: HttpSphyClaimBean) {
            }
        })
    }

    /**
     * 刷新待认领数量显示
     */
    fun refreshClaim() {
        // Counts the claimable records in the database. When the count is above zero the banner is
        // shown, with "%@" in the string replaced by the count (3 gives the text with "3" in it).
        // Otherwise the banner is hidden. requireView makes a call without a view throw.
        val claim = DBHelper.getInstance().sphy.claimSphyData
        val claimSize = claim.size
        var text = ""
        if (claimSize > 0) {
            requireView().tv_claim.visibility = View.VISIBLE
            text = getString(R.string.blood_pressure_need_claim)
            text =
                if (text.contains("%@")) text.replace("%@", claimSize.toString()) else text
            requireView().tv_claim.text = text
        } else {
            requireView().tv_claim.visibility = View.GONE
        }
    }


    /**
     * 内部类 适配器
     */
    inner class SRAdapter : RecyclerView.Adapter<SRHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SRHolder {
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.sphymometer_4g_rv_sphy_record_item, parent, false)
            return SRHolder(itemView)
        }

        override fun onBindViewHolder(holder: SRHolder, position: Int) {
            // The user's record list feeds the chart. The unit comes from the fragment's mUnit, so
            // notifyDataSetChanged alone applies a unit change.
            val itemData = dataList[position]
            //适配数据
            holder.itemView.sphyLineChartView.values = itemData.second
            //适配单位
            val unitStr = SphyUnitUtil.getBloodPressureUnitStr(mUnit?:0)
            holder.itemView.sphyLineChartView.setShowIsKpa(mUnit == 1)
            holder.itemView.sphyLineChartView.setUnitString(unitStr)
            //适配用户信息
            holder.itemView.whose.text = itemData.first.nickname
            //适配用户头像
            AvatarUtils.showAvatar(
                context,
                holder.itemView.avatar,
                100,
                itemData.first.photo,
                itemData.first.sex,
                TimeUtils.getAge(itemData.first.birthday))
            // The "view more" label is the resource string followed by " >" twice.
            holder.itemView.view_more.text = getString(R.string.check_more_date_bt) + " >" + " >"
        }

        override fun getItemCount(): Int = dataList.size
    }

    // The listeners look up dataList at adapterPosition when clicked, so they follow the current
    // list. getOrNull returns null for a stale or missing position, and the click then does
    // nothing.
    inner class SRHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            //点击折线图跳转到当前用户的列表页
            itemView.sphyLineChartView.setOnClickListener {
                context?.let {
                    // Opens the user's list page with the name, subUserId and device id.
                    val intent = Intent(it, WhoseSphyListActivity::class.java)
                    val itemData = dataList.getOrNull(adapterPosition) ?: return@let
                    intent.putExtra("user_name", itemData.first.nickname)
                    intent.putExtra("subUserID", itemData.first.subUserId)
                    intent.putExtra("device_id", deviceId)
                    it.startActivity(intent)
                }

            }
            //点击查看更多跳转到当前用户的记录页
            itemView.view_more.setOnClickListener {
                context?.let {
                    // Same extras as the chart click, but opens the user's record page.
                    val intent = Intent(it, WhoseSphyRecordActivity::class.java)
                    val itemData = dataList.getOrNull(adapterPosition) ?: return@let
                    intent.putExtra("user_name", itemData.first.nickname)
                    intent.putExtra("subUserID", itemData.first.subUserId)
                    intent.putExtra("device_id", deviceId)
                    it.startActivity(intent)
                }

            }
        }
    }



}
