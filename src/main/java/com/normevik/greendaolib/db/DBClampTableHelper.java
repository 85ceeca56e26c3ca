package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.ClampMeterDataDao;

/**
 * 钳表: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBClampTableHelper {
    private final ClampMeterDataDao mClampMeterDataDao;

    public DBClampTableHelper(ClampMeterDataDao clampMeterDataDao) {
        mClampMeterDataDao = clampMeterDataDao;
    }
}
