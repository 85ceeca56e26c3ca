package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.dao.ElectricScooterDataDao;

import java.util.List;

/**
 * 电动车: the scooter's rides. A ride keeps the id the cloud gave it; timeAllDate is its day.
 */
public class DBElectricScooterHelper {
    private final ElectricScooterDataDao mElectricScooterDataDao;

    public DBElectricScooterHelper(ElectricScooterDataDao dao) {
        mElectricScooterDataDao = dao;
    }

    public void add(ElectricScooterData data) {
        mElectricScooterDataDao.insertOrReplace(data);
    }

    public void add(List<ElectricScooterData> list) {
        mElectricScooterDataDao.insertOrReplaceInTx(list);
    }

    /**
     * The ride with that id, as a list of none or one.
     */
    public List<ElectricScooterData> getElectricScooterData(long recordId) {
        return mElectricScooterDataDao.queryBuilder().where(ElectricScooterDataDao.Properties.Id.eq(recordId)).list();
    }

    /**
     * The device's rides of one day, newest first.
     */
    public List<ElectricScooterData> getElectricScooterData(long deviceId, String timeAllDate) {
        return mElectricScooterDataDao.queryBuilder().where(ElectricScooterDataDao.Properties.DeviceId.eq(deviceId),
                ElectricScooterDataDao.Properties.TimeAllDate.eq(timeAllDate))
                .orderDesc(ElectricScooterDataDao.Properties.CreateTime).list();
    }

    /**
     * One ride for each day the device was ridden, newest day first.
     */
    public List<ElectricScooterData> getElectricScooterDataByDay(long deviceId) {
        return mElectricScooterDataDao.queryRaw("WHERE T." + ElectricScooterDataDao.Properties.DeviceId.columnName + " = ? GROUP BY T."
                + ElectricScooterDataDao.Properties.TimeAllDate.columnName + " ORDER BY T."
                + ElectricScooterDataDao.Properties.TimeAllDate.columnName + " DESC", "" + deviceId);
    }

    /**
     * The device's ride with the highest id, as a list of none or one.
     */
    public List<ElectricScooterData> getElectricScooterNewData(long deviceId) {
        return mElectricScooterDataDao.queryBuilder().where(ElectricScooterDataDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ElectricScooterDataDao.Properties.Id).limit(1).list();
    }
}
