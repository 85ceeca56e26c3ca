/*
 * Lists weight readings, at most LIMIT of them. Each row shows the stored weight, the unit name
 * from BabyUnitUtils for that record's unit code, and its upload time.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Weight history.
 */
public class UserWeightDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.data_weight_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataWeight r : UserDataHelper.getInstance().getUserWeightdata(appUserId, subUserId, LIMIT)) {
            // The unit name is resolved per record, so readings saved in different units each keep
            // their own name.
            rows.add(new Row(r.getWeight(), BabyUnitUtils.getWeightUnitStr(r.getWeightUnit()), r.getUploadTime()));
        }
        return rows;
    }
}
