/*
 * Builds one database session that owns sixty DAOs, each bound to its own per-session
 * configuration and identity cache, and hands them out through getters. The constructor runs in
 * three fixed passes over the same list of tables: clone and prepare every config from the
 * caller's map, create every DAO from its config, then register each DAO under its entity class
 * with the base session. The configs are the state this class shares with its DAOs, because each
 * DAO caches entities in the identity scope that its config set up. clear() reaches those caches
 * through the same configs, and the getters only return the instances built once in the
 * constructor.
 */
package com.normevik.greendaolib.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table, keyed here by field rather than by map lookup so clear() can reach
     * each one directly. Each holds this session's clone, not the template from the constructor's
     * map, and the matching DAO below is built from this same object. Any identity scope the DAO
     * uses therefore lives on this config, which is why clear() works on these fields and never
     * touches the DAOs themselves.
     */
    private final DaoConfig alarmDataDaoConfig;
    private final DaoConfig anemometerRecordDaoConfig;
    private final DaoConfig babyRecordDaoConfig;
    private final DaoConfig bcnsFoodDaoConfig;
    private final DaoConfig bcnsRecordDaoConfig;
    private final DaoConfig bleBloodOxygenRecordDaoConfig;
    private final DaoConfig blensFoodDaoConfig;
    private final DaoConfig blensRecordDaoConfig;
    private final DaoConfig bloodSugarRecordDaoConfig;
    private final DaoConfig bodyFatRecordDaoConfig;
    private final DaoConfig clampMeterDataDaoConfig;
    private final DaoConfig coffeeDataDaoConfig;
    private final DaoConfig customizeInfoDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig deviceSortDaoConfig;
    private final DaoConfig eightBodyFatRecordDaoConfig;
    private final DaoConfig electricScooterDataDaoConfig;
    private final DaoConfig familyDaoConfig;
    private final DaoConfig foodTempDataDaoConfig;
    private final DaoConfig foodTempRecordDaoConfig;
    private final DaoConfig foreHeadRecordDaoConfig;
    private final DaoConfig heightBodyFatRecordDaoConfig;
    private final DaoConfig heightRecordDaoConfig;
    private final DaoConfig homeRecordDaoConfig;
    private final DaoConfig hpInfraredTempDaoConfig;
    private final DaoConfig hpInfraredTempSubDaoConfig;
    private final DaoConfig lockDecodeInfoDaoConfig;
    private final DaoConfig lockKeyDaoConfig;
    private final DaoConfig lockRecordDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig ropeSkipChallengeDaoConfig;
    private final DaoConfig ropeSkipRecordDaoConfig;
    private final DaoConfig ropeSkipStatisticsDaoConfig;
    private final DaoConfig sleepRecordDaoConfig;
    private final DaoConfig sphyRecordDaoConfig;
    private final DaoConfig tempBodyRecordDaoConfig;
    private final DaoConfig tempHumidityDaoConfig;
    private final DaoConfig tempHumidityNewDaoConfig;
    private final DaoConfig tempHumidityWiFiDaoConfig;
    private final DaoConfig tempHumidityWiFiSortDaoConfig;
    private final DaoConfig tempInstrumentRecordDayReportTableDaoConfig;
    private final DaoConfig tempInstrumentRecordTableDaoConfig;
    private final DaoConfig thermometerRecordDaoConfig;
    private final DaoConfig toothBrushRecordDaoConfig;
    private final DaoConfig tpmsRecordDaoConfig;
    private final DaoConfig tpmsSettingDaoConfig;
    private final DaoConfig tpmsThemeDataDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userBodyFatDataDaoConfig;
    private final DaoConfig userDataBPMDaoConfig;
    private final DaoConfig userDataBloodOxygenDaoConfig;
    private final DaoConfig userDataBodyindexDaoConfig;
    private final DaoConfig userDataGluDaoConfig;
    private final DaoConfig userDataHeartRateDaoConfig;
    private final DaoConfig userDataHeightDaoConfig;
    private final DaoConfig userDataStepDaoConfig;
    private final DaoConfig userDataTempDaoConfig;
    private final DaoConfig userDataWeightDaoConfig;
    private final DaoConfig userHeartRateDataDaoConfig;
    private final DaoConfig watchRecordDaoConfig;

    /**
     * Sixty final DAO fields, one per config above and in the same order, all assigned in the
     * constructor and never replaced. Each DAO holds its config and a back-reference to this
     * session, so all of them read and write through the one Database passed to the constructor
     * and share its transactions.
     */
    private final AlarmDataDao alarmDataDao;
    private final AnemometerRecordDao anemometerRecordDao;
    private final BabyRecordDao babyRecordDao;
    private final BcnsFoodDao bcnsFoodDao;
    private final BcnsRecordDao bcnsRecordDao;
    private final BleBloodOxygenRecordDao bleBloodOxygenRecordDao;
    private final BlensFoodDao blensFoodDao;
    private final BlensRecordDao blensRecordDao;
    private final BloodSugarRecordDao bloodSugarRecordDao;
    private final BodyFatRecordDao bodyFatRecordDao;
    private final ClampMeterDataDao clampMeterDataDao;
    private final CoffeeDataDao coffeeDataDao;
    private final CustomizeInfoDao customizeInfoDao;
    private final DeviceDao deviceDao;
    private final DeviceSortDao deviceSortDao;
    private final EightBodyFatRecordDao eightBodyFatRecordDao;
    private final ElectricScooterDataDao electricScooterDataDao;
    private final FamilyDao familyDao;
    private final FoodTempDataDao foodTempDataDao;
    private final FoodTempRecordDao foodTempRecordDao;
    private final ForeHeadRecordDao foreHeadRecordDao;
    private final HeightBodyFatRecordDao heightBodyFatRecordDao;
    private final HeightRecordDao heightRecordDao;
    private final HomeRecordDao homeRecordDao;
    private final HpInfraredTempDao hpInfraredTempDao;
    private final HpInfraredTempSubDao hpInfraredTempSubDao;
    private final LockDecodeInfoDao lockDecodeInfoDao;
    private final LockKeyDao lockKeyDao;
    private final LockRecordDao lockRecordDao;
    private final RoomDao roomDao;
    private final RopeSkipChallengeDao ropeSkipChallengeDao;
    private final RopeSkipRecordDao ropeSkipRecordDao;
    private final RopeSkipStatisticsDao ropeSkipStatisticsDao;
    private final SleepRecordDao sleepRecordDao;
    private final SphyRecordDao sphyRecordDao;
    private final TempBodyRecordDao tempBodyRecordDao;
    private final TempHumidityDao tempHumidityDao;
    private final TempHumidityNewDao tempHumidityNewDao;
    private final TempHumidityWiFiDao tempHumidityWiFiDao;
    private final TempHumidityWiFiSortDao tempHumidityWiFiSortDao;
    private final TempInstrumentRecordDayReportTableDao tempInstrumentRecordDayReportTableDao;
    private final TempInstrumentRecordTableDao tempInstrumentRecordTableDao;
    private final ThermometerRecordDao thermometerRecordDao;
    private final ToothBrushRecordDao toothBrushRecordDao;
    private final TpmsRecordDao tpmsRecordDao;
    private final TpmsSettingDao tpmsSettingDao;
    private final TpmsThemeDataDao tpmsThemeDataDao;
    private final UserDao userDao;
    private final UserBodyFatDataDao userBodyFatDataDao;
    private final UserDataBPMDao userDataBPMDao;
    private final UserDataBloodOxygenDao userDataBloodOxygenDao;
    private final UserDataBodyindexDao userDataBodyindexDao;
    private final UserDataGluDao userDataGluDao;
    private final UserDataHeartRateDao userDataHeartRateDao;
    private final UserDataHeightDao userDataHeightDao;
    private final UserDataStepDao userDataStepDao;
    private final UserDataTempDao userDataTempDao;
    private final UserDataWeightDao userDataWeightDao;
    private final UserHeartRateDataDao userHeartRateDataDao;
    private final WatchRecordDao watchRecordDao;

    /**
     * Expects daoConfigMap to hold an entry for every one of the sixty DAO classes used below; the
     * map is keyed by DAO class (for example AlarmDataDao.class), not by entity class. A missing
     * key makes get return null and the following clone() throw a NullPointerException, leaving no
     * session. The same type is applied to every table, so all tables share one caching mode;
     * there is no per-table setting here.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the super call first; the base session keeps db and owns the entity-to-DAO
        // registry that registerDao fills at the end of this constructor.
        super(db);

        // Cloning gives this session its own DaoConfig object, so the identity scope created on
        // the next line is attached to the copy and the map's entry stays unchanged for other
        // sessions built from the same map. Two sessions made from one map therefore keep separate
        // caches: an AlarmData loaded in one is not returned by the other.
        alarmDataDaoConfig = daoConfigMap.get(AlarmDataDao.class).clone();
        // Must run before the DAO for this table is constructed, because the DAO takes its
        // identity scope from the config when it is created; a scope set up later would not be
        // seen by an existing DAO. With IdentityScopeType.Session, loading the same row twice
        // through one DAO yields the same object until clear(); with IdentityScopeType.None each
        // load builds a fresh entity.
        alarmDataDaoConfig.initIdentityScope(type);

        anemometerRecordDaoConfig = daoConfigMap.get(AnemometerRecordDao.class).clone();
        anemometerRecordDaoConfig.initIdentityScope(type);

        babyRecordDaoConfig = daoConfigMap.get(BabyRecordDao.class).clone();
        babyRecordDaoConfig.initIdentityScope(type);

        bcnsFoodDaoConfig = daoConfigMap.get(BcnsFoodDao.class).clone();
        bcnsFoodDaoConfig.initIdentityScope(type);

        bcnsRecordDaoConfig = daoConfigMap.get(BcnsRecordDao.class).clone();
        bcnsRecordDaoConfig.initIdentityScope(type);

        bleBloodOxygenRecordDaoConfig = daoConfigMap.get(BleBloodOxygenRecordDao.class).clone();
        bleBloodOxygenRecordDaoConfig.initIdentityScope(type);

        blensFoodDaoConfig = daoConfigMap.get(BlensFoodDao.class).clone();
        blensFoodDaoConfig.initIdentityScope(type);

        blensRecordDaoConfig = daoConfigMap.get(BlensRecordDao.class).clone();
        blensRecordDaoConfig.initIdentityScope(type);

        bloodSugarRecordDaoConfig = daoConfigMap.get(BloodSugarRecordDao.class).clone();
        bloodSugarRecordDaoConfig.initIdentityScope(type);

        bodyFatRecordDaoConfig = daoConfigMap.get(BodyFatRecordDao.class).clone();
        bodyFatRecordDaoConfig.initIdentityScope(type);

        clampMeterDataDaoConfig = daoConfigMap.get(ClampMeterDataDao.class).clone();
        clampMeterDataDaoConfig.initIdentityScope(type);

        coffeeDataDaoConfig = daoConfigMap.get(CoffeeDataDao.class).clone();
        coffeeDataDaoConfig.initIdentityScope(type);

        customizeInfoDaoConfig = daoConfigMap.get(CustomizeInfoDao.class).clone();
        customizeInfoDaoConfig.initIdentityScope(type);

        // Same clone-then-init pair as every other table; the order among tables does not matter
        // here, only that each pair finishes before the construction pass below starts.
        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceSortDaoConfig = daoConfigMap.get(DeviceSortDao.class).clone();
        deviceSortDaoConfig.initIdentityScope(type);

        eightBodyFatRecordDaoConfig = daoConfigMap.get(EightBodyFatRecordDao.class).clone();
        eightBodyFatRecordDaoConfig.initIdentityScope(type);

        electricScooterDataDaoConfig = daoConfigMap.get(ElectricScooterDataDao.class).clone();
        electricScooterDataDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        foodTempDataDaoConfig = daoConfigMap.get(FoodTempDataDao.class).clone();
        foodTempDataDaoConfig.initIdentityScope(type);

        foodTempRecordDaoConfig = daoConfigMap.get(FoodTempRecordDao.class).clone();
        foodTempRecordDaoConfig.initIdentityScope(type);

        foreHeadRecordDaoConfig = daoConfigMap.get(ForeHeadRecordDao.class).clone();
        foreHeadRecordDaoConfig.initIdentityScope(type);

        heightBodyFatRecordDaoConfig = daoConfigMap.get(HeightBodyFatRecordDao.class).clone();
        heightBodyFatRecordDaoConfig.initIdentityScope(type);

        heightRecordDaoConfig = daoConfigMap.get(HeightRecordDao.class).clone();
        heightRecordDaoConfig.initIdentityScope(type);

        homeRecordDaoConfig = daoConfigMap.get(HomeRecordDao.class).clone();
        homeRecordDaoConfig.initIdentityScope(type);

        hpInfraredTempDaoConfig = daoConfigMap.get(HpInfraredTempDao.class).clone();
        hpInfraredTempDaoConfig.initIdentityScope(type);

        hpInfraredTempSubDaoConfig = daoConfigMap.get(HpInfraredTempSubDao.class).clone();
        hpInfraredTempSubDaoConfig.initIdentityScope(type);

        lockDecodeInfoDaoConfig = daoConfigMap.get(LockDecodeInfoDao.class).clone();
        lockDecodeInfoDaoConfig.initIdentityScope(type);

        lockKeyDaoConfig = daoConfigMap.get(LockKeyDao.class).clone();
        lockKeyDaoConfig.initIdentityScope(type);

        lockRecordDaoConfig = daoConfigMap.get(LockRecordDao.class).clone();
        lockRecordDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        ropeSkipChallengeDaoConfig = daoConfigMap.get(RopeSkipChallengeDao.class).clone();
        ropeSkipChallengeDaoConfig.initIdentityScope(type);

        ropeSkipRecordDaoConfig = daoConfigMap.get(RopeSkipRecordDao.class).clone();
        ropeSkipRecordDaoConfig.initIdentityScope(type);

        ropeSkipStatisticsDaoConfig = daoConfigMap.get(RopeSkipStatisticsDao.class).clone();
        ropeSkipStatisticsDaoConfig.initIdentityScope(type);

        sleepRecordDaoConfig = daoConfigMap.get(SleepRecordDao.class).clone();
        sleepRecordDaoConfig.initIdentityScope(type);

        sphyRecordDaoConfig = daoConfigMap.get(SphyRecordDao.class).clone();
        sphyRecordDaoConfig.initIdentityScope(type);

        tempBodyRecordDaoConfig = daoConfigMap.get(TempBodyRecordDao.class).clone();
        tempBodyRecordDaoConfig.initIdentityScope(type);

        tempHumidityDaoConfig = daoConfigMap.get(TempHumidityDao.class).clone();
        tempHumidityDaoConfig.initIdentityScope(type);

        tempHumidityNewDaoConfig = daoConfigMap.get(TempHumidityNewDao.class).clone();
        tempHumidityNewDaoConfig.initIdentityScope(type);

        tempHumidityWiFiDaoConfig = daoConfigMap.get(TempHumidityWiFiDao.class).clone();
        tempHumidityWiFiDaoConfig.initIdentityScope(type);

        tempHumidityWiFiSortDaoConfig = daoConfigMap.get(TempHumidityWiFiSortDao.class).clone();
        tempHumidityWiFiSortDaoConfig.initIdentityScope(type);

        tempInstrumentRecordDayReportTableDaoConfig = daoConfigMap.get(TempInstrumentRecordDayReportTableDao.class).clone();
        tempInstrumentRecordDayReportTableDaoConfig.initIdentityScope(type);

        tempInstrumentRecordTableDaoConfig = daoConfigMap.get(TempInstrumentRecordTableDao.class).clone();
        tempInstrumentRecordTableDaoConfig.initIdentityScope(type);

        thermometerRecordDaoConfig = daoConfigMap.get(ThermometerRecordDao.class).clone();
        thermometerRecordDaoConfig.initIdentityScope(type);

        toothBrushRecordDaoConfig = daoConfigMap.get(ToothBrushRecordDao.class).clone();
        toothBrushRecordDaoConfig.initIdentityScope(type);

        tpmsRecordDaoConfig = daoConfigMap.get(TpmsRecordDao.class).clone();
        tpmsRecordDaoConfig.initIdentityScope(type);

        tpmsSettingDaoConfig = daoConfigMap.get(TpmsSettingDao.class).clone();
        tpmsSettingDaoConfig.initIdentityScope(type);

        tpmsThemeDataDaoConfig = daoConfigMap.get(TpmsThemeDataDao.class).clone();
        tpmsThemeDataDaoConfig.initIdentityScope(type);

        // The user table gets the same session-wide scope type as all device and record tables; a
        // change to caching for one table would have to be made outside this constructor, through
        // the type argument or the map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userBodyFatDataDaoConfig = daoConfigMap.get(UserBodyFatDataDao.class).clone();
        userBodyFatDataDaoConfig.initIdentityScope(type);

        userDataBPMDaoConfig = daoConfigMap.get(UserDataBPMDao.class).clone();
        userDataBPMDaoConfig.initIdentityScope(type);

        userDataBloodOxygenDaoConfig = daoConfigMap.get(UserDataBloodOxygenDao.class).clone();
        userDataBloodOxygenDaoConfig.initIdentityScope(type);

        userDataBodyindexDaoConfig = daoConfigMap.get(UserDataBodyindexDao.class).clone();
        userDataBodyindexDaoConfig.initIdentityScope(type);

        userDataGluDaoConfig = daoConfigMap.get(UserDataGluDao.class).clone();
        userDataGluDaoConfig.initIdentityScope(type);

        userDataHeartRateDaoConfig = daoConfigMap.get(UserDataHeartRateDao.class).clone();
        userDataHeartRateDaoConfig.initIdentityScope(type);

        userDataHeightDaoConfig = daoConfigMap.get(UserDataHeightDao.class).clone();
        userDataHeightDaoConfig.initIdentityScope(type);

        userDataStepDaoConfig = daoConfigMap.get(UserDataStepDao.class).clone();
        userDataStepDaoConfig.initIdentityScope(type);

        userDataTempDaoConfig = daoConfigMap.get(UserDataTempDao.class).clone();
        userDataTempDaoConfig.initIdentityScope(type);

        userDataWeightDaoConfig = daoConfigMap.get(UserDataWeightDao.class).clone();
        userDataWeightDaoConfig.initIdentityScope(type);

        userHeartRateDataDaoConfig = daoConfigMap.get(UserHeartRateDataDao.class).clone();
        userHeartRateDataDaoConfig.initIdentityScope(type);

        // Last of the sixty clone-and-init pairs. Adding a table means adding a pair here as well
        // as entries in the construction, registration, clear() and getter sections; skipping the
        // pair leaves a final field unassigned and the class will not compile.
        watchRecordDaoConfig = daoConfigMap.get(WatchRecordDao.class).clone();
        watchRecordDaoConfig.initIdentityScope(type);

        // Construction pass: every config is ready by now, so each DAO picks up its scope and
        // table metadata from a fully prepared config. Passing this gives each DAO a link back to
        // the session, so the session is handed out while its constructor is still running; the
        // DAOs are only stored here, and no query is run until the constructor returns.
        alarmDataDao = new AlarmDataDao(alarmDataDaoConfig, this);
        anemometerRecordDao = new AnemometerRecordDao(anemometerRecordDaoConfig, this);
        babyRecordDao = new BabyRecordDao(babyRecordDaoConfig, this);
        bcnsFoodDao = new BcnsFoodDao(bcnsFoodDaoConfig, this);
        bcnsRecordDao = new BcnsRecordDao(bcnsRecordDaoConfig, this);
        bleBloodOxygenRecordDao = new BleBloodOxygenRecordDao(bleBloodOxygenRecordDaoConfig, this);
        blensFoodDao = new BlensFoodDao(blensFoodDaoConfig, this);
        blensRecordDao = new BlensRecordDao(blensRecordDaoConfig, this);
        bloodSugarRecordDao = new BloodSugarRecordDao(bloodSugarRecordDaoConfig, this);
        bodyFatRecordDao = new BodyFatRecordDao(bodyFatRecordDaoConfig, this);
        clampMeterDataDao = new ClampMeterDataDao(clampMeterDataDaoConfig, this);
        coffeeDataDao = new CoffeeDataDao(coffeeDataDaoConfig, this);
        customizeInfoDao = new CustomizeInfoDao(customizeInfoDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceSortDao = new DeviceSortDao(deviceSortDaoConfig, this);
        eightBodyFatRecordDao = new EightBodyFatRecordDao(eightBodyFatRecordDaoConfig, this);
        electricScooterDataDao = new ElectricScooterDataDao(electricScooterDataDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);
        foodTempDataDao = new FoodTempDataDao(foodTempDataDaoConfig, this);
        foodTempRecordDao = new FoodTempRecordDao(foodTempRecordDaoConfig, this);
        foreHeadRecordDao = new ForeHeadRecordDao(foreHeadRecordDaoConfig, this);
        heightBodyFatRecordDao = new HeightBodyFatRecordDao(heightBodyFatRecordDaoConfig, this);
        heightRecordDao = new HeightRecordDao(heightRecordDaoConfig, this);
        homeRecordDao = new HomeRecordDao(homeRecordDaoConfig, this);
        hpInfraredTempDao = new HpInfraredTempDao(hpInfraredTempDaoConfig, this);
        hpInfraredTempSubDao = new HpInfraredTempSubDao(hpInfraredTempSubDaoConfig, this);
        lockDecodeInfoDao = new LockDecodeInfoDao(lockDecodeInfoDaoConfig, this);
        lockKeyDao = new LockKeyDao(lockKeyDaoConfig, this);
        lockRecordDao = new LockRecordDao(lockRecordDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        ropeSkipChallengeDao = new RopeSkipChallengeDao(ropeSkipChallengeDaoConfig, this);
        ropeSkipRecordDao = new RopeSkipRecordDao(ropeSkipRecordDaoConfig, this);
        ropeSkipStatisticsDao = new RopeSkipStatisticsDao(ropeSkipStatisticsDaoConfig, this);
        sleepRecordDao = new SleepRecordDao(sleepRecordDaoConfig, this);
        sphyRecordDao = new SphyRecordDao(sphyRecordDaoConfig, this);
        tempBodyRecordDao = new TempBodyRecordDao(tempBodyRecordDaoConfig, this);
        tempHumidityDao = new TempHumidityDao(tempHumidityDaoConfig, this);
        tempHumidityNewDao = new TempHumidityNewDao(tempHumidityNewDaoConfig, this);
        tempHumidityWiFiDao = new TempHumidityWiFiDao(tempHumidityWiFiDaoConfig, this);
        tempHumidityWiFiSortDao = new TempHumidityWiFiSortDao(tempHumidityWiFiSortDaoConfig, this);
        tempInstrumentRecordDayReportTableDao = new TempInstrumentRecordDayReportTableDao(tempInstrumentRecordDayReportTableDaoConfig, this);
        tempInstrumentRecordTableDao = new TempInstrumentRecordTableDao(tempInstrumentRecordTableDaoConfig, this);
        thermometerRecordDao = new ThermometerRecordDao(thermometerRecordDaoConfig, this);
        toothBrushRecordDao = new ToothBrushRecordDao(toothBrushRecordDaoConfig, this);
        tpmsRecordDao = new TpmsRecordDao(tpmsRecordDaoConfig, this);
        tpmsSettingDao = new TpmsSettingDao(tpmsSettingDaoConfig, this);
        tpmsThemeDataDao = new TpmsThemeDataDao(tpmsThemeDataDaoConfig, this);
        // The user DAO is created like the rest; no DAO depends on another being built first in
        // this pass, so the order follows the field list and could be changed without effect.
        userDao = new UserDao(userDaoConfig, this);
        userBodyFatDataDao = new UserBodyFatDataDao(userBodyFatDataDaoConfig, this);
        userDataBPMDao = new UserDataBPMDao(userDataBPMDaoConfig, this);
        userDataBloodOxygenDao = new UserDataBloodOxygenDao(userDataBloodOxygenDaoConfig, this);
        userDataBodyindexDao = new UserDataBodyindexDao(userDataBodyindexDaoConfig, this);
        userDataGluDao = new UserDataGluDao(userDataGluDaoConfig, this);
        userDataHeartRateDao = new UserDataHeartRateDao(userDataHeartRateDaoConfig, this);
        userDataHeightDao = new UserDataHeightDao(userDataHeightDaoConfig, this);
        userDataStepDao = new UserDataStepDao(userDataStepDaoConfig, this);
        userDataTempDao = new UserDataTempDao(userDataTempDaoConfig, this);
        userDataWeightDao = new UserDataWeightDao(userDataWeightDaoConfig, this);
        userHeartRateDataDao = new UserHeartRateDataDao(userHeartRateDataDaoConfig, this);
        watchRecordDao = new WatchRecordDao(watchRecordDaoConfig, this);

        // Registration pass, keyed by entity class rather than DAO class: this lets the base
        // session find the right DAO from an entity object alone, so calls such as insert, update,
        // delete or load on the session route by entity type. For example an AlarmData passed to
        // the session is looked up under AlarmData.class and handled by alarmDataDao.
        registerDao(AlarmData.class, alarmDataDao);
        registerDao(AnemometerRecord.class, anemometerRecordDao);
        registerDao(BabyRecord.class, babyRecordDao);
        registerDao(BcnsFood.class, bcnsFoodDao);
        registerDao(BcnsRecord.class, bcnsRecordDao);
        registerDao(BleBloodOxygenRecord.class, bleBloodOxygenRecordDao);
        registerDao(BlensFood.class, blensFoodDao);
        registerDao(BlensRecord.class, blensRecordDao);
        registerDao(BloodSugarRecord.class, bloodSugarRecordDao);
        registerDao(BodyFatRecord.class, bodyFatRecordDao);
        registerDao(ClampMeterData.class, clampMeterDataDao);
        registerDao(CoffeeData.class, coffeeDataDao);
        registerDao(CustomizeInfo.class, customizeInfoDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceSort.class, deviceSortDao);
        registerDao(EightBodyFatRecord.class, eightBodyFatRecordDao);
        registerDao(ElectricScooterData.class, electricScooterDataDao);
        registerDao(Family.class, familyDao);
        registerDao(FoodTempData.class, foodTempDataDao);
        registerDao(FoodTempRecord.class, foodTempRecordDao);
        registerDao(ForeHeadRecord.class, foreHeadRecordDao);
        registerDao(HeightBodyFatRecord.class, heightBodyFatRecordDao);
        registerDao(HeightRecord.class, heightRecordDao);
        registerDao(HomeRecord.class, homeRecordDao);
        registerDao(HpInfraredTemp.class, hpInfraredTempDao);
        registerDao(HpInfraredTempSub.class, hpInfraredTempSubDao);
        registerDao(LockDecodeInfo.class, lockDecodeInfoDao);
        registerDao(LockKey.class, lockKeyDao);
        registerDao(LockRecord.class, lockRecordDao);
        registerDao(Room.class, roomDao);
        registerDao(RopeSkipChallenge.class, ropeSkipChallengeDao);
        registerDao(RopeSkipRecord.class, ropeSkipRecordDao);
        registerDao(RopeSkipStatistics.class, ropeSkipStatisticsDao);
        registerDao(SleepRecord.class, sleepRecordDao);
        registerDao(SphyRecord.class, sphyRecordDao);
        registerDao(TempBodyRecord.class, tempBodyRecordDao);
        registerDao(TempHumidity.class, tempHumidityDao);
        registerDao(TempHumidityNew.class, tempHumidityNewDao);
        registerDao(TempHumidityWiFi.class, tempHumidityWiFiDao);
        registerDao(TempHumidityWiFiSort.class, tempHumidityWiFiSortDao);
        registerDao(TempInstrumentRecordDayReportTable.class, tempInstrumentRecordDayReportTableDao);
        registerDao(TempInstrumentRecordTable.class, tempInstrumentRecordTableDao);
        registerDao(ThermometerRecord.class, thermometerRecordDao);
        registerDao(ToothBrushRecord.class, toothBrushRecordDao);
        registerDao(TpmsRecord.class, tpmsRecordDao);
        registerDao(TpmsSetting.class, tpmsSettingDao);
        registerDao(TpmsThemeData.class, tpmsThemeDataDao);
        // Entities with no line in this list cannot be routed through the session's generic
        // methods, even if a DAO for them exists; callers would then have to use the getter
        // directly.
        registerDao(User.class, userDao);
        registerDao(UserBodyFatData.class, userBodyFatDataDao);
        registerDao(UserDataBPM.class, userDataBPMDao);
        registerDao(UserDataBloodOxygen.class, userDataBloodOxygenDao);
        registerDao(UserDataBodyindex.class, userDataBodyindexDao);
        registerDao(UserDataGlu.class, userDataGluDao);
        registerDao(UserDataHeartRate.class, userDataHeartRateDao);
        registerDao(UserDataHeight.class, userDataHeightDao);
        registerDao(UserDataStep.class, userDataStepDao);
        registerDao(UserDataTemp.class, userDataTempDao);
        registerDao(UserDataWeight.class, userDataWeightDao);
        registerDao(UserHeartRateData.class, userHeartRateDataDao);
        // Last registration; after this the session holds all sixty DAOs in both its fields and
        // the base registry, and both paths lead to the same instance for a given table.
        registerDao(WatchRecord.class, watchRecordDao);
    }
    
    /**
     * Empties the identity cache of every table without touching rows in the database. After this,
     * loads read current rows and build new entity objects, while objects returned earlier stay as
     * they were and are no longer the ones the DAOs hand out. Useful after changes made outside
     * these DAOs, such as raw SQL on db, which the caches would otherwise not reflect.
     */
    public void clear() {
        // Works through the configs because each DAO was built from these same objects and uses
        // the scope they hold, so clearing here empties what the DAO returns from its cache.
        alarmDataDaoConfig.clearIdentityScope();
        anemometerRecordDaoConfig.clearIdentityScope();
        babyRecordDaoConfig.clearIdentityScope();
        bcnsFoodDaoConfig.clearIdentityScope();
        bcnsRecordDaoConfig.clearIdentityScope();
        bleBloodOxygenRecordDaoConfig.clearIdentityScope();
        blensFoodDaoConfig.clearIdentityScope();
        blensRecordDaoConfig.clearIdentityScope();
        bloodSugarRecordDaoConfig.clearIdentityScope();
        bodyFatRecordDaoConfig.clearIdentityScope();
        clampMeterDataDaoConfig.clearIdentityScope();
        coffeeDataDaoConfig.clearIdentityScope();
        customizeInfoDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        deviceSortDaoConfig.clearIdentityScope();
        eightBodyFatRecordDaoConfig.clearIdentityScope();
        electricScooterDataDaoConfig.clearIdentityScope();
        familyDaoConfig.clearIdentityScope();
        foodTempDataDaoConfig.clearIdentityScope();
        foodTempRecordDaoConfig.clearIdentityScope();
        foreHeadRecordDaoConfig.clearIdentityScope();
        heightBodyFatRecordDaoConfig.clearIdentityScope();
        heightRecordDaoConfig.clearIdentityScope();
        homeRecordDaoConfig.clearIdentityScope();
        hpInfraredTempDaoConfig.clearIdentityScope();
        hpInfraredTempSubDaoConfig.clearIdentityScope();
        lockDecodeInfoDaoConfig.clearIdentityScope();
        lockKeyDaoConfig.clearIdentityScope();
        lockRecordDaoConfig.clearIdentityScope();
        // Tables are cleared one at a time with no lock across the list, so a load running on
        // another thread during clear() may still see cached objects from tables not yet reached.
        roomDaoConfig.clearIdentityScope();
        ropeSkipChallengeDaoConfig.clearIdentityScope();
        ropeSkipRecordDaoConfig.clearIdentityScope();
        ropeSkipStatisticsDaoConfig.clearIdentityScope();
        sleepRecordDaoConfig.clearIdentityScope();
        sphyRecordDaoConfig.clearIdentityScope();
        tempBodyRecordDaoConfig.clearIdentityScope();
        tempHumidityDaoConfig.clearIdentityScope();
        tempHumidityNewDaoConfig.clearIdentityScope();
        tempHumidityWiFiDaoConfig.clearIdentityScope();
        tempHumidityWiFiSortDaoConfig.clearIdentityScope();
        tempInstrumentRecordDayReportTableDaoConfig.clearIdentityScope();
        tempInstrumentRecordTableDaoConfig.clearIdentityScope();
        thermometerRecordDaoConfig.clearIdentityScope();
        toothBrushRecordDaoConfig.clearIdentityScope();
        tpmsRecordDaoConfig.clearIdentityScope();
        tpmsSettingDaoConfig.clearIdentityScope();
        tpmsThemeDataDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userBodyFatDataDaoConfig.clearIdentityScope();
        userDataBPMDaoConfig.clearIdentityScope();
        userDataBloodOxygenDaoConfig.clearIdentityScope();
        userDataBodyindexDaoConfig.clearIdentityScope();
        userDataGluDaoConfig.clearIdentityScope();
        userDataHeartRateDaoConfig.clearIdentityScope();
        userDataHeightDaoConfig.clearIdentityScope();
        userDataStepDaoConfig.clearIdentityScope();
        userDataTempDaoConfig.clearIdentityScope();
        userDataWeightDaoConfig.clearIdentityScope();
        userHeartRateDataDaoConfig.clearIdentityScope();
        // Every config field must appear in this list; a table left out keeps its cached entities
        // after clear() and keeps returning possibly stale objects.
        watchRecordDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the one instance built in the constructor; it is the same object on every call for
     * the life of the session and is never null once construction has finished, so callers may
     * keep it.
     */
    public AlarmDataDao getAlarmDataDao() {
        return alarmDataDao;
    }

    public AnemometerRecordDao getAnemometerRecordDao() {
        return anemometerRecordDao;
    }

    public BabyRecordDao getBabyRecordDao() {
        return babyRecordDao;
    }

    public BcnsFoodDao getBcnsFoodDao() {
        return bcnsFoodDao;
    }

    public BcnsRecordDao getBcnsRecordDao() {
        return bcnsRecordDao;
    }

    public BleBloodOxygenRecordDao getBleBloodOxygenRecordDao() {
        return bleBloodOxygenRecordDao;
    }

    public BlensFoodDao getBlensFoodDao() {
        return blensFoodDao;
    }

    public BlensRecordDao getBlensRecordDao() {
        return blensRecordDao;
    }

    public BloodSugarRecordDao getBloodSugarRecordDao() {
        return bloodSugarRecordDao;
    }

    public BodyFatRecordDao getBodyFatRecordDao() {
        return bodyFatRecordDao;
    }

    public ClampMeterDataDao getClampMeterDataDao() {
        return clampMeterDataDao;
    }

    public CoffeeDataDao getCoffeeDataDao() {
        return coffeeDataDao;
    }

    public CustomizeInfoDao getCustomizeInfoDao() {
        return customizeInfoDao;
    }

    /**
     * Same single-instance rule as the other getters; the device DAO shares the session's database
     * and caching mode with every other table.
     */
    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceSortDao getDeviceSortDao() {
        return deviceSortDao;
    }

    public EightBodyFatRecordDao getEightBodyFatRecordDao() {
        return eightBodyFatRecordDao;
    }

    public ElectricScooterDataDao getElectricScooterDataDao() {
        return electricScooterDataDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public FoodTempDataDao getFoodTempDataDao() {
        return foodTempDataDao;
    }

    public FoodTempRecordDao getFoodTempRecordDao() {
        return foodTempRecordDao;
    }

    public ForeHeadRecordDao getForeHeadRecordDao() {
        return foreHeadRecordDao;
    }

    public HeightBodyFatRecordDao getHeightBodyFatRecordDao() {
        return heightBodyFatRecordDao;
    }

    public HeightRecordDao getHeightRecordDao() {
        return heightRecordDao;
    }

    public HomeRecordDao getHomeRecordDao() {
        return homeRecordDao;
    }

    public HpInfraredTempDao getHpInfraredTempDao() {
        return hpInfraredTempDao;
    }

    public HpInfraredTempSubDao getHpInfraredTempSubDao() {
        return hpInfraredTempSubDao;
    }

    public LockDecodeInfoDao getLockDecodeInfoDao() {
        return lockDecodeInfoDao;
    }

    public LockKeyDao getLockKeyDao() {
        return lockKeyDao;
    }

    public LockRecordDao getLockRecordDao() {
        return lockRecordDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public RopeSkipChallengeDao getRopeSkipChallengeDao() {
        return ropeSkipChallengeDao;
    }

    public RopeSkipRecordDao getRopeSkipRecordDao() {
        return ropeSkipRecordDao;
    }

    public RopeSkipStatisticsDao getRopeSkipStatisticsDao() {
        return ropeSkipStatisticsDao;
    }

    public SleepRecordDao getSleepRecordDao() {
        return sleepRecordDao;
    }

    public SphyRecordDao getSphyRecordDao() {
        return sphyRecordDao;
    }

    public TempBodyRecordDao getTempBodyRecordDao() {
        return tempBodyRecordDao;
    }

    public TempHumidityDao getTempHumidityDao() {
        return tempHumidityDao;
    }

    public TempHumidityNewDao getTempHumidityNewDao() {
        return tempHumidityNewDao;
    }

    public TempHumidityWiFiDao getTempHumidityWiFiDao() {
        return tempHumidityWiFiDao;
    }

    public TempHumidityWiFiSortDao getTempHumidityWiFiSortDao() {
        return tempHumidityWiFiSortDao;
    }

    public TempInstrumentRecordDayReportTableDao getTempInstrumentRecordDayReportTableDao() {
        return tempInstrumentRecordDayReportTableDao;
    }

    public TempInstrumentRecordTableDao getTempInstrumentRecordTableDao() {
        return tempInstrumentRecordTableDao;
    }

    public ThermometerRecordDao getThermometerRecordDao() {
        return thermometerRecordDao;
    }

    public ToothBrushRecordDao getToothBrushRecordDao() {
        return toothBrushRecordDao;
    }

    public TpmsRecordDao getTpmsRecordDao() {
        return tpmsRecordDao;
    }

    public TpmsSettingDao getTpmsSettingDao() {
        return tpmsSettingDao;
    }

    public TpmsThemeDataDao getTpmsThemeDataDao() {
        return tpmsThemeDataDao;
    }

    /**
     * Returns the same user DAO that the base registry uses for User entities, so calls through
     * this getter and through the session's generic methods share one identity cache.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserBodyFatDataDao getUserBodyFatDataDao() {
        return userBodyFatDataDao;
    }

    public UserDataBPMDao getUserDataBPMDao() {
        return userDataBPMDao;
    }

    public UserDataBloodOxygenDao getUserDataBloodOxygenDao() {
        return userDataBloodOxygenDao;
    }

    public UserDataBodyindexDao getUserDataBodyindexDao() {
        return userDataBodyindexDao;
    }

    public UserDataGluDao getUserDataGluDao() {
        return userDataGluDao;
    }

    public UserDataHeartRateDao getUserDataHeartRateDao() {
        return userDataHeartRateDao;
    }

    public UserDataHeightDao getUserDataHeightDao() {
        return userDataHeightDao;
    }

    public UserDataStepDao getUserDataStepDao() {
        return userDataStepDao;
    }

    public UserDataTempDao getUserDataTempDao() {
        return userDataTempDao;
    }

    public UserDataWeightDao getUserDataWeightDao() {
        return userDataWeightDao;
    }

    public UserHeartRateDataDao getUserHeartRateDataDao() {
        return userHeartRateDataDao;
    }

    /**
     * Last getter; like the others it does no work beyond returning the field, so a new table
     * needs its own getter added here alongside its config field, DAO field, clone-and-init pair,
     * construction, registration and clear() line.
     */
    public WatchRecordDao getWatchRecordDao() {
        return watchRecordDao;
    }

}
