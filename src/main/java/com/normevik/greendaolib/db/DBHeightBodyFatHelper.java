package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.HeightBodyFatRecordDao;

/**
 * 身高体脂: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBHeightBodyFatHelper {
    private final HeightBodyFatRecordDao mHeightBodyFatRecordDao;

    public DBHeightBodyFatHelper(HeightBodyFatRecordDao heightBodyFatRecordDao) {
        mHeightBodyFatRecordDao = heightBodyFatRecordDao;
    }
}
