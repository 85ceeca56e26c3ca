/*
 * Hosts the home, record and setting tab fragments and runs the Bluetooth link to the device in
 * mDevice: it scans for that MAC, connects, sends setup queries through HumitureBleData, and then
 * polls status with a heartbeat. The first status report after each connection starts an
 * offline-record sync. Each record gets a timestamp and goes to humituerServce, which stores it
 * and calls back through AddDataListener so history and line charts refresh. All timed work (scan,
 * heartbeat, sync, timeouts, chart rebuild, alarm save) goes through mHandler messages handled in
 * uiHandlerMessage. currentTime = -1 acts as the flag for "not yet synced on this connection".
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
import com.normevik.modulehygrothermograph.fragment.HomeFragment;
import com.normevik.modulehygrothermograph.fragment.RecordFragment;
import com.normevik.modulehygrothermograph.fragment.SettingFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 温湿度计首页
 */
public class HumitureMainActivity extends BaseBleActivity implements FragmentToActivity, OnCallbackBle, HumitureBleData.BleDataCallBack, HumituerServce.AddDataListener {
    private TabLayout tabLayout;
    private HomeFragment homeFragment;
    private RecordFragment recordFragment;
    /**
     * Home and record fragments are built in initData, but the setting fragment is built only the
     * first time tab 2 is selected, so every use of settingFragment checks for null first.
     */
    private SettingFragment settingFragment;
    /**
     * Fragment that showFragment hides before it shows or adds the next one; null until the first
     * call.
     */
    private BaseFragment currentShowFragment;
    /**
     * Played on the custom view of whichever tab is selected, and also handed to recordFragment.
     */
    private Animation animation;
    //本地最大值数据
    private TempHumidityNew tempHumidityNewLocal;

    //设备最大值
    private long deviceMaxId = -1;
    //本地最大值
    private long localMaxId = 0;
    /**
     * Makes syncDeviceOffLineRecordFinish run once per sync; cleared when the first status report
     * after a connection starts a new sync.
     */
    private boolean isFinish = false;

