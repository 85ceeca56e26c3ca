/*
 * Shows the picture and hint for readying one device type and decides where the next button leads.
 * initData reads the type and the optional serial and device string from the intent. onNext then
 * goes to the scan screen, or straight to BindDeviceOkActivity when either of the latter is
 * present. getHint and onNext are the points a subclass overrides.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.lang.ref.WeakReference;

/**
 * A guide step of adding a device ("deviceType"): how to ready the device, then on to the scan.
 * After a Wi-Fi set-up ("device_sn" or "devicestr" given) the device is known, and next goes
 * straight to naming it.
 */
public class AddDeviceNextActivity extends AppBaseActivity {

    protected int deviceType;
    private String deviceSn;
    private String deviceStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_next;
    }

    @Override
    protected void initView() {
        // Registered so that AddDeviceManageUtil.exitActivity can finish this step together with
        // the other screens of the add run.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
        mTvTopTitle.setText(R.string.add_device_title);
    }

    @Override
    protected void initData() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        deviceSn = getIntent().getStringExtra("device_sn");
        deviceStr = getIntent().getStringExtra("devicestr");
        ((ImageView) findViewById(R.id.iv_add_device)).setImageResource(DeviceTypeUtils.getDeviceBindImage(deviceType));
        ((TextView) findViewById(R.id.tv_add_device_hint)).setText(getHint());
    }

    protected int getHint() {
        return R.string.add_device_next_hint;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_add_device_next).setOnClickListener(v -> onNext());
    }

    protected void onNext() {
        Intent intent;
        if (deviceSn != null || deviceStr != null) {
            intent = new Intent(this, BindDeviceOkActivity.class);
            // The serial travels under the key deviceMac. It is null when only devicestr was
            // given.
            intent.putExtra("deviceMac", deviceSn);
            intent.putExtra("devicestr", deviceStr);
        } else {
            intent = new Intent(this, ScanDeviceActivity.class);
        }
        // Both targets receive the type, which defaults to 0 when the extra was missing.
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
