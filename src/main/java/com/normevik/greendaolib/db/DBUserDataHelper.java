/*
 * Reads and writes a member's downloaded health data across ten tables through one greenDAO
 * DaoSession instead of one DAO per table. Writes go record by record through the session, which
 * picks the DAO from each object's class. Most readers share one private query that filters by app
 * user and sub-user, sorts descending by a time column and stops at limit. Watch records build
 * their own query so that empty step counts can be left out.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.SleepRecordDao;
import com.normevik.greendaolib.dao.UserDataBPMDao;
import com.normevik.greendaolib.dao.UserDataBloodOxygenDao;
import com.normevik.greendaolib.dao.UserDataBodyindexDao;
import com.normevik.greendaolib.dao.UserDataGluDao;
import com.normevik.greendaolib.dao.UserDataHeartRateDao;
import com.normevik.greendaolib.dao.UserDataHeightDao;
import com.normevik.greendaolib.dao.UserDataTempDao;
import com.normevik.greendaolib.dao.UserDataWeightDao;
import com.normevik.greendaolib.dao.WatchRecordDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 用户数据: the user's downloaded data in the UserData*, WatchRecord and SleepRecord tables. Readers give a
 * member's newest records first, at most limit.
 */
public class DBUserDataHelper {
    /**
     * Holds every DAO used here; each reader fetches its DAO from the session on every call.
     */
    private final DaoSession mDaoSession;

    public DBUserDataHelper(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    /**
     * Stores records of any of these tables, replacing those with the same id.
     */
    public void addUserData(List<Object> records) {
        // Each record is written on its own, with no surrounding transaction, so a failure part
        // way through keeps the records written before it. An empty list writes nothing.
        for (Object record : records) {
            mDaoSession.insertOrReplace(record);
        }
    }

    /**
     * Both ids must match. The app and sub properties must belong to the same table as dao,
     * because the conditions are built from them. For example, with limit 7 and ten matching rows,
     * the seven with the highest order value come back.
     */
    private static <T> List<T> newest(AbstractDao<T, ?> dao, Property app, Property sub, Property order,
                                      long appUserId, long subUserId, int limit) {
        return dao.queryBuilder().where(app.eq(appUserId), sub.eq(subUserId)).orderDesc(order).limit(limit).list();
    }

    /**
     * This reader and the height, temperature, glucose, body index, heart rate, BPM and sleep
     * readers all sort by UploadTime.
     */
    public List<UserDataWeight> getWeight(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataWeightDao(), UserDataWeightDao.Properties.AppUserId,
                UserDataWeightDao.Properties.SubUserId, UserDataWeightDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataBodyindex> getBodyindex(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataBodyindexDao(), UserDataBodyindexDao.Properties.AppUserId,
                UserDataBodyindexDao.Properties.SubUserId, UserDataBodyindexDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataHeartRate> getHeartRate(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataHeartRateDao(), UserDataHeartRateDao.Properties.AppUserId,
                UserDataHeartRateDao.Properties.SubUserId, UserDataHeartRateDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataBPM> getBPM(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataBPMDao(), UserDataBPMDao.Properties.AppUserId,
                UserDataBPMDao.Properties.SubUserId, UserDataBPMDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataHeight> getHeight(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataHeightDao(), UserDataHeightDao.Properties.AppUserId,
                UserDataHeightDao.Properties.SubUserId, UserDataHeightDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataTemp> getTemp(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataTempDao(), UserDataTempDao.Properties.AppUserId,
                UserDataTempDao.Properties.SubUserId, UserDataTempDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    public List<UserDataGlu> getGlu(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataGluDao(), UserDataGluDao.Properties.AppUserId,
                UserDataGluDao.Properties.SubUserId, UserDataGluDao.Properties.UploadTime, appUserId, subUserId, limit);
    }

    /**
     * Blood oxygen records are dated by stamp.
     */
    public List<UserDataBloodOxygen> getBloodOxygen(long appUserId, long subUserId, int limit) {
        return newest(mDaoSession.getUserDataBloodOxygenDao(), UserDataBloodOxygenDao.Properties.AppUserId,
                UserDataBloodOxygenDao.Properties.SubUserId, UserDataBloodOxygenDao.Properties.Stamp, appUserId, subUserId, limit);
    }

    /**
     * @param noZero leaves out step counts of 0 or none
     */
    public List<WatchRecord> getWatchRecords(long appUserId, long subUserId, int limit, boolean noZero) {
        // These base conditions are the same pair the shared newest query applies.
        QueryBuilder<WatchRecord> qb = mDaoSession.getWatchRecordDao().queryBuilder()
                .where(WatchRecordDao.Properties.AppUserId.eq(appUserId), WatchRecordDao.Properties.SubUserId.eq(subUserId));
        // A second where call on the builder is joined to the first with AND, so the step filter
        // applies before the limit. With limit 5, the result is up to five records with steps, not
        // five records minus the zero ones.
        if (noZero) {
            qb.where(WatchRecordDao.Properties.StepNumber.gt(0));
        }
        // Sorted by UploadTime, like most readers here.
        return qb.orderDesc(WatchRecordDao.Properties.UploadTime).limit(limit).list();
    }

    public List<SleepRecord> getSleep(long appUserId, long subUserId, int limit) {
        // Reads the same SleepRecord table as DBSleepHelper, but returns up to limit records
        // instead of only the newest.
        return newest(mDaoSession.getSleepRecordDao(), SleepRecordDao.Properties.AppUserId,
                SleepRecordDao.Properties.SubUserId, SleepRecordDao.Properties.UploadTime, appUserId, subUserId, limit);
    }
}
