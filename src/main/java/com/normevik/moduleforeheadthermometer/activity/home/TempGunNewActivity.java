/*
 * Shows one forehead thermometer with its newest stored reading and opens that device's record
 * list for the main user. onCreate reads device_id once into mDeviceId, which both the records
 * button and onResume use afterwards. The reading is read again from the local database on every
 * onResume rather than once, so a change made while the record list was open shows on return.
 */
package com.normevik.moduleforeheadthermometer.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.activity.record.TempGunRecordActivity;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

/**
 * The forehead thermometer's main screen (extras device_id, device_name): the device and its latest
 * reading, with the entry to the main user's records.
 */
public class TempGunNewActivity extends BaseLanguageActivity {
    private long mDeviceId;
    private TextView mTvTemp;
    private TextView mTvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_gun_new);
        // -1 when the extra is absent.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        TextView tvName = findViewById(R.id.tv_temp_gun_name);
        // Name and MAC on two lines when the database has the device; the device_name extra is
        // used only when findDevice returns null.
        tvName.setText(device != null ? device.getDeviceName() + "\n" + device.getMac() : getIntent().getStringExtra("device_name"));
        mTvTemp = findViewById(R.id.tv_temp_gun_temp);
        mTvTime = findViewById(R.id.tv_temp_gun_time);
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_temp_gun_records).setOnClickListener(v -> {
            // The main user is looked up at tap time, not in onCreate; with no main user,
            // subUserId -1 is passed on.
            User user = DBHelper.getInstance().findUserMain();
            startActivity(new Intent(this, TempGunRecordActivity.class).putExtra("device_id", mDeviceId)
                    .putExtra("subUserId", user != null ? user.getSubUserId() : -1));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForeHeadRecord record = DBHelper.getInstance().getForehead().getNewData(mDeviceId);
        // A record with a null unit counts as no record, since getUnitString takes an int and
        // unboxing a null unit would throw.
        if (record == null || record.getTempUnit() == null) {
            mTvTemp.setText("--");
            mTvTime.setText(R.string.forehead_thermometer_no_record);
        } else {
            // Stored reading followed straight by the unit sign, e.g. 36.5 with unit 0 gives
            // "36.5℃"; any unit other than 1 shows ℃.
            mTvTemp.setText(record.getTemp() + TempGunUtil.getUnitString(record.getTempUnit()));
            mTvTime.setText(TimeUtils.getTimeMinuteAll(record.getCreateTime()));
        }
    }
}
