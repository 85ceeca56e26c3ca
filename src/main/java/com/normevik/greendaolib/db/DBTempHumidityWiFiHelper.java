package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TempHumidityWiFi;
import com.normevik.greendaolib.dao.TempHumidityWiFiDao;

import java.util.List;

/**
 * wifi新温湿度仪: the cloud record ids already fetched for each WiFi thermo-hygrometer.
 */
public class DBTempHumidityWiFiHelper {
    private final TempHumidityWiFiDao mTempHumidityWiFiDao;

    public DBTempHumidityWiFiHelper(TempHumidityWiFiDao dao) {
        mTempHumidityWiFiDao = dao;
    }

    public void addRecord(List<TempHumidityWiFi> records) {
        mTempHumidityWiFiDao.insertOrReplaceInTx(records);
    }

    public void delRecord(long deviceId) {
        DBQuery.delete(mTempHumidityWiFiDao, TempHumidityWiFiDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * The highest cloud record id fetched for the device, 0 when none.
     */
    public long getMaxId(long deviceId) {
        TempHumidityWiFi record = DBQuery.newest(mTempHumidityWiFiDao, TempHumidityWiFiDao.Properties.MaxId,
                TempHumidityWiFiDao.Properties.DeviceId.eq(deviceId));
        return record == null ? 0 : record.getMaxId();
    }
}
