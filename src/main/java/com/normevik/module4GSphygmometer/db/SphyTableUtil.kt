/*
 * Maps every entry of the server's claim list, in order, to a new SphyRecord by copying it field
 * for field; appUserId is the one value not taken from the entry.
 */
package com.normevik.module4GSphygmometer.db

import com.normevik.greendaolib.bean.SphyRecord
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean
import com.normevik.modulebase.utils.SP

/** The server's unclaimed readings as database records of the signed-in account. */
object SphyTableUtil {
    /**
     * An empty list gives an empty result, and duplicate ids are not merged.
     */
    fun getSphyClaimRecord(bean: HttpSphyClaimBean): List<SphyRecord> = bean.data.list.map {
        SphyRecord().apply {
            bpId = it.id
            // Read for each entry from the current sign-in, not from the server's data.
            appUserId = SP.getInstance().appUserId
            deviceId = it.deviceId
            subUserId = it.subUserId
            sys = it.sys
            dia = it.dia
            pul = it.pul
            unit = it.unit
            point = it.point
            medicine = it.medicine
            feel = it.feel
            createTime = it.createTime
        }
    }
}
