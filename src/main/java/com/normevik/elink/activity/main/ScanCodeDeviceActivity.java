/*
 * Takes a device code, typed in or prefilled from the launching intent, on the shared add-device
 * layout. It passes the code on unchanged to BindDeviceOkActivity as the device's mac, together
 * with the device type.
 */
package com.normevik.elink.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.AddDeviceManageUtil;
import com.normevik.elink.activity.device.BindDeviceOkActivity;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.lang.ref.WeakReference;

/**
 * Adds a 4G device ("deviceType" 44 or 48) by its device code, typed or handed over as "code":
 * the code is its id (as the mac) on the way to naming it.
 */
public class ScanCodeDeviceActivity extends AppBaseActivity {

    private int deviceType;
    private EditText mEtCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_next;
    }

    @Override
    protected void initView() {
        // Registered by weak reference with the shared add-device tracker, so the tracker does not
        // keep this screen alive.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(this));
        mTvTopTitle.setText(R.string.add_device_title);
        mEtCode = findViewById(R.id.et_device_code);
        mEtCode.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_add_device_hint).setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing. The image and the extra passed on both use this
        // same value.
        deviceType = getIntent().getIntExtra("deviceType", 0);
        ((ImageView) findViewById(R.id.iv_add_device)).setImageResource(DeviceTypeUtils.getDeviceBindImage(deviceType));
        String code = getIntent().getStringExtra("code");
        if (code != null) {
            mEtCode.setText(code);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_add_device_next).setOnClickListener(v -> {
            String code = mEtCode.getText().toString().trim();
            // Blank or whitespace-only input does nothing and shows no message.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            Intent intent = new Intent(this, BindDeviceOkActivity.class);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("deviceMac", code);
            startActivity(intent);
        });
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
