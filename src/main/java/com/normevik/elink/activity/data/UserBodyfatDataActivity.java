/*
 * Body index history: one row per body-index record of the member, with the BMI value, the label
 * "BMI" and the upload time. The parent's LIMIT is passed to the query. UserDataListActivity shows
 * the rows under the body-fat title.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Body index history: the BMI of each body-fat measurement.
 */
public class UserBodyfatDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.user_data_bodyfat_item_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataBodyindex r : UserDataHelper.getInstance().getUserUserDataBodyindex(appUserId, subUserId, LIMIT)) {
            // The row is dated by the upload time of the record.
            rows.add(new Row(r.getBmi(), "BMI", r.getUploadTime()));
        }
        return rows;
    }
}
