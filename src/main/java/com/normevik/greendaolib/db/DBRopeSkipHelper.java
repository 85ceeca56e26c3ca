package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.RopeSkipRecord;
import com.normevik.greendaolib.dao.RopeSkipChallengeDao;
import com.normevik.greendaolib.dao.RopeSkipRecordDao;
import com.normevik.greendaolib.dao.RopeSkipStatisticsDao;

import java.util.List;

/**
 * 智能跳绳: skipping rope records (the statistics and challenge DAOs are held for their tables,
 * which nothing queries yet).
 */
public class DBRopeSkipHelper {
    private final RopeSkipRecordDao mRopeSkipRecordDao;
    private final RopeSkipStatisticsDao mRopeSkipStatisticsDao;
    private final RopeSkipChallengeDao mRopeSkipChallengeDao;

    public DBRopeSkipHelper(RopeSkipRecordDao recordDao, RopeSkipStatisticsDao statisticsDao,
                            RopeSkipChallengeDao challengeDao) {
        mRopeSkipRecordDao = recordDao;
        mRopeSkipStatisticsDao = statisticsDao;
        mRopeSkipChallengeDao = challengeDao;
    }

    /**
     * The record recordId, if it belongs to that device and sub-user; otherwise null.
     */
    public RopeSkipRecord getRopeSkipRecord(long deviceId, long recordId, long subUserId) {
        return mRopeSkipRecordDao.queryBuilder().where(RopeSkipRecordDao.Properties.Id.eq(recordId),
                RopeSkipRecordDao.Properties.DeviceId.eq(deviceId),
                RopeSkipRecordDao.Properties.SubUserId.eq(subUserId)).unique();
    }

    /**
     * The sub-user's records of that device, newest first (a record's id is its start time).
     */
    public List<RopeSkipRecord> getRopeSkipRecordList(long deviceId, long subUserId) {
        return mRopeSkipRecordDao.queryBuilder().where(RopeSkipRecordDao.Properties.DeviceId.eq(deviceId),
                RopeSkipRecordDao.Properties.SubUserId.eq(subUserId)).orderDesc(RopeSkipRecordDao.Properties.Id).list();
    }
}
