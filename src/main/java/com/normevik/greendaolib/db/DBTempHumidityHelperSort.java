package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.dao.TempHumidityNewDao;

import java.util.List;

/**
 * 温湿度仪: readings just synced from the device or the cloud, kept in the main database until
 * HumituerServce has filled the minutes between them and stored them through DBTempHumidityHelper.
 * The same objects go into both files, so the rows are keyed by myKey (device and minute), not by
 * a row id that each file would count on its own.
 */
public class DBTempHumidityHelperSort {
    private final TempHumidityNewDao mTempHumidityNewDao;

    public DBTempHumidityHelperSort(TempHumidityNewDao dao) {
        mTempHumidityNewDao = dao;
    }

    public void addTempHumidityRecord(List<TempHumidityNew> records) {
        mTempHumidityNewDao.insertOrReplaceInTx(records);
    }

    public void deleteAllData(long deviceId) {
        DBQuery.delete(mTempHumidityNewDao, TempHumidityNewDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The device's readings newer than createTime (a time, despite the caller's name maxId), newest
     * first.
     */
    public List<TempHumidityNew> getAllList(long deviceId, long createTime) {
        return mTempHumidityNewDao.queryBuilder().where(TempHumidityNewDao.Properties.DeviceId.eq(deviceId),
                TempHumidityNewDao.Properties.CreateTime.gt(createTime))
                .orderDesc(TempHumidityNewDao.Properties.CreateTime).list();
    }
}
