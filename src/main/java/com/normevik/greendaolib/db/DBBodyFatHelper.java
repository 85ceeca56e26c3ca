package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.dao.BodyFatRecordDao;

import java.util.List;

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

    /**
     * The records of a device's user, oldest first.
     */
    public List<BodyFatRecord> getAllData(long deviceId, long subUserId) {
        return mBodyFatRecordDao.queryBuilder().where(BodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                BodyFatRecordDao.Properties.SubUserId.eq(subUserId)).orderAsc(BodyFatRecordDao.Properties.CreateTime).list();
    }

    /**
     * A downloaded record keeps its cloud id, so a second download replaces it.
     */
    public void addData(BodyFatRecord record) {
        mBodyFatRecordDao.insertOrReplace(record);
    }
}