    //每次连接设备时重置
    private long currentTime = -1;
    //每次连接设备时重置
    private long originTime = -1;
    /**
     * True once scanning has started or Bluetooth was switched on, false after bleClose; copied
     * into a newly built setting fragment so its find-device control starts in the right state.
     */
    private boolean bleOpenBle = false;
    /**
     * Rebuilt each time the function list reports electricity == 1, filled by onAlarmClock, and
     * saved as JSON on SYN_ALARM_CLOCK; null until then.
     */
    private List<AlarmBean> alarmBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.humituer_main_activity;
    }


    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        final String title[] = getResources().getStringArray(R.array.humituer_tab_title);
        // Titles and icons are read by the same index i, so the icon array needs an entry per
        // title; getResourceId returns 0 for a missing one.
        final TypedArray ar = getResources().obtainTypedArray(R.array.humituer_tab_icon);

        animation = AnimationUtils.loadAnimation(this, R.anim.anim_icon);
        WarmSoundUnit.getInstance().init(getApplicationContext());
        // Tabs are added inside post, after the view is attached. The TypedArray is recycled only
        // at the end of the Runnable because the loop still reads it at that point.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < title.length; i++) {
                    View view = LayoutInflater.from(HumitureMainActivity.this).inflate(R.layout.humiture_item_tab_layout, null);
                    TextView textView = view.findViewById(R.id.tv_title);
                    ImageView iv_img = view.findViewById(R.id.iv_img);
                    textView.setText(title[i]);
                    iv_img.setImageResource(ar.getResourceId(i, 0));

                    tabLayout.addTab(tabLayout.newTab().setCustomView(view));
                }
                ar.recycle();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().startAnimation(animation);
                // Positions follow the order of the title array: 0 home, 1 record, 2 settings.
                // Only settings switches the status bar to white.
                switch (tab.getPosition()) {
                    case 0:
                        showFragment(homeFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;

                    case 1:
                        showFragment(recordFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;

                    case 2:
                        // A new setting fragment takes the current device and bleOpenBle, because
                        // it missed the earlier updates sent to it.
                        if (settingFragment == null) {
                            settingFragment = new SettingFragment();
                            settingFragment.setFragmentToActivity(HumitureMainActivity.this);
                            settingFragment.setDevice(mDevice);
                            settingFragment.setFindDeviceCanClick(bleOpenBle);


                        }

                        // The setting controls and signal view are enabled only when a
                        // HumitureBleData instance exists; onServicesDiscovered creates one for
                        // the connected device.
                        if (HumitureBleData.getInstance() != null) {
                            settingFragment.clickClick(true);
                            settingFragment.showDeviceSignal();
                        } else {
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
        homeFragment = new HomeFragment();
        homeFragment.setDevice(mDevice);
        homeFragment.setFragmentToActivity(this);
        // Only the home fragment is added now; the record fragment is added by showFragment when
        // its tab is first selected.
        showFragment(homeFragment);


        recordFragment = new RecordFragment();
        recordFragment.setAnimation(animation);
        recordFragment.setFragmentToActivity(this);
        recordFragment.setDevice(mDevice);

        // Loads the highest offline-record id already stored for this device so the sync can
        // resume from it; if none is found, localMaxId stays 0, which means sync from the start.
        tempHumidityNewLocal = DBHelper.getInstance().getDBTempHumidityHelper()
                .getOffLineRecordMaxId(mDevice.getDeviceId());
        if (tempHumidityNewLocal != null) {
            localMaxId = tempHumidityNewLocal.getMaxId();
        }


    }

    @Override
    public void onServiceSuccess() {
        // Callbacks are registered before the first scan is queued, so the scan results reach this
        // activity.
        mBluetoothService.setOnCallback(this);
        //开始扫描设备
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
    public void onScanning(BleValueBean ble) {
        // Only the configured MAC matters, compared case-insensitively. Scanning stops before the
        // connect, and the RSSI is saved for the signal display.
        if (ble.getMac().equalsIgnoreCase(mDevice.getMac())) {
            stopScanBle();
            SPHumiture.getInstance().saveSignalDb(ble.getRssi());
            mBluetoothService.connectDevice(ble.getMac(), 2);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            stopScanBle();
            homeFragment.connectedDevice();
            // Resetting currentTime makes the next onDeviceStatus/onDeviceStatusBM start a fresh
            // offline sync for this connection.
            currentTime = -1;
            HumitureBleData.init(mBluetoothService.getBleDevice(mac), mDevice.getType());
            HumitureBleData.getInstance().setBleDataCallBack(this);
            // The version is requested only while it is still unknown; onVersion saves it, so
            // later connections skip this query.
            if (mDevice.getVersion() == null || mDevice.getVersion().isEmpty()) {
                HumitureBleData.getInstance().getVersion();
            }
            // The setup queries go out in a fixed order: time sync, query 0x2a, warning config,
            // supported functions. Their replies come back through the BleDataCallBack methods
            // below.
            HumitureBleData.getInstance().synTime();
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(0x2a));
            HumitureBleData.getInstance().getWarmConfig();
            HumitureBleData.getInstance().dataSend(BleUtils.getSupportFunction());

            //发送心跳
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
    public void onDisConnected(String mac, int status) {

        if (mac.equalsIgnoreCase(mDevice.getMac())) {

            // Stops the heartbeat and clears both anchor times so the next connection starts its
            // sync again; a new scan is queued 5 s later.
            mHandler.removeMessages(TempStatusUtils.Heart);
            stopScanBle();
            currentTime = -1;
            originTime = -1;
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().setNull();
            }
            if (homeFragment != null) {
                homeFragment.scanView();
                homeFragment.hideDeviceSignal();
            }
            toScan(5000);

            if (settingFragment != null) {
                settingFragment.hideDeviceSignal();
                settingFragment.clickClick(false);
            }
        }
    }

    @Override
    public void onScanTimeOut() {
        // Ends polling and marks the connection as failed; the broadcast goes system-wide through
        // sendBroadcast, not through LocalBroadcastManager.
        mHandler.removeMessages(TempStatusUtils.Heart);
        homeFragment.connectFail();
        sendBroadcast(new Intent("wifi_info_ble_disConnect"));
    }

    @Override
    public void bleClose() {
        homeFragment.bleClose();
        bleOpenBle = false;
        if (settingFragment != null) {
            settingFragment.setFindDeviceCanClick(false);
        }
        // Without this the heartbeat would keep polling the device after Bluetooth is switched
        // off.
        mHandler.removeMessages(TempStatusUtils.Heart);
    }

    @Override
    public void bleOpen() {
        // Any pending scan is stopped before a new one is queued 500 ms later, so only one scan
        // cycle runs.
        stopScanBle();
        bleOpenBle = true;
        if (settingFragment != null) {
            settingFragment.setFindDeviceCanClick(true);
        }
        toScan(500);
    }


    @Override
    public void onDeviceStatus(int battery, long myDeviceId, float tempC, float mHumidity) {
        homeFragment.setBatteryView(battery);
        homeFragment.setTempAndHumidity(tempC, mHumidity, TempStatusUtils.TEMPUnit_C);

        if (settingFragment != null) {
            settingFragment.setCurrentCalibration(tempC, UnitUtils.CToFOne(tempC), mHumidity);
        }
        if (currentTime == -1) {
            isFinish = false;
            // Wall-clock time is truncated to whole seconds, e.g. 123456 ms becomes 123000 ms.
            // Paired with originTime, it anchors the timestamps of offline records.
            currentTime = System.currentTimeMillis() / 1000 * 1000;
            originTime = myDeviceId;
            deviceMaxId = myDeviceId;
            // The heartbeat is paused while syncing; onOffLineRecordNum restarts it when the
            // record counts match.
            mHandler.removeMessages(TempStatusUtils.Heart);
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_DATA, 50);
            creteNewData(System.currentTimeMillis(), myDeviceId, mHumidity, tempC);
        }
    }

    @Override
    public void onDeviceStatusBM(int battery, long myDeviceId, float temp, int unit, float mHumidity) {
        homeFragment.setBatteryView(battery);
        homeFragment.setTempAndHumidity(temp, mHumidity, unit);

        if (settingFragment != null) {
            if (unit == TempStatusUtils.TEMPUnit_C) {
                settingFragment.setCurrentCalibration(temp, UnitUtils.CToFOne(temp), mHumidity);
            } else {
                settingFragment.setCurrentCalibration(UnitUtils.FToCOne(temp), temp, mHumidity);
            }
        }


        if (currentTime == -1) {
            isFinish = false;
            currentTime = System.currentTimeMillis() / 1000 * 1000;
            deviceMaxId = myDeviceId;
            mHandler.removeMessages(TempStatusUtils.Heart);
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_DATA_BM, 50);
            creteNewData(myDeviceId * 1000, myDeviceId, mHumidity, unit == TempStatusUtils.TEMPUnit_C ? temp : UnitUtils.FToCOne(temp));

        }
        // A unit change made on the device updates mDevice in memory and is passed to both
        // fragments through onEvent; unlike onUnit, nothing is written to the database here.
        if (unit != mDevice.getUnit1()) {
            mDevice.setUnit1(unit);
            onEvent(TempStatusUtils.CHANGE_UNIT, mDevice);
        }
    }

    /**
     * Builds the live reading. myKey joins the device id with the minute string, so readings in
     * the same minute share a key. createTime is then replaced by the parsed minute, e.g. 10:15:42
     * becomes 10:15:00. If parsing fails, the unrounded time stays.
     */
    private void creteNewData(long currentTimeOrigin, long myDeviceId, float mHumidity, float tempC) {
        TempHumidityNew tempHumidityNew = new TempHumidityNew();
        tempHumidityNew.setCreateTime(currentTimeOrigin);
        tempHumidityNew.setMaxId(myDeviceId);
        tempHumidityNew.setDeviceId(mDevice.getDeviceId());
        tempHumidityNew.setHumidity(mHumidity);
        tempHumidityNew.setTempC(tempC);
        tempHumidityNew.setTempF(UnitUtils.CToFOne(tempC));
        tempHumidityNew.setTimeHour(TimeUtils.getTimeHourAll(tempHumidityNew.getCreateTime()));
        String timeMinute = TimeUtils.getTimeMinuteAll(tempHumidityNew.getCreateTime());
        tempHumidityNew.setMyKey(mDevice.getDeviceId() + timeMinute);
        try {
            tempHumidityNew.setCreateTime(TempStatusUtils.strdateTolong(timeMinute,
                    "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        humituerServce.setCurrentTempHumidity(tempHumidityNew);
    }

    @Override
    public void onOffLineRecordNum(long finishNum, long allNum) {

        // Each progress report cancels every pending handler message (heartbeat, scan, sync, alarm
        // save, chart rebuild) and re-arms a 5 s TimeOut, so finishRecord runs only after reports
        // stop for 5 s, including after completion.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 5000);
        // Equal counts mean the transfer is done: the heartbeat resumes, offline status 0 is sent,
        // and the service is told once per sync. Otherwise status 1 is sent while records are
        // still due.
        if (finishNum == allNum) {
            sendHeart(800);
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().sendOfflineStatus(0);
            }
            if (!isFinish) {
                isFinish = true;
                humituerServce.syncDeviceOffLineRecordFinish();
            }

            if (finishNum == 0 && allNum == 0) {
                return;
            }

        } else {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().sendOfflineStatus(1);
            }
        }


    }

    @Override
    public void onOffLineRecord(long currentNum, float tempC, float mHumidity) {
        //去计算时间
        //历史时间=当前时间-（初始时间-当前时间序号）*1000

        long timestamp = currentTime - ((originTime - currentNum) * 1000);
        humituerServce.addDeviceOffLineRecord(timestamp, currentNum, mHumidity, tempC, TempStatusUtils.TEMPUnit_C, 1);

    }

    @Override
    public void onOffLineRecordBM(long currentNum, float temp, int unit, float mHumidity) {
        //历史时间=当前时间序号*1000

        long timestamp = currentNum * 1000;
        humituerServce.addDeviceOffLineRecord(timestamp, currentNum, mHumidity, temp, unit, 1);
    }

    @Override
    public void onVersion(String version) {
        mDevice.setVersion(version);
        // Stored in the database so the version check in onServicesDiscovered skips the query next
        // time.
        DBHelper.getInstance().updateDevice(mDevice);
        if (settingFragment != null) {
            settingFragment.setDevice(mDevice);
        }
    }

    @Override
    public void onWarmConfig(boolean isOpenTempWarm, float highTemp, float lowTemp, boolean isOpenHumidity, float highHumidity, float lowHumidity) {
        // Both switches are always saved, but thresholds only for a warning that is on. Casts
        // truncate toward zero (30.7 becomes 30), and a low temperature below −20 is clamped, so
        // −25.5 becomes −20 while −19.5 becomes −19.
        SPHumiture.getInstance().saveTempWarmStatus(isOpenTempWarm);
        SPHumiture.getInstance().saveHumidityWarmStatus(isOpenHumidity);
        if (isOpenTempWarm) {
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Temp, (int) highTemp, lowTemp < -20 ? -20 : (int) lowTemp);
        }

        if (isOpenHumidity) {
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Humidity, (int) highHumidity, (int) lowHumidity);
        }
    }

    @Override
    public void onReportTime(int reportTime) {
        SPHumiture.getInstance().saveReportTime(reportTime);
    }

    @Override
    public void onFunctionList(int specialTemperature, int tempAndHumidity, int electricity, int shock, int shockTime, int avgTempHumidityTime, int curveTime, byte[] functions) {
        // Saves the supported-function flags, then sends one follow-up query for each flag equal
        // to 1; their replies arrive in onCalibration, onAlarmClock and the other callbacks.
        SPHumiture.getInstance().bleModuleSupportFunctions(specialTemperature, electricity, shock, shockTime, avgTempHumidityTime, tempAndHumidity, curveTime);

        if (settingFragment != null) {
            settingFragment.bleModuleFunction();
        }

        if (specialTemperature == 1) {
            HumitureBleData.getInstance().dataSend(BleUtils.getCalibration());
        }

        if (electricity == 1) {
            // A fresh list before the alarm query makes the alarms from this query replace, not
            // add to, earlier ones.
            alarmBeanList = new ArrayList<>();
            HumitureBleData.getInstance().dataSend(BleUtils.checkAlarmClock());
        }

        if (shock == 1) {
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(0x24));
        }

        if (shockTime == 1) {
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(0x26));
        }

        if (avgTempHumidityTime == 1) {
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(0x28));
        }
    }

    @Override
    public void onCalibration(float currentTemp, float currentTempF, float currentHumidity) {
        // Saved first so refreshCalibration reads the new values.
        SPHumiture.getInstance().saveCalibration(currentTemp, currentTempF, currentHumidity);
        if (settingFragment != null) {
            settingFragment.refreshCalibration();
        }
    }

    @Override
    public void onAlarmClock(int alarmId, int alarmRepeat, int alarmStartTime, int alarmStatus) {
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.setNo(alarmId);
        alarmBean.setMode(alarmRepeat);
        alarmBean.setSeconds(alarmStartTime);
        alarmBean.setState(alarmStatus);
        // One callback arrives per alarm. Re-posting SYN_ALARM_CLOCK moves the save 1 s past the
        // latest alarm, so the whole list is saved once.
        alarmBeanList.add(alarmBean);


        mHandler.removeMessages(TempStatusUtils.SYN_ALARM_CLOCK);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_ALARM_CLOCK, 1000);
    }

    @Override
    public void onRemoveData(int status) {
        // Only status 0 acts. It cancels the 1.5 s failure timer armed by the CONFIG_WIFI_DEL_DATA
        // event and clears this device's data from four stores. Any other status leaves the timer
        // to show the failure toast.
        if (status == 0) {
            mHandler.removeMessages(TempStatusUtils.CONFIG_WIFI_DEL_DATA);
            DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(mDevice.getDeviceId());
            DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().delhomeData(mDevice.getDeviceId());
            // 发送本地广播
            Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            if (recordFragment != null) {
                // Passing null clears the chart data held by the record fragment, matching the
                // deleted records.
                recordFragment.setLineHashMap(null);
            }

            if (homeFragment != null) {
                homeFragment.refreshHistory();
                homeFragment.refreshData();
            }
            MyToast.makeText(this, R.string.humiture_del_data_success_tip, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onTellTimeState(boolean state) {
        // Each device state reply is saved before the setting fragment is told to reread it.
        SPHumiture.getInstance().saveTellTime(state);
        if (settingFragment != null) {
            settingFragment.updateTellTime();
        }
    }

    @Override
    public void onNightLightState(boolean state) {
        SPHumiture.getInstance().saveNightLight(state);
        if (settingFragment != null) {
            settingFragment.updateNightLight();
        }
    }

    @Override
    public void onBgLightState(boolean state, int time) {
        SPHumiture.getInstance().saveBgLight(state);
        SPHumiture.getInstance().saveBgLightValue(time);
        if (settingFragment != null) {
            settingFragment.updateBgLight();
        }
    }

    @Override
    public void onUnit(int unit) {
        // Unlike the unit change seen in onDeviceStatusBM, this one is saved to the database
        // before being passed on.
        mDevice.setUnit1(unit);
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
            //心跳
            case TempStatusUtils.Heart:
                // The heartbeat reschedules itself every 10 s, so removing the Heart message is
                // the only way to stop polling.
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().getDeviceStatus();
                }
                sendHeart(10000);
                break;

            //扫描设备
            case TempStatusUtils.SCAN:
                homeFragment.scanView();
                startScan();
                break;


            //同步离线数据
            case TempStatusUtils.SYN_DATA:
                // Start index for the sync. If nothing is stored locally, it starts at 0. If the
                // local id is above the device's, the device counter is taken to have restarted
                // and it starts at 0 again. Otherwise it resumes: local 120, device 300 asks from
                // 120; local 400, device 300 asks from 0.
                homeFragment.synchronizationData();
                if (HumitureBleData.getInstance() != null) {
                    if (localMaxId != 0) {
                        if (localMaxId > deviceMaxId) {
                            HumitureBleData.getInstance().getOffLineRecord(0);
                        } else {
                            HumitureBleData.getInstance().getOffLineRecord(localMaxId);
                        }
                    } else {
                        HumitureBleData.getInstance().getOffLineRecord(0);
                    }
                }
                // If no progress report arrives within 5 s, TimeOut ends the sync through
                // finishRecord.
                mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 5000);
                break;

            //同步离线数据（BM）
            case TempStatusUtils.SYN_DATA_BM:
                // Same as SYN_DATA, except that a local id above the device's asks from
                // deviceMaxId: local 400, device 300 asks from 300.
                homeFragment.synchronizationData();
                if (HumitureBleData.getInstance() != null) {
                    if (localMaxId > 0) {
                        if (localMaxId > deviceMaxId) {
                            HumitureBleData.getInstance().getOffLineRecord(deviceMaxId);
                        } else {
                            HumitureBleData.getInstance().getOffLineRecord(localMaxId);
                        }
                    } else {
                        HumitureBleData.getInstance().getOffLineRecord(0);
                    }
                }
                mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 5000);
                break;

            //离线数据超时
            case TempStatusUtils.TimeOut:
                finishRecord();
                break;

            case TempStatusUtils.FinishRecord:
                if (homeFragment != null) {
                    homeFragment.refreshHistory();
                    homeFragment.connectedDevice();
                }
                break;
            //删除数据超时
            case TempStatusUtils.CONFIG_WIFI_DEL_DATA:
                // Reached only when no successful onRemoveData cancelled this message within 1.5
                // s.
                mHandler.removeMessages(TempStatusUtils.CONFIG_WIFI_DEL_DATA);
                MyToast.makeText(this, R.string.humiture_del_data_fail_tip, Toast.LENGTH_SHORT);
                break;
            // Posted 5 s after the service binds and 1 s after each onFinish; with no break it
            // also runs the alarm save below.
            case TempStatusUtils.TO_CREATE_LINE:
                if (humituerServce != null) {
                    humituerServce.toCreateLineChartRecord();
                }
                //继续执行闹钟保存
            case TempStatusUtils.SYN_ALARM_CLOCK:
                // The list is null until the device reports electricity == 1. An empty list is not
                // saved, so any earlier saved alarms stay.
                if (alarmBeanList != null && !alarmBeanList.isEmpty()) {
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                }
                break;
        }
    }


    @Override
    public void onEvent(int type, Object object) {
        switch (type) {
            case TempStatusUtils.SCAN:
                toScan(500);
                break;

            // When a device connection exists, the next status report refreshes the home readings,
            // so a manual refresh is needed only without one.
            case TempStatusUtils.CHANGE_UNIT:
                if (homeFragment != null) {
                    homeFragment.setDevice((Device) object);
                    homeFragment.setWarm();
                    if (HumitureBleData.getInstance() == null) {
                        homeFragment.refreshData();
                    }
                }
                if (recordFragment != null) {
                    recordFragment.setDevice((Device) object);
                    recordFragment.setWarm();
                }
                break;

            case TempStatusUtils.Warm:
                if (homeFragment != null) {
                    homeFragment.setWarm();
                }
                if (recordFragment != null) {
                    recordFragment.setWarm();
                }
                // Brings the next heartbeat forward to 100 ms so fresh status is fetched soon
                // after the warning settings change.
                sendHeart(100);
                break;

            // Sends the remove command and arms a 1.5 s failure timer; does nothing when there is
            // no device connection.
            case TempStatusUtils.CONFIG_WIFI_DEL_DATA:
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().removeData();
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.CONFIG_WIFI_DEL_DATA, 1500);
                }
                break;

            case TempStatusUtils.Refresh_wifi_record:
                // Reloads the local max id after records were added elsewhere and resets
                // currentTime, so the next status report starts a new sync. If no record is found,
                // localMaxId keeps its old value.
                tempHumidityNewLocal = DBHelper.getInstance().getDBTempHumidityHelper()
                        .getOffLineRecordMaxId(mDevice.getDeviceId());
                if (tempHumidityNewLocal != null) {
                    localMaxId = tempHumidityNewLocal.getMaxId();
                }
                currentTime = -1;
                break;
        }
    }

    /**
     * Hide and show run as separate transactions. A first-time add uses commitAllowingStateLoss.
     * Exceptions are only printed, and then currentShowFragment is not updated.
     */
    private void showFragment(BaseFragment changeFragment) {
        try {
            if (currentShowFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
            }

            if (changeFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(changeFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, changeFragment).commitAllowingStateLoss();
            }
            currentShowFragment = changeFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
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
        //设置监听
        humituerServce.setAddDataListener(this);
        // The listener and device id are set before the first chart rebuild, which is queued 5 s
        // later.
        humituerServce.setDeviceId(mDevice.getDeviceId());
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 5000);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onDataNoLine() {

    }

    @Override
    public void onFinish(boolean isFinish) {
        // Fragment updates are posted with runOnUiThread so they run on the main thread whatever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeFragment != null) {
                    homeFragment.refreshHistory();
                    homeFragment.connectedDevice();

                }
            }
        });
        // Removing before re-posting merges a burst of onFinish calls into one chart rebuild 1 s
        // after the last.
        mHandler.removeMessages(TempStatusUtils.TO_CREATE_LINE);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 1000);
    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onNoDataFinish(boolean status) {
        // A sync with no records ends the same way as a timed-out one.
        finishRecord();
    }

    private void finishRecord() {
        // Only one FinishRecord is pending at a time; each call pushes the refresh back to 800 ms
        // from now.
        mHandler.removeMessages(TempStatusUtils.FinishRecord);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.FinishRecord, 800);
    }

    @Override
    public void toRefreshLine() {
        if (recordFragment != null) {
            // Pushes the service's current chart data to the record fragment.
            recordFragment.setLineHashMap(humituerServce.getLineHashMap());
        }
    }

    private void sendHeart(int time) {
        // Removing first keeps at most one Heart message pending, so repeated calls reschedule
        // rather than add polls.
        mHandler.removeMessages(TempStatusUtils.Heart);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.Heart, time);
    }

    /**
     * 扫描设备
     */
    private void toScan(int timeOut) {
        // Same rule as sendHeart: only the latest requested scan delay stays pending.
        mHandler.removeMessages(TempStatusUtils.SCAN);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SCAN, timeOut);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BLE data instance as onDisConnected does, so the instance does not outlive
        // this activity.
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setNull();
        }
    }
}
