/*
 * Shows the stored details of one height meter and starts deleting it. onCreate loads the Device
 * once into mDevice and finishes when none matches device_id. mDevice is package-visible because
 * HeightMeterDeleteConfirmListener reads its id when the delete is confirmed; the server request
 * is sent there and HeightMeterDeleteListener handles the reply.
 */
package com.normevik.moduleheightmeter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.R;
import com.normevik.modulebase.dialog.HintDataDialogFragment;

/**
 * The height meter's device page (extra device_id): name, MAC and version, and deleting the device.
 * Its delete confirmation is HeightMeterDeleteConfirmListener.
 */
public class HeightMeterSettingActivity extends BaseLanguageActivity {
    Device mDevice;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_meter_setting);
        mContext = this;
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        // The return is needed: without it the lines below would dereference a null device.
        if (mDevice == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_small_title)).setText(mDevice.getDeviceName());
        ((TextView) findViewById(R.id.tv_height_meter_mac)).setText("Mac:" + mDevice.getMac());
        ((TextView) findViewById(R.id.tv_height_meter_version)).setText(TextUtils.isEmpty(mDevice.getVersion()) ? "--" : mDevice.getVersion());
        findViewById(R.id.tv_height_meter_del).setOnClickListener(v -> delDevice());
    }

    /**
     * 删除设备: as on the other device pages, the "ok" slot is labelled cancel and the red "cancel"
     * slot deletes.
     */
    private void delDevice() {
        // The listener keeps this activity and reads mDevice only when the delete slot is tapped,
        // so the device loaded in onCreate is the one deleted.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getString(R.string.cancel_bt), getResources().getColor(R.color.public_white))
                .setCancel(getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HeightMeterDeleteConfirmListener(this))
                .show(getSupportFragmentManager());
    }
}
