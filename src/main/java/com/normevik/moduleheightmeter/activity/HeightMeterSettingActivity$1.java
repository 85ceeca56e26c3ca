package com.normevik.moduleheightmeter.activity;

import android.view.View;

import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.SP;

/**
 * The delete confirmation of HeightMeterSettingActivity, under the name and field (this$0) that
 * HeightMeterDeleteListener is written against: confirmed, it asks the server to delete the device,
 * and the listener handles the reply.
 */
class HeightMeterSettingActivity$1 implements HintDataDialogFragment.OnDialogListener {
    final HeightMeterSettingActivity this$0;

    HeightMeterSettingActivity$1(HeightMeterSettingActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onCancelListener(View v) {
        new DeviceHttpUtils().postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                this$0.mDevice.getDeviceId(), new HeightMeterDeleteListener(this));
    }
}
