package com.normevik.greendaolib.db;

import com.normevik.greendaolib.dao.DaoSession;

/**
 * 用户数据: holds the session whose UserData* DAOs keep the user's downloaded data; no query is
 * asked of it yet.
 */
public class DBUserDataHelper {
    private final DaoSession mDaoSession;

    public DBUserDataHelper(DaoSession daoSession) {
        mDaoSession = daoSession;
    }
}
