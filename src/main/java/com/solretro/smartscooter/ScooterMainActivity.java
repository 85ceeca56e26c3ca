/*
 * Drives the main screen for one scooter: it hosts three tab fragments behind a bottom navigation
 * bar, runs the Bluetooth scan, connect and reconnect cycle through the service callbacks, and
 * forwards decoded device data to those fragments. Device commands are queued as handler messages
 * with staggered delays and sent in uiHandlerMessage to the SkateboardDevice singleton, which
 * onServicesDiscovered initialises. After discovery the password is checked, starting with six
 * zeros, and then versions, mileage and the stored password are read; a failed check on first use
 * opens the password dialog, and a six-zero pass prompts the user to set a new one. The flags
 * isConnect, isAutoDisConnect and bleIsOpen are shared by the click handler and the disconnect
 * callback to decide whether to rescan. History is synced from the server into the local database
 * at start, and local broadcasts let other screens refresh history, switch tabs, close this screen
 * or force a rescan.
 */
package com.solretro.smartscooter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.smartscooter.Dialong.PawTwoDialog;
import com.solretro.smartscooter.Dialong.TipDialog;
import com.solretro.smartscooter.Fragment.BaseFragment;
import com.solretro.smartscooter.Fragment.DeviceFragment;
import com.solretro.smartscooter.Fragment.HistoryFragment;
import com.solretro.smartscooter.Fragment.SettingFragment;
import com.solretro.smartscooter.Fragment.ToRefreshActivity;
import com.solretro.smartscooter.Ota.OtaUtil;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Scooter.ScooterAllDataBean;
import com.normevik.httplib.device.Scooter.ScooterDataBean;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class ScooterMainActivity extends BaseBleActivity implements ToRefreshActivity
        , View.OnClickListener, OnCallbackBle, SkateboardDevice.onNotifyData {
    /**
     * Tag passed to BleLog when a scan times out.
     */
    private static String TAG = ScooterMainActivity.class.getName();
    /**
     * Fragment currently on screen; showSelectFragment hides it before showing the next, so
     * switched-away tabs stay added but hidden.
     */
    private BaseFragment baseFragment;
    private DeviceFragment deviceFragment;
    private HistoryFragment historyFragment;
    private SettingFragment settingFragment;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Set true only in the normal, non-OTA branch of onServicesDiscovered; read by onResume, the
     * connect button and SettingFragment creation.
     */
    private boolean isConnect = false;//是否连接
    /**
     * Set when the user taps disconnect; onDisConnected reads it to skip the automatic rescan and
     * then clears it, and onStartScan clears it as well.
     */
    private boolean isAutoDisConnect = false;//是否主动断开，断开后不再自动重连
    /**
     * One-shot flag: armed on service discovery and consumed by the first deviceStatus report, so
     * the light toggle in deviceConnectFirst runs once per connection.
     */
    private boolean showConnectAction = false;//是否需要连接发送多次指令
    /**
     * Cleared by bleClose and set by bleOpen; while false, tapping the connect button opens the
     * enable-Bluetooth dialog instead of scanning.
     */
    private boolean bleIsOpen = true;//蓝牙是否打开
    private OtaUtil otaUtil;//ota升级工具
    //6个0
    private String originalPaw = "000000";
    private PawTwoDialog pawDialog;
    private TipDialog tipDialog;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Days since the device record was created, computed in data() and handed to DeviceFragment.
     */
    private String useTime;
    private HintDataDialogFragment hintDataDialogFragment;
    private HintDataDialog bleopneDialog;

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {
        // Registers this activity for scan and connection events, then schedules a scan in 500 ms;
        // removing pending SCAN messages first keeps repeated calls from stacking scans.
        mBluetoothService.setOnCallback(this);
        mHandler.removeMessages(ScooterConfig.SCAN);
        mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 500);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_scooter_main;
    }

    @Override
    protected void findView() {
        mBottomNavigationView = findViewById(R.id.bottomNavigationView);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void viewAddListen() {
        //设置底部按钮的监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int value = item.getItemId();
                // Every tab id goes through showSelectFragment; returning true lets the bar mark
                // the item as selected.
                showSelectFragment(value);
                return true;
            }
        });
    }

    @Override
    protected void data() {
        // The receiver is registered here and unregistered in onDestroy.
        registerBroadcast();
        // Starts the server history sync in the background; its result only fills the local
        // database.
        getAllData();
        // Creating the device tab first guarantees deviceFragment is non-null for the use-time
        // update below.
        showSelectFragment(R.id.scooter_menu_device);
        if (mDevice.getCreateTime() != null) {
            // createTime is parsed as epoch milliseconds; the elapsed span (now minus creation) is
            // turned into days by TimeUtils.longtoDay. A non-numeric createTime makes parseLong
            // throw NumberFormatException.
            useTime = TimeUtils.longtoDay(System.currentTimeMillis() - Long.parseLong(mDevice.getCreateTime()));
            if (deviceFragment != null) {
                deviceFragment.setUseTime(useTime);
            }
        }
        // The OTA helper is bound to this device and asked for the meter version as soon as the
        // screen loads.
        otaUtil = new OtaUtil(ScooterMainActivity.this, mDevice);
        otaUtil.requestMeterVersion();
        String currentMeterVersion = SPScooter.getInstance().getCurrentMeterVersion();
        if (!TextUtils.isEmpty(currentMeterVersion) && !currentMeterVersion.equalsIgnoreCase("--")) {
            otaUtil = new OtaUtil(ScooterMainActivity.this, mDevice);
            otaUtil.requestMeterVersion();
        }
        // Clears the OTA flag so later discovery, disconnect and Bluetooth-on callbacks take the
        // normal path rather than the OTA one.
        SPScooter.getInstance().saveIsOta(false);
    }


    /**
     * 界面切换
     *
     * @param value
     */
    private void showSelectFragment(int value) {
        if (baseFragment != null) {
            // commitAllowingStateLoss lets these transactions run even after the activity state
            // has been saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().hide(baseFragment).commitAllowingStateLoss();
        }
        if (value == R.id.scooter_menu_device) {
            // Each fragment is created once on first selection and reused afterwards, so its view
            // state survives tab switches.
            if (deviceFragment == null) {
                deviceFragment = new DeviceFragment();
                deviceFragment.setActivityOnClickListener(this);
                deviceFragment.setToRefreshActivity(this);
            }
            baseFragment = deviceFragment;

        } else if (value == R.id.scooter_menu_history) {
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
                historyFragment.setToRefreshActivity(this);
            }
            baseFragment = historyFragment;

        } else if (value == R.id.scooter_menu_setting) {
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                // The settings tab gets the device and the connection state at creation time;
                // later changes reach it through isConnectView calls from the connection
                // callbacks.
                settingFragment.setDevice(mDevice);
                settingFragment.setToRefreshActivity(this);
                settingFragment.isConnectView(isConnect);
            }
            baseFragment = settingFragment;

        }
        // A fragment is added into the container on its first display and only shown on later
        // ones, so none is added twice.
        if (baseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(baseFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl, baseFragment).commitAllowingStateLoss();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mileage is refreshed 200 ms after returning to the screen, but only while a device is
        // connected.
        if (isConnect) {
            mHandler.removeMessages(ScooterConfig.CheckTotalDistance);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.CheckTotalDistance, 200);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the service and drops every connection, then removes the
        // local receiver registered in data().
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scooterBroad);
        super.onDestroy();
        System.gc();

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // SCAN is handled before the device check because no SkateboardDevice exists until a
        // connection has been made.
        if (msg.what == ScooterConfig.SCAN) {
            //扫描
            initPermissions();
        } else {
            // Every other message needs the device singleton and is dropped silently if it has not
            // been initialised yet.
            if (SkateboardDevice.getInstance() == null) return;
            switch (msg.what) {
                case ScooterConfig.CheckTotalDistance:
                    //读取里程
                    SkateboardDevice.getInstance().getTotalMileage();
                    break;
                case ScooterConfig.CHECK_PAW:
                    //校验密码
                    SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(originalPaw));
                    break;
                case ScooterConfig.OPEN_LIGHT:
                    SkateboardDevice.getInstance().setBigLight(1);
                    break;
                case ScooterConfig.CLOSE_LIGHT:
                    SkateboardDevice.getInstance().setBigLight(0);
                    break;
                case ScooterConfig.VERSION:
                    SkateboardDevice.getInstance().readMeterVersion();
                    break;
                case ScooterConfig.AFTER_THE_PASSWORD:
                    SkateboardDevice.getInstance().readServicePassword();
                    break;
                case ScooterConfig.CONTROL_VERSION:
                    SkateboardDevice.getInstance().readControllerCodeNo();
                    break;
            }
        }
    }

    @Override
    public void onEvent(int event) {
        // Called by fragments through ToRefreshActivity; only the history-upload event is acted
        // on, by reloading the history tab if it exists.
        if (event == ScooterConfig.UP_HISTORY_RECORD) {
            if (historyFragment != null) {
                historyFragment.getData();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The connect button has three outcomes: Bluetooth off opens the enable dialog, a live
        // connection is dropped and marked as user-initiated so onDisConnected will not rescan,
        // and otherwise a scan is queued 300 ms out.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_connect) {
            //点击连接事件
            if (!bleIsOpen) {
                requestOpenBle(false);
            } else if (isConnect) {
                mBluetoothService.disconnectAll();
                isAutoDisConnect = true;
            } else {
                mHandler.removeMessages(ScooterConfig.SCAN);
                mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 300);
            }
        }

    }

    @Override
    public void onStartScan() {
        // A new scan resets both connection flags and puts both tabs into the searching,
        // not-connected state.
        isConnect = false;
        isAutoDisConnect = false;
        //正在搜索
        if (deviceFragment != null) {
            deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connecting)
                    , getString(R.string.electric_scooter_open_power)
                    , false, null, R.mipmap.electric_scooter_connecting, true);
            deviceFragment.isConnectView(false);
        }
        if (settingFragment != null) {
            settingFragment.isConnectView(false);
        }

    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mBluetoothService != null) {
            // Binds the singleton to the connected device and makes this activity its notify
            // listener, so status, version, error and password replies come back here.
            SkateboardDevice.init(mBluetoothService.getBleDevice(mac));
            SkateboardDevice.getInstance().setConnect(true);
            SkateboardDevice.getInstance().setOnNotifyData(this);
            showConnectAction = true;
            // In OTA mode discovery is announced with a global "OTA_DISCOVERED" broadcast and the
            // usual commands are skipped; otherwise commands are staggered to avoid overlap:
            // password check at 0 ms, meter version at 200, mileage at 300, controller version at
            // 800 and stored password at 1000.
            if (SPScooter.getInstance().isOta()) {
                Intent intent = new Intent("OTA_DISCOVERED");
                sendBroadcast(intent);
            } else {
                //校验密码
                mHandler.sendEmptyMessage(ScooterConfig.CHECK_PAW);
                //读取码表版本
                mHandler.sendEmptyMessageDelayed(ScooterConfig.VERSION, 200);
                //读取里程
                mHandler.sendEmptyMessageDelayed(ScooterConfig.CheckTotalDistance, 300);
                //读取控制器版本
                mHandler.sendEmptyMessageDelayed(ScooterConfig.CONTROL_VERSION, 800);
                //读取密码
                mHandler.sendEmptyMessageDelayed(ScooterConfig.AFTER_THE_PASSWORD, 1000);

                //连接成功
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connected)
                            , getString(R.string.electric_scooter_click_disconnect)
                            , true, getString(R.string.electric_scooter_disconnect), R.mipmap.electric_scooter_connected, false);
                    // isConnect becomes true only when the device tab exists, which data() ensures
                    // before any connection.
                    isConnect = true;
                    deviceFragment.isConnectView(true);
                }
                if (settingFragment != null) {
                    settingFragment.isConnectView(true);
                }
            }

        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Advertisements are filtered to the single MAC this screen is bound to; the first match
        // starts a connection.
        if (bleValueBean.getMac().equals(mac)) {
            //连接该设备
            connectBle(bleValueBean);
        }
    }

    @Override
    public void onDisConnected(String mac, int disconnectType) {
        if (mac.equals(this.mac)) {
            // During OTA a dropped link triggers a fresh scan and skips all UI and flag updates.
            if (SPScooter.getInstance().isOta()) {
                //如果是OTA模式失败的时候要重新搜索
                mBluetoothService.scanLeDevice(0);
                return;
            }

            if (SkateboardDevice.getInstance() != null) {
                SkateboardDevice.getInstance().setConnect(false);
            }
            // A disconnect of type -1 only shows the disconnected state with a retry button;
            // connections are not torn down, no rescan is queued and isConnect is left as it was.
            if (disconnectType == -1) {
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_unconnect)
                            , getString(R.string.electric_scooter_click_retry)
                            , true, getString(R.string.electric_scooter_reconnect), R.mipmap.electric_scooter_disconnect, false);
                }
                return;
            }
            // For any other disconnect type every connection is dropped first, then
            // isAutoDisConnect decides between rescanning and staying disconnected.
            mBluetoothService.disconnectAll();
            if (!isAutoDisConnect) {
                //非主动断开，重新搜索
                isConnect = false;
                mHandler.removeMessages(ScooterConfig.SCAN);
                // Rescans 1 s after an unexpected drop; pending SCAN messages are removed first so
                // only one runs.
                mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 1000);
                if (deviceFragment != null) {
                    //正在搜索
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_connecting)
                            , getString(R.string.electric_scooter_open_power)
                            , false, null, R.mipmap.electric_scooter_connecting, true);
                    deviceFragment.isConnectView(false);
                }
            } else {
                //主动断开，不再自动重连
                isAutoDisConnect = false;
                isConnect = false;
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_unconnect)
                            , getString(R.string.electric_scooter_click_retry)
                            , true, getString(R.string.electric_scooter_reconnect), R.mipmap.electric_scooter_disconnect, false);
                    deviceFragment.isConnectView(false);
                }
            }
            if (settingFragment != null) {
                settingFragment.isConnectView(false);
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        //扫描超时
        BleLog.i(TAG, "onScanTimeOut" + mDevice.getMac());
        // When scanning finds nothing in time, a direct connection to the stored MAC is attempted
        // instead.
        isConnect = false;
        connectBle(mDevice.getMac());
    }

    @Override
    public void bleClose() {
        // The body runs on the main thread because it updates fragment views and shows a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bleIsOpen = false;
                //断开蓝牙
                if (deviceFragment != null) {
                    deviceFragment.setConnectStatus(getString(R.string.electric_scooter_unconnect)
                            , getString(R.string.electric_scooter_no_blue_click)
                            , true, getString(R.string.click_to_open_bluetooth_bt), R.mipmap.electric_scooter_ble_off, false);
                }
                // auto is true here, so the dialog is shown only on the first creation, not each
                // time Bluetooth goes off.
                requestOpenBle(true);
            }
        });
    }

    @Override
    public void bleOpen() {
        bleIsOpen = true;
        // When Bluetooth comes back, OTA mode rescans straight away and normal mode goes through
        // initPermissions.
        if (SPScooter.getInstance().isOta()) {
            mBluetoothService.scanLeDevice(0);
        } else {
            initPermissions();
        }

    }

    @Override
    public void onHandshake(boolean success) {
        // A failed handshake stops scanning, drops all connections and rescans after 1 s; a
        // successful one needs no action here.
        if (!success) {
            MyToast.makeText(ScooterMainActivity.this, "握手失败", 0);
            //握手失败，重新搜索
            stopScanBle();
            mBluetoothService.disconnectAll();
            mHandler.removeMessages(ScooterConfig.SCAN);
            mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 1000);
        }
    }

    @Override
    public void deviceStatus(float speed, int batteryCode, int speedUnitsCode, int gearCode, int errorCode, int theftCode, int bigLightCode, int rankRangeCode, int screenCode) {
        // The first status report after a connection triggers the one-time light toggle before the
        // tab is updated.
        deviceConnectFirst(bigLightCode);
        if (deviceFragment != null) {
            deviceFragment.setBigLightImage(bigLightCode);
            deviceFragment.setSpeedGears(gearCode);
            deviceFragment.setSpeed50(speed);
            deviceFragment.setLock(theftCode);
            deviceFragment.setBattery(batteryCode);
            deviceFragment.setDistanceUnit(ScooterUtils.getUnitStr(speedUnitsCode));
            deviceFragment.setSupportGear(rankRangeCode, screenCode);
        }
    }

    /**
     * 连接后需要连续发送指令
     *
     * @param bigLightCode
     */
    private void deviceConnectFirst(int bigLightCode) {
        // Toggles the light and back so it ends as it started: with bigLightCode 0 the light is
        // switched on at once and off at 500 ms; with any other value it is switched off, then on
        // at 500 ms.
        if (showConnectAction) {
            showConnectAction = false;
            if (bigLightCode == 0) {
                mHandler.sendEmptyMessage(ScooterConfig.OPEN_LIGHT);
                mHandler.sendEmptyMessageDelayed(ScooterConfig.CLOSE_LIGHT, 500);

            } else {
                mHandler.sendEmptyMessage(ScooterConfig.CLOSE_LIGHT);
                mHandler.sendEmptyMessageDelayed(ScooterConfig.OPEN_LIGHT, 500);

            }
        }
    }

    @Override
    public void onMeterVersion(String version) {
        // The reported version is stored for the OTA helper, which is created here only if data()
        // has not already made one.
        SPScooter.getInstance().saveCurrentMeterVersion(version);
        if (otaUtil == null) {
            otaUtil = new OtaUtil(ScooterMainActivity.this, mDevice);
            otaUtil.requestMeterVersion();
        }
    }

    @Override
    public void onControllerVersion(String version) {
        // Stored only; nothing on this screen reads it back.
        SPScooter.getInstance().saveControllerVersion(version);
    }

    @Override
    public void onError(int internalErr, int powerErr, int brakeErr, int hallErr,
                        int motorErr, int LCDScreenErr, int communicationErr) {
        // Each argument equal to 1 adds one indented line with a localized message, in a fixed
        // order; any other value adds nothing, so all zeros passes an empty string to
        // setErrorView.
        StringBuffer stringBuffer = new StringBuffer();
        if (internalErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_communication_fault) + "\n");
        }
        if (powerErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_accelerator_fault) + "\n");
        }
        if (brakeErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_brake_fault) + "\n");
        }
        if (hallErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_motor_fault) + "\n");
        }
        if (motorErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_mos_fault) + "\n");
        }
        if (LCDScreenErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_controller_fault) + "\n");
        }
        if (communicationErr == 1) {
            stringBuffer.append("  " + getString(R.string.electric_scooter_battery_fault) + "\n\n");
        }
        if (deviceFragment != null) {
            deviceFragment.setErrorView(stringBuffer.toString());
        }
    }

    @Override
    public void onAfterPassword(String afterPassword) {
        // The password read from the device is stored in preferences and not checked here.
        SPScooter.getInstance().saveAfterPassword(afterPassword);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 111 closes the screen; other results for it are
        // ignored.
        if (requestCode == 111) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == ScooterConfig.FIRST_CHANGE_PAW && resultCode == ScooterConfig.FIRST_CHANGE_PAW) {
            //显示6个0的弹窗
            showSixZeroDialog();
        }
    }


    @Override
    public void onTotalDistance(float totalDistance) {
        if (deviceFragment != null) {
            deviceFragment.setTotalDistance(totalDistance);
        }
    }

    @Override
    public void onLock(int state) {
        // State 1 is treated as a wrong password; other states are ignored.
        if (state == 1) {
            //密码错误
            MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, 0);
            if (deviceFragment != null) {
                deviceFragment.passwordError();
            }
        }
    }

    @Override
    public void onCheckPaw(int checkStatus) {
        // Status 1 is a failed check and acts only on first use: a non-default entry gets the
        // loading dialog closed and an error toast, and in every case the password dialog is
        // reopened for another try.
        if (checkStatus == 1) {
            //密码校验失败，首次使用时弹出密码框
            if (SPScooter.getInstance().isFirstUse()) {
                if (!originalPaw.equals("000000")) {
                    dismissLoading();
                    MyToast.makeText(ScooterMainActivity.this, getString(R.string.electric_scooter_wrong_pwd), 0);

                }
                toCheckPaw();

            }
        } else if (checkStatus == 0) {
            // Status 0 is a pass: passing with six zeros prompts the user to set a password, while
            // passing with an entered password closes loading, refreshes the device tab and ends
            // the first-use state.
            if (originalPaw.equals("000000")) {
                //使用6个0校验通过，提示设置密码
                showSixZeroDialog();
            } else {
                dismissLoading();
                if (deviceFragment != null) {
                    deviceFragment.upDataPaw();
                }
                SPScooter.getInstance().saveFirstUseStatus(false);
            }

        }
    }

    /**
     * 检查版本弹窗
     *
     * @param version
     */
    private void updateVersionDialog(String version) throws Exception {
        // The version string is parsed as a float, so a non-numeric value throws and propagates to
        // the caller. The prompt appears only below 1.18 and for device pid 1; the dialog is built
        // once and reused, and choosing cancel closes the screen.
        if (Float.valueOf(version) < 1.18f && mDevice.getPid() == 1) {
            if (hintDataDialogFragment == null) {
                hintDataDialogFragment = HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.electric_scooter_ota_tip))
                        .setContent(getString(R.string.electric_scooter_update_reminder), true)
                        .setOk(getString(R.string.ok_bt), getResources().getColor(R.color.public_white))
                        .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                            }

                            @Override
                            public void onCancelListener(View view) {
                                finish();
                            }
                        });
            }
            hintDataDialogFragment.show(getSupportFragmentManager());
        }

    }


    private void registerBroadcast() {
        //消息广播
        IntentFilter intentFilter = new IntentFilter();
        // Four local actions are handled by scooterBroad below; other actions are not delivered to
        // it.
        intentFilter.addAction(ScooterConfig.UPDATAHISTORY);
        intentFilter.addAction(ScooterConfig.SHOWHISTORY);
        intentFilter.addAction(ScooterConfig.RESETFFACTORY);
        intentFilter.addAction(ScooterConfig.RESCAN);
        LocalBroadcastManager.getInstance(this).registerReceiver(scooterBroad, intentFilter);
    }

    /**
     * Receives only local broadcasts from within the app, registered in registerBroadcast.
     */
    private BroadcastReceiver scooterBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ScooterConfig.UPDATAHISTORY)) {
                if (historyFragment != null) {
                    historyFragment.getData();
                }
            } else if (intent.getAction().equals(ScooterConfig.SHOWHISTORY)) {
                if (mBottomNavigationView != null) {
                    // Selecting the history item fires the navigation listener, so this goes
                    // through showSelectFragment like a user tap.
                    mBottomNavigationView.setSelectedItemId(R.id.scooter_menu_history);
                }
            } else if (intent.getAction().equals(ScooterConfig.RESETFFACTORY)) {
                finish();
            } else if (intent.getAction().equals(ScooterConfig.RESCAN)) {
                // A forced rescan drops connections, stops any running scan and queues a new scan
                // after 500 ms.
                mBluetoothService.disconnectAll();
                stopScanBle();
                mHandler.sendEmptyMessageDelayed(ScooterConfig.SCAN, 500);
            }
        }
    };

    /**
     * 请求开启蓝牙
     *
     * @param auto
     */
    private void requestOpenBle(boolean auto) {
        // The dialog is built and shown on the first call. Later calls show it only when auto is
        // false: a button tap always shows it, a repeated Bluetooth-off event does not.
        if (bleopneDialog == null) {
            bleopneDialog = new HintDataDialog(this, null,
                    getResources().getString(R.string.bluetooth_off_tips_txt), true,
                    getResources().getString(R.string.cancel_bt),
                    getResources().getString(R.string.turn_on_bt_txt),
                    new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            /**
                             * 打开蓝牙界面。
                             */
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Started with startActivity, not for a result; the app learns that
                            // Bluetooth is on through the bleOpen callback.
                            startActivity(enableBtIntent);
                        }

                        @Override
                        public void tvCancelListener(View view) {
                        }
                    },
                    getResources().getColor(R.color.lightGrayTextColor), getResources().getColor(R.color.public_white));
            bleopneDialog.setBottom(true);
            bleopneDialog.show();
        }
        if (!auto) {
            bleopneDialog.show();
        }

    }

    /**
     * 获取云端数据
     */
    private void getAllData() {
        //先去本地找一下最新的数据返回，拿到id，然后去服务器获取数据
        List<ElectricScooterData> allData = DBHelper.getInstance().
                getDbElectricScooterHelper().getElectricScooterNewData(mDevice.getDeviceId());
        // newId stays 0 unless the local lookup returns exactly one row whose id is not -1; that
        // id goes to the server with the user id and token.
        long newId = 0;
        if (allData != null && allData.size() == 1 && allData.get(0).getId() != -1) {
            newId = allData.get(0).getId();
        }
        ScooterHttpUtils.getInstance().getScooterData(SP.getInstance().getAppUserId(), SP.getInstance().getToken()
                , mDevice.getDeviceId(), newId, new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        // Each server record is mapped to a local entity, and the whole page is
                        // stored in one batch; a failed request leaves the database unchanged.
                        ScooterAllDataBean bean = (ScooterAllDataBean) t;
                        if (bean != null && bean.getData() != null) {
                            if (bean.getData().getContent() != null) {
                                List<ElectricScooterData> list = new ArrayList<>();
                                for (ScooterDataBean data : bean.getData().getContent()) {
                                    ElectricScooterData e = new ElectricScooterData();
                                    e.setCreateTime(data.getCreateTime());
                                    e.setDeviceId(data.getDeviceId());
                                    e.setId(data.getId());
                                    e.setRidingTime(data.getRidingTime());
                                    e.setMaxSpeed(data.getMaxSpeed());
                                    e.setAvgSpeed(data.getAvgSpeed());
                                    // The full date field is derived from createTime by TimeUtils,
                                    // alongside the raw value.
                                    e.setTimeAllDate(TimeUtils.getTimeDayAll(data.getCreateTime()));
                                    e.setTrackPointsName(data.getTrackPointsName());
                                    e.setDistanceUnit(data.getDistanceUnit());
                                    e.setDistance(data.getDistance());
                                    list.add(e);
                                }

                                DBHelper.getInstance().
                                        getDbElectricScooterHelper().add(list);
                            }

                        }
                    }

                    @Override
                    public <T> void onFailed(T t) {

                    }
                });
    }

    /**
     * 显示没有密码的弹窗
     */
    private void showSixZeroDialog() {
        // Built once and reused; OK opens the password settings screen with "showfindpaw" false
        // and waits for its result in onActivityResult.
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setOnDialogListener(new TipDialog.OnDialogListener() {
                @Override
                public void onOk() {
                    Intent i = new Intent(ScooterMainActivity.this, ScooterPwdSettingActivity.class);
                    i.putExtra("showfindpaw", false);
                    startActivityForResult(i, ScooterConfig.FIRST_CHANGE_PAW);
                }

            });
        }
        try {
            // Errors from show, such as showing after the state was saved, are caught and printed,
            // so the prompt is skipped rather than crashing the screen.
            tipDialog.show(getSupportFragmentManager(), "ScooterMainActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示密码框，传入密码信息
     */
    private void toCheckPaw() {
        // Built once; OK stores the entered password in originalPaw and preferences, queues a new
        // CHECK_PAW and shows loading until onCheckPaw answers, while back closes the screen.
        if (pawDialog == null) {
            pawDialog = new PawTwoDialog();
            pawDialog.setTipContent(getString(R.string.electric_scooter_verify_pwd_tips), getResources().getColor(R.color.publicWarningRed));
            //弹窗
            pawDialog.setOnDialogListener(new PawTwoDialog.OnDialogListener() {
                @Override
                public void onOk(String paw) {
                    originalPaw = paw;
                    SPScooter.getInstance().savePassword(paw);
                    mHandler.sendEmptyMessage(ScooterConfig.CHECK_PAW);
                    showLoading();
                }

                @Override
                public void onBack() {
                    //弹窗返回
                    finish();
                }
            });
        }

        try {
            pawDialog.show(getSupportFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示Loading弹窗
     */
    private void showLoading() {
        try {
            // One loading dialog instance is reused across password attempts.
            if (mDialogFragment == null) {
                mDialogFragment = new LoadingIosDialogFragment();
            }
            mDialogFragment.show(getSupportFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏Loading弹窗
     */
    private void dismissLoading() {
        try {
            // Dismisses only when the dialog exists and is showing, so calling this without an
            // earlier showLoading does nothing.
            if (mDialogFragment != null && mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
