/*
 * Lists step counts, at most LIMIT from getUserStep. Each row shows the step number as text with
 * the steps unit and the upload time.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Step count history.
 */
public class UserStepCountDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.data_steps_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (WatchRecord r : UserDataHelper.getInstance().getUserStep(appUserId, subUserId, LIMIT)) {
            // A null step number is shown as "0", not as an empty cell.
            rows.add(new Row(r.getStepNumber() == null ? "0" : r.getStepNumber() + "", getString(R.string.tabs_data_steps_unit), r.getUploadTime()));
        }
        return rows;
    }
}
