package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TempHumidity;
import com.normevik.greendaolib.dao.TempHumidityDao;

/**
 * 温湿度仪(老设备数据): the readings older app versions stored.
 */
public class DBTempHumidityOldHelper {
    private final TempHumidityDao mTempHumidityDao;

    public DBTempHumidityOldHelper(TempHumidityDao dao) {
        mTempHumidityDao = dao;
    }

    /**
     * The newest old reading, or null when there is none.
     */
    public TempHumidity getNewsRecord() {
        return mTempHumidityDao.queryBuilder().orderDesc(TempHumidityDao.Properties.Id).limit(1).unique();
    }
}
