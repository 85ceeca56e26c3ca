/*
 * Lists heart rate readings, at most LIMIT of them. Each row shows its stored value with one fixed
 * unit string and its upload time.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate history.
 */
public class UserHeartRateDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.heart_rate_result;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        // Read once before the loop and shared by every row, since the unit does not vary per
        // record.
        String unit = getString(R.string.bpm);
        for (UserDataHeartRate r : UserDataHelper.getInstance().getUserHearRate(appUserId, subUserId, LIMIT)) {
            rows.add(new Row(r.getHrValue(), unit, r.getUploadTime()));
        }
        return rows;
    }
}
