/*
 * Looks up the newest sleep record of one app user and sub-user through the shared DBQuery.newest
 * query.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.dao.SleepRecordDao;

/**
 * 睡眠仪: sleep records.
 */
public class DBSleepHelper {
    private final SleepRecordDao mSleepRecordDao;

    public DBSleepHelper(SleepRecordDao dao) {
        mSleepRecordDao = dao;
    }

    /**
     * The user's newest sleep record, or null.
     */
    public SleepRecord getSleepRecord(long appUserId, long subUserId) {
        // Ordered by UploadTime, not CreateTime, so the newest record here is the one uploaded
        // last.
        return DBQuery.newest(mSleepRecordDao, SleepRecordDao.Properties.UploadTime,
                SleepRecordDao.Properties.AppUserId.eq(appUserId), SleepRecordDao.Properties.SubUserId.eq(subUserId));
    }
}
