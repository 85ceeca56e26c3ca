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
        return mHeightRecordDao.queryBuilder().where(HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HeightRecordDao.Properties.CreateTime).limit(1).unique();
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllHeightData(long subUserId) {
        mHeightRecordDao.queryBuilder().where(HeightRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        mHeightRecordDao.detachAll();
    }
}
