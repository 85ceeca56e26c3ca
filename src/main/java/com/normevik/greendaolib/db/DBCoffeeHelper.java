package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.dao.CoffeeDataDao;

import java.util.Calendar;
import java.util.List;

/**
 * 咖啡机: the brew records of the coffee scale.
 */
public class DBCoffeeHelper {
    private final CoffeeDataDao mCoffeeDataDao;

    public DBCoffeeHelper(CoffeeDataDao dao) {
        mCoffeeDataDao = dao;
    }

    /**
     * Adds the record, or rewrites it when it already has an id.
     */
    public void add(CoffeeData data) {
        mCoffeeDataDao.insertOrReplace(data);
    }

    public void delete(long id) {
        mCoffeeDataDao.deleteByKey(id);
    }

    public void deleteAllData(long deviceId) {
        DBQuery.delete(mCoffeeDataDao, CoffeeDataDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * All records of the device, newest first.
     */
    public List<CoffeeData> getAll(long deviceId) {
        return mCoffeeDataDao.queryBuilder().where(CoffeeDataDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(CoffeeDataDao.Properties.CreateTime).list();
    }

    public CoffeeData getDataById(long id) {
        return mCoffeeDataDao.load(id);
    }

    /**
     * The newest record of any device, or null.
     */
    public CoffeeData getLastData() {
        return mCoffeeDataDao.queryBuilder().orderDesc(CoffeeDataDao.Properties.CreateTime).limit(1).unique();
    }

    /**
     * The device's records of the local day that holds stamp, newest first.
     */
    public List<CoffeeData> getListByDay(long deviceId, long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return mCoffeeDataDao.queryBuilder().where(CoffeeDataDao.Properties.DeviceId.eq(deviceId),
                CoffeeDataDao.Properties.CreateTime.ge(start), CoffeeDataDao.Properties.CreateTime.lt(calendar.getTimeInMillis()))
                .orderDesc(CoffeeDataDao.Properties.CreateTime).list();
    }

    /**
     * The number of the device's records in that month (1 to 12) of local time.
     */
    public long getMonthCount(long deviceId, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        return mCoffeeDataDao.queryBuilder().where(CoffeeDataDao.Properties.DeviceId.eq(deviceId),
                CoffeeDataDao.Properties.CreateTime.ge(start), CoffeeDataDao.Properties.CreateTime.lt(calendar.getTimeInMillis()))
                .count();
    }
}
