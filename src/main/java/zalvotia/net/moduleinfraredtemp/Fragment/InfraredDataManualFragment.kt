/*
 * Shows a device's manual temperature records in a list and switches between that list and a
 * no-data label. initData reads the device and user ids, hands hpInfraredTempList to an XlsAdapter
 * and loads the stored records. getAllData and clearCache then post the updata message to
 * mHandler. uiHandlerMessage answers that message by setting visibility from the list size and
 * refreshing the adapter. addData inserts a record and does the same visibility switch itself, so
 * each change to the list ends with notifyDataSetChanged.
 */
package zalvotia.net.moduleinfraredtemp.Fragment

import zalvotia.net.moduleinfraredtemp.Adapter.XlsAdapter
import zalvotia.net.moduleinfraredtemp.R
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp

import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normevik.greendaolib.bean.HpInfraredTemp
import com.normevik.greendaolib.db.DBHelper
import com.normevik.modulebase.utils.SP

import java.util.ArrayList

class InfraredDataManualFragment : InfraredBaseFragment() {
    var hpInfraredTempList: MutableList<HpInfraredTemp>? =
        null
    private var xlsAdapter: XlsAdapter? = null
    /**
     * Stays -1 until initData reads the saved device id; together with appUserId it selects which
     * rows getAllData loads from the database.
     */
    var mDeviceId: Long = -1
    var appUserId: Long = -1

    override fun initData() {
        mDeviceId = SPInfraredTemp.deviceId
        appUserId = SP.getInstance().appUserId
        hpInfraredTempList = ArrayList()
        xlsAdapter = XlsAdapter(context, hpInfraredTempList)
        // The RecyclerView is found through requireView(), so initData needs the fragment's view
        // to exist already.
        requireView().findViewById<RecyclerView>(R.id.rl_history)
            .setAdapter(xlsAdapter)
        getAllData()
    }

    override fun initView(view: View) {
        val rl_history = requireView().findViewById<RecyclerView>(R.id.rl_history)
        rl_history?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
    }

    override fun initListener() {
    }


    /*
    跟新界面
     */
   val updata = 1
    /**
     * Only messages whose what equals updata are handled. Visibility changes only from the
     * opposite state: an empty list with rl_history VISIBLE hides the list and shows tv_no_data,
     * while an empty list with rl_history already GONE leaves both views as they are.
     */
    override fun uiHandlerMessage(msg: Message?) {
        if (msg?.what == updata) {
            //更新数据
            if (hpInfraredTempList!!.size > 0) {
                if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.GONE) {
                    requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                }
            } else {
                if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
                }
            }
            xlsAdapter?.notifyDataSetChanged()
        }
    }

    fun getAllData() {
        // requireView() throws when the fragment has no view, so this check returns only when
        // rl_history is missing from the layout.
        if (requireView().findViewById<RecyclerView>(R.id.rl_history) == null) {
            return
        }
        val manualDayData = DBHelper.getInstance()
            .dbhpInfraredTempHelper.getAllManualDayData(
                mDeviceId,
                appUserId
            )
        if (manualDayData != null) {
            // The loaded records are added after whatever the list already holds, without
            // replacing it.
            hpInfraredTempList?.addAll(manualDayData)
        }
        // The view update is posted to mHandler, and uiHandlerMessage performs it when the message
        // arrives.
        mHandler?.sendEmptyMessage(updata)
    }

    fun addData(hpInfraredTemp: HpInfraredTemp) {
        // Index 0 puts the newest record at the top of the list.
        hpInfraredTempList?.add(0, hpInfraredTemp)
        if (hpInfraredTempList!!.size > 0) {
            // Unlike getAllData, this switches visibility directly instead of posting updata
            // through mHandler.
            if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            }
        } else {
            if (requireView().findViewById<RecyclerView>(R.id.rl_history).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.rl_history).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
            }
        }
        xlsAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_infrared_temp_data_manual
    }

    fun clearCache() {
        // The list is emptied before the view check, so the data is cleared even when no refresh
        // is posted.
        hpInfraredTempList?.clear()
        if (requireView().findViewById<RecyclerView>(R.id.rl_history) == null) {
            return
        }
        mHandler?.sendEmptyMessage(updata)
    }
}
