package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.BleBloodOxygenRecordDao;

/**
 * 血氧: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBBleBloodOxygenHelper {
    private final BleBloodOxygenRecordDao mBleBloodOxygenRecordDao;

    public DBBleBloodOxygenHelper(BleBloodOxygenRecordDao bleBloodOxygenRecordDao) {
        mBleBloodOxygenRecordDao = bleBloodOxygenRecordDao;
    }
}
