/*
 * Shows a device's bind image, then waits for one of two broadcasts and leaves the screen. The
 * host creates this object, sets getViewId's layout as content, and calls initView with the
 * device. initView clears the toolbar title, picks the image and registers the receiver. The
 * connected action starts the success intent and the other registered action starts the fail
 * intent, each carrying the device id. The receiver then unregisters itself and finishes the
 * activity.
 */
package com.normevik.modulebase.WiFiBaseInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.lang.ref.WeakReference;

public class WifiScanDeviceUtil {

    private AppCompatActivity    appCompatActivity;
    private TextView             tv_public_title;
    private ImageView iv_icon;
    private Intent               failIntent;
    private Intent successIntent;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Kept from initView so the receiver can read the device id later.
     */
    private Device device;
    private Toolbar tb_public_title;

    public WifiScanDeviceUtil(AppCompatActivity appCompatActivity, Intent failIntent, Intent successIntent) {
        WeakReference<AppCompatActivity> activityWeakReference = new WeakReference<>(appCompatActivity);
        this.appCompatActivity = activityWeakReference.get();
        this.failIntent = failIntent;
        this.successIntent = successIntent;
    }

    public int getViewId() {
        return R.layout.activity_base_wifi_scan_device;
    }

    public void initView(Device device) {
        this.device = device;
        this.tv_public_title = appCompatActivity.findViewById(R.id.tv_public_title);
        this.iv_icon = appCompatActivity.findViewById(R.id.iv_icon);
        this.tb_public_title = appCompatActivity.findViewById(R.id.tb_public_title);
        this.tv_public_title = appCompatActivity.findViewById(R.id.tv_public_title);
        if (tv_public_title != null) {
            tv_public_title.setText("");
            tb_public_title.setTitle("");
            appCompatActivity.setSupportActionBar(tb_public_title);
            tb_public_title.setBackgroundColor(appCompatActivity.getResources().getColor(R.color.public_white));
        }
        initData();
    }

    private void initData() {
        // The customization row is looked up by the device's type, vid and pid. Only a row with a
        // bind icon goes through GlideShowImgUtil, which receives both the built-in image for the
        // type and that icon. Otherwise the built-in resource is set directly.
        CustomizeInfo customizeInfo = DBHelper.getInstance().getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
        if (customizeInfo != null && customizeInfo.getBindIcon() != null) {
            GlideShowImgUtil.showDefaultImg(appCompatActivity, DeviceTypeUtils.getDeviceBindImage(device.getType()), customizeInfo.getBindIcon(), iv_icon);
        } else {
            iv_icon.setImageResource(DeviceTypeUtils.getDeviceBindImage(device.getType()));
        }
        // The receiver is created and registered only here, so broadcastReceiver stays null until
        // initView runs.
        registerBroadReceiver();
    }

    private void registerBroadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wifi_info_ble_Connected");
        filter.addAction("wifi_info_ble_disConnect");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds just two actions, so the else branch handles the disconnect
                // action.
                if (intent.getAction().equals("wifi_info_ble_Connected")) {
                    successIntent.putExtra("DEVICE_ID", device.getDeviceId());
                    appCompatActivity.startActivity(successIntent);
                } else {
                    failIntent.putExtra("DEVICE_ID", device.getDeviceId());
                    appCompatActivity.startActivity(failIntent);
                }
                // The receiver unregisters itself after its first broadcast. After that,
                // unregistering again throws IllegalArgumentException, which is why the call in
                // onDestroy is wrapped in a catch.
                try {
                    if (broadcastReceiver != null) {
                        appCompatActivity.unregisterReceiver(broadcastReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appCompatActivity.finish();
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Newer Android
        // versions require an export flag for receivers registered at runtime. (The androidx core
        // of this build predates ContextCompat's flag overload, so the check is spelled out.)
        if (Build.VERSION.SDK_INT >= 33) {
            appCompatActivity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appCompatActivity.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Call this from the activity's onDestroy. It does nothing if initView never ran, and it
     * absorbs the exception when the receiver has already unregistered itself.
     */
    public void onDestroy() {
        try {
            if (broadcastReceiver != null) {
                appCompatActivity.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
