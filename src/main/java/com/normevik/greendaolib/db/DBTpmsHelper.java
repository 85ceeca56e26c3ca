package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.dao.TpmsRecordDao;
import com.normevik.greendaolib.dao.TpmsSettingDao;

/**
 * 胎压: tyre pressure records (the settings DAO is held for its table, which nothing queries yet).
 */
public class DBTpmsHelper {
    private final TpmsSettingDao mTpmsSettingDao;
    private final TpmsRecordDao mTpmsRecordDao;

    public DBTpmsHelper(TpmsSettingDao settingDao, TpmsRecordDao dao) {
        mTpmsSettingDao = settingDao;
        mTpmsRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public TpmsRecord getNewData(long deviceId) {
        return DBQuery.newest(mTpmsRecordDao, TpmsRecordDao.Properties.CreateTime,
                TpmsRecordDao.Properties.DeviceId.eq(deviceId));
    }
}
