/*
 * Wraps the blood sugar record DAO given by its creator and answers one query, the newest record
 * of a device.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.dao.BloodSugarRecordDao;

/**
 * 血糖仪: blood glucose meter records.
 */
public class DBBloodSugarHelper {
    private final BloodSugarRecordDao mBloodSugarRecordDao;

    public DBBloodSugarHelper(BloodSugarRecordDao dao) {
        mBloodSugarRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public BloodSugarRecord getBloodSugarRecordNew(long deviceId) {
        // Newest is judged by CreateTime, the property passed here, among rows whose DeviceId
        // matches.
        return DBQuery.newest(mBloodSugarRecordDao, BloodSugarRecordDao.Properties.CreateTime,
                BloodSugarRecordDao.Properties.DeviceId.eq(deviceId));
    }
}
