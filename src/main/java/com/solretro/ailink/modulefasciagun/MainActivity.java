/*
 * Hosts the fascia gun control screen. It loads the stored Device record for the id passed in the
 * intent, shows one of three tab fragments and drives the Bluetooth link through the inherited
 * service. Connecting is a chain of steps: the service binds, checkPermission checks Bluetooth,
 * location permission and location service in turn, a scan starts, the device is connected when a
 * scanned MAC matches the record, and the discovered device is wrapped in FasciaGunData. Progress
 * goes out as ACTION_BLE_STATUS broadcasts and device readings as ACTION_DEVICE_STATUS broadcasts,
 * both kept inside this app's package. Commands come back through the registered receiver and
 * reach FasciaGunData only once a connection exists.
 */
package com.solretro.ailink.modulefasciagun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solretro.ailink.modulefasciagun.activity.BaseActivity;
import com.solretro.ailink.modulefasciagun.ble.FasciaGunData;
import com.solretro.ailink.modulefasciagun.fragment.HomeFragment;
import com.solretro.ailink.modulefasciagun.fragment.SettingFragment;
import com.solretro.ailink.modulefasciagun.fragment.TutorialFragment;
import com.solretro.ailink.modulecoffeescale.util.PermissionUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefasciagun.util.SpFasciaGun;
import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

