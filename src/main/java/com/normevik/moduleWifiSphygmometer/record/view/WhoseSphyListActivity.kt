/*
 * Shows a sub-user's blood pressure records in a paged list, optionally limited to one device. It
 * requests 20 records at a time through SphyRecordPresenter and appends the next page when the
 * list is scrolled to the bottom. The isLoading and isNoMore flags gate these requests. Each row
 * shows time, pressure in the record's unit, pulse and a status colour, and tapping a row opens
 * SphyReportActivity. The delete icon sends one record to SphyDeletePresenter, and deletePosition
 * remembers which row to drop when success is reported. WLItemDecoration can group rows under a
 * day label.
 */
package com.normevik.moduleWifiSphygmometer.record.view

import android.app.Activity
import android.content.Context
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
import com.normevik.greendaolib.bean.User
import com.normevik.sphygmometer.CalcSphy
import com.normevik.moduleWifiSphygmometer.R
import com.normevik.sphygmometer.SphyBaseActivity
import com.normevik.moduleWifiSphygmometer.SphyMainNewActivity
import com.normevik.sphygmometer.ble.SphyUnitUtil
import com.normevik.sphygmometer.log_i
import com.normevik.sphygmometer.net.CheckNetwork
import com.normevik.sphygmometer.record.contract.SphyDeleteContract
import com.normevik.sphygmometer.record.contract.SphyRecordContract
import com.normevik.sphygmometer.record.presenter.SphyDeletePresenter
import com.normevik.sphygmometer.record.presenter.SphyRecordPresenter
import com.normevik.modulebase.dialog.LoadingIosDialogFragment
import com.normevik.modulebase.utils.SP
import com.normevik.modulebase.widget.DeleteRecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.roundToInt

/**
 * 翻页，上拉加载更多
 */
class WhoseSphyListActivity : SphyBaseActivity(), SphyRecordContract.View, SphyDeleteContract.View, View.OnClickListener {

    /**
     * Used as the request limit, and also to detect the last page: a reply with fewer than 20
     * records sets isNoMore.
     */
    private val pageSize = 20 //每一页的数量

    /**
     * Read from the "device_id" extra with a default of -1. It is only sent when that extra is
     * present.
     */
    private var deviceId: Long = 0

    /**
     * Defaults to -1 when the "subUserID" extra is absent, and is passed with every page request.
     */
    private var subUserId = 0L //子用户ID

    /**
     * Stays null until the first non-empty page arrives. onGetSphyDataList uses null to choose
     * between first setup and appending.
     */
    private var rvAdapter: RecyclerView.Adapter<WLHolder>? = null

    private lateinit var sphyRecordPresenter: SphyRecordContract.Presenter
    /**
     * Created lazily on the first delete tap.
     */
    var sphyDeletePresenter: SphyDeleteContract.Presenter? = null
    private var loadDialog: LoadingIosDialogFragment? = null

    /**
     * The single backing list read by the adapter, the row click handlers and the decoration. Its
     * size is the offset for the next page.
     */
    private lateinit var dataList: ArrayList<SphyRecord>

    /**
     * Used by WLItemDecoration to decide whether two records fall on the same day.
     */
    private lateinit var yyyyMMddSdf: SimpleDateFormat
    private lateinit var hhMMSdf: SimpleDateFormat

    /**
     * Once true it is never reset, so further scroll-to-bottom events stop requesting pages.
     */
    private var isNoMore: Boolean = false //没有更多可以加载了

