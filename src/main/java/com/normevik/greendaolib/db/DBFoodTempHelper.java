package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.FoodTempRecord;
import com.normevik.greendaolib.dao.FoodTempRecordDao;

import java.util.List;

/**
 * 温食仪: food probe readings. The readings of one cook share its createTime; dataTime is the
 * time of each reading.
 */
public class DBFoodTempHelper {
    private final FoodTempRecordDao mFoodTempRecordDao;

    public DBFoodTempHelper(FoodTempRecordDao dao) {
        mFoodTempRecordDao = dao;
    }

    public void addData(FoodTempRecord record) {
        mFoodTempRecordDao.insertOrReplace(record);
    }

    /**
     * All readings of the device, newest cook first, and within a cook newest reading first.
     */
    public List<FoodTempRecord> getAllDataByDesc(long deviceId) {
        return mFoodTempRecordDao.queryBuilder().where(FoodTempRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(FoodTempRecordDao.Properties.CreateTime, FoodTempRecordDao.Properties.DataTime).list();
    }

    /**
     * The readings of the cook that started at createTime, oldest first.
     */
    public List<FoodTempRecord> getDataByCreateTimeAsc(long deviceId, long createTime) {
        return mFoodTempRecordDao.queryBuilder().where(FoodTempRecordDao.Properties.DeviceId.eq(deviceId),
                FoodTempRecordDao.Properties.CreateTime.eq(createTime))
                .orderAsc(FoodTempRecordDao.Properties.DataTime).list();
    }

    public void removeAllData(long deviceId) {
        DBQuery.delete(mFoodTempRecordDao, FoodTempRecordDao.Properties.DeviceId.eq(deviceId));
    }
}
