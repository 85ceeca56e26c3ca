package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.dao.BabyRecordDao;

/**
 * 宝宝秤: baby scale records.
 */
public class DBBabyHelper {
    private final BabyRecordDao mBabyRecordDao;

    public DBBabyHelper(BabyRecordDao dao) {
        mBabyRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public BabyRecord getNewData(long deviceId) {
        return DBQuery.newest(mBabyRecordDao, BabyRecordDao.Properties.CreateTime,
                BabyRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllBabyData(long subUserId) {
        DBQuery.delete(mBabyRecordDao, BabyRecordDao.Properties.SubUserId.eq(subUserId));
    }
}
