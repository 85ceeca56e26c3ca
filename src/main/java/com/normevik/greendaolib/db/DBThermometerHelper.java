package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.dao.ThermometerRecordDao;

/**
 * 温度仪: thermometer records.
 */
public class DBThermometerHelper {
    private final ThermometerRecordDao mThermometerRecordDao;

    public DBThermometerHelper(ThermometerRecordDao dao) {
        mThermometerRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public ThermometerRecord getNewData(long deviceId) {
        return mThermometerRecordDao.queryBuilder().where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.CreateTime).limit(1).unique();
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllThermometerData(long subUserId) {
        mThermometerRecordDao.queryBuilder().where(ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        mThermometerRecordDao.detachAll();
    }
}
