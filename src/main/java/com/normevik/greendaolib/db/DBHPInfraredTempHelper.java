/*
 * Stores infrared thermometer readings through the DAO passed in, and reads back one user's
 * readings of one device as a single list with no paging.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.dao.HpInfraredTempDao;

import java.util.List;

/**
 * 红外测温: infrared thermometer readings saved by hand.
 */
public class DBHPInfraredTempHelper {
    private final HpInfraredTempDao mHpInfraredTempDao;

    public DBHPInfraredTempHelper(HpInfraredTempDao dao) {
        mHpInfraredTempDao = dao;
    }

    /**
     * The user's saved readings of that device, newest first.
     */
    public List<HpInfraredTemp> getAllManualDayData(long deviceId, long appUserId) {
        // Both the device and the user must match. When nothing matches, the result is an empty
        // list.
        return mHpInfraredTempDao.queryBuilder().where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                HpInfraredTempDao.Properties.AppUserId.eq(appUserId))
                .orderDesc(HpInfraredTempDao.Properties.CreateTime).list();
    }

    public void addData(HpInfraredTemp hpInfraredTemp) {
        // Unlike the insertOrReplace calls in other helpers, this is a plain insert, so a record
        // whose key is already stored fails instead of replacing the row.
        mHpInfraredTempDao.insert(hpInfraredTemp);
    }
}
