package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.TpmsThemeDataDao;

/**
 * 胎压主题: holds the table's DAO for DBHelper; no query is asked of it yet.
 */
public class DBTpmsTHemeHeleper {
    private final TpmsThemeDataDao mTpmsThemeDataDao;

    public DBTpmsTHemeHeleper(TpmsThemeDataDao tpmsThemeDataDao) {
        mTpmsThemeDataDao = tpmsThemeDataDao;
    }
}
