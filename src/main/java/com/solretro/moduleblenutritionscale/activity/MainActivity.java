/*
 * Hosts a four-tab screen (home, plate, record, me) for one stored scale and runs its Bluetooth
 * session. onCreate loads the device by the "device_id" extra and sends the user to a user picker
 * if none is selected. Once the Bluetooth service binds, requestPermission checks permissions,
 * then starts a scan. Connected devices get a data parser in onServicesDiscovered; broadcast
 * devices are decoded from scan records. The parsers report back through the mcu* callbacks, which
 * pass readings and status codes to the home fragment, and a "REFRESH_RED_POINT" broadcast keeps
 * the tab badge in sync with the stored count.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.MainTabLayoutBean;
import com.solretro.moduleblenutritionscale.ble.BaseBleNutritionData;
import com.solretro.moduleblenutritionscale.ble.BleNutritionCallback;
import com.solretro.moduleblenutritionscale.ble.BleNutritionConfig;
import com.solretro.moduleblenutritionscale.ble.BleNutritionDataAC05;
import com.solretro.moduleblenutritionscale.ble.BleNutritionDataAILink;
import com.solretro.moduleblenutritionscale.ble.BleNutritionDataAILinkBroadcast;
import com.solretro.moduleblenutritionscale.fragment.HomeFragment;
import com.solretro.moduleblenutritionscale.fragment.MeFragment;
import com.solretro.moduleblenutritionscale.fragment.PlateFragment;
import com.solretro.moduleblenutritionscale.fragment.RecordFragment;
import com.solretro.moduleblenutritionscale.util.DateUtil;
import com.solretro.moduleblenutritionscale.util.PermissionUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.mbluetoothlib.BleScanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * onServiceSuccess registers this activity as the scan filter and connection callback, so the
 * OnScanFilterListener and OnCallbackBle methods only run after the service has bound.
 */
public class MainActivity extends BaseBleActivity implements OnScanFilterListener, OnCallbackBle, OnCallback, BleNutritionCallback {
    /**
     * Request code for UserSelectActivity, checked in onActivityResult; it shares the value 100
     * with MSG_SCAN_TIMEOUT, but that one is a Handler message code.
     */
    private static final int REQUEST_SELECT_USER = 100;

