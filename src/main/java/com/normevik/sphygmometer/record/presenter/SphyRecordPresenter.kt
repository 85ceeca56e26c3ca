/*
 * Both queries run at once on the caller's thread. Only the hand-over to the view is posted to the
 * main looper, so the callback runs after the caller's current main-thread work.
 */
package com.normevik.sphygmometer.record.presenter

import android.os.Handler
import android.os.Looper
import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User
import com.normevik.greendaolib.db.DBHelper
import com.normevik.sphygmometer.record.contract.SphyRecordContract

/** The records as the database keeps them, handed to the view once the caller's step is done (its view may not exist yet). */
class SphyRecordPresenter(private var view: SphyRecordContract.View?) : SphyRecordContract.Presenter {

    override fun getSphyDataList(deviceId: Long?, subUserId: Long, pageSize: Int, offset: Int) {
        val list = DBHelper.getInstance().sphy.getSphyDataList(deviceId, subUserId, pageSize, offset)
        // view is read when the post runs, so a detachView before then drops the result.
        Handler(Looper.getMainLooper()).post { view?.onGetSphyDataList(list) }
    }

    override fun getAllUserSphyDataByDevice(appUserId: Long, deviceId: Long) {
        val list = ArrayList<Pair<User, List<SphyRecord>>>()
        for (user in DBHelper.getInstance().findUser()) {
            // Each member gets a page of 20 at offset 0.
            list.add(Pair(user, DBHelper.getInstance().sphy.getSphyDataList(deviceId, user.subUserId, 20, 0)))
        }
        Handler(Looper.getMainLooper()).post { view?.onGetAllUserSphyDataByDevice(list) }
    }

    override fun detachView() {
        view = null
    }
}
