package com.normevik.greendaolib.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The two queries most helpers share.
 */
final class DBQuery {
    private DBQuery() {
    }

    /**
     * The row that matches the conditions with the highest value of order, or null.
     */
    static <T> T newest(AbstractDao<T, ?> dao, Property order, WhereCondition cond, WhereCondition... more) {
        return dao.queryBuilder().where(cond, more).orderDesc(order).limit(1).unique();
    }

    /**
     * Deletes the rows that match the conditions. The bulk delete bypasses the identity scope, so
     * the cached entities are detached afterwards.
     */
    static void delete(AbstractDao<?, ?> dao, WhereCondition cond, WhereCondition... more) {
        dao.queryBuilder().where(cond, more).buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
