/*
 * Reads a device's newest thermometer record and clears a sub-user's records, both through the
 * shared DBQuery helpers.
 */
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
        // Only the device filters this query, so the record can belong to any user of that device.
        return DBQuery.newest(mThermometerRecordDao, ThermometerRecordDao.Properties.CreateTime,
                ThermometerRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllThermometerData(long subUserId) {
        // Deletes across every device of the sub-user, then detaches all of this DAO's cached
        // entities.
        DBQuery.delete(mThermometerRecordDao, ThermometerRecordDao.Properties.SubUserId.eq(subUserId));
    }
}
