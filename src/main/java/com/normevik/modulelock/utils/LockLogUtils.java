package com.normevik.modulelock.utils;

import android.content.Context;

/**
 * Text of a lock record: how the lock was opened (1 password, 2 fingerprint, 3 card, 4 key, 5 app)
 * and, for record type 0, that it was an unlock; other record types are alarms.
 */
public class LockLogUtils {
    private static LockLogUtils instance;

    public static LockLogUtils getInstance() {
        if (instance == null) {
            instance = new LockLogUtils();
        }
        return instance;
    }

    public String getLockLogType(Context context, int unlockType, int recordType) {
        if (recordType != 0) {
            return "alarm";
        }
        switch (unlockType) {
            case 1:
                return "password unlock";
            case 2:
                return "fingerprint unlock";
            case 3:
                return "card unlock";
            case 4:
                return "key unlock";
            default:
                return "app unlock";
        }
    }
}