    private List<MainTabLayoutBean> mMainTabLayouts;
    public TabLayout tab_layout;
    private TextView tv_point;
    private Fragment mCurFragment;
    private HomeFragment mHomeFragment;
    private PlateFragment mPlateFragment;
    private RecordFragment mRecordFragment;
    private MeFragment mMeFragment;
    /**
     * Stays -1 when the starting intent carries no "device_id" extra.
     */
    private long mDeviceId = -1;
    private Device mDevice;
    private BleDevice mBleDevice;
    private String mMac;
    /**
     * Null until onServicesDiscovered attaches a parser to the connected device, which is why
     * setZero and setUnit check it first.
     */
    private BaseBleNutritionData mBleNutritionData;
    /**
     * Replaced by a new instance on every requestPermission pass for device type 65539, and read
     * by onScanRecord.
     */
    private BleNutritionDataAILinkBroadcast mBroadcastNutritionData;
    private static final int MSG_SCAN_TIMEOUT = 100;
    private static final String FRAGMENT_TAG = "main_tab_";
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // When the timeout fires, the scan stops and requestPermission runs again, which
            // creates a fresh broadcast parser and queues a new timeout.
            if (msg.what == MSG_SCAN_TIMEOUT) {
                if (mBluetoothService != null) {
                    mBluetoothService.stopScan();
                    requestPermission();
                }
            }
        }
    };

    private long mDateStamp = System.currentTimeMillis();
    /**
     * Start of the window in which all-zero broadcast readings are dropped; a value of 0 or less
     * makes the next reading restart the window.
     */
    private long mFirstDataStamp = System.currentTimeMillis();

    private MyReceiver mReceiver;
    /**
     * Latest weight error code from mcuErr, passed to the home fragment with every later reading.
     */
    private int mWeightErr;
    private int mBatteryErr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_main);
        tab_layout = findViewById(R.id.tab_layout);
        tv_point = findViewById(R.id.tv_point);
        DateUtil.init(mContext);
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // With no stored record for this id there is no MAC to scan for, so the activity closes
        // before any setup.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        mMac = mDevice.getMac();

        SpBleNutritionScale.init(mContext);
        SpBleNutritionScale.setDeviceId(mDeviceId);
        SpBleNutritionScale.setSubUserId(SpBleNutritionScale.getSubUserId());

        // A stored sub-user id with no matching database user clears the selection flag, which
        // sends the user to the picker below.
        if (DBHelper.getInstance().findUserId(SpBleNutritionScale.getSubUserId()) == null) {
            SpBleNutritionScale.setAlreadySelectUser(false);
        }

        // Returns before the tabs and the receiver are set up; onActivityResult either finishes or
        // recreates the activity once the picker returns.
        if (!SpBleNutritionScale.isAlreadySelectUser()) {
            Intent intent = new Intent(mContext, UserSelectActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_USER);
            return;
        }


        mMainTabLayouts = new ArrayList<>();
        mMainTabLayouts.add(new MainTabLayoutBean(R.drawable.blens_main_tab_layout_home_ic, getString(R.string.blens_home)));
        mMainTabLayouts.add(new MainTabLayoutBean(R.drawable.blens_main_tab_layout_plate_ic, getString(R.string.blens_plate)));
        mMainTabLayouts.add(new MainTabLayoutBean(R.drawable.blens_main_tab_layout_record_ic, getString(R.string.blens_record)));
        mMainTabLayouts.add(new MainTabLayoutBean(R.drawable.blens_main_tab_layout_me_ic, getString(R.string.blens_me)));


        // Tabs are added in the same order as the showFragment indices 0–3, so a tab position can
        // be passed to it directly.
        for (int i = 0; i < mMainTabLayouts.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.blens_item_main_tab_layout, null);
            ImageView iv_img = view.findViewById(R.id.iv_img);
            TextView tv_title = view.findViewById(R.id.tv_title);

            iv_img.setImageResource(mMainTabLayouts.get(i).getImg());
            tv_title.setText(mMainTabLayouts.get(i).getTitle());
            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
        }

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中事件
                int position = tab.getPosition();
                showFragment(position);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中事件
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //再次选中事件
            }
        });
        // After recreation the fragment manager restores the fragments added under
        // "main_tab_0".."main_tab_3", and every one would be visible; hiding them all leaves
        // showFragment to show one and reuse the others by tag.
        if (savedInstanceState != null) {
            for (int i = 0; i < 4; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
                if (restored != null) {
                    getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
                }
            }
        }
        showFragment(0);
        // Clears the stored badge count; refreshRedPoint only reads it when the broadcast below
        // arrives.
        SpBleNutritionScale.setRedPoint(0);
        mReceiver = new MyReceiver();
        mContext.registerReceiver(mReceiver, new IntentFilter("REFRESH_RED_POINT"));
    }

    @Override
    protected void onDestroy() {
        Log.i("Tag1", "onDestroy()");
        // Pending scan-timeout messages are removed so none fires after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }

        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }

        // The scan stops before the disconnect, so the device is not found and connected again
        // while the activity closes.
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the location settings screen continues the permission chain only if
            // location is now on.
            case PermissionUtil.REQUEST_LOCATION_SERVICE:
                if (PermissionUtil.hasLocationService(mContext)) {
                    requestPermission();
                }
                break;
            case REQUEST_SELECT_USER:
                if (!SpBleNutritionScale.isAlreadySelectUser()) {
                    finish();
                } else {
                    // recreate reruns onCreate, which now passes the selection check and builds
                    // the tabs.
                    recreate();
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_LOCATION_PERMISSION) {
            // Continues the chain only when permission is granted; a denial leaves the home tab on
            // status 1.
            if (PermissionUtil.hasLocationPermission(mContext)) {
                requestPermission();
            }
        }
    }

    @Override
    public void onServiceSuccess() {
        Log.i("Tag1", "onServiceSuccess()");
        // The listeners must be in place before requestPermission starts a scan.
        mBluetoothService.setOnScanFilterListener(this);
        mBluetoothService.setOnCallback(this);
        requestPermission();
    }


    @Override
    public void onServiceErr() {

    }


    @Override
    public void unbindServices() {

    }

    @Override
    public void bleOpen() {
        requestPermission();
    }

    @Override
    public void bleClose() {
        // The status set below is applied after requestPermission, so the home tab ends on 4
        // whatever the chain set.
        requestPermission();
        if (mHomeFragment != null) {
            mHomeFragment.setBleStatus(4);
            mHomeFragment.resetUnit();
        }
    }

    @Override
    public void onDisConnected(String mac, int connStatus) {
        // Disconnect callbacks can arrive during teardown, after the fragments are gone.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mHomeFragment != null) {
            mHomeFragment.setBleStatus(4);
            mHomeFragment.resetUnit();
        }
    }


    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Matches only the MAC of the stored device, so advertisements from other scales are
        // filtered out.
        return bleValueBean.getMac().equals(mMac);
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // For both accepted cid values the scan stops before connecting; cid 55 also clears the
        // library's handshake flag for that MAC first. Any other cid is ignored and scanning
        // continues.
        switch (bleValueBean.getCid()) {
            case 55:
                BleConfig.setHandshakeStatus(bleValueBean.getMac(), false);
                mBluetoothService.stopScan();
                mBluetoothService.connectDevice(bleValueBean.getMac());
                break;
            case 52:

                mBluetoothService.stopScan();
                mBluetoothService.connectDevice(bleValueBean.getMac());
                break;
        }

    }

    @Override
    public void onScanRecord(BleValueBean bleValueBean) {
        // Only broadcast-type devices decode weights from raw advertisements; the parser used here
        // is created by requestPermission.
        if (mDevice.getType() == 65539) {
            mBroadcastNutritionData.onNotifyData(bleValueBean);
        }
    }


    @Override
    public void onServicesDiscovered(String mac) {
        // Type 55 uses the AC05 parser, with A7 encryption turned off and notifications on the
        // AC05 service UUIDs; every other type uses the AILink parser. Status 5 is set after the
        // parser is attached.
        if (mDevice.getType() == 55) {
            mBleDevice = mBluetoothService.getBleDevice(mMac);
            mBleDevice.setA7Encryption(false);
            mBleDevice.setNotify(BleNutritionConfig.UUID_AC05_SERVICE, BleNutritionConfig.UUID_AC05_READ);
            mBleNutritionData = new BleNutritionDataAC05(mBleDevice);
        } else {
            mBleDevice = mBluetoothService.getBleDevice(mMac);
            mBleNutritionData = new BleNutritionDataAILink(mBleDevice);
        }

        mBleNutritionData.setBleNutritionCallback(this);
        if (mHomeFragment != null) {
            mHomeFragment.setBleStatus(5);

        }
    }

    @Override
    public void onScanTimeOut() {
        // Ends the 30-second scan started by requestPermission for connected devices, and marks
        // the home tab with status 4.
        mBluetoothService.stopScan();
        if (mHomeFragment != null) {
            mHomeFragment.setBleStatus(4);
        }
    }


    /**
     * Hides the current fragment, then takes the cached instance, the one restored under the tag
     * "main_tab_" + index, or a new one. It adds the fragment with that tag the first time and
     * only shows it after that. Example: the first tap on tab 1 finds no tagged fragment, creates
     * a PlateFragment, adds it as "main_tab_1", clears the badge count and broadcasts the badge
     * refresh.
     */
    public void showFragment(int index) {
        if (mCurFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        Fragment fragment = null;
        Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + index);
        switch (index) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = restored instanceof HomeFragment ? (HomeFragment) restored : new HomeFragment();
                }
                fragment = mHomeFragment;
                ScreenUtil.setWhiteStateBar(getWindow());
                break;
            case 1:
                if (mPlateFragment == null) {
                    mPlateFragment = restored instanceof PlateFragment ? (PlateFragment) restored : new PlateFragment();
                }
                fragment = mPlateFragment;
                ScreenUtil.setBlackStateBar(getWindow());
                SpBleNutritionScale.setRedPoint(0);
                mContext.sendBroadcast(new Intent("REFRESH_RED_POINT"));
                break;
            case 2:
                if (mRecordFragment == null) {
                    mRecordFragment = restored instanceof RecordFragment ? (RecordFragment) restored : new RecordFragment();
                }
                fragment = mRecordFragment;
                ScreenUtil.setBlackStateBar(getWindow());
                break;
            case 3:
                if (mMeFragment == null) {
                    mMeFragment = restored instanceof MeFragment ? (MeFragment) restored : new MeFragment();
                }
                fragment = mMeFragment;
                ScreenUtil.setWhiteStateBar(getWindow());
                break;
        }

        // An index outside 0–3 leaves fragment null, so only the hide step above takes effect.
        if (fragment == null) {
            return;
        }
        // Adding an already-added fragment again would throw, so a returning tab is only shown.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_main, fragment, FRAGMENT_TAG + index)
                    .commitAllowingStateLoss();
        }

        mCurFragment = fragment;
    }

    /**
     * Checks location permission, then the location service, then Bluetooth, in that order. Each
     * failure asks the user, sets the home status (1, 2 or 0) and returns;
     * onRequestPermissionsResult, onActivityResult and bleOpen call this method again, so the
     * chain resumes at the first check that still fails.
     */
    public void requestPermission() {
        if (!PermissionUtil.hasLocationPermission(mContext)) {
            PermissionUtil.requestLocationPermission(mActivity);
            if (mHomeFragment != null) {
                mHomeFragment.setBleStatus(1);
            }
            return;
        }
        if (!PermissionUtil.hasLocationService(mContext)) {
            PermissionUtil.requestLocationService(mActivity);
            if (mHomeFragment != null) {
                mHomeFragment.setBleStatus(2);
            }
            return;
        }
        if (!PermissionUtil.hasBluetooth()) {
            PermissionUtil.requestBluetooth(mActivity);
            if (mHomeFragment != null) {
                mHomeFragment.setBleStatus(0);
            }
            return;
        }
        if (mDevice.getType() != 65539) {
            // Connected devices get a 30,000 ms scan; onScanTimeOut stops it if the device is not
            // found.
            BleScanUtil.scanLeDevice(mBluetoothService, 30 * 1000);
        } else {
            mBroadcastNutritionData = new BleNutritionDataAILinkBroadcast();
            mBroadcastNutritionData.setBleNutritionCallback(this);
            BleScanUtil.scanLeDevice(mBluetoothService, -1);
            // broadcast scales are scanned continuously; restart after 30 minutes without data
            mHandler.removeMessages(MSG_SCAN_TIMEOUT);
            // Removing the message first keeps a single pending timeout, so each call restarts the
            // full 1,800,000 ms wait.
            mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 1800000L);
        }
        if (mHomeFragment != null) {
            // Status 3 is set only when a scan was started.
            mHomeFragment.setBleStatus(3);
        }


    }

    /**
     * Registered in onCreate for the "REFRESH_RED_POINT" action, which showFragment(1) also sends,
     * so the badge updates whenever the stored count changes.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "REFRESH_RED_POINT":
                    refreshRedPoint();
                    break;
            }
        }
    }

    /**
     * Caps the shown number at 99 and hides the badge at 0 or below; a stored 150, for example,
     * shows as "99".
     */
    private void refreshRedPoint() {
        int num = SpBleNutritionScale.getRedPoint();
        if (num > 99) {
            num = 99;
        }
        if (num > 0) {
            tv_point.setText(String.valueOf(num));
            tv_point.setVisibility(View.VISIBLE);
        } else {
            tv_point.setVisibility(View.GONE);
        }
    }

    @Override
    public void mcuBmVersion(String version) {
        // Persists the reported firmware version on the device record and refreshes the Me tab so
        // it shows the new value.
        mDevice.setVersion(version);
        DBHelper.getInstance().updateDevice(mDevice);
        if (mMeFragment != null) {
            mMeFragment.refresh();
        }
    }

    @Override
    public void mcuSupportUnit(List<SupportUnitBean> list) {
        // The supported units are stored on the device record as a Gson JSON array string.
        mDevice.setSupportUnit(new Gson().toJson(list));
        DBHelper.getInstance().updateDevice(mDevice);
        if (mMeFragment != null) {
            mMeFragment.refresh();
        }
    }

    @Override
    public void mcuWeight(int state, int weight, int unit, int decimals, int isNegative, int repeat) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // For broadcast scales, any reading cancels the pending scan timeout. Readings are dropped
        // while the home tab has not been created. Readings with repeat == 1 are also dropped.
        boolean b = mDevice.getType() == 65539;
        if (b) {
            mHandler.removeMessages(MSG_SCAN_TIMEOUT);
            if (mHomeFragment != null) {
                mHomeFragment.setBleStatus(5);
                if (repeat == 1) return;
                // setFirstDataStamp can set this to 0 or less, and the next reading then starts a
                // new 3-second window.
                if (mFirstDataStamp <= 0) {
                    mFirstDataStamp = System.currentTimeMillis();
                }
                // ignore all-zero readings during the first 3 seconds
                if (System.currentTimeMillis() - mFirstDataStamp < 3000) {
                    if (state == 0 && repeat == 0 && weight == 0 && unit == 0 && decimals == 0 && isNegative == 0) {
                        return;
                    }
                }
            } else {
                return;
            }
        }
        if (mHomeFragment != null) {
            // The argument order differs from the callback's own (decimals comes before unit),
            // state is not passed on, and b tells the fragment whether the reading came from a
            // broadcast device.
            mHomeFragment.setBleData(weight, decimals, unit, isNegative, 0,
                    mWeightErr, b);
        }
    }

    @Override
    public void mcuUnitResult(int result) {

    }

    @Override
    public void mcuErr(int weightErr, int batteryErr) {
        Log.e("jdoe", "错误码" + weightErr + " 电池错误码" + batteryErr);
        // Only the weight error code is passed on, with each later reading; the battery code is
        // only stored.
        mWeightErr = weightErr;
        mBatteryErr = batteryErr;
    }

    public void setDateStamp(long dateStamp) {
        // Holds a millisecond timestamp that starts at creation time; this class only keeps it and
        // never reads it.
        mDateStamp = dateStamp;
    }

    public long getDateStamp() {
        return mDateStamp;
    }

    public void setZero() {
        // The zero command is sent only over a live connection with a parser attached; broadcast
        // devices never get a parser, so this does nothing for them.
        if (mBleDevice != null && mBleDevice.isConnectSuccess() && mBleNutritionData != null) {
            mBleNutritionData.setZero();
        }
    }

    public void setUnit(int unit) {
        if (mBleDevice != null && mBleDevice.isConnectSuccess() && mBleNutritionData != null) {
            mBleNutritionData.setUnit(unit);
        }
        if (mHomeFragment != null) {
            // The home fragment resets its unit even when no command was sent.
            mHomeFragment.resetUnit();
        }
    }

    public void setFirstDataStamp(long firstDataStamp) {
        // Passing 0 makes the next broadcast reading start a fresh 3-second window for the
        // all-zero check.
        mFirstDataStamp = firstDataStamp;
    }
}
