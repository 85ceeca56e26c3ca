/*
 * Shows a paged list of one sub-user's blood pressure records, loading 20 at a time and fetching
 * the next page once the list is scrolled to its bottom. Pages arrive through onGetSphyDataList
 * and are appended to dataList, which the adapter and row click handlers read by position. Tapping
 * a row opens a report screen. The row's delete icon sends a single-record delete through a delete
 * presenter created on first use, and deletePosition carries the row index from that click until
 * onDeleteSuccess or onDeleteFailure.
 */
package com.normevik.sphygmometer.record.view

import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.modulebase.dialog.LoadingIosDialogFragment
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.widget.DeleteRecyclerView
import com.normevik.sphygmometer.CalcSphy
import com.normevik.sphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.sphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.net.CheckNetwork
import com.normevik.sphygmometer.record.contract.SphyDeleteContract
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyDeletePresenter
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.roundToInt

class WhoseSphyListActivity : SphyBaseActivity(), SphyRecordContract.View, SphyDeleteContract.View, View.OnClickListener {
    /**
     * Number of records asked for per request; a reply shorter than this is taken as the last
     * page.
     */
    private val pageSize = 20
    private lateinit var sphyRecordPresenter: SphyRecordContract.Presenter
    private lateinit var dataList: ArrayList<SphyRecord>
    private lateinit var yyyyMMddSdf: SimpleDateFormat
    private lateinit var hhMMSdf: SimpleDateFormat
    /**
     * Set once a short or empty page arrives and never cleared, so scrolling stops asking for more
     * after that.
     */
    private var isNoMore = false
    /**
     * True while a page request is in flight, so repeated scroll events at the bottom do not send
     * duplicate requests; both the success and failure callbacks clear it.
     */
    private var isLoading = false
    private var subUserId: Long = 0
    private var deviceId: Long = 0
    /**
     * Row index of the delete awaiting a reply, or -1 when none is pending; set by the delete
     * click and reset by both delete callbacks.
     */
    private var deletePosition = -1
    /**
     * 知否删除了血压数据
     */
    private var isDelete = false
    /**
     * Stays null until the first non-empty page arrives, when the layout manager and adapter are
     * attached together.
     */
    private var rvAdapter: RecyclerView.Adapter<WLHolder>? = null

