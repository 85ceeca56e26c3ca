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
    final HeightMeterSettingActivity this$0;

    HeightMeterDeleteConfirmListener(HeightMeterSettingActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onCancelListener(View v) {
        new DeviceHttpUtils().postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                this$0.mDevice.getDeviceId(), new HeightMeterDeleteListener(this));
    }
}
