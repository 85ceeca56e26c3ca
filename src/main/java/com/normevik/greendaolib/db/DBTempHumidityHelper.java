package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.dao.TempHumidityNewDao;

import java.util.List;

/**
 * 温湿度仪: the thermo-hygrometer's history in TempHum.db, at most one reading per device and
 * minute: myKey (device and minute) is the key, so a reading for a stored minute replaces it.
 */
public class DBTempHumidityHelper {
    private static final long HOUR = 60 * 60 * 1000L;
    private final TempHumidityNewDao mTempHumidityDao;

    public DBTempHumidityHelper(TempHumidityNewDao dao) {
        mTempHumidityDao = dao;
    }

    public void addTempHumidityRecord(TempHumidityNew record) {
        mTempHumidityDao.insertOrReplace(record);
    }

    public void addTempHumidityRecord(List<TempHumidityNew> records) {
        mTempHumidityDao.insertOrReplaceInTx(records);
    }

    public void deleteAllData(long deviceId) {
        DBQuery.delete(mTempHumidityDao, TempHumidityNewDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The device's readings from start to end (both included, in either order: the record chart reports its visible
     * span from its newest end), newest first.
     */
    public List<TempHumidityNew> getAllRecord(long deviceId, long start, long end) {
        return mTempHumidityDao.queryBuilder().where(TempHumidityNewDao.Properties.DeviceId.eq(deviceId),
                TempHumidityNewDao.Properties.CreateTime.between(Math.min(start, end), Math.max(start, end)))
                .orderDesc(TempHumidityNewDao.Properties.CreateTime).list();
    }

    /**
     * The newest reading of each hour (timeHour) since the time given, newest first.
     */
    public List<TempHumidityNew> getHourRecord(long deviceId, long since) {
        String key = TempHumidityNewDao.Properties.MyKey.columnName;
        String time = TempHumidityNewDao.Properties.CreateTime.columnName;
        // SQLite takes the other columns of a MAX() aggregate from the row that holds the maximum.
        return mTempHumidityDao.queryRaw("WHERE T." + key + " IN (SELECT " + key + " FROM (SELECT " + key + ", MAX(" + time
                + ") FROM " + TempHumidityNewDao.TABLENAME + " WHERE " + TempHumidityNewDao.Properties.DeviceId.columnName
                + " = ? AND " + time + " >= ? GROUP BY " + TempHumidityNewDao.Properties.TimeHour.columnName + ")) ORDER BY T."
                + time + " DESC", "" + deviceId, "" + since);
    }

    /**
     * The device's readings between from and to (both included, in either order), newest first.
     */
    public List<TempHumidityNew> getMinRecordByMonth(long deviceId, long to, long from) {
        return getAllRecord(deviceId, Math.min(from, to), Math.max(from, to));
    }

    /**
     * The device's newest reading, or null.
     */
    public TempHumidityNew getNewsRecord(long deviceId) {
        return DBQuery.newest(mTempHumidityDao, TempHumidityNewDao.Properties.CreateTime,
                TempHumidityNewDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The device's reading with the highest maxId (the device's own record counter), or null.
     */
    public TempHumidityNew getOffLineRecordMaxId(long deviceId) {
        return DBQuery.newest(mTempHumidityDao, TempHumidityNewDao.Properties.MaxId,
                TempHumidityNewDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The device's readings of the last hour, newest first.
     */
    public List<TempHumidityNew> getTodayHourRecord(long deviceId) {
        return mTempHumidityDao.queryBuilder().where(TempHumidityNewDao.Properties.DeviceId.eq(deviceId),
                TempHumidityNewDao.Properties.CreateTime.ge(System.currentTimeMillis() - HOUR))
                .orderDesc(TempHumidityNewDao.Properties.CreateTime).list();
    }
}