public class MainActivity extends BaseActivity implements OnCallbackBle, FasciaGunData.FasciaGunCallback {
    //扫描设备的时间
    private final static long TIMEOUT = 30000;
    private TabLayout tab_layout;
    private Fragment mCurFragment;
    private HomeFragment mHomeFragment;
    private TutorialFragment mTutorialFragment;
    private SettingFragment mSettingFragment;
    private long mDeviceId;
    private Device mDevice;
    private BleDevice mBleDevice;
    private FasciaGunData mFasciaGunData;
    /**
     * Set only after registration at the end of onCreate, so onDestroy skips unregisterReceiver
     * when onCreate returned early for a missing device record; unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Turns in-app broadcasts into actions. A reconnect request restarts the permission-and-scan
     * chain. Gear and work-status requests are forwarded only when every needed extra is present,
     * with -1 marking a missing one, so a value of -1 itself can never be sent this way.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check comes before the switch because switching on a null String throws
            // NullPointerException.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_RECONNECT":
                        checkPermission();
                        break;
                    case "ACTION_SET_GEAR":
                        int level = intent.getIntExtra("RESULT_SET_GEAR", -1);
                        if (level != -1)
                            setGear(level);
                        break;
                    case "ACTION_SET_WORK_STATUS":
                        int workStatus = intent.getIntExtra("RESULT_SET_WORK_STATUS", -1);
                        int gear = intent.getIntExtra("RESULT_SET_GEAR", -1);
                        if (workStatus != -1 && gear != -1)
                            setWorkStatus(workStatus, gear);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fascia_activity_main);
        tab_layout = findViewById(R.id.tab_layout);
        // A missing extra yields -1, and any id without a stored record closes the screen at once,
        // before preferences are set or the receiver is registered.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        SpFasciaGun.init(mContext);
        SpFasciaGun.setDeviceId(mDeviceId);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                showFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the home tab directly, because adding the listener does not fire for the tab that
        // is already selected.
        showFragment(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RECONNECT");
        filter.addAction("ACTION_SET_GEAR");
        filter.addAction("ACTION_SET_WORK_STATUS");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the
        // receiver.
        registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        mReceiverRegistered = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result re-enters checkPermission only when the requested condition now holds, so a
        // refusal leaves the chain stopped at the status already broadcast.
        switch (requestCode) {
            case 1500://开启蓝牙
                //获取了蓝牙权限
                if (PermissionUtil.hasBluetooth()) {
                    checkPermission();
                }
                break;
            case 1502:
                if (PermissionUtil.hasLocationService(mContext)) {
                    checkPermission();
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like onActivityResult, this resumes the chain only once location permission is actually
        // granted.
        if (requestCode == 1501 &&
                PermissionUtil.hasLocationPermission(mContext)) {
            checkPermission();
        }
    }


    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        // Registers this activity as the BLE callback before scanning so that scan and connection
        // events arrive here; BaseActivity clears the callback again in unbindServices.
        if(mBluetoothService != null){
            mBluetoothService.setOnCallback(this);
            checkPermission();
        }
    }

    @Override
    public void onStartScan() {
        // Status 3 is broadcast both when scanning starts and again when the matching device is
        // found and connection begins.
        setBleStatus(3);
    }

    @Override
    public void onScanning(BleValueBean result) {
        // Results for other devices are ignored; the MAC comparison ignores case, so upper- and
        // lower-case forms of the same address match.
        if (mDevice != null) {
            String mac = result.getMac();
            //判断是否搜索到要连接的设备
            if (mac.equalsIgnoreCase(mDevice.getMac())) {
                //停止扫描
                mBluetoothService.stopScan();
                // The scan is stopped before connecting to the matched address.
                mBluetoothService.connectDevice(mDevice.getMac());
                setBleStatus(3);
            }
        }
    }


    @Override
    public void onScanTimeOut() {
        setBleStatus(4);
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // A new FasciaGunData is built on every discovery, so after a reconnect all commands go to
        // the wrapper for the current link.
        mBleDevice = mBluetoothService.getBleDevice(mac);
        mFasciaGunData = new FasciaGunData(mBleDevice);
        mFasciaGunData.setFasciaGunCallback(this);
        mRetryCount = 0;
        setBleStatus(5);
    }

    private int mRetryCount = 0;

    @Override
    public void onDisConnected(String mac, int status) {
        // Rescans up to three times in a row. For example, a fourth disconnect reports status 4
        // and resets the count to 0. The count is also reset when services are discovered.
        if (PermissionUtil.hasBluetooth() && PermissionUtil.hasLocationPermission(mContext) && PermissionUtil.hasLocationService(mContext) && mRetryCount < 3) {
            mRetryCount++;
            // Reconnects by rescanning rather than connecting directly; onScanning connects again
            // once the MAC reappears in the results.
            mBluetoothService.scanLeDevice(TIMEOUT);
        } else {
            mRetryCount = 0;
            setBleStatus(4);
        }
    }


    @Override
    public void bleOpen() {
        // A Bluetooth state change in either direction reruns the whole check: after switching off
        // it broadcasts 0 and asks to enable Bluetooth, and after switching on it goes on to scan.
        checkPermission();
    }

    @Override
    public void bleClose() {
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then detaches the data callback so late device readings no longer
        // reach this activity, and only then drops the link.
        if (mReceiver != null && mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        if (mFasciaGunData != null) {
            mFasciaGunData.setFasciaGunCallback(null);
            mFasciaGunData = null;
        }
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
        super.onDestroy();
    }


    @Override
    public void mcuDevice(int workStatus, int gear) {

    }

    @Override
    public void mcuSetGear(int error_code) {

    }

    @Override
    public void mcuSetTime(int itme, int error_code) {

    }

    /**
     * Repackages each reading as one extra on a single ACTION_DEVICE_STATUS broadcast; any
     * receiver must read the same key names, so renaming a key here means changing it on the
     * receiving side too.
     */
    @Override
    public void mcuStatus(int work_status, int work_time, int gear, int timing_mode, int timing_remain, int temperature, int battery_status, int battery, int supported_gears) {
        Intent intent = new Intent("ACTION_DEVICE_STATUS");
        intent.putExtra("RESULT_DEVICE_STATUS_WORK_STATUS", work_status);
        intent.putExtra("RESULT_DEVICE_STATUS_USE_TIME", work_time);
        intent.putExtra("RESULT_DEVICE_STATUS_CUR_GEAR", gear);
        intent.putExtra("RESULT_DEVICE_STATUS_TIME_STATUS", timing_mode);
        intent.putExtra("RESULT_DEVICE_STATUS_TIME_SECOND", timing_remain);
        intent.putExtra("RESULT_DEVICE_STATUS_PRESSURE", temperature);
        intent.putExtra("RESULT_DEVICE_STATUS_BATTERY_STATUS", battery_status);
        intent.putExtra("RESULT_DEVICE_STATUS_BATTERY_NUM", battery);
        intent.putExtra("RESULT_DEVICE_STATUS_SUPPORT_GEAR", supported_gears);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Each fragment is created once, on first use, and afterwards hidden and shown rather than
     * replaced, so it keeps its state across tab switches. Home applies setBlackStateBar and the
     * other two tabs apply setWhiteStateBar.
     */
    private void showFragment(int position) {
        if (mCurFragment != null) {
            // The current fragment is hidden before the new one is chosen, so an unknown position
            // leaves nothing visible while mCurFragment still points at the hidden fragment.
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commit();
        }
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                fragment = mHomeFragment;
                ScreenUtil.setBlackStateBar(getWindow());
                break;
            case 1:
                if (mTutorialFragment == null) {
                    mTutorialFragment = new TutorialFragment();
                }
                fragment = mTutorialFragment;
                ScreenUtil.setWhiteStateBar(getWindow());
                break;
            case 2:
                if (mSettingFragment == null) {
                    mSettingFragment = new SettingFragment();
                }
                fragment = mSettingFragment;
                ScreenUtil.setWhiteStateBar(getWindow());
                break;
        }
        if (fragment == null) {
            return;
        }
        // A fragment is added to frame_layout only the first time; later selections just show it,
        // which avoids adding the same instance twice.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
        mCurFragment = fragment;
    }

