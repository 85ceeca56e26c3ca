package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.WatchRecordDao;

/**
 * 手表: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBWatchHelper {
    private final WatchRecordDao mWatchRecordDao;

    public DBWatchHelper(WatchRecordDao watchRecordDao) {
        mWatchRecordDao = watchRecordDao;
    }
}
