package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.dao.BlensFoodDao;
import com.normevik.greendaolib.dao.BlensRecordDao;

import java.util.List;

/**
 * 智能营养搅拌机 / nutrition scale: foods (from the food library, or made by a sub-user) and the
 * weighed meal records.
 * A food is found by its foodId alone, so the ids of custom foods must not meet those of the food
 * library: custom foods take negative ids, -1, -2 and so on, over all sub-users.
 */
public class DBBlensHelper {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final BlensFoodDao mBlensFoodDao;
    private final BlensRecordDao mBlensRecordDao;

    public DBBlensHelper(BlensFoodDao blensFoodDao, BlensRecordDao blensRecordDao) {
        mBlensFoodDao = blensFoodDao;
        mBlensRecordDao = blensRecordDao;
    }

    /**
     * Adds the food, or rewrites it when it was loaded from here.
     */
    public void addFood(BlensFood food) {
        mBlensFoodDao.insertOrReplace(food);
    }

    public void addRecord(BlensRecord record) {
        mBlensRecordDao.insertOrReplace(record);
    }

    public void deleteFood(long foodId) {
        DBQuery.delete(mBlensFoodDao, BlensFoodDao.Properties.FoodId.eq(foodId));
    }

    public void deleteRecord(long recordId) {
        mBlensRecordDao.deleteByKey(recordId);
    }

    /**
     * The sub-user's own foods, in the order they were made.
     */
    public List<BlensFood> getAllCustomFood(long subUserId) {
        return mBlensFoodDao.queryBuilder().where(BlensFoodDao.Properties.IsCustom.eq(true),
                BlensFoodDao.Properties.SubUserId.eq(subUserId)).orderAsc(BlensFoodDao.Properties.Id).list();
    }

    /**
     * The food with that id, or null.
     */
    public BlensFood getFoodByFoodId(long foodId) {
        return mBlensFoodDao.queryBuilder().where(BlensFoodDao.Properties.FoodId.eq(foodId)).limit(1).unique();
    }

    /**
     * The id for a new custom food: one below the lowest custom id so far, -1 for the first.
     */
    public long getNextCustomFoodId(long subUserId) {
        BlensFood lowest = mBlensFoodDao.queryBuilder().where(BlensFoodDao.Properties.IsCustom.eq(true),
                BlensFoodDao.Properties.FoodId.lt(0)).orderAsc(BlensFoodDao.Properties.FoodId).limit(1).unique();
        return lowest == null ? -1 : lowest.getFoodId() - 1;
    }

    /**
     * Whether the sub-user has a custom food of that name.
     */
    public boolean hasCustomFood(long subUserId, String name) {
        return mBlensFoodDao.queryBuilder().where(BlensFoodDao.Properties.IsCustom.eq(true),
                BlensFoodDao.Properties.SubUserId.eq(subUserId), BlensFoodDao.Properties.Name.eq(name)).count() > 0;
    }

    /**
     * All the sub-user's records of the device, oldest first.
     */
    public List<BlensRecord> getAllRecordAsc(long deviceId, long subUserId) {
        return mBlensRecordDao.queryBuilder().where(BlensRecordDao.Properties.DeviceId.eq(deviceId),
                BlensRecordDao.Properties.SubUserId.eq(subUserId)).orderAsc(BlensRecordDao.Properties.UploadTime).list();
    }

    /**
     * The sub-user's records of the day that starts at dayStamp, oldest first.
     */
    public List<BlensRecord> getRecordByDay(long deviceId, long subUserId, long dayStamp) {
        return mBlensRecordDao.queryBuilder().where(BlensRecordDao.Properties.DeviceId.eq(deviceId),
                BlensRecordDao.Properties.SubUserId.eq(subUserId), BlensRecordDao.Properties.UploadTime.ge(dayStamp),
                BlensRecordDao.Properties.UploadTime.lt(dayStamp + DAY)).orderAsc(BlensRecordDao.Properties.UploadTime).list();
    }

    /**
     * As getRecordByDay, for one meal (timeType) of the day.
     */
    public List<BlensRecord> getRecordByDayAndTimeType(long deviceId, long subUserId, long dayStamp, int timeType) {
        return mBlensRecordDao.queryBuilder().where(BlensRecordDao.Properties.DeviceId.eq(deviceId),
                BlensRecordDao.Properties.SubUserId.eq(subUserId), BlensRecordDao.Properties.UploadTime.ge(dayStamp),
                BlensRecordDao.Properties.UploadTime.lt(dayStamp + DAY), BlensRecordDao.Properties.TimeType.eq(timeType))
                .orderAsc(BlensRecordDao.Properties.UploadTime).list();
    }
}