    /**
     * Set before a scroll-triggered request and cleared by both the success and failure callbacks,
     * so only one such page request is in flight.
     */
    private var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sphymometer_wifi_activity_whose_sphy_list)
        ARouter.getInstance().inject(this)
        // The title is formatted with the "user_name" extra.
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.record_blood_pressrue_txt, intent.getStringExtra("user_name")) //标题
        sphyRecordPresenter = SphyRecordPresenter(this)
        dataList = ArrayList()
        yyyyMMddSdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        hhMMSdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        findViewById<DeleteRecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        findViewById<DeleteRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recycler_view: RecyclerView, dx: Int, dy: Int) {
                log_i("TAG", "WhoseSphyListActivity onScrolled ------------------------ ")
                // Example: with range 3000, extent 1000 and offset 2000, 2000+1000 >= 3000
                // triggers a load. Requiring range > extent keeps a list that does not fill the
                // screen from triggering.
                val totalRange = recycler_view.computeVerticalScrollRange()
                val totalExtent = recycler_view.computeVerticalScrollExtent()
                val offset = recycler_view.computeVerticalScrollOffset()
                // 滚动到底部时加载下一页
                if (totalRange > totalExtent && offset + totalExtent >= totalRange) {
                    if (isNoMore || isLoading) return
                    log_i("TAg", "WhoseSphyListActivity onScrolled 加载更多 ")
                    isLoading = true
                    // The offset is the number of records already held; after two full pages (40
                    // records) the next request starts at 40.
                    loadData(pageSize, dataList.size)
                }
            }
        })
        // Both ids must be read before loadData below, which sends them.
        deviceId = intent.getLongExtra("device_id", -1)
        subUserId = intent.getLongExtra("subUserID", -1) //子用户ID

        loadData(pageSize, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {// 返回
            finish()
        }
    }

    /**
     * When the "device_id" extra exists the device id is sent; otherwise null is passed in its
     * place.
     */
    private fun loadData(pageSize: Int, offset: Int) {
        if (intent.hasExtra("device_id")) {
            sphyRecordPresenter.getSphyDataList(deviceId, subUserId,  pageSize, offset) //全部测量数据
        } else {
            sphyRecordPresenter.getSphyDataList(null, subUserId, pageSize, offset) //全部测量数据
        }
    }

    /**
     * Example: a first reply of 20 records and a second of 7 gives 27 rows, and the short second
     * page sets isNoMore. If the very first page is empty, no layout manager or adapter is
     * attached at all.
     */
    override fun onGetSphyDataList(list: List<SphyRecord>) {
        isLoading = false
        if (list.isNullOrEmpty() || list.size < pageSize) {
            log_i("TAG", "onGetSphyDataList 全部请求完毕，没有更多数据了 ")
            isNoMore = true
        }
        if(rvAdapter == null){
            if (list.isNullOrEmpty()) return
            dataList.addAll(list)
            findViewById<DeleteRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            rvAdapter = WLAdapter()
            findViewById<DeleteRecyclerView>(R.id.recycler_view).adapter = rvAdapter
        }else{
            if (list.isNullOrEmpty()) return
            dataList.addAll(list)
            // Refreshes the whole list rather than only the appended range.
            rvAdapter?.notifyDataSetChanged()//刷新RV
        }
    }

    /**
     * Adds nothing beyond the contract's default behaviour.
     */
    override fun onGetAllUserSphyDataByDeviceFailure() {
        super.onGetAllUserSphyDataByDeviceFailure()
    }

    /**
     * Adds nothing beyond the contract's default behaviour.
     */
    override fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {
        super.onGetAllUserSphyDataByDevice(list)
    }

    /**
     * Only clears isLoading, so the next scroll to the bottom retries the same offset.
     */
    override fun onGetSphyDataListFailure() { isLoading = false }

    /**
     * Reads dataList directly, so callers must notify the adapter after changing that list.
     */
    inner class WLAdapter : RecyclerView.Adapter<WLHolder>() {

        /**
         * Formats the time first, then two spaces, then the date.
         */
        val sdf = SimpleDateFormat("HH:mm  yyyy/MM/dd", Locale.US)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WLHolder {
            return WLHolder(LayoutInflater.from(parent.context).inflate(R.layout.sphymometer_wifi_rv_sphy_list_item, parent, false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * When unit is 0, systolic and diastolic are shown truncated toward zero through
         * toFloat().toInt(), so 119.8 shows as 119. Other units show the stored value as is.
         */
        override fun onBindViewHolder(holder: WLHolder, position: Int) {
            val context: Context = holder.itemView.context
            val sphyRecord = dataList[position] //得到当前记录
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = sdf.format(sphyRecord.createTime)
            if (sphyRecord.unit == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_pressure).text = "${sphyRecord.sys.toFloat().toInt()}/${sphyRecord.dia.toFloat().toInt()}"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_pressure).text = "${sphyRecord.sys}/${sphyRecord.dia}"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_pressure_unit).text = SphyUnitUtil.getBloodPressureUnitStr(sphyRecord.unit)
            // A null pulse shows "--".
            holder.itemView.findViewById<TextView>(R.id.tv_bpm).text = sphyRecord.pul?.toString() ?: "--"
            holder.itemView.findViewById<TextView>(R.id.tv_bpm_unit).text = getString(R.string.bpm)
            //根据SYS DIA计算状态
            val status = CalcSphy.status(
                SphyUnitUtil.getToMmhg(sphyRecord.sys, sphyRecord.point, sphyRecord.unit).roundToInt(),
                SphyUnitUtil.getToMmhg(sphyRecord.dia, sphyRecord.point, sphyRecord.unit).roundToInt()
            )
            val color = ContextCompat.getColor(context, CalcSphy.statusColorRes(status))
            // mutate() gives this row its own drawable copy, so the colour filter does not tint
            // the same background in other rows.
            val viewStart = ContextCompat.getDrawable(context, R.drawable.sphymometer_wifi_bg_start)!!.mutate()
            viewStart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            holder.itemView.findViewById<View>(R.id.view_start).background = viewStart
        }
    }


    /**
     * Listeners are attached once per holder. Each handler reads adapterPosition at click time
     * because the holder is rebound to other records, and a negative position means the row is
     * being removed.
     */
    inner class WLHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val entityAdapterPosition = adapterPosition
                    if (entityAdapterPosition < 0) return
                    val sphyRecord = dataList[entityAdapterPosition]
                    val context: Context = v.context
                    // The report receives the record's createTime and subUserId.
                    val intent = Intent(context, SphyReportActivity::class.java)
                    intent.putExtra("create_time", sphyRecord.createTime)
                    intent.putExtra("subUserID", sphyRecord.subUserId)
                    context.startActivity(intent)
                }
            })
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val entityAdapterPosition = adapterPosition
                    if (entityAdapterPosition < 0) return
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    //点击删除
                    if (!CheckNetwork.isConnect(itemView.context)) {//网络断开
                        Toast.makeText(itemView.context, R.string.network_anomaly_tips, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (sphyDeletePresenter == null) {
                        sphyDeletePresenter = SphyDeletePresenter(this@WhoseSphyListActivity)
                    }
                    // If no token is stored, the tap returns silently.
                    val appuid: Long = SP.getInstance().appUserId //本地保存的是长ID（appuid）
                    val token: String = SP.getInstance().token ?: return
                    val list = ArrayList<SphyRecord>()
                    list.add(dataList[entityAdapterPosition])
                    val bpId = dataList[entityAdapterPosition].bpId.toString()
                    // Only one pending delete is tracked; a second tap before the reply is
                    // ignored.
                    if (deletePosition >= 0) return
                    // Remembered so onDeleteSuccess knows which row to remove.
                    deletePosition = entityAdapterPosition
                    sphyDeletePresenter?.deleteSphyData(appuid, token, list, bpId)//删除
                }
            })
        }
    }

    /**
     * -1 means no delete is pending. It is set on a delete tap and reset by both delete callbacks.
     */
    var deletePosition = -1

    /**
     * Removes the remembered row and animates its removal. It then closes any open swipe menus,
     * sets SphyMainNewActivity.sphyDataIsChanged and returns RESULT_OK to the caller.
     */
    override fun onDeleteSuccess() {
        log_i("TAG", "WhoseSphyListActivity onDeleteSuccess ")
        if (deletePosition >= 0) {
            dataList.removeAt(deletePosition)
            rvAdapter?.notifyItemRemoved(deletePosition)
            deletePosition = -1
        }
        findViewById<DeleteRecyclerView>(R.id.recycler_view).closeMenu() //关闭所有菜单
        SphyMainNewActivity.sphyDataIsChanged = true
        setResult(Activity.RESULT_OK)
        loadDialog?.dismiss() //销毁
    }

    override fun onDeleteFailure() {
        // Resetting allows another delete attempt.
        deletePosition = -1
        loadDialog?.dismiss() //销毁
        log_i("TAG", "WhoseSphyListActivity onDeleteFailure delete_failure")
        Toast.makeText(this, R.string.delete_failed_tips, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both presenters; the delete one exists only if a delete was tapped.
        sphyDeletePresenter?.detachView()
        sphyRecordPresenter.detachView()
        dataList.clear()//清除子用户的测量数据列表
        if (isDelete) {//改变血压数据
            setResult(Activity.RESULT_OK)
            isDelete = false
        }
    }

    private var isDelete = false//是否进行过删除操作

    /**
     * Groups rows by day: the first row of each day gets a 20dp gap with its date drawn inside it,
     * while later rows on the same day get a 2px gap.
     */
    inner class WLItemDecoration : RecyclerView.ItemDecoration() {

        private var itemGap: Int

        private var paint: Paint

        private var baseLine: Float

        init {
            //以dp为单位来设置分割线高度
            itemGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
            //初始化画笔
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = itemGap / 2f
            paint.color = Color.GRAY
            val metrics = paint.fontMetrics
            // Example: with itemGap 60, top -28 and bottom 8, baseLine is 30 - 18 + 8 = 20. The
            // glyphs then span 12 to 48px above the row, centred in the 60px gap.
            baseLine = (itemGap / 2f - (metrics.bottom - metrics.top) / 2f) + metrics.bottom
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Only rows whose tag getItemOffsets set to a date string get a label, drawn itemGap
            // pixels from the left.
            for (i in 0 until parent.childCount) {
                val view = parent.getChildAt(i) ?: break
                val tag = view.tag
                if (tag is String) {
                    canvas.drawText(tag, itemGap.toFloat(), view.top - baseLine, paint)
                }
            }
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Besides the offset, this sets the view tag that onDraw reads, so the label and the
            // gap always agree.
            val position = parent.getChildAdapterPosition(view) //就可以得到现在索引
            // The first record always starts a day group.
            if (position == 0) {
                outRect.set(0, itemGap, 0, 0)
                view.tag = yyyyMMddSdf.format(dataList[position].createTime)
                return
            } else {
                val thisDate = yyyyMMddSdf.format(dataList[position].createTime)
                // A new group starts when the previous record's formatted day differs from this
                // one.
                if (yyyyMMddSdf.format(dataList[position - 1].createTime) != thisDate) {
                    outRect.set(0, itemGap, 0, 0)
                    view.tag = thisDate
                } else {
                    // Rows on the same day are separated by 2px and carry no label.
                    outRect.set(0, 2, 0, 0)
                    view.tag = null

                }
            }
        }
    }
}
