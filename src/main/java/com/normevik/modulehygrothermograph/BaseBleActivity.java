/*
 * Base for device screens that work with the hygrothermograph over BLE. onCreate sets the layout
 * from getLayoutId, binds HumituerServce, loads the Device named by the device_id extra, and then
 * calls initView and initData. humituerServce is set only once the service connects, and that
 * moment is reported through onSuccessService. startScan passes through the location permission
 * and location service checks, calling initPermissions again after each grant or return from
 * settings, and only then starts a scan. mHandler passes its messages to uiHandlerMessage.
 */
package com.normevik.modulehygrothermograph;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseBleActivity extends BleBaseActivity implements EasyPermissions.PermissionCallbacks {

    protected HumituerServce humituerServce;
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code 101 asks for the location permission; LOCATION_SERVER, 102, marks the return
     * from the location settings screen.
     */
    private static final int PERMISSION = 100 + 1;
    protected final int LOCATION_SERVER = PERMISSION + 1;

    private HintDataDialog mHintDataDialog;
    private boolean mServiceBound;

    protected Device mDevice;
    /**
     * Scan length in milliseconds for startScanBle; a value of 0 makes onPermissionsOk call
     * scanLeDevice with the broadcast UUID instead.
     */
    protected int mTimeOut = 30 * 1000;
    protected Handler mHandler = new MyHandler(this);

    /**
     * The activity is held through a WeakReference, and a message arriving after it has been
     * collected is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BaseBleActivity> mActivity;

        MyHandler(BaseBleActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null){
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }
    }

    protected abstract void uiHandlerMessage(Message msg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindHumitureService();
        // 0 is the default for a missing extra, so a screen opened without device_id closes.
        long deviceId = getIntent().getLongExtra("device_id", 0);
        if (deviceId != 0) {
            mDevice = DBHelper.getInstance().findDevice(deviceId);
            if (mDevice == null) {
                MyToast.makeText(this, getString(R.string.humiture_device_no_find), Toast.LENGTH_SHORT);
                // finish() does not leave onCreate, so initView and initData below still run and
                // must cope with mDevice being null.
                this.finish();
            } else {
                SPHumiture.getInstance().setDeviceId(deviceId);
                // A device with no stored unit gets Celsius, and that default is written back to
                // the database.
                if (mDevice.getUnit1() == null) {
                    mDevice.setUnit1(TempStatusUtils.TEMPUnit_C);
                    DBHelper.getInstance().updateDevice(mDevice);
                }
            }
        } else {
            MyToast.makeText(this, getString(R.string.humiture_device_no_find), Toast.LENGTH_SHORT);
            this.finish();
        }
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取当前的布局Id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 添加意义透明栏（即可全屏的时候在状态栏有一个背景色）
     *
     * @param backgroundColor 传入一个颜色，改变状态栏背景颜色
     */
    public void changeBar(int backgroundColor) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Android 5.0以上版本才有的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(backgroundColor);
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        initPermissions();
    }

    private void initPermissions() {
        // Missing permission asks for it. Permission granted with the location service off shows a
        // dialog that opens location settings under LOCATION_SERVER. With both in place the scan
        // starts.
        if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSION)) {
            if (!AppStart.isLocServiceEnable(this)) {
                mHintDataDialog = new HintDataDialog(this, getResources().getString(R.string.deactivate_tips_title), getResources().getString(R.string.open_location), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvCancelListener(View view) {

                    }

                    @Override
                    public void tvSucceedListener(View view) {
                        AppStart.startLocationActivity(BaseBleActivity.this, LOCATION_SERVER);
                    }
                });
                mHintDataDialog.show();
            } else {
                onPermissionsOk();
            }
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
        }
    }

    private void onPermissionsOk() {
        // Any running scan is stopped first so repeated startScan calls do not stack scans.
        stopScanBle();
        if (mTimeOut == 0) {
            mBluetoothService.scanLeDevice(0, BleConfig.UUID_SERVER_BROADCAST_AILINK);
        } else {
            startScanBle(mTimeOut);
        }
    }

    @Override
    public void finish() {
        // Unbinding happens here and again in onDestroy; mServiceBound keeps the second call from
        // unbinding twice.
        unbindHumitureService();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unbindHumitureService();
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        initPermissions();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        switch (requestCode) {
            case PERMISSION: {
                // If a rationale can still be shown, the permission is asked for again. Otherwise
                // the user is offered the app settings screen, and cancelling closes the activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION[0])) {
                    EasyPermissions.requestPermissions(
                            this,
                            getResources().getString(R.string.open_local_permission),
                            PERMISSION, LOCATION_PERMISSION);
                } else {
                    mHintDataDialog = new HintDataDialog(this, getResources().getString(R.string.deactivate_tips_title), getResources().getString(R.string.open_local_permission), new HintDataDialog.DialogListener() {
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
            default: {
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_SERVER: {
                // Re-checks everything, since the user may have left settings without turning the
                // service on.
                initPermissions();
                break;
            }
        }
    }


    private void bindHumitureService() {
        Intent bleServiceIntent = new Intent(this, HumituerServce.class);
        // The connection is a field initialised before onCreate, so this check passes.
        // mServiceBound is set as soon as bindService is called, before the service connects.
        if (mHumituerFhrSCon != null) {
            bindService(bleServiceIntent, mHumituerFhrSCon, Context.BIND_AUTO_CREATE);
            mServiceBound = true;
        }
    }

    /**
     * 关闭服务
     */
    private void unbindHumitureService() {
        if (mHumituerFhrSCon != null && mServiceBound) {
            unbindService(mHumituerFhrSCon);
            mServiceBound = false;
        }
    }

    /**
     * 服务连接回调
     */
    private ServiceConnection mHumituerFhrSCon = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder must be a HumituerServce.HumitureBinder, and subclasses can rely on
            // humituerServce only from onSuccessService on.
            humituerServce = ((HumituerServce.HumitureBinder) service).getService();
            onSuccessService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    protected abstract void onSuccessService();


}
