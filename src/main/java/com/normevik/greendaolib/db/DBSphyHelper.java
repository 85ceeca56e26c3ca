package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.dao.SphyRecordDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 血压计: blood pressure records. A record the WiFi/4G meter sent to the cloud that no sub-user has
 * claimed yet is stored with subUserId 0.
 */
public class DBSphyHelper {
    private final SphyRecordDao mSphyRecordDao;

    public DBSphyHelper(SphyRecordDao dao) {
        mSphyRecordDao = dao;
    }

    /**
     * The device's newest record, or null.
     */
    public SphyRecord getNewData(long deviceId) {
        return DBQuery.newest(mSphyRecordDao, SphyRecordDao.Properties.CreateTime,
                SphyRecordDao.Properties.DeviceId.eq(deviceId));
    }

    /**
     * Removes every record of the sub-user.
     */
    public void deleteAllSphyData(long subUserId) {
        DBQuery.delete(mSphyRecordDao, SphyRecordDao.Properties.SubUserId.eq(subUserId));
    }

    public void addSphyData(SphyRecord sphyRecord) {
        mSphyRecordDao.insertOrReplace(sphyRecord);
    }

    public void addSphyData(List<SphyRecord> sphyRecords) {
        mSphyRecordDao.insertOrReplaceInTx(sphyRecords);
    }

    /**
     * The highest cloud record id (bpId) stored for the account, 0 when there is none: the cloud
     * sends only the records after it.
     */
    public long getMaxByUser(long appUserId) {
        SphyRecord record = DBQuery.newest(mSphyRecordDao, SphyRecordDao.Properties.BpId,
                SphyRecordDao.Properties.AppUserId.eq(appUserId), SphyRecordDao.Properties.BpId.isNotNull());
        return record == null ? 0 : record.getBpId();
    }

    /**
     * The records waiting to be claimed (subUserId 0), newest first.
     */
    public List<SphyRecord> getClaimSphyData() {
        return mSphyRecordDao.queryBuilder().where(SphyRecordDao.Properties.SubUserId.eq(0))
                .orderDesc(SphyRecordDao.Properties.CreateTime).list();
    }

    /**
     * The sub-user's record taken at createTime, or null.
     */
    public SphyRecord getSphyData(long subUserId, long createTime) {
        return mSphyRecordDao.queryBuilder().where(SphyRecordDao.Properties.SubUserId.eq(subUserId),
                SphyRecordDao.Properties.CreateTime.eq(createTime)).limit(1).unique();
    }

    /**
     * A page of the sub-user's records, newest first; deviceId null: of every device.
     */
    public List<SphyRecord> getSphyDataList(Long deviceId, long subUserId, int limit, int offset) {
        QueryBuilder<SphyRecord> query = mSphyRecordDao.queryBuilder().where(SphyRecordDao.Properties.SubUserId.eq(subUserId));
        if (deviceId != null) {
            query.where(SphyRecordDao.Properties.DeviceId.eq(deviceId));
        }
        return query.orderDesc(SphyRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    public void deleteSphyData(List<SphyRecord> records) {
        mSphyRecordDao.deleteInTx(records);
    }
}
