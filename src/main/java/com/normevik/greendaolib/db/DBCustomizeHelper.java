package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.dao.CustomizeInfoDao;

/**
 * 自定义设备: the customised name and art of a product.
 */
public class DBCustomizeHelper {
    private final CustomizeInfoDao mCustomizeInfoDao;

    public DBCustomizeHelper(CustomizeInfoDao dao) {
        mCustomizeInfoDao = dao;
    }

    /**
     * The customisation of the product (type, vid, pid), or null.
     */
    public CustomizeInfo getCustomizeInfo(int type, int vid, int pid) {
        return mCustomizeInfoDao.queryBuilder().where(CustomizeInfoDao.Properties.Type.eq(type),
                CustomizeInfoDao.Properties.Vid.eq(vid), CustomizeInfoDao.Properties.Pid.eq(pid)).limit(1).unique();
    }
}
