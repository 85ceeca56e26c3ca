/*
 * Central data-access singleton for a local greenDAO database. The database holds users, families
 * (homes), rooms, devices, device sort entries and per-device home records. init(Context) must run
 * once before getInstance() returns anything but null. The constructor opens the main session and
 * caches the core DAOs, while each device-specific helper is created lazily on first request, all
 * but one from the same session. The family, room and device methods cascade downward: deleting a
 * family removes its rooms and their devices, and deleting a room can first move its devices to
 * the home's main room. Several lookups call detachAll before querying so rows are reloaded from
 * the database rather than taken from cached entities.
 */
package com.normevik.greendaolib.db;

import android.content.Context;
import android.database.Cursor;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.DeviceSort;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.HomeRecord;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.config.DBConfig;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.dao.DaoMasterHT;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.DaoSessionHT;
import com.normevik.greendaolib.dao.DeviceDao;
import com.normevik.greendaolib.dao.DeviceSortDao;
import com.normevik.greendaolib.dao.FamilyDao;
import com.normevik.greendaolib.dao.HomeRecordDao;
import com.normevik.greendaolib.dao.RoomDao;
import com.normevik.greendaolib.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBHelper {
    /**
     * 不设置设备分享id
     */
    public static final long NO_SHARE_DEVICE_ID=0;
    /**
     * Volatile so the double-checked locking in init publishes a fully constructed object to other
     * threads; it stays null until init runs.
     */
    private static volatile DBHelper instance = null;
    /**
     * Kept so getDBTempHumidityHelper can open the separate temperature-humidity database long
     * after construction.
     */
    private Context mContext;
    /**
     * Opened once in the constructor; every core DAO and every lazily built helper except the one
     * from getDBTempHumidityHelper reads through this session.
     */
    private DaoSession mDaoSession;
    private UserDao mUserDao;
    private FamilyDao mFamilyDao;
    private RoomDao mRoomDao;
    private DeviceDao mDeviceDao;
    private HomeRecordDao homeRecordDao;
    private DeviceSortDao mDeviceSortDao;
    /**
     * Each helper field below stays null until its getter first runs; the getter then builds it
     * from session DAOs and returns that same object on later calls, and clean() only touches the
     * lock helper if it already exists.
     */
    private DBBabyHelper sDBBabyHelper; //宝宝秤
    private DBHeightHelper sDBHeightHelper;//身高
    private DBAnemometerHelper sDBAnemometerHelper;//风速仪
    private DBThermometerHelper sDBThermometerHelper;//温度仪
    private DBForeheadHelper sDBForeheadHelper;//额温枪
    private DBLockHelper sLockHelper;//门锁
    private DBUserDataHelper sDBUserDataHelper;//门锁用户数据
    private DBSphyHelper sDBSphyHelper;//血压计
    private DBWatchHelper sDBWatchHelper;//手表
    private DBBodyFatHelper sDBBodyFatHelper;//体脂秤
    private DBSleepHelper sDBSleepHelper;//睡眠仪
    private DBBloodSugarHelper dbBloodSugarHelper;//血糖仪
    private DBBlensHelper sDBBlensHelper;//智能营养搅拌机
    private DBTpmsHelper sTpmsHelper;//胎压
    private DBBleBloodOxygenHelper sBleBloodOxygenHelper;//血氧
    private DBCoffeeHelper sCoffeeHelper;//咖啡机
    private DBFoodTempHelper sDBFoodTempHelper;//温食仪
    private DBClampTableHelper dbClampTableHelper;//钳表
    private DBTempHumidityHelper dbTempHumidityHelper;//温湿度仪
    private DBTempHumidityHelperSort dBTempHumidityHelperSort;//温湿度仪
    private DBTempHumidityOldHelper dbTempHumidityOldHelper;//温湿度仪(老设备数据)
    private DBTempInstrumentHelper dbTempInstrumentHelper;//焙烤仪（通用）
    private DBCustomizeHelper sDBCustomizeHelper;//自定义设备
    private DBEightBodyFatHelper sDBEightBodyFatHelper;//八电极体脂秤
    private DBElectricScooterHelper dbElectricScooterHelper;//电动车仪
    private DBAlarmHelper sDBAlarmHelper;//闹钟
    private DBTpmsTHemeHeleper dbTpmsTHemeHeleper;//胎压主题
    private DBToothBrushHelper dbToothBrushHelper;//电动牙刷数据信息表
    private DBHPInfraredTempHelper dbhpInfraredTempHelper;
    private DBHeightBodyFatHelper dbHeightBodyFatHelper;//身高体脂
    private DBRopeSkipHelper dbRopeSkipHelper;//智能跳绳
    private DBTempHumidityWiFiHelper dbTempHumidityWiFiHelper;//wifi新温湿度仪

    /**
     * Lazy pattern shared by all helper getters: built on the first call from the main session's
     * DAO, cached in the field, and reused by every later caller.
     */
    public DBTpmsTHemeHeleper getDbTpmsTHemeHeleper() {
        if (dbTpmsTHemeHeleper == null){
            dbTpmsTHemeHeleper = new DBTpmsTHemeHeleper(mDaoSession.getTpmsThemeDataDao());
        }
        return dbTpmsTHemeHeleper;
    }

    public DBCustomizeHelper getCustomize() {
        if (sDBCustomizeHelper==null){
            sDBCustomizeHelper = new DBCustomizeHelper(mDaoSession.getCustomizeInfoDao());
        }
        return sDBCustomizeHelper;
    }


    /**
     * Receives the whole session rather than a single DAO, so it can reach any table of the main
     * database itself.
     */
    public DBUserDataHelper getsDBUserDataHelper() {
        if (sDBUserDataHelper==null){
            sDBUserDataHelper = new DBUserDataHelper(mDaoSession);
        }
        return sDBUserDataHelper;
    }

    public DBAlarmHelper getsDBAlarmHelper() {
        if (sDBAlarmHelper==null){
            sDBAlarmHelper = new DBAlarmHelper(mDaoSession.getAlarmDataDao());
        }
        return sDBAlarmHelper;
    }

    /**
     * Built from two DAOs, the record table and the day report table, so one helper object serves
     * both tables.
     */
    public DBTempInstrumentHelper getDbTempInstrumentHelper() {
        if (dbTempInstrumentHelper==null){
            dbTempInstrumentHelper = new DBTempInstrumentHelper(mDaoSession.getTempInstrumentRecordTableDao(),mDaoSession.getTempInstrumentRecordDayReportTableDao());
        }
        return dbTempInstrumentHelper;
    }
    public DBTempHumidityWiFiHelper getDbTempHumidityWiFiHelper() {
        if (dbTempHumidityWiFiHelper==null){
            dbTempHumidityWiFiHelper = new DBTempHumidityWiFiHelper(mDaoSession.getTempHumidityWiFiDao());
        }
        return dbTempHumidityWiFiHelper;
    }
    public DBTempHumidityHelperSort getDBTempHumidityHelperSort() {
        if (dBTempHumidityHelperSort==null){
            dBTempHumidityHelperSort = new DBTempHumidityHelperSort(mDaoSession.getTempHumidityNewDao());
        }
        return dBTempHumidityHelperSort;
    }

    public DBElectricScooterHelper getDbElectricScooterHelper() {
        if (dbElectricScooterHelper==null){
            dbElectricScooterHelper = new DBElectricScooterHelper(mDaoSession.getElectricScooterDataDao());
        }
        return dbElectricScooterHelper;
    }

    /**
     * Unlike the other helpers, this one reads from a second database file opened through
     * getDaoSessionHT; that session is requested only on this first call and is held only by the
     * helper.
     */
    public DBTempHumidityHelper getDBTempHumidityHelper() {
        if (dbTempHumidityHelper==null){
            dbTempHumidityHelper = new DBTempHumidityHelper(getDaoSessionHT(mContext).getTempHumidityDao());
        }
        return dbTempHumidityHelper;
    }
    /**
     * Uses the TempHumidity DAO of the main database, not the separate file used by
     * getDBTempHumidityHelper, so the two helpers see different tables.
     */
    public DBTempHumidityOldHelper getDBTempHumidityOldHelper() {
        if (dbTempHumidityOldHelper==null){
            dbTempHumidityOldHelper = new DBTempHumidityOldHelper(mDaoSession.getTempHumidityDao());
        }
        return dbTempHumidityOldHelper;
    }

    public DBClampTableHelper getDbClampTableHelper() {
        if (dbClampTableHelper==null){
            dbClampTableHelper = new DBClampTableHelper(mDaoSession.getClampMeterDataDao());
        }
        return dbClampTableHelper;
    }
    //智能营养搅拌机
    public DBBlensHelper getBlensHelper() {
        if (sDBBlensHelper==null){
            // Built from two DAOs, one for food entries and one for records, which the helper
            // handles together.
            sDBBlensHelper = new DBBlensHelper(mDaoSession.getBlensFoodDao(),mDaoSession.getBlensRecordDao());
        }
        return sDBBlensHelper;
    }

    //血糖仪
    public DBBloodSugarHelper getBloodSugar() {
        if (dbBloodSugarHelper==null){
            dbBloodSugarHelper = new DBBloodSugarHelper(mDaoSession.getBloodSugarRecordDao());
        }
        return dbBloodSugarHelper;
    }
    //咖啡机
    public DBCoffeeHelper getCoffeeHelper() {
        if (sCoffeeHelper==null){
            sCoffeeHelper = new DBCoffeeHelper(mDaoSession.getCoffeeDataDao());
        }
        return sCoffeeHelper;
    }

    //胎压
    public DBTpmsHelper getTpms() {
        if (sTpmsHelper==null){
            // Built from a settings DAO and a records DAO.
            sTpmsHelper = new DBTpmsHelper(mDaoSession.getTpmsSettingDao(),mDaoSession.getTpmsRecordDao());
        }
        return sTpmsHelper;
    }
    //血氧
    public DBBleBloodOxygenHelper getBleBloodOxygenHelper() {
        if (sBleBloodOxygenHelper==null){
            sBleBloodOxygenHelper = new DBBleBloodOxygenHelper(mDaoSession.getBleBloodOxygenRecordDao());
        }
        return sBleBloodOxygenHelper;
    }
    //体脂秤
    public DBBodyFatHelper getBodyFat() {
        if (sDBBodyFatHelper==null){
            sDBBodyFatHelper = new DBBodyFatHelper(mDaoSession.getBodyFatRecordDao());
        }
        return sDBBodyFatHelper;
    }
    //睡眠仪
    public DBSleepHelper getSleep() {
        if (sDBSleepHelper==null){
            sDBSleepHelper = new DBSleepHelper(mDaoSession.getSleepRecordDao());
        }
        return sDBSleepHelper;
    }
    //手表
    public DBWatchHelper getWatch() {
        if (sDBWatchHelper==null){
            sDBWatchHelper = new DBWatchHelper(mDaoSession.getWatchRecordDao());
        }
        return sDBWatchHelper;
    }
    //门锁
    public DBLockHelper getLock() {
        if (sLockHelper==null){
            // Wraps three DAOs: keys, records and decode info. clean() later calls the key and
            // decode-info deletes on this same object.
            sLockHelper = new DBLockHelper(mDaoSession.getLockKeyDao(),mDaoSession.getLockRecordDao(),mDaoSession.getLockDecodeInfoDao());
        }
        return sLockHelper;
    }

    //宝宝秤
    public DBBabyHelper getBaby() {
        if (sDBBabyHelper == null)
            sDBBabyHelper = new DBBabyHelper(mDaoSession.getBabyRecordDao());
        return sDBBabyHelper;
    }
    //身高
    public DBHeightHelper getHeight() {
        if (sDBHeightHelper == null) {
            sDBHeightHelper = new DBHeightHelper(mDaoSession.getHeightRecordDao());
        }
        return sDBHeightHelper;
    }

    //八电极体脂秤
    public DBEightBodyFatHelper getEightBodyFat() {
        if (sDBEightBodyFatHelper == null) {
            sDBEightBodyFatHelper = new DBEightBodyFatHelper(mDaoSession.getEightBodyFatRecordDao());
        }
        return sDBEightBodyFatHelper;
    }
    //血压计
    public DBSphyHelper getSphy() {
        if (sDBSphyHelper == null)
            sDBSphyHelper = new DBSphyHelper(mDaoSession.getSphyRecordDao());
        return sDBSphyHelper;
    }

    //温度仪
    public DBThermometerHelper getTemp() {
        if (sDBThermometerHelper == null)
            sDBThermometerHelper = new DBThermometerHelper(mDaoSession.getThermometerRecordDao());
        return sDBThermometerHelper;
    }

    //风速仪
    public DBAnemometerHelper getAnemometer() {
        if (sDBAnemometerHelper == null)
            sDBAnemometerHelper = new DBAnemometerHelper(mDaoSession.getAnemometerRecordDao());
        return sDBAnemometerHelper;
    }
    //额温枪
    public DBForeheadHelper getForehead() {
        if (sDBForeheadHelper == null)
            sDBForeheadHelper = new DBForeheadHelper(mDaoSession.getForeHeadRecordDao(),mDaoSession.getTempBodyRecordDao());
        return sDBForeheadHelper;
    }
    //温食仪
    public DBFoodTempHelper getFoodTempHelper() {
        if (sDBFoodTempHelper == null)
            sDBFoodTempHelper = new DBFoodTempHelper(mDaoSession.getFoodTempRecordDao());
        return sDBFoodTempHelper;
    }
    /**
     * Returns null until init has been called, so any caller that runs earlier gets null and fails
     * on first use.
     */
    public static DBHelper getInstance() {
        return instance;
    }
    //电动牙刷
    public DBToothBrushHelper getDbToothBrushHelper() {
        if (dbToothBrushHelper==null){
            dbToothBrushHelper = new DBToothBrushHelper(mDaoSession.getToothBrushRecordDao());
        }
        return dbToothBrushHelper;
    }
    public DBHPInfraredTempHelper getDbhpInfraredTempHelper() {
        if (dbhpInfraredTempHelper==null){
            dbhpInfraredTempHelper = new DBHPInfraredTempHelper(mDaoSession.getHpInfraredTempDao());
        }
        return dbhpInfraredTempHelper;
    }


    //身高体脂
    public DBHeightBodyFatHelper getDbHeightBodyFatHelper() {
        if (dbHeightBodyFatHelper==null){
            dbHeightBodyFatHelper = new DBHeightBodyFatHelper(mDaoSession.getHeightBodyFatRecordDao());
        }
        return dbHeightBodyFatHelper;
    }
    //智能跳绳
    public DBRopeSkipHelper getDbRopeSkipHelper() {
        if (dbRopeSkipHelper==null){
            // Built from three DAOs: records, statistics and challenges.
            dbRopeSkipHelper = new DBRopeSkipHelper(mDaoSession.getRopeSkipRecordDao(),mDaoSession.getRopeSkipStatisticsDao(),mDaoSession.getRopeSkipChallengeDao());
        }
        return dbRopeSkipHelper;
    }

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing first callers from building two
     * instances. Later calls, even with a different Context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(context);
                }
            }
        }
    }

    /**
     * Private so only init creates it. The core DAOs are fetched once here and reused by every
     * user, family, room, device and home record method.
     */
    private DBHelper(Context context) {
        mContext = context;
        mDaoSession = getDaoSession(context);
        mFamilyDao = mDaoSession.getFamilyDao();
        mRoomDao = mDaoSession.getRoomDao();
        mDeviceDao = mDaoSession.getDeviceDao();
        mUserDao = mDaoSession.getUserDao();
        homeRecordDao = mDaoSession.getHomeRecordDao();
        mDeviceSortDao = mDaoSession.getDeviceSortDao();
        // These are static QueryBuilder flags, so switching off SQL and bound-value logging here
        // affects every query builder in the process, not just this class.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    private DaoSession getDaoSession(Context context) {
        // Opens the main database named by DBConfig.DB_NAME through the DaoMaster dev session
        // factory; it is called only from the constructor.
        return DaoMaster.newDevSession(context, DBConfig.DB_NAME);
    }
    private DaoSessionHT getDaoSessionHT(Context context) {
        // Opens a session for the separate TempHum.db file through DaoMasterHT, independent of
        // mDaoSession; it is called only from getDBTempHumidityHelper.
        return DaoMasterHT.newDevSession(context, "TempHum.db");
    }


    //---------------------------------用户操作------------------------------------
    /**
     * 添加用户
     *
     * @param user
     */
    public void addUser(User user) {
        if (mUserDao != null) {
            // insertOrReplace writes the user and overwrites any existing row with the same
            // primary key.
            mUserDao.insertOrReplace(user);
        }
    }

    /**
     * 批量添加用户
     *
     * @param users
     */
    public void addUser(List<User> users) {
        if (mUserDao != null) {
            // The whole list is written inside one transaction.
            mUserDao.insertOrReplaceInTx(users);
        }
    }

    /**
     * 删除用户
     *
     * @param user
     */
    public void deleteUser(User user) {
        if (mUserDao != null) {
            mUserDao.delete(user);
        }
    }

    /**
     * 删除用户Id
     *
     * @param userId
     */
    public void deleteUser(long userId) {
        // The bulk delete by SubUserId bypasses the DAO's entity cache, so detachAll right after
        // drops any cached User objects. deleteUserData then removes that user's measurement
        // records from five helpers.
        if (mUserDao != null) {
            mUserDao.queryBuilder()
                    .where(UserDao.Properties.SubUserId.eq(userId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mUserDao.detachAll();
            deleteUserData(userId);
        }
    }

    /**
     * 删除全部用户
     */
    public void deleteAllUser() {
        if (mUserDao != null) {
            // Clears the user table only; per-user measurement data is not removed here, unlike
            // deleteUser(long).
            mUserDao.deleteAll();
        }
    }
    private void deleteUserData(long userId) {
        // Removes the user's baby, height, thermometer, forehead and Sphy records. Each getter
        // creates its helper if needed, so this works even if those helpers were never used
        // before.
        getBaby().deleteAllBabyData(userId);
        getHeight().deleteAllHeightData(userId);
        getTemp().deleteAllThermometerData(userId);
        getForehead().deleteAllForeheadData(userId);
        getSphy().deleteAllSphyData(userId);
    }
    /**
     * 查找全部用户
     */
    public List<User> findUser() {
        List<User> users = null;
        if (mUserDao != null) {
            // detachAll before querying makes the list come from the database instead of reusing
            // cached User objects. The result is null only when mUserDao is null, otherwise a
            // possibly empty list.
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            users = queryBuilder.list();
        }
        return users;
    }

    /**
     * 查找用户数量
     */
    public int findUserNum() {
        // Loads every user row just to take the list size.
        List<User> users = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            users = queryBuilder.list();
        }
        // users is null only when the DAO is missing, and that case is reported as 0.
        if (users == null){
            return 0;
        }
        return users.size();
    }

    /**
     * 查找主用户
     */
    public User findUserMain() {
        List<User> users = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            // The main user is the one with UserFlag 1. If several rows carry it, the first
            // returned row wins; if none do, the method returns null.
            queryBuilder.where(UserDao.Properties.UserFlag.eq(1));
            users = queryBuilder.list();
            if (users != null && users.size() > 0) {
                return users.get(0);
            }
        }
        return null;
    }

    /**
     * 查找用户id
     *
     * @param userId 用户id
     */
    public User findUserId(long userId) {
        User user = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            queryBuilder.where(UserDao.Properties.SubUserId.eq(userId));
            // unique() returns null when no row matches and throws greenDAO's DaoException if more
            // than one row has this SubUserId.
            user = queryBuilder.unique();
        }
        return user;
    }

    /**
     * 查找用户无出生日期
     */
    public List<User> findNoBirthUser() {
        List<User> user = null;
        if (mUserDao != null) {
            mUserDao.detachAll();
            QueryBuilder<User> queryBuilder = mUserDao.queryBuilder();
            // A user counts as having no birth date when Birthday is either the literal
            // "1900-01-01" or the empty string. Rows with a null Birthday match neither condition.
            queryBuilder.whereOr(UserDao.Properties.Birthday.eq("1900-01-01"),UserDao.Properties.Birthday.eq(""));
            user = queryBuilder.list();
        }
        return user;
    }

    /**
     * 修改用户
     *
     * @param user
     */
    public void updateUser(User user) {
        if (mUserDao != null) {
            // Matches the row by the entity's primary key and overwrites its columns.
            mUserDao.update(user);
        }
    }

    //------------------------------------户型操作---------------------------------
    /**
     * 添加户型
     *
     * @param family
     */
    public void addFamily(Family family) {
        if (mFamilyDao != null) {
            // The single family is passed as varargs to the InTx variant, so it is written in its
            // own transaction.
            mFamilyDao.insertOrReplaceInTx(family);
        }
    }

    /**
     * 批量添加户型
     *
     * @param familys
     */
    public void addFamily(List<Family> familys) {
        if (mFamilyDao != null) {
            mFamilyDao.insertOrReplaceInTx(familys);
        }
    }

    /**
     * 删除户型
     *
     * @param family
     */
    public void deleteFamily(Family family) {
        if (mFamilyDao != null) {
            mFamilyDao.delete(family);
        }
    }

    /**
     * 删除户型ID
     *
     * @param homeId
     */
    public void deleteFamily(long homeId) {
        if (mFamilyDao != null) {
            // Rooms of this home and all devices inside them are deleted first, then the family
            // rows. detachAll follows because the bulk delete skips the entity cache.
            deleteRoomFamily(homeId);
            mFamilyDao.queryBuilder()
                    .where(FamilyDao.Properties.HomeId.eq(homeId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mFamilyDao.detachAll();
        }
    }

    /**
     * 删除全部户型
     */
    public void deleteAllFamily() {
        if (mFamilyDao != null) {
            mFamilyDao.deleteAll();
        }
    }

    /**
     * 查找户型id
     *
     * @param FamilyId 户型id
     */
    public Family findFamily(long FamilyId) {
        Family family = null;
        if (mFamilyDao != null) {
            // No detachAll happens here, unlike in the user and device lookups. unique() gives
            // null for no match.
            QueryBuilder<Family> queryBuilder = mFamilyDao.queryBuilder();
            queryBuilder.where(FamilyDao.Properties.HomeId.eq(FamilyId));
            family = queryBuilder.unique();
        }
        return family;
    }

    /**
     * 查找主户型id
     */
    public Family findFamilyMain() {
        if (mFamilyDao != null) {
            QueryBuilder<Family> queryBuilder = mFamilyDao.queryBuilder();
            // The main family is the one with HomeFlag 1. list() runs the query again to fetch the
            // result, returning the first row, or null when there are no rows.
            queryBuilder.where(FamilyDao.Properties.HomeFlag.eq(1));
            if (queryBuilder.list().size() > 0) {
                return queryBuilder.list().get(0);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 查找全部户型
     */
    public List<Family> findFamilyList() {
        List<Family> homes = null;
        if (mFamilyDao != null) {
            QueryBuilder<Family> queryBuilder = mFamilyDao.queryBuilder();
            // Returns all families; the result is null only when the DAO is missing.
            homes = queryBuilder.list();
        }
        return homes;
    }

    /**
     * 修改户型
     *
     * @param home
     */
    public void updateFamily(Family home) {
        if (mFamilyDao != null) {
            mFamilyDao.update(home);
        }
    }

    /**
     * 修改户型名字
     *
     * @param homeId
     * @param HomeName
     */
    public void updateFamily(long homeId, String HomeName) {
        if (mFamilyDao != null) {
            // Looks the family up by HomeId, renames it and writes it back. An unknown homeId does
            // nothing.
            Family family = findFamily(homeId);
            if (family != null) {
                family.setHomeName(HomeName);
                mFamilyDao.update(family);
            }
        }
    }

    /**
     * 批量修改户型
     *
     * @param homes
     */
    private void updateFamily(List<Family> homes) {
        if (mFamilyDao != null) {
            // Private batch update used by updateFamilySelect; all rows are written in one
            // transaction.
            mFamilyDao.updateInTx(homes);
        }
    }
    /**
     * 修改选中户型
     *
     * @param homeId
     */
    public void updateFamilySelect(long homeId) {
        // Sets Selected on every family: 1 on the one whose HomeId matches and 0 on all others,
        // then writes them together. For example, families 10, 11 and 12 with homeId 11 end up as
        // 0, 1, 0. A homeId that matches none leaves all of them at 0.
        List<Family> homes = findFamilyList();
        if (homes != null) {
            for (Family home : homes) {
                if (home.getHomeId() == homeId) {
                    home.setSelected(1);
                } else {
                    home.setSelected(0);
                }
            }
            updateFamily(homes);
        }
    }
    //------------------------------------房间操作---------------------------------
    /**
     * 添加房间
     *
     * @param room
     */
    public void addRoom(Room room) {
        if (mRoomDao != null) {
            mRoomDao.insertOrReplaceInTx(room);
        }
    }

    /**
     * 批量添加房间
     *
     * @param rooms
     */
    public void addRoom(List<Room> rooms) {
        if (mRoomDao != null) {
            mRoomDao.insertOrReplaceInTx(rooms);
        }
    }

    /**
     * 删除房间
     *
     * @param room
     */
    public void deleteRoom(Room room) {
        if (mRoomDao != null) {
            mRoomDao.delete(room);
        }
    }

    /**
     * 删除房间ID
     *
     * @param roomId
     */
    public void deleteRoom(long roomId, long homeId) {
        if (mRoomDao != null) {
            // Before the room row is deleted, its devices are moved to the home's main room
            // (RoomFlag 1). If the home has no main room, or the room being deleted is the main
            // room, nothing is moved and the devices keep this roomId. For example, deleting room
            // 7 of home 3 whose main room is 1 moves each device from 7 to 1.
            List<Device> devices = findDeviceList(roomId);
            Room homeRoom = findRoomMain(homeId);
            if (homeRoom != null && homeRoom.getRoomId() != roomId) {
                if (devices != null) {
                    for (Device device : devices) {
                        // Each move re-reads the device by id and changes only its RoomId.
                        updateDevice(homeRoom.getRoomId(), device.getDeviceId());
                    }
                }
            }
            // The bulk delete bypasses the entity cache, so detachAll follows to drop stale Room
            // objects.
            mRoomDao.queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(roomId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }
    public void deleteRoomFamily(long homeId) {
        if (mRoomDao != null) {
            //删除该组下的子设备
            List<Room> rooms = findRoomList(homeId);
            if (rooms != null && rooms.size() > 0){
                for (Room room : rooms){
                    deleteDeviceRoom(room.getRoomId());
                }
            }
            mRoomDao.queryBuilder()
                    .where(RoomDao.Properties.HomeId.eq(homeId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mRoomDao.detachAll();
        }
    }
    /**
     * 删除全部房间
     */
    public void deleteAllRoom() {
        if (mRoomDao != null) {
            mRoomDao.deleteAll();
        }
    }

    /**
     * 查找房间id
     *
     * @param roomId 房间id
     */
    public Room findRoom(long roomId) {
        Room room = null;
        if (mRoomDao != null) {
            QueryBuilder<Room> queryBuilder = mRoomDao.queryBuilder();
            queryBuilder.where(RoomDao.Properties.RoomId.eq(roomId));
            // unique() returns null for an unknown roomId and throws if the id is duplicated.
            room = queryBuilder.unique();
        }
        return room;
    }

    /**
     * 查找家主房间id
     */
    public Room findRoomMain(long homeId) {
        if (mRoomDao != null) {
            QueryBuilder<Room> queryBuilder = mRoomDao.queryBuilder();
            // The main room is the home's room with RoomFlag 1. The method returns the first
            // match, or null when there is none or the DAO is missing.
            queryBuilder.where(RoomDao.Properties.HomeId.eq(homeId), RoomDao.Properties.RoomFlag.eq(1));
            if (queryBuilder.list() != null && queryBuilder.list().size() > 0) {
                return queryBuilder.list().get(0);
            } else {
                return null;
            }
        }
        return null;
    }
    /**
     * 查找含有设备房间id
     */
    public List<Room> findRoomListAndDevice(long homeId) {
        List<Room> rooms = new ArrayList<>();
        // Raw SQL joins family to rooms to devices and keeps only rows that have a device, so
        // rooms without devices drop out. DISTINCT applies to the whole selected row, which holds
        // only room columns, so a room with three devices yields one Room. For example, home 3
        // with room 1 (two devices) and room 2 (none) returns just room 1.
        Cursor cursor = mDaoSession.getDatabase().rawQuery("SELECT DISTINCT(r.ROOM_ID),r.* FROM FAMILY h LEFT JOIN ROOM r ON " +
                "h.`HOME_ID`=r.`HOME_ID` LEFT JOIN DEVICE d ON r.`ROOM_ID`=d.`ROOM_ID` " +
                "WHERE h.HOME_ID = ? AND d.`DEVICE_ID` IS NOT NULL", new String[]{"" + homeId});
        if (cursor.getCount() >= 0) {
            // Column positions are resolved from the column names in the RoomDao properties rather
            // than from fixed indexes.
            int indexHomeId = cursor.getColumnIndex(RoomDao.Properties.HomeId.columnName);
            int indexRoomId = cursor.getColumnIndex(RoomDao.Properties.RoomId.columnName);
            int indexRoomName = cursor.getColumnIndex(RoomDao.Properties.RoomName.columnName);
            int indexRoomCreateTime = cursor.getColumnIndex(RoomDao.Properties.CreateTime.columnName);
            int indexRoomFlag = cursor.getColumnIndex(RoomDao.Properties.RoomFlag.columnName);
            while (cursor.moveToNext()) {
                // Each row becomes a Room built by hand, not loaded through RoomDao.
                Room room = new Room();
                room.setHomeId(cursor.getLong(indexHomeId));
                room.setRoomId(cursor.getLong(indexRoomId));
                room.setRoomName(cursor.getString(indexRoomName));
                room.setCreateTime(cursor.getString(indexRoomCreateTime));
                room.setRoomFlag(cursor.getInt(indexRoomFlag));
                rooms.add(room);
            }
        }
        cursor.close();
        return rooms;
    }
    /**
     * 查找全部房间
     */
    public List<Room> findRoomList(long homeId) {
        List<Room> rooms = null;
        if (mRoomDao != null) {
            QueryBuilder<Room> queryBuilder = mRoomDao.queryBuilder();
            // Rooms of a single home; the result is null only when the DAO is missing.
            // deleteRoomFamily and findFamilyDeviceCount both rely on it.
            queryBuilder.where(RoomDao.Properties.HomeId.eq(homeId));
            rooms = queryBuilder.list();
        }
        return rooms;
    }

    /**
     * 查找家房间数量-1
     */
    public long findRoomCount(long homeId) {
        long count = 0;
        if (mRoomDao != null) {
            QueryBuilder<Room> queryBuilder = mRoomDao.queryBuilder();
            queryBuilder.where(RoomDao.Properties.HomeId.eq(homeId));
            count = queryBuilder.count();
        }
        // Returns the room count minus one: 4 rooms give 3, and a home with no rooms, or a missing
        // DAO, gives -1.
        return count - 1;
    }

    /**
     * 修改房间
     *
     * @param room
     */
    public void updateRoom(Room room) {
        if (mRoomDao != null) {
            mRoomDao.update(room);
        }
    }

    /**
     * 修改房间名字
     *
     * @param roomId
     */
    public void updateRoom(long roomId, String roomName) {
        if (mRoomDao != null) {
            // Renames the room found by id and writes it back; an unknown roomId does nothing.
            Room room = findRoom(roomId);
            if (room != null) {
                room.setRoomName(roomName);
                mRoomDao.update(room);
            }
        }
    }

    //------------------------------------设备操作---------------------------------
    /**
     * 添加设备
     *
     * @param device
     */
    public void addDevice(Device device) {
        if (mDeviceDao != null) {
            // Overwrites any device row with the same primary key.
            mDeviceDao.insertOrReplace(device);
        }
    }

    /**
     * 批量添加设备
     *
     * @param devices
     */
    public void addDevice(List<Device> devices) {
        if (mDeviceDao != null) {
            mDeviceDao.insertOrReplaceInTx(devices);
        }
    }

    /**
     * 添加排序
     * @param deviceSort
     */
    public void addDeviceSorte(DeviceSort deviceSort) {
        if (mDeviceSortDao != null) {
            // Sort entries live in their own table, separate from the Device rows.
            mDeviceSortDao.insertOrReplace(deviceSort);
        }
    }

    /**
     * 添加设备排序
     * @param devices
     */
    public void addDeviceSort(List<DeviceSort> devices) {
        if (mDeviceSortDao != null) {
            mDeviceSortDao.insertOrReplaceInTx(devices);
        }
    }
    /**
     * 删除设备
     *
     * @param device
     */
    public void deleteDevice(Device device) {
        if (mDeviceDao != null) {
            mDeviceDao.delete(device);
        }
    }

    /**
     * 删除设备Id
     *
     * @param deviceId
     */
    public void deleteDevice(long deviceId) {
        if (mDeviceDao != null) {
            // Bulk delete by DeviceId followed by detachAll. The device's DeviceSort and
            // HomeRecord rows are left alone; delDeviceSort and delhomeData remove those.
            mDeviceDao.queryBuilder()
                    .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    public void delDeviceSort(long homeId,long roomId,long deviceId) {
        if (mDeviceSortDao != null) {
            // SortId is matched as a string: either homeId, roomId and deviceId joined with no
            // separator, or homeId, "-1" and deviceId. For example, homeId 5, roomId 12 and
            // deviceId 7 delete SortId "5127" or "5-17".
            mDeviceSortDao.queryBuilder()
                    .whereOr(DeviceSortDao.Properties.SortId.eq(""+homeId+roomId+deviceId),DeviceSortDao.Properties.SortId.eq(""+homeId+"-1"+deviceId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceSortDao.detachAll();
        }
    }
    /**
     * 删除全部设备
     */
    public void deleteAllDevice() {
        if (mDeviceDao != null) {
            mDeviceDao.deleteAll();
        }
        // Also clears every sort entry, so no sort rows outlive the devices.
        if (mDeviceSortDao != null) {
            mDeviceSortDao.deleteAll();
        }
    }

    /**
     * 删除家数据
     */
    private void deleteAllHomeData() {
        // Clears every HomeRecord; it is reached only through clean().
        if (homeRecordDao != null) {
            homeRecordDao.deleteAll();
        }
    }
    private void deleteDeviceRoom(long roomId) {
        if (mDeviceDao != null) {
            // Private helper for deleteRoomFamily that removes every device in one room, then
            // detaches cached devices.
            mDeviceDao.queryBuilder()
                    .where(DeviceDao.Properties.RoomId.eq(roomId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDeviceDao.detachAll();
        }
    }

    /**
     * 查找设备id
     *
     * @param deviceId
     */
    public Device findDevice(long deviceId) {
        Device device = null;
        if (mDeviceDao != null) {
            // detachAll forces a reload from the database; unique() gives null for an unknown id.
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            queryBuilder.where(DeviceDao.Properties.DeviceId.eq(deviceId));
            device = queryBuilder.unique();
        }
        return device;
    }

    public List<Device> findDevice(int deviceType,int vid,int pid) {
        List<Device> device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            // All three of type, vid and pid must match; the result is a possibly empty list.
            queryBuilder.where(DeviceDao.Properties.Type.eq(deviceType),DeviceDao.Properties.Vid.eq(vid),DeviceDao.Properties.Pid.eq(pid));
            device = queryBuilder.list();
        }
        return device;
    }
    /**
     * 查找设备mac
     *
     * @param mac
     */
    public Device findDevice(String mac) {
        Device device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            queryBuilder.where(DeviceDao.Properties.Mac.eq(mac));
            // Looks the device up by MAC. unique() returns null when nothing matches and throws if
            // two devices share the same MAC.
            device = queryBuilder.unique();
        }
        return device;
    }

    public List<Device> findDevice(int deviceType) {
        List<Device> device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            // All devices of one type across every home and room.
            queryBuilder.where(DeviceDao.Properties.Type.eq(deviceType));
            device = queryBuilder.list();
        }
        return device;
    }
    /**
     * 查找房间所有设备
     */
    public List<Device> findDeviceList(long roomId) {
        List<Device> devices = new ArrayList<>();
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            // Ordered ascending by Sort. The list starts empty rather than null, so callers get an
            // empty list even when the DAO is missing.
            queryBuilder.where(DeviceDao.Properties.RoomId.eq(roomId)).orderAsc(DeviceDao.Properties.Sort);
            devices = queryBuilder.list();
        }
        return devices;
    }

    public List<DeviceSort> findDeviceSortList(long homeId,long roomId) {
        List<DeviceSort> devices = new ArrayList<>();
        if (mDeviceSortDao != null) {
            QueryBuilder<DeviceSort> queryBuilder = mDeviceSortDao.queryBuilder();
            // Sort entries for one home and room, ascending by Sort; the result is an empty list
            // when the DAO is missing.
            queryBuilder.where(DeviceSortDao.Properties.HomeId.eq(homeId),DeviceSortDao.Properties.RoomId.eq(roomId)).orderAsc(DeviceSortDao.Properties.Sort);
            devices = queryBuilder.list();
        }
        return devices;
    }


    /**
     * 查询家所有设备列表
     *
     * @param homeId
     * @return
     */
    public List<Device> findFamilyDeviceListSQL(long homeId) {
        List<Device> devices = new ArrayList<>();
        mDeviceDao.detachAll();
        // Raw SQL walks family to rooms to devices for one home and keeps only rows that have a
        // device. Rows come newest first by CREATE_TIME, which is read back as a string.
        Cursor cursor = mDaoSession.getDatabase().rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.HOME_ID = ? and d.DEVICE_ID not null ORDER BY d.CREATE_TIME DESC", new String[]{"" + homeId});
        if (cursor.getCount() >= 0) {
            int indexDeviceId = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int indexRoomId = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int indexDeviceName = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int indexMac = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int indexCreateTime = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int indexType = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int indexVid = cursor.getColumnIndex(DeviceDao.Properties.Vid.columnName);
            int indexPid = cursor.getColumnIndex(DeviceDao.Properties.Pid.columnName);
            int indexVersion = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int indexUnit1 = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int indexUnit2 = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int indexUnit3 = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            int indexIconUrl= cursor.getColumnIndex(DeviceDao.Properties.IconUrl.columnName);
            int indexAttach= cursor.getColumnIndex(DeviceDao.Properties.Attach.columnName);
            // Each row becomes a Device built by hand, with fourteen columns copied, including
            // vid, pid, icon URL and attach.
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.setDeviceId(cursor.getLong(indexDeviceId));
                device.setRoomId(cursor.getLong(indexRoomId));
                device.setDeviceName(cursor.getString(indexDeviceName));
                device.setMac(cursor.getString(indexMac));
                device.setCreateTime(cursor.getString(indexCreateTime));
                device.setType(cursor.getInt(indexType));
                device.setPid(cursor.getInt(indexPid));
                device.setVid(cursor.getInt(indexVid));
                device.setVersion(cursor.getString(indexVersion));
                device.setUnit1(cursor.getInt(indexUnit1));
                device.setUnit2(cursor.getInt(indexUnit2));
                device.setUnit3(cursor.getInt(indexUnit3));
                device.setIconUrl(cursor.getString(indexIconUrl));
                device.setAttach(cursor.getString(indexAttach));
                devices.add(device);
            }
        }
        cursor.close();
        return devices;
    }

    /**
     * 查询家指定类型设备列表
     *
     * @param homeId
     * @return
     */
    public List<Device> findFamilyDeviceTypeListSQL(long homeId,int type) {
        List<Device> devices = new ArrayList<>();
        mDeviceDao.detachAll();
        // Same join with the added filter d.TYPE = ?; the type is bound as a string. Rows are
        // ordered by DEVICE_ID descending instead of by creation time.
        Cursor cursor = mDaoSession.getDatabase().rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.HOME_ID = ? and d.DEVICE_ID not null and d.TYPE = ? ORDER BY d.DEVICE_ID DESC", new String[]{"" + homeId,""+type});
        if (cursor.getCount() >= 0) {
            int indexDeviceId = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int indexRoomId = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int indexDeviceName = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int indexMac = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int indexCreateTime = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int indexType = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int indexVid = cursor.getColumnIndex(DeviceDao.Properties.Vid.columnName);
            int indexPid = cursor.getColumnIndex(DeviceDao.Properties.Pid.columnName);
            int indexVersion = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int indexUnit1 = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int indexUnit2 = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int indexUnit3 = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            int indexIconUrl= cursor.getColumnIndex(DeviceDao.Properties.IconUrl.columnName);
            int indexAttach= cursor.getColumnIndex(DeviceDao.Properties.Attach.columnName);
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.setDeviceId(cursor.getLong(indexDeviceId));
                device.setRoomId(cursor.getLong(indexRoomId));
                device.setDeviceName(cursor.getString(indexDeviceName));
                device.setMac(cursor.getString(indexMac));
                device.setCreateTime(cursor.getString(indexCreateTime));
                device.setType(cursor.getInt(indexType));
                device.setPid(cursor.getInt(indexPid));
                device.setVid(cursor.getInt(indexVid));
                device.setVersion(cursor.getString(indexVersion));
                device.setUnit1(cursor.getInt(indexUnit1));
                device.setUnit2(cursor.getInt(indexUnit2));
                device.setUnit3(cursor.getInt(indexUnit3));
                device.setIconUrl(cursor.getString(indexIconUrl));
                device.setAttach(cursor.getString(indexAttach));
                devices.add(device);
            }
        }
        cursor.close();
        return devices;
    }

    /**
     * 查询分享设备列表
     * 分享id不为0被分享的设备
     * @return
     */
    public List<Device> findShareDeviceList() {
        List<Device> device = null;
        if (mDeviceDao != null) {
            mDeviceDao.detachAll();
            QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
            // Keeps only devices with ShareId greater than NO_SHARE_DEVICE_ID, ordered by Sort.
            // The result is null only when the DAO is missing.
            queryBuilder.where(DeviceDao.Properties.ShareId.gt(NO_SHARE_DEVICE_ID)).orderAsc(DeviceDao.Properties.Sort);
            device = queryBuilder.list();
        }
        return device;
    }

    /**
     * 查询用户下所有设备
     *
     * @param appUserId
     * @return
     */
    public List<Device> findUserDeviceListSQL(long appUserId) {
        List<Device> devices = new ArrayList<>();

        // Shared devices come first in the result, followed by devices in rooms of families whose
        // APP_USER_ID equals appUserId. The two parts are not de-duplicated against each other.
        List<Device> shareDevices = findShareDeviceList();
        if (shareDevices != null && !shareDevices.isEmpty()) {
            devices.addAll(shareDevices);
        }
        Cursor cursor = mDaoSession.getDatabase().rawQuery("select d.* from FAMILY h left join ROOM r on h.HOME_ID = r.HOME_ID " +
                "left join DEVICE d on r.ROOM_ID = d.ROOM_ID where h.APP_USER_ID = ? and d.DEVICE_ID not null", new String[]{"" + appUserId});
        if (cursor.getCount() >= 0) {
            int indexDeviceId = cursor.getColumnIndex(DeviceDao.Properties.DeviceId.columnName);
            int indexRoomId = cursor.getColumnIndex(DeviceDao.Properties.RoomId.columnName);
            int indexDeviceName = cursor.getColumnIndex(DeviceDao.Properties.DeviceName.columnName);
            int indexMac = cursor.getColumnIndex(DeviceDao.Properties.Mac.columnName);
            int indexCreateTime = cursor.getColumnIndex(DeviceDao.Properties.CreateTime.columnName);
            int indexType = cursor.getColumnIndex(DeviceDao.Properties.Type.columnName);
            int indexVersion = cursor.getColumnIndex(DeviceDao.Properties.Version.columnName);
            int indexUnit1 = cursor.getColumnIndex(DeviceDao.Properties.Unit1.columnName);
            int indexUnit2 = cursor.getColumnIndex(DeviceDao.Properties.Unit2.columnName);
            int indexUnit3 = cursor.getColumnIndex(DeviceDao.Properties.Unit3.columnName);
            // This mapping copies fewer columns than the family queries: vid, pid, icon URL and
            // attach are not read, so those fields keep the values a new Device starts with.
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.setDeviceId(cursor.getLong(indexDeviceId));
                device.setRoomId(cursor.getLong(indexRoomId));
                device.setDeviceName(cursor.getString(indexDeviceName));
                device.setMac(cursor.getString(indexMac));
                device.setCreateTime(cursor.getString(indexCreateTime));
                device.setType(cursor.getInt(indexType));
                device.setVersion(cursor.getString(indexVersion));
                device.setUnit1(cursor.getInt(indexUnit1));
                device.setUnit2(cursor.getInt(indexUnit2));
                device.setUnit3(cursor.getInt(indexUnit3));
                devices.add(device);
            }

        }
        cursor.close();
        return devices;
    }

    /**
     * 查询设备数量
     *
     * @param homeId
     * @return
     */
    public long findFamilyDeviceCount(long homeId) {
        // Runs one count query per room of the home and adds them up. For example, rooms with 2, 0
        // and 3 devices give 5, and a home with no rooms gives 0.
        int deviceCount = 0;
        List<Room> rooms = findRoomList(homeId);
        if (rooms != null) {
            for (Room room : rooms) {
                QueryBuilder<Device> queryBuilder = mDeviceDao.queryBuilder();
                queryBuilder.where(DeviceDao.Properties.RoomId.eq(room.getRoomId()));
                deviceCount += queryBuilder.count();
            }
        }
        return deviceCount;
    }

    /**
     * 查询设备数量
     *
     * @return
     */
    public long findDeviceCount() {
        // Counts every device in the table, regardless of home or room.
        return mDeviceDao.queryBuilder().count();
    }


    /**
     * 修改设备
     *
     * @param device
     */
    public void updateDevice(Device device) {
        if (mDeviceDao != null) {
            mDeviceDao.update(device);
        }
    }

    /**
     * 修改设备房间
     *
     * @param roomId
     */
    public void updateDevice(long roomId, long deviceId) {
        if (mDeviceDao != null) {
            // Re-reads the device, detaching the cache first, and changes only its RoomId; an
            // unknown deviceId does nothing.
            Device device = findDevice(deviceId);
            if (device != null) {
                device.setRoomId(roomId);
                mDeviceDao.update(device);
            }
        }
    }

    public void saveDeviceHomeData(long deviceId, String data, int homeUnit) {
        // A new HomeRecord holding the device id, data string and unit is written with
        // insertOrReplace. Whether an older record for the same device is replaced depends on
        // HomeRecord's key.
        HomeRecord homeRecord = new HomeRecord();
        homeRecord.setDeviceId(deviceId);
        homeRecord.setHomeData(data);
        homeRecord.setHomeUnit(homeUnit);
        homeRecordDao.insertOrReplace(homeRecord);
    }

    public List<HomeRecord> getHomeData() {
        return homeRecordDao.queryBuilder().list();
    }

    public void delhomeData(long id) {
        // Deletes every home record stored for this device id.
        homeRecordDao.queryBuilder()
                .where(HomeRecordDao.Properties.DeviceId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void clean() {
        // Wipes users, families, rooms, devices with their sort entries, and home records. Lock
        // keys and decode info are removed only if the lock helper was already created in this
        // process. Data held by the other device helpers is left untouched.
        deleteAllUser();
        deleteAllFamily();
        deleteAllRoom();
        deleteAllDevice();
        deleteAllHomeData();
        if (sLockHelper != null) {
            sLockHelper.deleteAllKey();
            sLockHelper.deleteAllDecodeInfo();
        }
    }

}
