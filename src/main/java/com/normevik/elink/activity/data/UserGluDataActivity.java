/*
 * Lists blood sugar readings. The helper returns at most LIMIT records, and each becomes a Row
 * holding its stored value, a unit name and its upload time.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.modulebase.utils.UserDataHelper;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood sugar history.
 */
public class UserGluDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.data_blood_sugar_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataGlu r : UserDataHelper.getInstance().getUserGlu(appUserId, subUserId, LIMIT)) {
            // The unit code is converted for each record on its own, so records stored in
            // different units keep their own unit name.
            rows.add(new Row(r.getBsValue(), BloodUnit.unitToString(r.getBsUnit()), r.getUploadTime()));
        }
        return rows;
    }
}
