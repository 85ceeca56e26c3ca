package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.dao.BodyFatRecordDao;

/**
 * 体脂秤: body fat scale records.
 */
public class DBBodyFatHelper {
    private final BodyFatRecordDao mBodyFatRecordDao;

    public DBBodyFatHelper(BodyFatRecordDao dao) {
        mBodyFatRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public BodyFatRecord getNewData(long deviceId) {
        return DBQuery.newest(mBodyFatRecordDao, BodyFatRecordDao.Properties.CreateTime,
                BodyFatRecordDao.Properties.DeviceId.eq(deviceId));
    }
}
