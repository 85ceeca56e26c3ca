package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.dao.AlarmDataDao;

import java.util.List;

/**
 * 闹钟: the alarms the app sets again at start.
 */
public class DBAlarmHelper {
    private final AlarmDataDao mAlarmDataDao;

    public DBAlarmHelper(AlarmDataDao dao) {
        mAlarmDataDao = dao;
    }

    public List<AlarmData> getAlarmData() {
        return mAlarmDataDao.queryBuilder().list();
    }
}
