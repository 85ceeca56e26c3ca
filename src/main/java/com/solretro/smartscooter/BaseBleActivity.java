/*
 * Serves as the base for Bluetooth screens. The saved language is applied before the context
 * attaches. onCreate then fixes the screen to portrait, sets the layout and status bar, and loads
 * the Device whose id arrives in the "device_id" intent extra; if none is found it finishes at
 * once. Only when a device is found does it store the device id, take the device's mac, and call
 * the subclass hooks data and viewAddListen, while findView runs earlier, before the lookup.
 * initPermissions drives a loop of permission request, location service check and BLE scan,
 * re-entered from permission grants and from the location settings result. Messages posted to
 * mHandler reach the subclass through uiHandlerMessage.
 */
package com.solretro.smartscooter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.solretro.smartscooter.Utils.SPScooter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseBleActivity extends BleBaseActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Request code for the location permission prompt; onPermissionsDenied reacts only to this
     * code.
     */
    private static final int PERMISSION = 101;
    /**
     * onPermissionsOk passes half of this (30000 >> 1 = 15000) to startScanBle.
     */
    private long mTimeOut = 30000;
    /**
     * mac地址
     */
    protected String mac = "00:00:00:00:00:00";

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * onDestroy empties its queue.
     */
    protected Handler mHandler = new MyHandler(this);
    /**
     *  Themr color
     */
    protected int Theme_color;

    public int languageId;
    /**
     * device info
     */
    protected Device mDevice;

    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};


    private HintDataDialog mHintDataDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read before super.attachBaseContext so the wrapped context, and every resource loaded
        // through it, uses the saved language.
        languageId = SP.getInstance().getLanguageId();
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, languageId));
    }

    protected abstract void findView();

    protected abstract int getLayout();

    protected abstract void data();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void viewAddListen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The white resource colour is the value later fed to changstatusBar.
        Theme_color = getResources().getColor(R.color.public_white);
        setContentView(getLayout());
        changstatusBar(Theme_color);
        findView();
        // The id defaults to 0 when the extra is missing; a null result finishes the activity
        // before data and viewAddListen run, so those hooks can rely on mDevice, but findView
        // cannot.
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", 0));
        if (null == mDevice) {
            finish();
            return;
        }
        SPScooter.getInstance().setDeviceId(mDevice.getDeviceId());
        mac = mDevice.getMac();

        data();
        viewAddListen();
    }

    public void changstatusBar(int status_colour) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//清除透明状态栏标志
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sums the packed int of a black colour with alpha 0xdd and the given colour int.
            window.setStatusBarColor(Color.argb(0xdd, 0, 0, 0) + status_colour);

        }
    }


    /**
     * 申请定位权限
     */
    protected void initPermissions() {
        //判断当前是否开启定位服务
        if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.open_local_permission),
                    PERMISSION, LOCATION_PERMISSION);
        } else {
            if (!AppStart.isLocServiceEnable(this)) {
                mHintDataDialog = new HintDataDialog(this, getResources().getString(R.string.warm_reminder_title),
                        getResources().getString(R.string.open_location), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view) {
                        // The settings screen returns through onActivityResult with
                        // LOCATION_SERVER, which calls initPermissions again.
                        AppStart.startLocationActivity(BaseBleActivity.this, LOCATION_SERVER);
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                });
                mHintDataDialog.show();
            } else {
                onPermissionsOk();
            }
        }
    }

    /**
     * 当具有权限时执行
     */
    private void onPermissionsOk() {
        // Does nothing while mBluetoothService is null; any running scan is stopped before a new
        // 15000 scan is started.
        if (mBluetoothService != null) {
            stopScanBle();
            startScanBle(mTimeOut >> 1);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-enters the check only when the service exists and mac is not connected, so a grant
        // does not start a scan for a connected device.
        if (mBluetoothService != null && !mBluetoothService.getConnectStatus(mac)) {
            initPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PERMISSION://定位权限
                // While the system still offers the rationale, the prompt is asked again;
                // otherwise a dialog offers the app settings screen, and cancelling it finishes
                // the activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION[0])) {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.open_local_permission),
                            PERMISSION, LOCATION_PERMISSION);
                } else {
                    mHintDataDialog = new HintDataDialog(this, getResources().getString(R.string.warm_reminder_title),
                            getResources().getString(R.string.open_local_permission), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void tvSucceedListener(View view) {
                            AppStart.startUseSetActivity(BaseBleActivity.this);
                        }
                    });
                    mHintDataDialog.show();
                }
                break;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private static class MyHandler extends Handler {
        private WeakReference<BaseBleActivity> mActivity;

        MyHandler(BaseBleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected, in which case the message is dropped.
            if (mActivity.get() == null)
                return;
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    /**
     * Request code for the location settings screen; onActivityResult reruns initPermissions for
     * it whatever the resultCode.
     */
    protected final int LOCATION_SERVER = 102;

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so none reach uiHandlerMessage
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_SERVER://开启定位服务
                initPermissions();
                break;
        }
    }
}
