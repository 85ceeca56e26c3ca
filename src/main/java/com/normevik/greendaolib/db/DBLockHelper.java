package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.dao.LockDecodeInfoDao;
import com.normevik.greendaolib.dao.LockKeyDao;
import com.normevik.greendaolib.dao.LockRecordDao;

/**
 * 门锁: door lock keys, unlock records and the decode info of each lock.
 */
public class DBLockHelper {
    private final LockKeyDao mLockKeyDao;
    private final LockRecordDao mLockRecordDao;
    private final LockDecodeInfoDao mLockDecodeInfoDao;

    public DBLockHelper(LockKeyDao lockKeyDao, LockRecordDao lockRecordDao, LockDecodeInfoDao lockDecodeInfoDao) {
        mLockKeyDao = lockKeyDao;
        mLockRecordDao = lockRecordDao;
        mLockDecodeInfoDao = lockDecodeInfoDao;
    }

    /**
     * The decode info stored for the lock with that MAC, or null.
     */
    public LockDecodeInfo getLockDecodeInfo(String mac) {
        return mLockDecodeInfoDao.queryBuilder().where(LockDecodeInfoDao.Properties.Mac.eq(mac)).limit(1).unique();
    }

    public void addLockDecodeInfo(LockDecodeInfo lockDecodeInfo) {
        mLockDecodeInfoDao.insertOrReplace(lockDecodeInfo);
    }

    /**
     * The user's newest unlock record of that lock, or null.
     */
    public LockRecord getNewData(long deviceId, long appUserId) {
        return DBQuery.newest(mLockRecordDao, LockRecordDao.Properties.CreateTime,
                LockRecordDao.Properties.DeviceId.eq(deviceId), LockRecordDao.Properties.AppUserId.eq(appUserId));
    }

    public void deleteAllKey() {
        mLockKeyDao.deleteAll();
    }

    public void deleteAllDecodeInfo() {
        mLockDecodeInfoDao.deleteAll();
    }
}
