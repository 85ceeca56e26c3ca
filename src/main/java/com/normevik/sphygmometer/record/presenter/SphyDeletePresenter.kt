/*
 * The server's answer decides the outcome: local rows go only on onSuccess, so a failed request
 * leaves the database as it was.
 */
package com.normevik.sphygmometer.record.presenter

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.db.DBHelper
import com.normevik.httplib.device.sphy.SphyHttpUtils
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.sphygmometer.record.contract.SphyDeleteContract

/** Deletes records on the server (by their cloud ids, comma separated), then in the database. */
class SphyDeletePresenter(private var view: SphyDeleteContract.View?) : SphyDeleteContract.Presenter {

    override fun deleteSphyData(appUserId: Long, token: String, records: List<SphyRecord>, bpIds: String) {
        SphyHttpUtils().deleteSphyData(appUserId, token, bpIds, object : SphyHttpUtils.OnSphyClaimListListener {
            override fun onSuccess(bean: HttpSphyClaimBean) {
                // The caller passes records and bpIds for the same records; only records is used
                // here.
                DBHelper.getInstance().sphy.deleteSphyData(records)
                view?.onDeleteSuccess()
            }

            override fun onFailed(bean: HttpSphyClaimBean?) {
                view?.onDeleteFailure()
            }
        })
    }

    override fun detachView() {
        // After this the view?. calls do nothing, so a late answer reaches no finished screen.
        view = null
    }
}
