/*
 * View hears only whether a delete worked; Presenter deletes the given records by their ids and
 * can drop its view.
 */
package com.normevik.sphygmometer.record.contract

import com.normevik.greendaolib.bean.SphyRecord

interface SphyDeleteContract {
    interface View {
        fun onDeleteSuccess()
        fun onDeleteFailure()
    }

    interface Presenter {
        fun deleteSphyData(appUserId: Long, token: String, records: List<SphyRecord>, bpIds: String)
        fun detachView()
    }
}
