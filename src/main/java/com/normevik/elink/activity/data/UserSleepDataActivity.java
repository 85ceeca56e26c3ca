/*
 * Lists sleep records, at most LIMIT of them. Each row shows the total of a night's three
 * durations as formatted by TimeUtil, with the fixed unit text "h:min".
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep history: light, deep and awake time of each night together.
 */
public class UserSleepDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.data_sleep_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (SleepRecord r : DBHelper.getInstance().getsDBUserDataHelper().getSleep(appUserId, subUserId, LIMIT)) {
            // A missing part counts as 0. Example: light 3600, deep 1800 and awake null give 5400
            // seconds for getSleepTime.
            long seconds = (r.getSleepLight() == null ? 0 : r.getSleepLight()) + (r.getSleepHeavy() == null ? 0 : r.getSleepHeavy()) + (r.getSleepUp() == null ? 0 : r.getSleepUp());
            rows.add(new Row(TimeUtil.getSleepTime(seconds), "h:min", r.getUploadTime()));
        }
        return rows;
    }
}
