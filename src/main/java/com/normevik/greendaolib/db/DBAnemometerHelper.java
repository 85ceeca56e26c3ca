package com.normevik.greendaolib.db;

import android.database.Cursor;

import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.dao.AnemometerRecordDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 风速仪: anemometer readings. The readings of one measuring session share its startTime.
 */
public class DBAnemometerHelper {
    private final AnemometerRecordDao mAnemometerRecordDao;

    public DBAnemometerHelper(AnemometerRecordDao dao) {
        mAnemometerRecordDao = dao;
    }

    public void addAnemometerRecord(AnemometerRecord record) {
        mAnemometerRecordDao.insert(record);
    }

    /**
     * The device's newest reading, or null.
     */
    public AnemometerRecord getLast(long deviceId) {
        return DBQuery.newest(mAnemometerRecordDao, AnemometerRecordDao.Properties.EndTime,
                AnemometerRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The device's newest reading that carries its wind unit, or null.
     */
    public AnemometerRecord getLastValid(long deviceId) {
        return DBQuery.newest(mAnemometerRecordDao, AnemometerRecordDao.Properties.EndTime,
                AnemometerRecordDao.Properties.DeviceId.eq(deviceId), AnemometerRecordDao.Properties.UnitWind.isNotNull());
    }

    /**
     * The readings of the session that started at startTime, oldest first.
     */
    public List<AnemometerRecord> getListByStartTimeAsc(long startTime, long deviceId) {
        return mAnemometerRecordDao.queryBuilder().where(AnemometerRecordDao.Properties.StartTime.eq(startTime),
                AnemometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderAsc(AnemometerRecordDao.Properties.EndTime).list();
    }

    /**
     * The start times of the device's sessions, newest first.
     */
    public List<Long> getStartTimeList(long deviceId) {
        List<Long> list = new ArrayList<>();
        Cursor cursor = mAnemometerRecordDao.getDatabase().rawQuery("SELECT DISTINCT " + AnemometerRecordDao.Properties.StartTime.columnName
                + " FROM " + AnemometerRecordDao.TABLENAME + " WHERE " + AnemometerRecordDao.Properties.DeviceId.columnName
                + " = ? ORDER BY 1 DESC", new String[]{"" + deviceId});
        while (cursor.moveToNext()) {
            list.add(cursor.getLong(0));
        }
        cursor.close();
        return list;
    }
}
