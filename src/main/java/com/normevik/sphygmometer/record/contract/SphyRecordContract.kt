package com.normevik.sphygmometer.record.contract

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.greendaolib.bean.User

interface SphyRecordContract {
    interface View {
        fun onGetSphyDataList(list: List<SphyRecord>) {}
        fun onGetSphyDataListFailure() {}
        fun onGetAllUserSphyDataByDevice(list: ArrayList<Pair<User, List<SphyRecord>>>) {}
        fun onGetAllUserSphyDataByDeviceFailure() {}
    }

    interface Presenter {
        /** a page of the user's records, newest first; deviceId null: of every device */
        fun getSphyDataList(deviceId: Long?, subUserId: Long, pageSize: Int, offset: Int)
        /** each member of the account with the records of the device */
        fun getAllUserSphyDataByDevice(appUserId: Long, deviceId: Long)
        fun detachView()
    }
}