    /**
     * Stops at the first missing prerequisite, broadcasts 0, 1 or 2 for it and starts the matching
     * request. The result handlers above call back here, so the chain resumes step by step until
     * all three conditions hold and a scan of TIMEOUT starts.
     */
    public void checkPermission() {
        //开启蓝牙权限
        if (!PermissionUtil.hasBluetooth()) {
            //没有获取蓝牙权限弹框开启蓝牙
            setBleStatus(0);
            PermissionUtil.requestBluetooth(mActivity);
            return;
        }

        //开启访问位置权限
        if (!PermissionUtil.hasLocationPermission(mContext)) {
            setBleStatus(1);
            PermissionUtil.requestLocationPermission(mActivity);
            return;
        }

        if (!PermissionUtil.hasLocationService(mContext)) {
            setBleStatus(2);
            PermissionUtil.requestLocationService(mActivity);
            return;
        }

        // There is no scan without a stored device, because onScanning would have no MAC to match.
        if (mDevice == null) {
            return;
        }
        mBluetoothService.scanLeDevice(TIMEOUT);
    }

    public void disconnect() {
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
    }

    /**
     * All three command methods do nothing until services are discovered, because mFasciaGunData
     * is only created in onServicesDiscovered.
     */
    public void setWorkStatus(int workStatus, int gear) {
        if (mFasciaGunData != null) {
            mFasciaGunData.appDevice(workStatus, gear);
        }
    }

    public void setGear(int gear) {
        if (mFasciaGunData != null) {
            mFasciaGunData.appSetGear(gear);
        }
    }

    public void setCountdown(int itme, int mode) {
        if (mFasciaGunData != null) {
            mFasciaGunData.appSetTime(itme, mode);
        }
    }

    /**
     * The status is a stage number: 0 to 2 for the missing prerequisite in checkPermission, 3
     * while scanning or connecting, 4 after a scan timeout or when rescans are given up, and 5
     * once services are discovered.
     */
    private void setBleStatus(int status) {
        Intent intent = new Intent("ACTION_BLE_STATUS");
        intent.putExtra("RESULT_BLE_STATUS", status);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
