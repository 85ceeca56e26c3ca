/*
 * Blood oxygen history: one row per blood-oxygen record of the member, with the SpO2 value and the
 * label "SpO2(%)". The parent's LIMIT is passed to the query. UserDataListActivity shows the rows
 * under the oximeter title.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood oxygen history, dated by the measurement stamp.
 */
public class UserDataBloodOxygenDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.frame_data_center_oximeter_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataBloodOxygen r : UserDataHelper.getInstance().getUserDataBloodOxygenList(appUserId, subUserId, LIMIT)) {
            // The row is dated by the record's stamp, not by an upload time as in the body-fat
            // list.
            rows.add(new Row(r.getSpo2(), "SpO2(%)", r.getStamp()));
        }
        return rows;
    }
}