    private var loadDialog: LoadingIosDialogFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whose_sphy_list)
        //这句话必须要有
        ARouter.getInstance().inject(this)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.record_blood_pressrue_txt, intent.getStringExtra("user_name"))
        sphyRecordPresenter = SphyRecordPresenter(this)
        dataList = ArrayList()
        yyyyMMddSdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        hhMMSdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        findViewById<DeleteRecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        findViewById<DeleteRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                log_i("TAG", "WhoseSphyListActivity onScrolled ------------------------ ")
                // Bottom check, for example range 3000, extent 1200, offset 1800: 1800 + 1200 >=
                // 3000, so the next page is requested at offset dataList.size.
                val range = recyclerView.computeVerticalScrollRange()
                val extent = recyclerView.computeVerticalScrollExtent()
                val offset = recyclerView.computeVerticalScrollOffset()
                // When all rows fit on screen the range does not exceed the extent, so no further
                // page is requested from scrolling.
                if (range > extent) { // 如果应答显示范围已经小于整体显示范围，由于显示滑块
                    if (offset + extent >= range) {  // 如果已经滑倒最底部
                        // 已经滑倒最底部了，继续请求数据
                        if (!isNoMore && !isLoading) {
                            log_i("TAg", "WhoseSphyListActivity onScrolled 加载更多 ")
                            loadData(pageSize, dataList.size)
                        }
                    }
                }
            }
        })
        // Both ids must be read before the first loadData call below, which passes them to the
        // presenter; a missing extra gives -1.
        deviceId = intent.getLongExtra("device_id", -1)
        subUserId = intent.getLongExtra("subUserID", -1)
        loadData(pageSize, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * The offset is the number of records already held. When the intent lacks "device_id", null is
     * passed instead of the -1 default.
     */
    private fun loadData(pageSize: Int, offset: Int) {
        isLoading = true
        if (intent.hasExtra("device_id")) {
            sphyRecordPresenter.getSphyDataList(deviceId, subUserId, pageSize, offset)
        } else {
            sphyRecordPresenter.getSphyDataList(null, subUserId, pageSize, offset)
        }

    }

    /**
     * For example, pages of 20 and then 7 records give 27 rows and set isNoMore after the second
     * reply.
     */
    override fun onGetSphyDataList(list: List<SphyRecord>) {
        isLoading = false
        if (list.isEmpty() || list.size < pageSize) {
            log_i("TAG", "onGetSphyDataList 全部请求完毕，没有更多数据了 ")
            isNoMore = true
        }
        // An empty first page returns before any adapter is attached, so the list stays blank.
        if (rvAdapter == null) {
            if (list.isEmpty()) {
                return
            }
            dataList.addAll(list)
            findViewById<DeleteRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            rvAdapter = WLAdapter()
            findViewById<DeleteRecyclerView>(R.id.recycler_view).adapter = rvAdapter
        } else {
            // A later empty page only sets isNoMore above and leaves the rows unchanged.
            if (list.isEmpty()) {
            } else {
                dataList.addAll(list)
                // Rebinds every row rather than only the appended range.
                rvAdapter?.notifyDataSetChanged()
            }
        }
    }


    override fun onGetSphyDataListFailure() { isLoading = false }

    inner class WLItemDecoration : RecyclerView.ItemDecoration() {
        private var itemGap: Int = 0
        private var paint: Paint
        private var baseLine: Float = 0f

        init {
            itemGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = itemGap / 2f
            paint.color = Color.GRAY
            val metrics = paint.fontMetrics
            baseLine = itemGap / 2f - (metrics.bottom - metrics.top) / 2 + metrics.bottom
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (nPos in 0 until parent.childCount) {
                val v = parent.getChildAt(nPos) ?: break
                val text = v.tag
                if (text is String) {
                    c.drawText(text, itemGap.toFloat(), v.top - baseLine, paint)
                }
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val nPos = parent.getChildAdapterPosition(view)
            if (nPos == 0) {
                outRect.set(0, itemGap, 0, 0)
                view.tag = yyyyMMddSdf.format(dataList[nPos].createTime)
            } else {
                val current = yyyyMMddSdf.format(dataList[nPos].createTime)
                val preTime = yyyyMMddSdf.format(dataList[nPos - 1].createTime)
                if (preTime != current) {
                    outRect.set(0, itemGap, 0, 0)
                    view.tag = current
                } else {
                    outRect.set(0, 2, 0, 0)
                    view.tag = null
                }
            }
        }
    }
    

    /**
     * Removes the row captured at click time, then closes the swipe menu and marks the main
     * screen's data as changed. RESULT_OK tells the caller something was deleted.
     */
    override fun onDeleteSuccess() {
        log_i("TAG", "WhoseSphyListActivity onDeleteSuccess ")
        if (deletePosition >= 0) {
            dataList.removeAt(deletePosition)
            rvAdapter?.notifyItemRemoved(deletePosition)
            deletePosition = -1
        }
        findViewById<DeleteRecyclerView>(R.id.recycler_view).closeMenu()
        SphyMainNewActivity.sphyDataIsChanged = true
        setResult(Activity.RESULT_OK)
        loadDialog?.dismiss()
    }

    /**
     * Clearing deletePosition lets the user start another delete after the failure toast.
     */
    override fun onDeleteFailure() {
        loadDialog?.dismiss()
        deletePosition = -1
        log_i("TAG", "WhoseSphyListActivity onDeleteFailure delete_failure")
        Toast.makeText(this, R.string.delete_failed_tips, Toast.LENGTH_SHORT).show()
    }

    /**
     * The delete presenter exists only if a delete was attempted, hence the null-safe call.
     */
    override fun onDestroy() {
        super.onDestroy()
        sphyDeletePresenter?.detachView()
        sphyRecordPresenter.detachView()
        dataList.clear()
        if (isDelete) setResult(Activity.RESULT_OK)
        isDelete = false
    }

    inner class WLAdapter : RecyclerView.Adapter<WLHolder>() {
        /**
         * A fixed US locale keeps the row's time and date text independent of the device language,
         * unlike the two formats created in onCreate.
         */
        val sdf = SimpleDateFormat("HH:mm  yyyy/MM/dd", Locale.US)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WLHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.rv_sphy_list_item, parent, false)
            return WLHolder(itemView)
        }

        override fun getItemCount() = dataList.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: WLHolder, position: Int) {
            val context = holder.itemView.context
            val sphyRecord = dataList[position]
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = sdf.format(sphyRecord.createTime)
            // The values are shown as whole numbers by truncation, so 120.7 is shown as 120, in
            // the record's own unit.
            holder.itemView.findViewById<TextView>(R.id.tv_pressure).text =
                (sphyRecord.sys).toFloat().toInt().toString() + "/" + (sphyRecord.dia).toFloat().toInt().toString()
            holder.itemView.findViewById<TextView>(R.id.tv_pressure_unit).text =
                SphyUnitUtil.getBloodPressureUnitStr(sphyRecord.unit)
            // A record with no pulse value shows "--".
            holder.itemView.findViewById<TextView>(R.id.tv_bpm).text = sphyRecord.pul?.toString() ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_bpm_unit).text = getString(R.string.bpm)

            // The status is judged on values converted to mmHg using the record's point and unit,
            // so records stored in other units are classed on the same scale.
            val sys = SphyUnitUtil.getToMmhg(sphyRecord.sys, sphyRecord.point, sphyRecord.unit).roundToInt()
            val dia = SphyUnitUtil.getToMmhg(sphyRecord.dia, sphyRecord.point, sphyRecord.unit).roundToInt()
            val status = CalcSphy.status(sys, dia)
            val statusColor = ContextCompat.getColor(context, CalcSphy.statusColorRes(status))
            // mutate() gives this row its own drawable state, so tinting it does not recolour
            // other rows that load the same resource.
            val ovalDrawable = ContextCompat.getDrawable(context, R.drawable.sphymometer_ble_bg_start)!!.mutate()
            ovalDrawable.setColorFilter(statusColor, PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<View>(R.id.view_start).background = ovalDrawable
        }
    }

    inner class WLHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is negative while the holder is detached or its row is being
                    // removed, so the click is ignored then.
                    val position = adapterPosition
                    if (position < 0) {
                        return
                    }
                    val sphyRecord = dataList[position]
                    val context = v.context
                    val intent = Intent(context, SphyReportActivity::class.java)
                    // The report screen is addressed by the record's creation time and sub-user
                    // id, not by its index in this list.
                    intent.putExtra("create_time", sphyRecord.createTime)
                    intent.putExtra("subUserID", sphyRecord.subUserId)
                    context.startActivity(intent)

                }
            })
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val position = adapterPosition
                    if (position < 0) {
                        return
                    }
                    // Only one delete runs at a time; deletePosition is -1 when none is pending.
                    if (deletePosition >= 0) {
                        return
                    }
                    // Skips starting a request whose reply could arrive after the screen is gone.
                    if (this@WhoseSphyListActivity.isFinishing() || this@WhoseSphyListActivity.isDestroyed) {
                        return
                    }
                    // Offline, no request is made and only a toast is shown.
                    if (CheckNetwork.isConnect(itemView.context)) {
                        if (sphyDeletePresenter == null) {
                            sphyDeletePresenter = SphyDeletePresenter(this@WhoseSphyListActivity)
                        }
                        val appUserID = SP.getInstance().appUserId
                        // Without a stored token the click returns silently, before deletePosition
                        // is set.
                        val token = SP.getInstance().token ?: return
                        val sphyRecords = ArrayList<SphyRecord>()
                        sphyRecords.add(dataList[position])
                        val bpId = dataList[position].bpId.toString()
                        // Set just before the request so onDeleteSuccess knows which row to
                        // remove.
                        deletePosition = position
                        sphyDeletePresenter?.deleteSphyData(appUserID, token, sphyRecords, bpId)
                    } else {
                        Toast.makeText(itemView.context, R.string.network_anomaly_tips, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

    }
    /**
     * Created on the first delete click and reused for every later delete.
     */
    private var sphyDeletePresenter: SphyDeleteContract.Presenter? = null
}
