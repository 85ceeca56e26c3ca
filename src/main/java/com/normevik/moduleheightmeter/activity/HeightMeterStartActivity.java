/*
 * Shows one height meter's name and its newest height, read from the local database on every
 * onResume, so changes made on the settings page appear on return. onCreate only reads device_id
 * and wires the back and settings icons; when no device is found on resume, the screen closes.
 */
package com.normevik.moduleheightmeter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;

/**
 * The height meter's main screen (extras device_id, device_name): the device and its latest
 * height; the title's right icon opens its settings.
 */
public class HeightMeterStartActivity extends BaseLanguageActivity {
    private long mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_meter_start);
        // -1 when the extra is absent.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        ImageView ivSetting = findViewById(R.id.iv_small_right);
        ivSetting.setImageResource(R.drawable.height_meter_device_ic);
        ivSetting.setVisibility(View.VISIBLE);
        // Passes the same device_id on, so the settings page opens this device.
        ivSetting.setOnClickListener(v -> startActivity(new Intent(this, HeightMeterSettingActivity.class).putExtra("device_id", mDeviceId)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device == null) {
            // Returning here keeps the record lookup and labels below from running for a device
            // that is not there.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_small_title)).setText(device.getDeviceName());
        // With no record, the value shows "--" and the time line shows the device MAC; otherwise
        // the height is followed straight by the unit label, with no space.
        HeightRecord record = DBHelper.getInstance().getHeight().getNewData(mDeviceId);
        ((TextView) findViewById(R.id.tv_height_meter_value)).setText(record == null ? "--"
                : record.getHeight() + HeightMeterUtil.getInstance().getHeightUnitStr(record.getHeightUnit()));
        ((TextView) findViewById(R.id.tv_height_meter_time)).setText(record == null ? device.getMac()
                : TimeUtils.getTimeMinuteAll(record.getCreateTime()));
    }
}
