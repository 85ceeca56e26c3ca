/*
 * Lists height readings, at most LIMIT of them. Each row shows the stored height, the unit name
 * HeightMeterUtil gives for that record's unit code, and its upload time.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Height history.
 */
public class UserHeightDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.height;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataHeight r : UserDataHelper.getInstance().getUserHeight(appUserId, subUserId, LIMIT)) {
            // The unit is looked up per record, so mixed units in the history each show their own
            // name.
            rows.add(new Row(r.getHeight(), HeightMeterUtil.getInstance().getHeightUnitStr(r.getHeightUnit()), r.getUploadTime()));
        }
        return rows;
    }
}
