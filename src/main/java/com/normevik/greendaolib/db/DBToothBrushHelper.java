package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.ToothBrushRecordDao;

/**
 * 电动牙刷: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBToothBrushHelper {
    private final ToothBrushRecordDao mToothBrushRecordDao;

    public DBToothBrushHelper(ToothBrushRecordDao toothBrushRecordDao) {
        mToothBrushRecordDao = toothBrushRecordDao;
    }
}
