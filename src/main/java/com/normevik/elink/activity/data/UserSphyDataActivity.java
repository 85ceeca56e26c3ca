/*
 * Lists blood pressure readings, at most LIMIT of them. The value column joins both pressures and
 * the unit comes from SphyUnitUtil.
 */
package com.normevik.elink.activity.data;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.module4GSphygmometer.ble.SphyUnitUtil;
import com.normevik.modulebase.utils.UserDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure history, systolic/diastolic.
 */
public class UserSphyDataActivity extends UserDataListActivity {

    @Override
    protected int getTitleId() {
        return R.string.data_blood_pressure_title;
    }

    @Override
    protected List<Row> loadRows(long appUserId, long subUserId) {
        List<Row> rows = new ArrayList<>();
        for (UserDataBPM r : UserDataHelper.getInstance().getUserBPM(appUserId, subUserId, LIMIT)) {
            // Example: sbp 120 and dbp 80 give the value "120/80". A null unit code is passed on
            // as 0.
            rows.add(new Row(r.getSbp() + "/" + r.getDbp(), SphyUnitUtil.getBloodPressureUnitStr(r.getBpUnit() == null ? 0 : r.getBpUnit()), r.getUploadTime()));
        }
        return rows;
    }
}
