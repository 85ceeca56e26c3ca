package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.dao.HeightRecordDao;

/**
 * 身高: height meter records.
 */
public class DBHeightHelper {
    private final HeightRecordDao mHeightRecordDao;

    public DBHeightHelper(HeightRecordDao dao) {
        mHeightRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public HeightRecord getNewData(long deviceId) {
        return DBQuery.newest(mHeightRecordDao, HeightRecordDao.Properties.CreateTime,
                HeightRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllHeightData(long subUserId) {
        DBQuery.delete(mHeightRecordDao, HeightRecordDao.Properties.SubUserId.eq(subUserId));
    }
}
