package com.normevik.moduleheightmeter.activity;

import android.view.View;

import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.SP;

/**
 * The delete confirmation of HeightMeterSettingActivity: confirmed, it asks the server to delete the
 * device, and HeightMeterDeleteListener handles the reply.
 */
class HeightMeterDeleteConfirmListener implements HintDataDialogFragment.OnDialogListener {
    final HeightMeterSettingActivity activity;

    HeightMeterDeleteConfirmListener(HeightMeterSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelListener(View v) {
        new DeviceHttpUtils().postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                activity.mDevice.getDeviceId(), new HeightMeterDeleteListener(this));
    }
}
