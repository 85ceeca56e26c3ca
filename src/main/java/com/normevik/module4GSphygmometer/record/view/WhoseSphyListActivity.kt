/*
 * Shows a paged list of blood-pressure records for one sub-user, optionally limited to one device,
 * and lets the user open a record's report or delete it. onCreate reads the intent extras and
 * requests the first page of 20. A scroll listener asks for the next page at offset dataList.size
 * once the list is scrolled to its end, and onGetSphyDataList appends each reply and creates the
 * adapter on the first non-empty page. isLoading and isNoMore gate paging, while deletePosition
 * marks the single row whose delete request is pending until the success or failure callback
 * resets it to -1. The adapter, holder and decoration all index the shared dataList.
 */
package com.normevik.module4GSphygmometer.record.view

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.log_i
import com.normevik.module4GSphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.module4GSphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.net.CheckNetwork
import com.normevik.sphygmometer.record.contract.SphyDeleteContract
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyDeletePresenter
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.modulebase.dialog.LoadingIosDialogFragment
import com.normevik.modulebase.utils.SP

import kotlinx.android.synthetic.main.sphymometer_4g_activity_whose_sphy_list.*
import kotlinx.android.synthetic.main.sphymometer_4g_rv_sphy_list_item.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlin.Pair
import kotlin.math.roundToInt

