/*
 * Runs the screen for a single Bluetooth temperature and humidity device. It hosts home, record
 * and settings fragments behind a tab bar, drives a scan, connect and heartbeat cycle, and stores
 * each live reading in the local database. Bluetooth service callbacks report scan and connection
 * events. Once services are discovered, the HumitureBleData singleton is set up and queried, and
 * its replies come back here to be saved in SPHumiture and pushed to the fragments. Scans,
 * heartbeats, chart rebuilds and alarm-clock saves are all delayed handler messages; any pending
 * copy is removed before a new one is posted, so each has at most one outstanding. Fragments
 * report back through onEvent.
 */
package com.normevik.modulehygrothermograph;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.WarmSoundUnit;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.fragment.BaseFragment;
import com.normevik.modulehygrothermograph.fragment.FragmentToActivity;
import com.normevik.modulehygrothermograph.fragment.HomeNoHistoryFragment;
import com.normevik.modulehygrothermograph.fragment.RecordFragment;
import com.normevik.modulehygrothermograph.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.List;

public class HumitureMainActivityNoHistory extends BaseBleActivity
        implements FragmentToActivity, OnCallbackBle
        , HumitureBleData.BleDataCallBack, HumituerServce.AddDataListener
{

    private HomeNoHistoryFragment homeFragment;
    private RecordFragment recordFragment;
    private SettingFragment settingFragment;
    /**
     * The fragment now visible, kept so that showFragment can hide it before showing another one.
     */
    private BaseFragment currentShowFragment;
    private Animation animation;
    private TabLayout tabLayout;
    /**
     * Wall-clock millis of the last chart rebuild started from the record tab. It starts at 0, so
     * the first qualifying tab switch always passes the five-minute check.
     */
    private long refreshRecords;
    /**
     * When true, the next status reading is dropped instead of stored. It is set by the
     * NO_TO_UP_DATA event and cleared by that reading or by a new connection.
     */
    private boolean isChangeReimburse;
    /**
     * Whether Bluetooth is on and scanning has begun. It is copied into the settings fragment when
     * that fragment is created lazily.
     */
    private boolean bleOpenBle = false;
    /**
     * Set once a reading has gone through onDeviceStatusBM unskipped. It lets the record tab
     * rebuild its chart.
     */
    private boolean isNeedRefreshRecord;
    /**
     * Alarm clocks reported by the device. The list is recreated in onFunctionList before the
     * alarm query is sent, so replies build up in a fresh list.
     */
    private List<AlarmBean> alarmBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.humituer_main_activity;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        final String[] title = getResources().getStringArray(R.array.humituer_tab_title);
        final TypedArray ar = getResources().obtainTypedArray(R.array.humituer_tab_icon);
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_icon);
        WarmSoundUnit.getInstance().init(getApplicationContext());
        // Tabs are added in a posted Runnable, so the tab layout is already attached when they are
        // inflated. The icon array index must match the title index.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < title.length; i++) {
                    View view = LayoutInflater.from(HumitureMainActivityNoHistory.this)
                            .inflate(R.layout.humiture_item_tab_layout, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_title);
                    ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
                    textView.setText(title[i]);
                    ivImg.setImageResource(ar.getResourceId(i, 0));
                    tabLayout.addTab(tabLayout.newTab().setCustomView(view));
                }
                // The TypedArray is recycled only after the loop has read every icon.
                ar.recycle();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().startAnimation(animation);
                switch (tab.getPosition()) {
                    case 0:
                        showFragment(homeFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 1:

                        // The chart is rebuilt at most once every 5 * 60 * 1000 = 300000 ms. For
                        // example, a switch 200000 ms after the last rebuild just shows the old
                        // chart.
                        if (isNeedRefreshRecord && System.currentTimeMillis() - refreshRecords >= 5 * 60 * 1000) {
                            refreshRecords = System.currentTimeMillis();
                            // Any pending rebuild is cancelled first, so two quick tab switches
                            // lead to one rebuild one second later.
                            mHandler.removeMessages(TempStatusUtils.TO_CREATE_LINE);
                            mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 1000);
                        }
                        showFragment(recordFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 2:
                        // The settings fragment is built on first selection and seeded with the
                        // device and the current Bluetooth state, because earlier callbacks
                        // skipped it while it was null.
                        if (settingFragment == null) {
                            settingFragment = new SettingFragment();
                            settingFragment.setFragmentToActivity(HumitureMainActivityNoHistory.this);
                            settingFragment.setDevice(mDevice);
                            settingFragment.setFindDeviceCanClick(bleOpenBle);
                        }
                        // The presence of the HumitureBleData singleton serves as the connected
                        // flag here.
                        if (HumitureBleData.getInstance() != null) {
                            settingFragment.clickClick(true);
                            settingFragment.showDeviceSignal();
                        } else {//断开
                            settingFragment.clickClick(false);
                            settingFragment.hideDeviceSignal();
                        }
                        showFragment(settingFragment);
                        changeBar(getResources().getColor(R.color.public_white));

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initData() {
        // Home is shown at once. The record fragment is only created here and is added to the
        // container the first time its tab is selected.
        homeFragment = new HomeNoHistoryFragment();
        homeFragment.setDevice(mDevice);
        homeFragment.setFragmentToActivity(this);
        showFragment(homeFragment);
        recordFragment = new RecordFragment();
        recordFragment.setAnimation(animation);
        recordFragment.setFragmentToActivity(this);
        recordFragment.setDevice(mDevice);
    }

    @Override
    public void onServiceSuccess() {
        // Callbacks are registered before the scan is scheduled, so the scan results reach this
        // activity.
        mBluetoothService.setOnCallback(this);
        toScan(500);
    }


    @Override
    public void onStartScan() {
        bleOpenBle = true;
        if (settingFragment != null) {
            settingFragment.setFindDeviceCanClick(true);
        }
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // Only the stored device counts; MAC addresses are compared without regard to case.
        // Scanning stops before connecting, and the advertised RSSI is saved as the signal
        // strength.
        if (bleValueBean.getMac().equalsIgnoreCase(mDevice.getMac())) {
            stopScanBle();
            SPHumiture.getInstance().saveSignalDb(bleValueBean.getRssi());
            mBluetoothService.connectDevice(bleValueBean.getMac(), 2);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            isChangeReimburse = false;
            stopScanBle();
            homeFragment.connectedDevice();
            // The singleton is created first and its callback set right after, so replies to the
            // queries below are routed to this activity.
            HumitureBleData.init(mBluetoothService.getBleDevice(mac), mDevice.getType());
            HumitureBleData.getInstance().setBleDataCallBack(this);
            // The version is requested only when none is stored yet; onVersion then saves it.
            if (mDevice.getVersion() == null || mDevice.getVersion().isEmpty()) {
                HumitureBleData.getInstance().getVersion();
            }
            HumitureBleData.getInstance().synTime();
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(42));
            HumitureBleData.getInstance().getWarmConfig();//获取警告方位
            HumitureBleData.getInstance().dataSend(BleUtils.getSupportFunction());//监测设备支持的功能
            // The first heartbeat comes after 800 ms, after the setup commands; later ones repeat
            // every 30 s from uiHandlerMessage.
            sendHeart(800);
            if (homeFragment != null) {
                homeFragment.showDeviceSignal();
            }
            if (settingFragment != null) {
                settingFragment.clickClick(true);
                settingFragment.showDeviceSignal();
            }
        }
    }

    @Override
    public void onDisConnected(String mac, int state) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            // The heartbeat is cancelled so no status requests go out while the link is down.
            mHandler.removeMessages(TempStatusUtils.Heart);
            stopScanBle();
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().setNull();
            }
            if (homeFragment != null) {
                homeFragment.scanView();
                homeFragment.hideDeviceSignal();
            }
            // After a disconnect the UI goes back to the scanning state and a new scan is
            // scheduled in 5 s.
            toScan(5000);
            if (settingFragment != null) {//断开
                settingFragment.hideDeviceSignal();
                settingFragment.clickClick(false);
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        // After a scan timeout the heartbeat stops and the home fragment shows the failure. No new
        // scan is scheduled here.
        mHandler.removeMessages(TempStatusUtils.Heart);
        homeFragment.connectFail();
        sendBroadcast(new Intent("wifi_info_ble_disConnect"));//断开未配网
    }

    @Override
    public void bleClose() {
        homeFragment.bleClose();
        bleOpenBle = false;
        if (settingFragment != null) {
            settingFragment.setFindDeviceCanClick(false);
        }
        // With Bluetooth off, the heartbeat loop is stopped. bleOpen restarts scanning after 500
        // ms.
        mHandler.removeMessages(TempStatusUtils.Heart);
    }

    @Override
    public void bleOpen() {
        stopScanBle();
        bleOpenBle = true;
        if (settingFragment != null) {
            settingFragment.setFindDeviceCanClick(true);
        }
        toScan(500);
    }

    @Override
    public void onDeviceStatusBM(int battery, long timestamp, float temp, int unit, float humidity) {
        // A unit change reported by the device updates the fragments through CHANGE_UNIT. Unlike
        // onUnit, it is not written to the database here.
        if (unit != mDevice.getUnit1()) {
            mDevice.setUnit1(unit);
            onEvent(TempStatusUtils.CHANGE_UNIT, mDevice);
        }
        homeFragment.setBatteryView(battery);
        homeFragment.setTempAndHumidity(temp, humidity, unit);
        if (settingFragment != null) {
            // The settings fragment gets the reading in both scales, whichever unit the device
            // reports.
            if (unit == TempStatusUtils.TEMPUnit_C) {
                settingFragment.setCurrentCalibration(temp, UnitUtils.CToFOne(temp), humidity);
            } else {
                settingFragment.setCurrentCalibration(UnitUtils.FToCOne(temp), temp, humidity);
            }
        }
        // A skipped reading also returns before isNeedRefreshRecord is set. For example, after
        // NO_TO_UP_DATA the next reading updates the display but is neither stored nor used to
        // mark the chart stale.
        if (isChangeReimburse) {
            isChangeReimburse = false;
            return;
        } else {
            creteNewData(humidity, temp, unit);
        }
        isNeedRefreshRecord = true;
    }

    @Override
    public void onVersion(String version) {
        mDevice.setVersion(version);
        DBHelper.getInstance().updateDevice(mDevice);
        if (settingFragment != null) {
            settingFragment.setDevice(mDevice);
        }
    }

    @Override
    public void onWarmConfig(boolean isTempWarm, float tempMax, float tempMin, boolean isHumidityWarm, float humidityMax, float humidityMin) {
        SPHumiture.getInstance().saveTempWarmStatus(isTempWarm);
        SPHumiture.getInstance().saveHumidityWarmStatus(isHumidityWarm);
        if (isTempWarm) {
            // The minimum temperature alarm is clamped to -20 before storing, so -25.5 becomes
            // -20.
            if (tempMin < -20) {
                tempMin = -20;
            }
            // The int cast truncates toward zero, so a 35.9 maximum is stored as 35. Limits are
            // saved only for alarms that are enabled.
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Temp, (int) tempMax, (int) tempMin);
        }
        if (isHumidityWarm) {
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Humidity, (int) humidityMax, (int) humidityMin);
        }
    }

    @Override
    public void onReportTime(int reportTime) {
        //保存上报时间
        SPHumiture.getInstance().saveReportTime(reportTime);
    }

    @Override
    public void onFunctionList(int calibration, int unit1, int alarm, int lowPowerConsumptionMode, int tellTimeSwitch
            , int nightLight, int bgLight, byte[] data) {
        // The support flags are saved first, so the settings fragment can read them in
        // bleModuleFunction.
        SPHumiture.getInstance().bleModuleSupportFunctions(calibration, alarm, lowPowerConsumptionMode,
                tellTimeSwitch, nightLight, unit1, bgLight);
        if (settingFragment != null) {
            settingFragment.bleModuleFunction();
        }
        // A follow-up query is sent only for features whose flag equals 1; other values send
        // nothing.
        if (calibration == 1) {//需要查询校准系数
            HumitureBleData.getInstance().dataSend(BleUtils.getCalibration());
        }
        if (alarm == 1) {//需要查询闹钟
            alarmBeanList = new ArrayList<>();
            HumitureBleData.getInstance().dataSend(BleUtils.checkAlarmClock());
        }
        if (lowPowerConsumptionMode == 1){//查询节能模式
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(36));
        }
        if (tellTimeSwitch == 1){//查询报时开关
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(38));
        }
        if (nightLight == 1){//查询夜灯开关
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(40));
        }
    }

    @Override
    public void onCalibration(float temperatureFCalibration, float temperatureCCalibration, float humidityCalibration) {
        SPHumiture.getInstance().saveCalibration(temperatureFCalibration, temperatureCCalibration, humidityCalibration);
        if (settingFragment != null) {
            settingFragment.refreshCalibration();
        }
    }

    @Override
    public void onAlarmClock(int no, int type, int time, int isOpen) {
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.setNo(no);
        alarmBean.setMode(type);
        alarmBean.setSeconds(time);
        alarmBean.setState(isOpen);
        // Each reply adds one clock to the list made in onFunctionList.
        alarmBeanList.add(alarmBean);
        mHandler.removeMessages(TempStatusUtils.SYN_ALARM_CLOCK);
        // The save is moved back on every reply, so the list is written once, 1 s after the last
        // clock arrives. For example, three replies 200 ms apart are saved 1 s after the third.
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_ALARM_CLOCK, 1000);
    }

    @Override
    public void onRemoveData(int isRemove) {
        // Only code 0 triggers the local cleanup; any other value is ignored silently.
        if (isRemove == 0) {//删除数据成功
            // The pending CONFIG_WIFI_DEL_DATA message is cancelled because the device has
            // confirmed the deletion.
            mHandler.removeMessages(TempStatusUtils.CONFIG_WIFI_DEL_DATA);
            // The device's rows are removed from all four stores before the broadcast, so
            // listeners that refresh see empty data.
            DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(mDevice.getDeviceId());
            DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().delhomeData(mDevice.getDeviceId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            if (recordFragment != null) {
                recordFragment.setLineHashMap(null);
            }
            if (homeFragment != null) {
                //清除历史界面
                homeFragment.refreshHistory();
                //清除当前数据界面
                homeFragment.refreshData();
            }
            MyToast.makeText(this, R.string.humiture_del_data_success_tip, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onTellTimeState(boolean isOpen) {
        SPHumiture.getInstance().saveTellTime(isOpen);
        if (settingFragment != null) {
            settingFragment.updateTellTime();
        }
    }

    @Override
    public void onNightLightState(boolean isOpen) {
        SPHumiture.getInstance().saveNightLight(isOpen);
        if (settingFragment != null) {
            settingFragment.updateNightLight();
        }
    }

    @Override
    public void onBgLightState(boolean isOpen, int lightValue) {
        SPHumiture.getInstance().saveBgLight(isOpen);
        SPHumiture.getInstance().saveBgLightValue(lightValue);
        if (settingFragment != null) {
            settingFragment.updateBgLight();
        }
    }

    @Override
    public void onUnit(int unit) {
        mDevice.setUnit1(unit);
        // A unit chosen through the device is saved to the database. The settings fragment then
        // reloads the device and rebuilds its controls.
        DBHelper.getInstance().updateDevice(mDevice);
        onEvent(TempStatusUtils.CHANGE_UNIT, mDevice);
        if (settingFragment != null) {
            settingFragment.setDevice(mDevice);
            settingFragment.initSb();
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case TempStatusUtils.Heart://心跳
                // The heartbeat posts itself again every 30 s, whether or not a device is
                // connected. Only removeMessages(Heart) ends the loop.
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().getDeviceStatus();
                }
                sendHeart(30000);
                break;
            case TempStatusUtils.TO_CREATE_LINE://刷新图表
                if (humituerServce != null) {
                    humituerServce.toCreateLineChartRecord();
                }
                // falls through to saving the alarm clocks
            case TempStatusUtils.SYN_ALARM_CLOCK://保存闹钟
                if (alarmBeanList != null && !alarmBeanList.isEmpty()) {
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                }
                break;
            case TempStatusUtils.SCAN://搜索设备
                // The home fragment switches to its scanning view before the scan starts.
                homeFragment.scanView();
                startScan();
                break;
        }

    }

    @Override
    public void onEvent(int eventCode, Object object) {
        switch (eventCode) {
            case TempStatusUtils.SCAN:
                toScan(500);//搜索设备
                break;
            case TempStatusUtils.CHANGE_UNIT://设备列表更新
                if (homeFragment != null) {
                    homeFragment.setDevice((Device) object);
                    // Warning limits are applied again because they are shown in the selected
                    // unit.
                    homeFragment.setWarm();//设置预警值
                    if (HumitureBleData.getInstance() == null) {//断开不连接时，显示0
                        homeFragment.refreshData();
                    }
                }

                if (recordFragment != null) {
                    recordFragment.setDevice((Device) object);
                    recordFragment.setWarm();
                }

                break;

            case TempStatusUtils.Warm://设置了双预警，在后面显示设置的预警值，先做延时显示
                if (homeFragment != null) {
                    homeFragment.setWarm();
                }
                if (recordFragment != null) {
                    recordFragment.setWarm();
                }
                // A heartbeat is requested within 100 ms, so a fresh status arrives soon after the
                // warning limits change.
                sendHeart(100);
                break;
            case TempStatusUtils.NO_TO_UP_DATA:
                // Arms the flag that makes onDeviceStatusBM drop the next reading.
                isChangeReimburse = true;
                break;
        }
    }

    /**
     * Hides the previous fragment, then shows the target if it is already added or adds it to the
     * frame otherwise. Adding uses commitAllowingStateLoss. Any exception is printed and leaves
     * currentShowFragment unchanged.
     */
    private void showFragment(BaseFragment fragment) {
        try {
            if (currentShowFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(currentShowFragment)
                        .commit();
            }
            if (fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(fragment)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment)
                        .commitAllowingStateLoss();
            }
            // Recorded only after the transactions are queued, so a failed switch keeps the old
            // fragment as the one to hide.
            currentShowFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Callbacks are detached and all handler messages cleared, so delayed scans, heartbeats or
        // saves cannot run against a finishing activity.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setBleDataCallBack(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSuccessService() {
        // Called when the data service is bound. The first chart build is delayed 5 s.
        humituerServce.setAddDataListener(this);
        humituerServce.setDeviceId(mDevice.getDeviceId());
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 5000);
    }


    private void sendHeart(int time) {
        // Removing first means calling this again resets the delay instead of adding a second
        // heartbeat.
        mHandler.removeMessages(TempStatusUtils.Heart);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.Heart, time);
    }

    private void toScan(int delayedMillis) {
        // Repeated scan requests within the delay merge into one scan.
        mHandler.removeMessages(TempStatusUtils.SCAN);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SCAN, delayedMillis);
    }

    @Override
    public void onFinish(boolean isFinish) {
        //刷新图表
        mHandler.removeMessages(TempStatusUtils.TO_CREATE_LINE);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 1000);
    }


    @Override
    public void toRefreshLine() {
        if (recordFragment != null) {
            // The record fragment gets the line data the service has built.
            recordFragment.setLineHashMap(humituerServce.getLineHashMap());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The BLE data singleton is released when the activity is destroyed.
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setNull();
        }
    }


    /**
     * These callbacks do nothing in this screen; only onDeviceStatusBM readings are handled.
     */
    @Override
    public void onDeviceStatus(int battery, long timestamp, float temp, float humidity) {

    }

    @Override
    public void onOffLineRecord(long timestamp, float temp, float humidity) {

    }

    @Override
    public void onOffLineRecordBM(long timestamp, float temp, int unit, float humidity) {

    }

    @Override
    public void onOffLineRecordNum(long num, long total) {

    }

    @Override
    public void onDataNoLine() {

    }

    @Override
    public void onNoDataFinish(boolean isFinish) {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void unbindServices() {

    }

    private void creteNewData(float humidity, float temp, int unit) {
        try {
            TempHumidityNew data = new TempHumidityNew();
            long currentTimeMillis = System.currentTimeMillis();
            // Each record is keyed by device id plus the reading's minute, so readings in the same
            // minute share one key.
            data.setMaxId(0L);
            data.setDeviceId(mDevice.getDeviceId());
            data.setHumidity(humidity);
            if (unit == TempStatusUtils.TEMPUnit_F) {
                data.setTempF(temp);
                data.setTempC(UnitUtils.FToCOne(temp));
            } else {
                data.setTempC(temp);
                data.setTempF(UnitUtils.CToFOne(temp));
            }
            data.setTimeHour(TimeUtils.getTimeHourAll(currentTimeMillis));
            String timeMinuteAll = TimeUtils.getTimeMinuteAll(currentTimeMillis);//时分精度到分
            data.setMyKey(mDevice.getDeviceId() + timeMinuteAll);
            // The creation time is parsed back from the minute string, so a reading at 14:37:52 is
            // stored as 14:37:00.
            long timestamp = TempStatusUtils.strdateTolong(timeMinuteAll, "yyyy-MM-dd HH:mm");
            data.setCreateTime(timestamp);
            DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(data);
            // The history is refreshed only after a successful insert. Any exception skips this
            // and is ignored.
            homeFragment.refreshHistory();

        } catch (Exception e) {
        }

    }
}
