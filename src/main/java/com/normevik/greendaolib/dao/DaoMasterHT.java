/*
 * Master for a database file that holds only the TempHumidityNew table. The constructor registers
 * TempHumidityNewDao, which puts its config into daoConfigMap; each newSession passes that map to
 * a DaoSessionHT, which builds the DAO from it. newDevSession opens the named file through
 * DevOpenHelper, which creates the table on a new file and, when the stored version is below
 * SCHEMA_VERSION, drops and recreates it, losing every row.
 */
package com.normevik.greendaolib.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the second database file (TempHum.db), which holds only the thermo-hygrometer's
 * TempHumidityNew rows, in the form greenDAO generates for a schema.
 */
public class DaoMasterHT extends AbstractDaoMaster {
    /**
     * Raising this sends each existing file through onUpgrade, which empties the table.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        TempHumidityNewDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        TempHumidityNewDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: drops the table on a schema upgrade, like DaoMaster.newDevSession.
     */
    public static DaoSessionHT newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMasterHT(db).newSession();
    }

    public DaoMasterHT(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TempHumidityNewDao.class);
    }

    public DaoSessionHT newSession() {
        return new DaoSessionHT(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSessionHT newSession(IdentityScopeType type) {
        return new DaoSessionHT(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false since this runs only on a new file or right after
            // dropAllTables, when the table cannot exist.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading TempHum schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
