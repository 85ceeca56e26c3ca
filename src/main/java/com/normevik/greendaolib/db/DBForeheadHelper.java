package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.dao.ForeHeadRecordDao;
import com.normevik.greendaolib.dao.TempBodyRecordDao;

import java.util.List;

/**
 * 额温枪: forehead thermometer records (the body temperature DAO is held for its table, which
 * nothing queries yet).
 */
public class DBForeheadHelper {
    private final ForeHeadRecordDao mForeHeadRecordDao;
    private final TempBodyRecordDao mTempBodyRecordDao;

    public DBForeheadHelper(ForeHeadRecordDao foreHeadRecordDao, TempBodyRecordDao tempBodyRecordDao) {
        mForeHeadRecordDao = foreHeadRecordDao;
        mTempBodyRecordDao = tempBodyRecordDao;
    }

    /**
     * The device's newest record, or null.
     */
    public ForeHeadRecord getNewData(long deviceId) {
        return DBQuery.newest(mForeHeadRecordDao, ForeHeadRecordDao.Properties.CreateTime,
                ForeHeadRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * One page of the sub-user's records of that device, newest first.
     */
    public List<ForeHeadRecord> getForeheadDataByDeviceAndSubUserId(long deviceId, long subUserId, int limit, int offset) {
        return mForeHeadRecordDao.queryBuilder().where(ForeHeadRecordDao.Properties.DeviceId.eq(deviceId),
                ForeHeadRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    /**
     * The newest createTime stored for the account, 0 when there is none.
     */
    public long getMaxByUser(long appUserId) {
        ForeHeadRecord record = DBQuery.newest(mForeHeadRecordDao, ForeHeadRecordDao.Properties.CreateTime,
                ForeHeadRecordDao.Properties.AppUserId.eq(appUserId));
        return record == null ? 0 : record.getCreateTime();
    }

    public void deleteRecord(List<ForeHeadRecord> records) {
        mForeHeadRecordDao.deleteInTx(records);
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllForeheadData(long subUserId) {
        DBQuery.delete(mForeHeadRecordDao, ForeHeadRecordDao.Properties.SubUserId.eq(subUserId));
    }
}
