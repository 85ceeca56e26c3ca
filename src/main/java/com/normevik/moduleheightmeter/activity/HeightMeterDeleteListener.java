/*
 * Handles the reply to a height-meter device delete request. A failed request is logged and
 * reported to the shared HTTP code handler as 400. A reply with code 200 removes the device and
 * its sort entry from the local database, broadcasts a device-data refresh and routes to the main
 * activity. Any other code goes to the handler unchanged. The device and context are read through
 * the parent listener's activity, so that activity must still hold its device when the reply
 * arrives.
 */
package com.normevik.moduleheightmeter.activity;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

class HeightMeterDeleteListener implements DeviceHttpUtils.OnDeleteDeviceListener {

    final HeightMeterDeleteConfirmListener parent;



    HeightMeterDeleteListener(HeightMeterDeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override  // com.normevik.httplib.device.DeviceHttpUtils$OnDeleteDeviceListener
    public void onFailed(DeleteDeviceBean bean) {
        L.e("\u8eab\u9ad8\u4eea\uff1a\u5220\u9664\u8bbe\u5907\uff1a\u7f51\u7edc\u5f02\u5e38");
        // A network failure carries no server code, so 400 is passed to the shared handler in its
        // place.
        HttpCodeIm.getInstance().onCode(Integer.valueOf(400));
    }

    @Override  // com.normevik.httplib.device.DeviceHttpUtils$OnDeleteDeviceListener
    public void onSuccess(DeleteDeviceBean bean) {
        int code = bean.getCode();
        if(code == 200) {
            // The device row is deleted first, then its sort entry, which is keyed by the selected
            // home, the device's room and the device id.
            DBHelper.getInstance().deleteDevice(this.parent.activity.mDevice);
            DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), this.parent.activity.mDevice.getRoomId(), this.parent.activity.mDevice.getDeviceId());
            // Listeners for this action can reload their device lists before the main activity is
            // shown.
            LocalBroadcastManager.getInstance(this.parent.activity.mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            ARouter.getInstance().build("/app/MainActivity").navigation();
        }
        else {
            HttpCodeIm.getInstance().onCode(Integer.valueOf(code));
        }
    }
}
