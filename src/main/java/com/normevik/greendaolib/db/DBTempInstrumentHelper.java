package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TempInstrumentRecordDayReportTable;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.dao.TempInstrumentRecordDayReportTableDao;
import com.normevik.greendaolib.dao.TempInstrumentRecordTableDao;

import java.util.List;

/**
 * 焙烤仪（通用）: thermometer readings (keyed by their createTime) and the day reports that count
 * each day's normal and error readings of measuring mode (tempType) 1.
 */
public class DBTempInstrumentHelper {
    private final TempInstrumentRecordTableDao mRecordDao;
    private final TempInstrumentRecordDayReportTableDao mDayReportDao;

    public DBTempInstrumentHelper(TempInstrumentRecordTableDao recordDao, TempInstrumentRecordDayReportTableDao dayReportDao) {
        mRecordDao = recordDao;
        mDayReportDao = dayReportDao;
    }

    public void addRecord(TempInstrumentRecordTable record) {
        mRecordDao.insertOrReplace(record);
    }

    public void addRecord(List<TempInstrumentRecordTable> records) {
        mRecordDao.insertOrReplaceInTx(records);
    }

    public void addRecordDayReport(TempInstrumentRecordDayReportTable report) {
        mDayReportDao.insertOrReplace(report);
    }

    public void deleteRecord(List<TempInstrumentRecordTable> records) {
        mRecordDao.deleteInTx(records);
    }

    /**
     * Removes every reading of the device on that day.
     */
    public void deleteRecord(long deviceId, String date) {
        DBQuery.delete(mRecordDao, TempInstrumentRecordTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordTableDao.Properties.Date.eq(date));
    }

    public void deleteRecordDayReport(long deviceId, String date) {
        DBQuery.delete(mDayReportDao, TempInstrumentRecordDayReportTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordDayReportTableDao.Properties.Date.eq(date));
    }

    /**
     * The newest createTime stored for the account, 0 when there is none.
     */
    public long getMaxByUser(long appUserId) {
        TempInstrumentRecordTable record = DBQuery.newest(mRecordDao, TempInstrumentRecordTableDao.Properties.CreateTime,
                TempInstrumentRecordTableDao.Properties.AppUserId.eq(appUserId));
        return record == null ? 0 : record.getCreateTime();
    }

    /**
     * The number of the device's mode-1 readings of that day whose status is normal.
     */
    public long getNormalDataDevice(long deviceId, String date) {
        return countByStatus(deviceId, date, true);
    }

    /**
     * The number of the device's mode-1 readings of that day whose status is an error.
     */
    public long getErrorDataDevice(long deviceId, String date) {
        return countByStatus(deviceId, date, false);
    }

    private long countByStatus(long deviceId, String date, boolean status) {
        return mRecordDao.queryBuilder().where(TempInstrumentRecordTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordTableDao.Properties.Date.eq(date), TempInstrumentRecordTableDao.Properties.TempType.eq(1),
                TempInstrumentRecordTableDao.Properties.TempStatus.eq(status)).count();
    }

    /**
     * Every reading of the account, oldest first.
     */
    public List<TempInstrumentRecordTable> getLocalData(long appUserId) {
        return mRecordDao.queryBuilder().where(TempInstrumentRecordTableDao.Properties.AppUserId.eq(appUserId))
                .orderAsc(TempInstrumentRecordTableDao.Properties.CreateTime).list();
    }

    /**
     * The device's mode-1 readings of that day, newest first.
     */
    public List<TempInstrumentRecordTable> getRecordData(long deviceId, String date) {
        return mRecordDao.queryBuilder().where(TempInstrumentRecordTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordTableDao.Properties.Date.eq(date), TempInstrumentRecordTableDao.Properties.TempType.eq(1))
                .orderDesc(TempInstrumentRecordTableDao.Properties.CreateTime).list();
    }

    /**
     * The device's day reports, newest day first.
     */
    public List<TempInstrumentRecordDayReportTable> getRecordDayReportDevice(long deviceId) {
        return mDayReportDao.queryBuilder().where(TempInstrumentRecordDayReportTableDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TempInstrumentRecordDayReportTableDao.Properties.Date).list();
    }

    /**
     * The device's report of that day, or null.
     */
    public TempInstrumentRecordDayReportTable getRecordDayReportDevice(long deviceId, String date) {
        return mDayReportDao.queryBuilder().where(TempInstrumentRecordDayReportTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordDayReportTableDao.Properties.Date.eq(date)).limit(1).unique();
    }

    /**
     * The device's newest readings of that measuring mode, at most limit of them, newest first.
     */
    public List<TempInstrumentRecordTable> getTempAndDeviceIdToLimit(long deviceId, int tempType, int limit) {
        return mRecordDao.queryBuilder().where(TempInstrumentRecordTableDao.Properties.DeviceId.eq(deviceId),
                TempInstrumentRecordTableDao.Properties.TempType.eq(tempType))
                .orderDesc(TempInstrumentRecordTableDao.Properties.CreateTime).limit(limit).list();
    }
}
