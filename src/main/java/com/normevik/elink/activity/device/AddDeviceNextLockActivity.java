package com.normevik.elink.activity.device;

import android.content.Intent;

import com.normevik.elink.R;

/**
 * The guide step of adding a lock: wake it, then on to BindDeviceLockActivity.
 */
public class AddDeviceNextLockActivity extends AddDeviceNextActivity {

    @Override
    protected int getHint() {
        return R.string.add_lock_next_hint;
    }

    @Override
    protected void onNext() {
        Intent intent = new Intent(this, BindDeviceLockActivity.class);
        intent.putExtra("deviceType", deviceType);
        startActivity(intent);
    }
}
