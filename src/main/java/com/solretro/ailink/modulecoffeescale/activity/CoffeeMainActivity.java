/*
 * Runs the main screen for one stored coffee scale: it loads the device record named by the
 * intent, shows a home, record or setting tab, and manages the Bluetooth LE link to the scale. The
 * tab fragments and this activity talk only through local broadcasts. Fragments send action
 * strings that the receiver turns into scale commands through CoffeeScaleData, and the activity
 * broadcasts connection status and each measurement as JSON. A connection starts when the base
 * class reports its service ready. checkPermission then checks Bluetooth, location permission and
 * location service in turn before connecting. After services are discovered, a CoffeeScaleData
 * wrapper is built and asks the scale for its units. Dropped links are retried twice before
 * failure is reported.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.bean.MainTabLayoutBean;
import com.solretro.ailink.modulecoffeescale.ble.CoffeeScaleData;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeeHomeFragment;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeeRecordFragment;
import com.solretro.ailink.modulecoffeescale.fragment.CoffeeSettingFragment;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.PermissionUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class CoffeeMainActivity extends BaseBleActivity implements OnCallback, OnCallbackBle, OnScanFilterListener, CoffeeScaleData.CoffeeScaleCallback {

    private static final int REQUEST_SELECT_POT = 100;

    private TabLayout tab_layout;
    /**
     * Icon and title for each tab. The list order is the tab position, which showFragment maps as
     * 0 home, 1 record and 2 setting.
     */
    private List<MainTabLayoutBean> mMainTabLayouts;
    /**
     * The fragment now visible. It is hidden, not removed, before another one is shown, so each
     * fragment keeps its state.
     */
    private Fragment mCurFragment;

    private Device mDevice;
    /**
     * Read from the "device_id" extra. A value of -1 means the extra was absent, and the activity
     * then closes.
     */
    private long mDeviceId;
    private CoffeeHomeFragment mHomeFragment;
    private CoffeeRecordFragment mRecordFragment;
    private CoffeeSettingFragment mSettingFragment;
    /**
     * Set when services are discovered and cleared on disconnect. A null value is treated as not
     * connected.
     */
    private BleDevice mBleDevice;
    /**
     * Starts as the stored device's MAC and is overwritten by the MAC of the scan result that
     * passed onFilter.
     */
    private String mMac;
    /**
     * The last status passed to setBleStatus, replayed to fragments on request. It stays -1 until
     * the first status is set.
     */
    private int mCurBleStatus = -1;
    /**
     * Non-null only between service discovery and the next status that finds no connected device.
     * Every command helper below does nothing while it is null.
     */
    private CoffeeScaleData mCoffeeScaleData;

    /**
     * Turns fragment requests, sent as local broadcasts, into scale commands. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so intents without an action
            // are dropped first.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "BROADCAST_ACTION_CHECK_PERMISSION":
                    // Starts a new connection attempt only when not already connected or
                    // connecting. Otherwise it just re-broadcasts the current status so the sender
                    // still gets a reply.
                    if (mCurBleStatus != CoffeeConfig.BLE_STATUS_CONNECT_SUCCESS && mCurBleStatus != CoffeeConfig.BLE_STATUS_CONNECTING) {
                        checkPermission();
                    } else {
                        setBleStatus(mCurBleStatus);
                    }
                    break;
                case "BROADCAST_ACTION_SET_ZERO"://归零
                    setZero();
                    break;
                case "BROADCAST_ACTION_REQUEST_BLE_STATUS":
                    setBleStatus(mCurBleStatus);
                    break;

                case "BROADCAST_SET_ALERT":
                    setSound();
                    break;

                case "BROADCAST_ACTION_SET_WEIGHT_UNIT"://重量单位
                    setWeightUnit();
                    break;
                case "BROADCAST_ACTION_SET_TEMP_UNIT"://温度单位
                    setTempUnit();
                    break;
                case "BROADCAST_ACTION_SET_AUTO_SHUTDOWN"://自动关机
                    setAutoShutdown();
                    break;
                case "BROADCAST_ACTION_SET_BREW_MODE"://冲煮设置
                    // Missing extras give -1, which setBrewMode rejects because it only accepts
                    // modes 0 and 1.
                    int brewMode = intent.getIntExtra("BROADCAST_BREW_MODE", -1);
                    int canTouch = intent.getIntExtra("BROADCAST_CAN_TOUCH", -1);
                    setBrewMode(brewMode, canTouch);
                    break;
                case "BROADCAST_ACTION_SET_TIMING"://秒表
                    int second = intent.getIntExtra("BROADCAST_TIMING_SECOND", 0);
                    int type = intent.getIntExtra("BROADCAST_TIMING_TYPE", 0);
                    // Missing extras give second 0, type 0 and op 3.
                    int op = intent.getIntExtra("BROADCAST_TIMING_OP", 3);
                    setTiming(second, type, op);
                    break;
            }
        }
    };
    /**
     * Consecutive disconnects; it is cleared after three or when services are discovered.
     */
    private int mTimeoutCount = 0;
    /**
     * The last brew mode sent. It is reset to 0 on disconnect and on service discovery, so a
     * repeated mode-1 request is only dropped within one connection.
     */
    private int mCurBrewMode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_main);
        tab_layout = findViewById(R.id.tab_layout);

        //得到设备信息
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Without a device id or a matching database record there is nothing to connect to. The
        // early return skips building the tabs and registering the receiver.
        if (mDeviceId == -1) {
            finish();
            return;
        }
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        mMac = mDevice.getMac();

        SPCoffee.setDeviceId(mDeviceId);

        CoffeeUtil.init(mContext);


        // The order of this list fixes the tab order and must match the cases in showFragment.
        mMainTabLayouts = new ArrayList<MainTabLayoutBean>() {{
            add(new MainTabLayoutBean(R.drawable.coffee_main_tab_layout_home_ic, mContext.getResources().getString(R.string.coffee_home)));
            add(new MainTabLayoutBean(R.drawable.coffee_main_tab_layout_record_ic, mContext.getResources().getString(R.string.coffee_record)));
            add(new MainTabLayoutBean(R.drawable.coffee_main_tab_layout_setting_ic, mContext.getResources().getString(R.string.coffee_setting)));
        }};

        for (int i = 0; i < mMainTabLayouts.size(); i++) {
            // Each tab gets a custom view, inflated without a parent, showing that entry's icon
            // and title.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab_layout, null);
            ImageView iv_img = view.findViewById(R.id.iv_img);
            TextView tv_title = view.findViewById(R.id.tv_title);
            iv_img.setImageResource(mMainTabLayouts.get(i).getImg());
            tv_title.setText(mMainTabLayouts.get(i).getTitle());
            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
        }
        // Selecting a tab swaps the visible fragment. Reselecting the current tab does nothing.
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


        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_CHECK_PERMISSION");
        filter.addAction("BROADCAST_ACTION_SET_ZERO");
        filter.addAction("BROADCAST_ACTION_REQUEST_BLE_STATUS");
        filter.addAction("BROADCAST_SET_ALERT");
        filter.addAction("BROADCAST_ACTION_SET_WEIGHT_UNIT");
        filter.addAction("BROADCAST_ACTION_SET_TEMP_UNIT");
        filter.addAction("BROADCAST_ACTION_SET_AUTO_SHUTDOWN");
        filter.addAction("BROADCAST_ACTION_SET_BREW_MODE");
        filter.addAction("BROADCAST_ACTION_SET_TIMING");
        // Local broadcasts stay inside this app's process, so only this app's fragments can reach
        // the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);

        // With the INTENT_SET_LANGUAGE action, the screen opens on the settings tab instead. The
        // selection is posted, and its onTabSelected call runs showFragment(2), so the home
        // fragment is not created until that tab is chosen.
        if (getIntent().getAction() != null && getIntent().getAction().equals("INTENT_SET_LANGUAGE")) {
            tab_layout.post(() -> {
                if (tab_layout.getTabAt(2) != null) {
                    tab_layout.getTabAt(2).select();
                }
            });
        } else {
            //默认
            showFragment(0);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops listening for fragment commands and drops the scale link before the activity is
        // torn down.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        if (mBleDevice != null) {
            mBleDevice.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 1500, the prerequisite chain is run again only if the Bluetooth
            // adapter is now enabled. For 1502 it is run again unconditionally, and
            // checkPermission re-checks everything itself.
            case 1500:
                if (hasBluetooth()) {
                    checkPermission();
                }
                break;
            case 1502:
                checkPermission();
                break;
        }
    }

    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        // Registers this activity for connection and scan-filter callbacks before the first
        // connection attempt, so no callback from that attempt is missed.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            checkPermission();
        }
    }


    @Override
    public void onStartScan() {
        Log.i("Tag1", "onStartScan()");
        setBleStatus(CoffeeConfig.BLE_STATUS_CONNECTING);
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Uses the first scan result that passed onFilter: scanning stops and the connection goes
        // to that MAC.
        Log.i("Tag1", "onScanning ：" + bleValueBean.getMac());
        mMac = bleValueBean.getMac();
        mBluetoothService.stopScan();
        mBluetoothService.connectDevice(mMac);
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // A result matches only if its CID is the coffee scale's CID and its MAC equals the stored
        // device's MAC. mDevice is non-null here because onCreate finishes otherwise.
        return bleValueBean.getCid()==CoffeeScaleData.CID&&bleValueBean.getMac().equals(mDevice.getMac());
    }

    @Override
    public void onScanTimeOut() {
        setBleStatus(CoffeeConfig.BLE_STATUS_CONNECT_FAIL);
    }

    @Override
    public void onScanErr(long errCode) {
        // Only error codes above 500 trigger a reconnect through the base class's connectBle.
        // Smaller codes leave the status unchanged.
        if (errCode > 500) {
            connectBle(mMac);
        }
    }

    @Override
    public void onConnecting(String mac) {
        Log.i("Tag1", "onConnecting()：" + mMac);
        setBleStatus(CoffeeConfig.BLE_STATUS_CONNECTING);
    }

    @Override
    public void onDisConnected(String mac, int errCode) {
        Log.i("Tag1", "onDisConnected()：" + errCode);
        // Each drop resets the brew mode and the device. Drops 1 and 2 retry through
        // checkPermission. Drop 3 reports failure and resets the counter to 0, so a later manual
        // retry gets three more tries.
        mCurBrewMode = 0;
        mBleDevice = null;
        if (++mTimeoutCount >= 3) {
            mTimeoutCount = 0;
            setBleStatus(CoffeeConfig.BLE_STATUS_CONNECT_FAIL);
        } else {
            checkPermission();
        }
    }


    @Override
    public void onServicesDiscovered(String mac) {
        mCurBrewMode = 0;
        mTimeoutCount = 0;
        // The status is broadcast as success even if getBleDevice returns null. In that case no
        // CoffeeScaleData is built and commands stay disabled. setBleStatus runs before the
        // wrapper is created, so its clearing of mCoffeeScaleData cannot discard the new wrapper.
        mBleDevice = mBluetoothService.getBleDevice(mMac);
        SPCoffee.setCurMac(mMac);
        setBleStatus(CoffeeConfig.BLE_STATUS_CONNECT_SUCCESS);
        if (mBleDevice != null) {
            mCoffeeScaleData = new CoffeeScaleData(mBleDevice);
            mCoffeeScaleData.setCoffeeScaleCallback(this);
            mCoffeeScaleData.appRequestSupportUnit();
            // A stored 0 means positive-timing support has not yet been recorded for this MAC.
            // This setTiming(0, 0, 2) call sends a probe, and mcuCallbackSetTiming records the
            // scale's reply.
            if (SPCoffee.getSupportPositiveTiming(mMac) == 0) {
                mCoffeeScaleData.setTiming(0, 0, 2);
            }
        }
    }

    @Override
    public void bleOpen() {
        checkPermission();
    }

    @Override
    public void bleClose() {
        setBleStatus(CoffeeConfig.BLE_STATUS_BLE_NOT_OPEN);

    }

    @Override
    public void onConnectionSuccess(String mac) {

    }

    @Override
    public void mcuCallbackSetZero(int result) {

    }

    @Override
    public void mcuResult(int version, int weight_decimal, int temp_decimal, int weight,
                          float temp, int timer_seconds, int timer_type, int timer_op, float ratio, int brew_state) {
        // Decimal places are stored under the current MAC, which onServicesDiscovered saved
        // through SPCoffee.setCurMac.
        SPCoffee.setDecimal(SPCoffee.getCurMac(), weight_decimal, temp_decimal);
        CoffeeMcuResultBean coffeeMcuResultBean = new CoffeeMcuResultBean(version, weight_decimal, temp_decimal, weight, temp,
                timer_seconds, timer_type, timer_op, ratio, brew_state);
        // The scale's values are sent together with the app's chosen weight unit, serialized by
        // Gson, so fragments can parse the JSON in the BROADCAST_RESULT extra.
        coffeeMcuResultBean.setWeightUnit(SPCoffee.getWeightUnit());
        Intent intent = new Intent("BROADCAST_ACTION_RESULT");
        intent.putExtra("BROADCAST_RESULT", new Gson().toJson(coffeeMcuResultBean));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void mcuAlert(int alert_state, int second) {

    }

    @Override
    public void mcuStopAlert() {

    }

    @Override
    public void mcuPower(int old_battery, int new_battery) {
        setBattery(new_battery);
    }

    private void setBattery(int battery) {

    }

    @Override
    public void mcuSupportUnit(List<SupportUnitBean> list) {
        // Type "1" replaces the supported weight units and type "3" the temperature units. Each 0
        // in a type "7" entry appends UNIT_ML to the stored weight list. A "1" entry that comes
        // after a "7" entry in the list overwrites that addition.
        for (SupportUnitBean supportUnitBean : list) {
            if (supportUnitBean.getType().equals("1")) {
                SPCoffee.setSupportWeightUnit(supportUnitBean.getSupportUnit());
            } else if (supportUnitBean.getType().equals("3")) {
                SPCoffee.setSupportTempUnit(supportUnitBean.getSupportUnit());
            } else if (supportUnitBean.getType().equals("7")) {
                List<Integer> supportWeightUnit = SPCoffee.getSupportWeightUnit();
                for (Integer integer : supportUnitBean.getSupportUnit()) {
                    if (integer == 0) {
                        supportWeightUnit.add(CoffeeConfig.UNIT_ML);
                    }
                }
                SPCoffee.setSupportWeightUnit(supportWeightUnit);
            }
        }
        // If the saved unit is not in the scale's supported list, it falls back to grams or
        // Celsius. A null list leaves the saved unit as it is.
        if (SPCoffee.getSupportWeightUnit() != null && !SPCoffee.getSupportWeightUnit().contains(SPCoffee.getWeightUnit())) {
            SPCoffee.setWeightUnit(CoffeeConfig.UNIT_G);
        }
        if (SPCoffee.getSupportTempUnit() != null && !SPCoffee.getSupportTempUnit().contains(SPCoffee.getTempUnit())) {
            SPCoffee.setTempUnit(CoffeeConfig.UNIT_C);
        }
        // Pushes the final units to the scale and refreshes the settings screen if it has been
        // created.
        setWeightUnit();
        setTempUnit();
        if (mSettingFragment != null) {
            mSettingFragment.refreshUnit();
        }
    }


    @Override
    public void mcuTiming(int second, int type, int op) {

    }

    @Override
    public void mcuCallbackSetWeightUnit(int state) {

    }

    @Override
    public void mcuCallbackSetTempUnit(int state) {

    }

    @Override
    public void mcuCallbackSetAutoShutdown(int state) {

    }

    @Override
    public void mcuCallbackStopAlert(int state) {

    }

    @Override
    public void mcuCallbackSetAlert(int state) {

    }

    @Override
    public void mcuBrewMode(int state, int canTouch) {

    }

    @Override
    public void mcuCallbackSetTiming(int state) {
        // Records support only once per MAC, and only while this activity is on top. Reply state 2
        // is stored as 2, and any other state as 1.
        boolean activityTop = isActivityTop(CoffeeMainActivity.class, this);
        Log.i("Tag1", "isActivityTop：" + activityTop);
        if (activityTop && SPCoffee.getSupportPositiveTiming(mMac) == 0) {
            if (state == 2) {
                SPCoffee.setSupportPositiveTiming(mMac, 2);
            } else {
                SPCoffee.setSupportPositiveTiming(mMac, 1);
            }
        }
    }

    private void showFragment(int position) {
        // The hide is committed before the target is chosen. A position other than 0 to 2
        // therefore returns with nothing shown.
        if (mCurFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commit();
        }
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new CoffeeHomeFragment();
                    // commit() runs later, so the status is pushed 50 ms afterwards to give the
                    // new home fragment time to be added.
                    tab_layout.postDelayed(() -> {
                        mHomeFragment.setBleStatus(mCurBleStatus);
                    }, 50L);
                }
                fragment = mHomeFragment;
                break;
            case 1:
                if (mRecordFragment == null) {
                    mRecordFragment = new CoffeeRecordFragment();
                }
                fragment = mRecordFragment;
                break;
            case 2:
                if (mSettingFragment == null) {
                    mSettingFragment = new CoffeeSettingFragment();
                }
                fragment = mSettingFragment;
                break;
        }

        if (fragment == null) {
            return;
        }

        // A fragment already added is just shown again. A new one is added into frame_layout once
        // and reused after that.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
        mCurFragment = fragment;
    }

    /**
     * Public so a fragment can trigger a retry. It does nothing while a scan is running or while
     * the scale is connected.
     */
    public void onClickBleStatus() {
        if (!mBluetoothService.isScanStatus()) {
            if (mBleDevice == null || !mBleDevice.isConnectSuccess()) {
                checkPermission();
            }
        }
    }

    private void setZero() {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setZero();
        }
    }

    private void setTiming(int second, int type, int op) {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setTiming(second, type, op);
        }
    }

    /**
     * 广播蓝牙状态并通知首页
     */
    private void setBleStatus(int state) {
        // Stores the status and broadcasts it to all listeners. It drops the command wrapper
        // whenever no connected device remains, and also pushes the status straight to the home
        // fragment.
        mCurBleStatus = state;
        Intent intent = new Intent("BROADCAST_ACTION_BLE_STATUS");
        intent.putExtra("BROADCAST_BLE_STATUS", state);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (mBleDevice == null || !mBleDevice.isConnectSuccess()) {
            mCoffeeScaleData = null;
        }
        if (mHomeFragment != null) {
            mHomeFragment.setBleStatus(mCurBleStatus);
        }
    }

    private void setSound() {
        if (mCoffeeScaleData != null) {
            // Sends alert type 3 with 1 when the sound preference is on and 0 when it is off.
            int soundCoffee = SPCoffee.getSoundCoffee() ? 1 : 0;
            mCoffeeScaleData.setAlert(3, soundCoffee);
        }
    }

    private void setWeightUnit() {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setWeightUnit(SPCoffee.getWeightUnit());
        }
    }

    private void setTempUnit() {
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.setTempUnit(SPCoffee.getTempUnit());
        }
    }

    private void setAutoShutdown() {
        if (mCoffeeScaleData != null) {
            // Maps the saved index to seconds: 1 gives 180, 2 gives 300, 3 gives 600. Index 0, or
            // any other value, sends 0.
            int autoShutdown = SPCoffee.getAutoShutdown();
            int second = 0;
            switch (autoShutdown) {
                case 0:
                    second = 0;
                    break;
                case 1:
                    second = 180;
                    break;
                case 2:
                    second = 300;
                    break;
                case 3:
                    second = 600;
                    break;
            }
            mCoffeeScaleData.setAutoShutdown(second);
        }
    }

    private void setBrewMode(int brewMode, int canTouch) {
        // Only modes 0 and 1 pass. A mode-1 request while mode 1 is current is dropped, so 1 then
        // 1 sends one command, while 1, 0, 1 sends all three. mCurBrewMode changes even when there
        // is no wrapper to send to.
        if (brewMode != 0 && brewMode != 1) {
            return;
        }
        if (brewMode == 1 && mCurBrewMode == 1) {
            return;
        }
        mCurBrewMode = brewMode;
        if (mCoffeeScaleData != null) {
            mCoffeeScaleData.brewMode(brewMode, canTouch);
        }
    }

    private boolean isActivityTop(Class cls, Context context) {
        // Compares the class name of the top activity in the first task returned by
        // getRunningTasks(1) with the given class.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        String cName = info.topActivity.getClassName();
        return cName.equals(cls.getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 1501, the chain is retried only if fine location has now been
            // granted.
            case 1501:
                if (hasLocationPermission()) {
                    checkPermission();
                }
                break;
        }
    }

    private void checkPermission() {
        // Checks run in a fixed order, and the first missing prerequisite is requested and
        // broadcast as the status. Only when all three hold does it connect directly to mMac.
        if (!hasBluetooth()) {
            requestBluetooth();
            setBleStatus(CoffeeConfig.BLE_STATUS_BLE_NOT_OPEN);
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
            setBleStatus(CoffeeConfig.BLE_STATUS_LOCAL_PERMISSION_NOT_OPEN);
        } else if (!hasLocationService()) {
            requestLocationService();
            setBleStatus(CoffeeConfig.BLE_STATUS_LOCAL_SERVICE_NOT_OPEN);
        } else {
            mBluetoothService.connectDevice(mMac);
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    private boolean hasLocationService() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // A missing location manager counts as location services being off.
        if (locationManager == null) {
            return false;
        }
        // Either the GPS or the network provider being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void requestLocationPermission() {
        PermissionUtil.requestLocationPermission(mActivity);
    }

    private void requestBluetooth() {
        PermissionUtil.requestBluetooth(mActivity);
    }

    private void requestLocationService() {
        // The system location-service request is made only if the user confirms the dialog.
        DialogUtil.showTipsDialog(mActivity, getString(R.string.coffee_warm_remind), getString(R.string.coffee_open_location_service), new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                PermissionUtil.requestLocationService(mActivity);
            }
        });
    }


}
