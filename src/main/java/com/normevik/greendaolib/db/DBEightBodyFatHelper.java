package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.dao.EightBodyFatRecordDao;

import java.util.List;

/**
 * 八电极体脂秤: eight-electrode body fat scale records.
 */
public class DBEightBodyFatHelper {
    private final EightBodyFatRecordDao mEightBodyFatRecordDao;

    public DBEightBodyFatHelper(EightBodyFatRecordDao dao) {
        mEightBodyFatRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public EightBodyFatRecord getNewData(long deviceId) {
        return DBQuery.newest(mEightBodyFatRecordDao, EightBodyFatRecordDao.Properties.CreateTime,
                EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The sub-user's record of that device taken at createTime, or null.
     */
    public EightBodyFatRecord getOneData(long subUserId, long deviceId, long createTime) {
        return mEightBodyFatRecordDao.queryBuilder().where(EightBodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId),
                EightBodyFatRecordDao.Properties.CreateTime.eq(createTime)).limit(1).unique();
    }

    /**
     * The sub-user's records of that device, newest first.
     */
    public List<EightBodyFatRecord> getDataList(long subUserId, long deviceId) {
        return mEightBodyFatRecordDao.queryBuilder().where(EightBodyFatRecordDao.Properties.SubUserId.eq(subUserId),
                EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)).orderDesc(EightBodyFatRecordDao.Properties.CreateTime).list();
    }
}
