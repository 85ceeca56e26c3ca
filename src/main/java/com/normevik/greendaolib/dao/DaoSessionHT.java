/*
 * Session on the temperature-humidity database that builds its one DAO from a copy of the master's
 * TempHumidityNewDao config, with the identity scope the caller picks, and registers it for
 * TempHumidityNew entities.
 */
package com.normevik.greendaolib.dao;

import com.normevik.greendaolib.bean.TempHumidityNew;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session on TempHum.db. Its one DAO serves TempHumidityNew, the type every caller of
 * DBTempHumidityHelper passes and reads.
 */
public class DaoSessionHT extends AbstractDaoSession {

    private final DaoConfig tempHumidityDaoConfig;

    private final TempHumidityNewDao tempHumidityDao;

    public DaoSessionHT(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity cache apart from other sessions built from the
        // same config map.
        tempHumidityDaoConfig = daoConfigMap.get(TempHumidityNewDao.class).clone();
        tempHumidityDaoConfig.initIdentityScope(type);

        tempHumidityDao = new TempHumidityNewDao(tempHumidityDaoConfig);

        registerDao(TempHumidityNew.class, tempHumidityDao);
    }

    /**
     * Drops only the cached entities; database rows stay.
     */
    public void clear() {
        tempHumidityDaoConfig.clearIdentityScope();
    }

    public TempHumidityNewDao getTempHumidityDao() {
        return tempHumidityDao;
    }

}