class WhoseSphyListActivity : SphyBaseActivity(), SphyRecordContract.View,
    SphyDeleteContract.View, View.OnClickListener {
    /**
     * Used both as the request limit and as the end test: a reply with fewer than 20 rows sets
     * isNoMore.
     */
    private val pageSize = 20

    private lateinit var yyyyMMddSdf: SimpleDateFormat
    private lateinit var hhMMSdf: SimpleDateFormat
    private var rvAdapter: RecyclerView.Adapter<WLHolder>? = null
    private lateinit var sphyRecordPresenter: SphyRecordContract.Presenter
    private var loadDialog: LoadingIosDialogFragment? = null
    /**
     * Stays -1 when the intent has no "subUserID" extra.
     */
    private var subUserId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_4g_activity_whose_sphy_list)
        ARouter.getInstance().inject(this)
        tv_title.text = getString(R.string.record_blood_pressrue_txt,intent.getStringExtra("user_name"))
        sphyRecordPresenter = SphyRecordPresenter(this)
        // dataList is lateinit, so it has to be created here before the first loadData call and
        // before any adapter use.
        dataList = ArrayList()
        yyyyMMddSdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        hhMMSdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        recycler_view.setHasFixedSize(true)
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recycler_view: RecyclerView, dx: Int, dy: Int) {
                log_i("TAG", "WhoseSphyListActivity onScrolled ------------------------ ")
                // All three values are in scroll units. For example, with range 3000 and extent
                // 1000, an offset of 1500 gives 2500 < 3000 and returns, while an offset of 2000
                // reaches the range and loads the next page.
                val measureRange = recycler_view.computeVerticalScrollRange()
                val measureExtent = recycler_view.computeVerticalScrollExtent()
                val measureOffset = recycler_view.computeVerticalScrollOffset()
                // The content fits on screen, so there is nothing to scroll to and no page is
                // requested.
                if (measureRange <= measureExtent) {
                    //不用加载更多
                    return
                }
                if (measureExtent + measureOffset < measureRange) {
                    //不用加载更多
                    return
                }
                // Stops repeated requests while one is in flight during a fling, and stops all
                // requests after a short page.
                if (isNoMore || isLoading) {
                    //没有多余数据了，就不再重复加载了
                    return
                }
                log_i("TAg", "WhoseSphyListActivity onScrolled 加载更多 ")
                // The offset is the number of rows already held, so after two full pages the
                // request starts at 40.
                loadData(pageSize, dataList.size)
            }
        })
        deviceId = intent.getLongExtra("device_id", -1)
        subUserId = intent.getLongExtra("subUserID", -1)
        loadData(pageSize, 0)
        iv_back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if(v.id==R.id.iv_back){
            finish()
        }
    }
    private fun loadData(pageSize: Int, offset: Int) {
        isLoading = true
        // Checks for the extra rather than its value, so without "device_id" null is sent and the
        // -1 default is never used.
        if (intent.hasExtra("device_id")) {
            //of user and devices
            sphyRecordPresenter.getSphyDataList(deviceId, subUserId, pageSize, offset)
        } else {
            //of user only
            sphyRecordPresenter.getSphyDataList(null, subUserId, pageSize, offset)
        }
    }

    override fun onGetSphyDataList(list: List<SphyRecord>) {
        isLoading = false
        // A short page ends paging: for example, 13 rows is fewer than 20, so the scroll listener
        // stops requesting.
        if (list.isEmpty() || list.size < pageSize) {
            log_i("TAG", "onGetSphyDataList 全部请求完毕，没有更多数据了 ")
            isNoMore = true
        }
        // The layout manager and adapter are attached only once rows exist. An empty first page
        // leaves the RecyclerView with no adapter.
        if (rvAdapter == null) {
            if (list.isEmpty()) return
            dataList.addAll(list)
            recycler_view.layoutManager = LinearLayoutManager(this)
            rvAdapter = WLAdapter()
            recycler_view.adapter = rvAdapter
        } else {
            if (list.isEmpty()) return
            dataList.addAll(list)
            // Rebinds every row, not only the appended range.
            rvAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only isLoading is cleared, so a later scroll retries the same offset and isNoMore stays
     * unchanged.
     */
    override fun onGetSphyDataListFailure() {
        isLoading = false
    }

    inner class WLAdapter : RecyclerView.Adapter<WLHolder>() {
        /**
         * Time comes first, then the date, separated by two spaces, with US locale digits.
         */
        val sdf: SimpleDateFormat = SimpleDateFormat("HH:mm  yyyy/MM/dd", Locale.US)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WLHolder {
            return WLHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.sphymometer_4g_rv_sphy_list_item, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: WLHolder, position: Int) {
            val context = holder.itemView.context
            val record = dataList[position]

            holder.itemView.tv_date.text = sdf.format(record.createTime)
            // For unit 0, values are converted to float and then to Int, so any fraction is
            // truncated toward zero rather than rounded. Other units print sys and dia as stored.
            if (record.unit==0){
                holder.itemView.tv_pressure.text = "${record.sys.toFloat().toInt()}/${record.dia.toFloat().toInt()}"
            }else{
                holder.itemView.tv_pressure.text = "${record.sys}/${record.dia}"
            }


            holder.itemView.tv_pressure_unit.text = SphyUnitUtil.getBloodPressureUnitStr(record.unit)
            // A missing pulse shows as "--".
            holder.itemView.tv_bpm.text = record.pul?.toString() ?: "--"
            holder.itemView.tv_bpm_unit.text = getString(R.string.bpm)

            //状态底部颜色圆点图标
            val pressureStatus = CalcSphy.status(
                SphyUnitUtil.getToMmhg(record.sys, record.point, record.unit).roundToInt(),
                SphyUnitUtil.getToMmhg(record.dia, record.point, record.unit).roundToInt()
            )
            val color = ContextCompat.getColor(
                context,
                CalcSphy.statusColorRes(pressureStatus)
            )
            val drawable = ContextCompat.getDrawable(
                context,
                R.drawable.sphymometer_4g_bg_start
            )!!.mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            holder.itemView.view_start.background = drawable
        }
    }

    inner class WLHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is negative when the holder has no valid position, for example
                // during a removal. Indexing dataList with it would throw.
                if (position < 0) {
                    return@setOnClickListener
                }
                val record = dataList[position]
                val intent = Intent(it.context, SphyReportActivity::class.java)
                // The report screen is identified by the record's create time and sub-user, not by
                // list index.
                intent.putExtra("create_time", record.createTime)
                intent.putExtra("subUserID", record.subUserId)
                it.context.startActivity(intent)
            }

            itemView.iv_delete.setOnClickListener {
                val position = adapterPosition
                // A non-negative deletePosition means a delete is pending, so further taps on any
                // row are ignored until a callback resets it.
                if (position < 0 || deletePosition >= 0) {
                    return@setOnClickListener
                }
                if (!this@WhoseSphyListActivity.isFinishing && !this@WhoseSphyListActivity.isDestroyed) {
                    // The network is checked before the presenter is created or any state changes,
                    // so an offline tap only shows a toast.
                    var isConnected = CheckNetwork.isConnect(itemView.context)
                    if (!isConnected) {
                        Toast.makeText(
                            itemView.context,
                            R.string.network_anomaly_tips,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    // Created lazily on the first delete attempt and detached in onDestroy.
                    if (sphyDeletePresenter == null) {
                        sphyDeletePresenter = SphyDeletePresenter(this@WhoseSphyListActivity)
                    }
                    val appUserId = SP.getInstance().appUserId
                    val token = SP.getInstance().token
                    // Without a token the tap does nothing: no message is shown and deletePosition
                    // stays -1.
                    if (token == null) return@setOnClickListener
                    val list: MutableList<SphyRecord> = ArrayList()
                    list.add(dataList[position])
                    // The list and the id string both describe only the tapped record.
                    val bpIds = dataList[position].bpId.toString()
                    // Set just before the request because onDeleteSuccess removes the row at this
                    // index. Pages appended meanwhile go at the end and do not shift it.
                    deletePosition = position
                    sphyDeletePresenter?.deleteSphyData(appUserId, token, list, bpIds)
                }
            }
        }
    }

    inner class WLItemDecoration() :
        RecyclerView.ItemDecoration() {

        /**
         * 20dp converted to pixels, for example 60 at density 3.
         */
        private var itemGap: Int = resources.displayMetrics.let {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20F, it
            )
        }.toInt()
        private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var baseLine = itemGap / 2F

        init {
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = itemGap / 2F
            paint.color = Color.GRAY
            val fm = paint.fontMetrics
            val textHeight = fm.bottom - fm.top
            // Adding the midpoint of the font's top and bottom centres the text vertically in the
            // gap above a row when it is drawn at view.top - baseLine. The text size is half the
            // gap.
            baseLine += fm.bottom - textHeight / 2
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                // Only children whose tag getItemOffsets set to a date string get a header.
                val view = parent.getChildAt(i) ?: break
                val tag = view.tag
                if (tag is String) {
                    c.drawText(tag, itemGap.toFloat(), view.top - baseLine, paint)
                }
            }
        }


        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first row, and any row whose day differs from the previous row's, gets a full
            // gap and its day as a header. Same-day rows get 2px.
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.set(0, itemGap, 0, 0)
                view.tag = yyyyMMddSdf.format(dataList[position].createTime)
            } else {
                val title = yyyyMMddSdf.format(dataList[position].createTime)
                if (yyyyMMddSdf.format(dataList[position - 1].createTime) != title) {
                    outRect.set(0, itemGap, 0, 0)
                    view.tag = title
                }else{
                    outRect.set(0, 2, 0, 0)
                    // Recycled views keep old tags, so a same-day row must clear its tag or onDraw
                    // would draw a stale header.
                    view.tag = null
                }
            }
        }
    }
    /**
     * Both overrides only forward to the base implementation.
     */
    override fun onGetAllUserSphyDataByDevice(list: java.util.ArrayList<Pair<User, List<SphyRecord>>>) {
        super.onGetAllUserSphyDataByDevice(list)
    }
    override fun onGetAllUserSphyDataByDeviceFailure() {
        super.onGetAllUserSphyDataByDeviceFailure()
    }
    override fun onDeleteSuccess() {
        log_i("TAG", "WhoseSphyListActivity onDeleteSuccess ")
        // Guards against a success callback arriving with no pending row.
        if (deletePosition >= 0) {
            dataList.removeAt(deletePosition)
            rvAdapter?.notifyItemRemoved(deletePosition)
        }
        deletePosition = -1
        recycler_view.closeMenu()
        // The flag on the main screen and RESULT_OK let other screens know records changed.
        SphyMainNewActivity.sphyDataIsChanged = true
        setResult(Activity.RESULT_OK)
        loadDialog?.dismiss()
    }

    /**
     * Resetting deletePosition allows another attempt. The row stays in the list.
     */
    override fun onDeleteFailure() {

        deletePosition = -1
        loadDialog?.dismiss()
        log_i("TAG", "WhoseSphyListActivity onDeleteFailure delete_failure")
        Toast.makeText(this, R.string.delete_failed_tips, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The delete presenter exists only if a delete was attempted, so it is detached only when
        // set.
        if (sphyDeletePresenter != null) {
            sphyDeletePresenter!!.detachView()
        }
        sphyRecordPresenter.detachView()
        dataList.clear()
        if (isDelete) {
            setResult(Activity.RESULT_OK)
            isDelete = false
        }
    }

    internal var sphyDeletePresenter: SphyDeleteContract.Presenter? = null
    /**
     * -1 means no delete is pending. Otherwise it holds the index of the row being deleted.
     */
    var deletePosition = -1
    internal var isDelete = false

    private var isNoMore: Boolean = false
    private var isLoading: Boolean = false
    /**
     * Shared by paging, the adapter, holder click handlers and the decoration. It grows only by
     * appended pages and shrinks only in onDeleteSuccess.
     */
    internal lateinit var dataList: ArrayList<SphyRecord>
    private var deviceId: Long = 0
}
