/*
 * Runs the main screen for a thermo-hygrometer that can report both over Bluetooth LE and through
 * a cloud service reached by WiFi. While the device is in BLE range, readings, settings and the
 * offline history come from the device, and each setting reply is also written into a cloud config
 * object. Out of range, the screen polls the server on a timer and replays the stored config
 * payloads through the same handlers. All timing runs through one handler: scan, heartbeat,
 * history sync, timeouts, debounced config upload and the network poll. The fragments report user
 * actions back through onEvent.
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
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.Thermometer.TempHumidityBean;
import com.normevik.httplib.device.Thermometer.TempHumidityDelBean;
import com.normevik.httplib.device.Thermometer.ThermometerHttp;
import com.normevik.httplib.device.bean.AddDeviceConfigBean;
import com.normevik.httplib.device.bean.DeviceConfigBean;
import com.normevik.httplib.device.bean.GetDeviceConfigBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.WarmSoundUnit;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.WiFi.WiFiInfoListActivity;
import com.normevik.modulehygrothermograph.WiFi.WifiScanDeviceActivity;
import com.normevik.modulehygrothermograph.fragment.BaseFragment;
import com.normevik.modulehygrothermograph.fragment.FragmentToActivity;
import com.normevik.modulehygrothermograph.fragment.HomeFragment;
import com.normevik.modulehygrothermograph.fragment.RecordFragment;
import com.normevik.modulehygrothermograph.fragment.SettingWiFiFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HumitureMainActivityWiFi extends BaseBleActivity implements FragmentToActivity, OnCallbackBle, HumitureBleData.BleDataCallBack, HumituerServce.AddDataListener {
    private TabLayout tabLayout;
    private BaseFragment currentShowFragment;
    private HomeFragment homeFragment;
    private RecordFragment recordFragment;
    private SettingWiFiFragment settingFragment;
    //当前最大ID
    private long maxId;
    private long localMaxId = 0;
    /**
     * Newest locally stored offline record, or null when there is none. The history sync reads it
     * to pick the start id, and the WiFi status check reads it when the server returns nothing.
     */
    private TempHumidityNew tempHumidityNewLocal;

    private Animation animation;
    private ConfigWiFiDialog configWiFiDialog;

    /**
     * Set by bleClose and cleared by bleOpen. With BLE off, the WiFi setup event shows a toast
     * instead of scanning.
     */
    private boolean blueIsClose;

    /**
     * Local copy of the cloud device config. Every resume reloads it from preferences, server
     * responses replace it, and onWiFiConfig edits it before each upload.
     */
    private DeviceConfigBean deviceConfigBean;
    private DeviceHttpUtils deviceHttpUtils;

    @Override
    public void onServiceErr() {

    }

    @Override
    protected void onSuccessService() {
        // The service reports finished fetches back through the AddDataListener methods below. The
        // chart build runs 3 s later so that fetch results can arrive first.
        humituerServce.setAddDataListener(this);
        humituerServce.setDeviceId(mDevice.getDeviceId());
        finishRecord();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humituer_main_activity;
    }


    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        // The title array and icon array are matched by index, so both resources must have the
        // same length and order.
        final String[] title = getResources().getStringArray(R.array.humituer_tab_title);
        final TypedArray typedArray = getResources().obtainTypedArray(R.array.humituer_tab_icon);
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_icon);

        WarmSoundUnit.getInstance().init(getApplicationContext());
        // Tabs are added in a posted runnable, after the TabLayout is attached. The typed array is
        // recycled only after the last icon id has been read from it.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < title.length; i++) {
                    View view = LayoutInflater.from(HumitureMainActivityWiFi.this).inflate(R.layout.humiture_item_tab_layout, null);
                    TextView tvTitle = view.findViewById(R.id.tv_title);
                    ImageView ivImg = view.findViewById(R.id.iv_img);
                    tvTitle.setText(title[i]);
                    ivImg.setImageResource(typedArray.getResourceId(i, 0));
                    tabLayout.addTab(tabLayout.newTab().setCustomView(view));
                }
                typedArray.recycle();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                customView.startAnimation(animation);
                int i = tab.getPosition();
                // Tab positions map to fragments: 0 is home, 1 is record, 2 is settings. The
                // status bar turns white only for settings, to match that page's background.
                switch (i) {
                    case 0:
                        showFragment(homeFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 1:
                        showFragment(recordFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 2:
                        showFragment(settingFragment);
                        changeBar(getResources().getColor(R.color.public_white));
                        break;
                    default:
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
        recordFragment = new RecordFragment();
        recordFragment.setAnimation(animation);
        recordFragment.setFragmentToActivity(this);
        recordFragment.setDevice(mDevice);
        settingFragment = new SettingWiFiFragment();
        settingFragment.setFragmentToActivity(this);
        settingFragment.setDevice(mDevice);
        // Only home (shown) and settings (hidden) are added here. The record fragment is added on
        // its first tab select by showFragment. Settings is added early so that BLE and config
        // callbacks can update it before the user opens it.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, homeFragment).show(homeFragment).add(R.id.frame_layout, settingFragment).hide(settingFragment).commitAllowingStateLoss();
        currentShowFragment = homeFragment;
        //从后台获取历史数据

        maxId = DBHelper.getInstance().getDbTempHumidityWiFiHelper().getMaxId(mDevice.getDeviceId());
        // The first server history fetch waits 4 s, which leaves time for the data service to
        // bind. When the WiFi table is empty (maxId 0), the service's cached latest network record
        // is cleared first, so a fresh download is not compared against stale data.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maxId == 0) {
                    humituerServce.setTempHumidityNewNetLocalNull();
                }
                humituerServce.getWiFiTypeOffLineRecord(mDevice.getDeviceId(), maxId,localMaxId);
            }
        }, 4000);

        // The network poll interval is the report time × 1200 ms, i.e. 1.2 report periods. A
        // report time of 60 gives a poll every 72 000 ms. The poll is cancelled once BLE connects.
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE, SPHumiture.getInstance().getReportTime() * 1200);

        getWiFiDeviceConfig();
    }

    @Override
    public void onServiceSuccess() {
        // Called once the Bluetooth service is bound. Scanning starts after 1 s and goes through
        // the SCAN handler message.
        mBluetoothService.setOnCallback(this);
        toScan(1000);
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onScanning(BleValueBean scanModel) {
        // MAC addresses are compared without regard to case. Scanning stops before connecting so
        // the connect attempt does not run alongside an active scan.
        if (scanModel.getMac().equalsIgnoreCase(mDevice.getMac())) {
            stopScanBle();
            mBluetoothService.connectDevice(scanModel.getMac(), 2);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            // The heartbeat stays off until the first status reply anchors the clock. Resetting
            // currentTime to -1 makes the next onDeviceStatus/onDeviceStatusBM start a history
            // sync.
            mHandler.removeMessages(TempStatusUtils.Heart);
            stopScanBle();
            homeFragment.connectedDevice();
            currentTime = -1;
            HumitureBleData.init(mBluetoothService.getBleDevice(mac), mDevice.getType());
            HumitureBleData.getInstance().setBleDataCallBack(this);
            // The version is requested only when none has been stored yet. onVersion persists it,
            // so later connections skip the query.
            if (mDevice.getVersion() == null || mDevice.getVersion().isEmpty()) {
                HumitureBleData.getInstance().getVersion();
            }
            // While BLE is connected, readings come from the device, so the periodic server poll
            // is stopped. onScanTimeOut restarts it.
            mHandler.removeMessages(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE);
            // The queries go out back to back. Each reply arrives through its own BleDataCallBack
            // method and copies its value into preferences and the cloud config.
            HumitureBleData.getInstance().getAppInfo();
            HumitureBleData.getInstance().synTime();
            HumitureBleData.getInstance().getWarmConfig();
            HumitureBleData.getInstance().getConnectWifiName();
            //查询蓝牙状态
            HumitureBleData.getInstance().queryBleStatus();
            HumitureBleData.getInstance().dataSend(BleUtils.getSupportFunction());
            HumitureBleData.getInstance().dataSend(BleUtils.setReportTime(SPHumiture.getInstance().getReportTime()));
            HumitureBleData.getInstance().getWarmConfig();
            HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(42));

            //3秒后查询一次wifi连接状态
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.CHECK_WIFI_STATE, 3000L);

            // The heartbeat starts 2 s after the queries, so its status request follows the setup
            // queries instead of interleaving with them. Other screens learn of the link from the
            // broadcast.
            sendHeart(2000);
            sendBroadcast(new Intent("wifi_info_ble_Connected"));

        }

    }

    @Override
    public void onDisConnected(String mac, int newState) {
        // Every timer tied to the link is cleared, and the shared HumitureBleData instance is
        // released through setNull. Later getInstance() null checks then treat the device as not
        // connected over BLE, and the WiFi paths take over. A new scan starts in 5 s.
        if (mac.equalsIgnoreCase(mDevice.getMac())) {
            mHandler.removeMessages(TempStatusUtils.Heart);
            mHandler.removeMessages(TempStatusUtils.CHECK_WIFI_STATE);
            stopScanBle();
            currentTime = -1;
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().setNull();
            }

            if (homeFragment != null) {
                homeFragment.scanView();
            }
            toScan(5000);
        }
    }


    @Override
    public void onScanTimeOut() {
        // After a scan timeout, all other pending work is dropped and only the network poll and
        // any pending config upload are restarted, so data comes from the server.
        boolean hasConfigUpload = mHandler.hasMessages(TempStatusUtils.UP_DATA_CONFIG);
        // This clears the pending SCAN too, so no rescan happens until Bluetooth is reopened or a
        // SCAN event arrives from a fragment.
        mHandler.removeCallbacksAndMessages(null);
        if (hasConfigUpload) {
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.UP_DATA_CONFIG, 800L);
        }
        homeFragment.connectFail();
        sendBroadcast(new Intent("wifi_info_ble_disConnect"));
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE, SPHumiture.getInstance().getReportTime() * 1200);
    }

    @Override
    public void bleClose() {
        homeFragment.bleClose();
        blueIsClose = true;
        mHandler.removeMessages(TempStatusUtils.Heart);
    }

    @Override
    public void bleOpen() {
        // Any running scan is stopped before a new one is scheduled 500 ms later, so two scans
        // never overlap.
        stopScanBle();
        blueIsClose = false;
        toScan(500);
    }

    /**
     * 设置页面显示的fragment
     *
     * @param targetFragment
     */
    private void showFragment(BaseFragment targetFragment) {
        // The hide and the show are two separate commits. The add path uses
        // commitAllowingStateLoss, so a first-time add can still go through after the state has
        // been saved, while the hide and show commits may throw then. Any exception is caught and
        // printed; when one is caught, currentShowFragment is left unchanged.
        try {
            if (currentShowFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
            }
            if (targetFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().show(targetFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, targetFragment).commitAllowingStateLoss();
            }
            currentShowFragment = targetFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceStatus(final int batteryStatus, final long timestamp, final float temperatureC, final float humidity) {
        homeFragment.setBatteryView(batteryStatus);
        homeFragment.setTempAndHumidity(temperatureC, humidity, TempStatusUtils.TEMPUnit_C);

        // Only the first status after a connect (currentTime == -1) anchors the clock. currentTime
        // is wall time cut to whole seconds, e.g. 12345 ms becomes 12000. originTime is the
        // device's own timestamp at that moment. History sync is requested 3 s later and the
        // heartbeat is paused until it ends.
        if (currentTime == -1) {
            isFinish = false;
            //将毫秒转为秒后转为毫秒去掉毫秒后的数据
            currentTime = (System.currentTimeMillis() / 1000) * 1000;
            originTime = timestamp;
            mHandler.removeMessages(TempStatusUtils.Heart);
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_DATA, 3000L);
            // For this device type the live reading's record time is the phone clock, while maxId
            // carries the device timestamp.
            creteNewData(System.currentTimeMillis(), timestamp, humidity, temperatureC);
        }

    }

    @Override
    public void onDeviceStatusBM(int batteryStatus, long timestamp, float temperature, int unit, float humidity) {
        homeFragment.setBatteryView(batteryStatus);
        homeFragment.setTempAndHumidity(temperature, humidity, unit);
        if (settingFragment != null) {
            if (unit == TempStatusUtils.TEMPUnit_C) {
                settingFragment.setCurrentCalibration(temperature, UnitUtils.CToFOne(temperature), humidity);
            } else {
                settingFragment.setCurrentCalibration(UnitUtils.FToCOne(temperature), temperature, humidity);
            }

        }
        if (currentTime == -1) {
            isFinish = false;
            //将毫秒转为秒后转为毫秒去掉毫秒后的数据
            currentTime = (System.currentTimeMillis() / 1000) * 1000;
            mHandler.removeMessages(TempStatusUtils.Heart);
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_DATA, 3000L);
            // Here the device timestamp is taken as epoch seconds and multiplied by 1000. The
            // stored temperature is always converted to °C first.
            creteNewData(timestamp * 1000, timestamp, humidity, unit == TempStatusUtils.TEMPUnit_C ? temperature : UnitUtils.FToCOne(temperature));

        }
        // A unit change on the device's display is mirrored into mDevice and pushed to the
        // fragments. Unlike onUnit, this path does not write mDevice to the database.
        if (unit != mDevice.getUnit1()) {
            mDevice.setUnit1(unit);
            onEvent(TempStatusUtils.CHANGE_UNIT, mDevice);
        }
    }

    /**
     * Builds the current reading record and hands it to the service. The minute string is parsed
     * back with "yyyy-MM-dd HH:mm", so createTime is cut down to the start of its minute. If
     * parsing fails, the raw time is kept.
     */
    private void creteNewData(long createTime, long maxId, float humidity, float temperatureC) {
        TempHumidityNew tempHumidityNew = new TempHumidityNew();
        tempHumidityNew.setCreateTime(createTime);
        tempHumidityNew.setMaxId(maxId);
        tempHumidityNew.setDeviceId(mDevice.getDeviceId());
        tempHumidityNew.setHumidity(humidity);
        tempHumidityNew.setTempC(temperatureC);
        tempHumidityNew.setTempF(UnitUtils.CToFOne(temperatureC));
        tempHumidityNew.setTimeHour(TimeUtils.getTimeHourAll(tempHumidityNew.getCreateTime()));
        String time = TimeUtils.getTimeMinuteAll(tempHumidityNew.getCreateTime());
        // The key is device id plus the minute string, so all readings in the same minute for a
        // device share one key.
        tempHumidityNew.setMyKey(mDevice.getDeviceId() + time);
        try {
            tempHumidityNew.setCreateTime(TempStatusUtils.strdateTolong(time, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        humituerServce.setCurrentTempHumidity(tempHumidityNew);
    }

    @Override
    public void onOffLineRecordBM(long timestamp, float temperature, int unit, float humidity) {
        // Device seconds become epoch milliseconds. The unit is passed as given, and the service
        // is left to convert it.
        humituerServce.addDeviceOffLineRecord(timestamp * 1000, timestamp, humidity, temperature, unit, 1);

    }


    @Override
    public void onOffLineRecordNum(long num, long numTotal) {
        // This clears the heartbeat, the network poll and the history-wait loop; a settings change
        // waiting for its upload to the cloud config (27) stays. The refresh (7) is re-posted, and
        // the heartbeat resumes when the transfer completes.
        mHandler.removeMessages(TempStatusUtils.SYN_DATA);
        mHandler.removeMessages(TempStatusUtils.Heart);
        mHandler.removeMessages(TempStatusUtils.TimeOut);
        mHandler.removeMessages(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE);
        // The 5 s TimeOut is re-armed for every batch. If no further batch arrives within 5 s, the
        // handler refreshes the home history on its own.
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 5000);
        // num == numTotal marks the last batch, or a device with nothing to send (0 of 0). The
        // device is told the transfer is done (0), and isFinish makes sure the service's finish
        // step runs once per connect. Otherwise the device is told to keep sending (1).
        if (num == numTotal) {
            //蓝牙没有离线记录时直接赋值为0
            if (recordFragment != null) {
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().sendOfflineStatus(0);
                }
            }
            if (!isFinish) {
                isFinish = true;
                humituerServce.syncDeviceOffLineRecordFinish();
            }
            //延时开启心跳
            sendHeart(800);
        } else {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().sendOfflineStatus(1);
            }
        }
    }

    @Override
    public void onOffLineRecord(long timestamp, float temperatureC, float humidity) {
        // As on the BLE screen: the record's time is its distance from the device time of the first status.
        humituerServce.addDeviceOffLineRecord(currentTime - (originTime - timestamp) * 1000, timestamp, humidity, temperatureC, TempStatusUtils.TEMPUnit_C, 1);

    }

    @Override
    public void onVersion(String version) {
        // The version is saved to the device table, so onServicesDiscovered will not ask for it
        // again.
        mDevice.setVersion(version);
        DBHelper.getInstance().updateDevice(mDevice);
        if (settingFragment != null) {
            settingFragment.setDevice(mDevice);
        }
    }

    @Override
    public void onWarmConfig(boolean tempWarmStatus, float tempUp, float tempDown, boolean humiWarmStatus, float humiUp, float humiDown) {
        SPHumiture.getInstance().saveTempWarmStatus(tempWarmStatus);
        SPHumiture.getInstance().saveHumidityWarmStatus(humiWarmStatus);
        // Limits are stored as whole numbers, cut toward zero (25.7 becomes 25, −3.5 becomes −3).
        // The lower temperature limit is raised to −20 if it is below that.
        SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Temp, (int) tempUp, (int) (tempDown < -20 ? -20 : tempDown));
        SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Humidity, (int) humiUp, (int) humiDown);
        if (settingFragment != null) {
            settingFragment.initWarmSb();
            // The settings fragment is asked to push the new value into the cloud config. This
            // runs both for BLE replies and for payloads replayed by dealWiFiPayload.
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY);
        }
    }

    @Override
    public void onReportTime(int reportTime) {
        // The report time sets both the poll interval (×1200 ms) and the WiFi staleness threshold
        // (×2.3 s) at their next use.
        SPHumiture.getInstance().saveReportTime(reportTime);
        if (settingFragment != null) {
            settingFragment.showWifiName();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_REPORT);
        }
    }

    @Override
    public void onFunctionList(int battery, int setTime, int clockSwitch, int timerTaskSwitch, int Intelligent, int autoConfig, int errCalibration, byte[] infos) {
        SPHumiture.getInstance().bleModuleSupportFunctions(battery, clockSwitch, timerTaskSwitch, Intelligent, autoConfig, setTime, errCalibration);
        if (settingFragment != null) {
            settingFragment.bleModuleFunction();
        }
        // The raw function bytes are stored in the cloud config and uploaded at once, so the
        // server knows which features the device supports.
        deviceConfigBean.setSupportConfig(BleUtils.replenishData(infos));
        upWiFiDeviceConfig();
        if (settingFragment != null) {
            settingFragment.bleModuleFunction();
        }
        // For each feature flag equal to 1, its current value is fetched over BLE when connected.
        // Otherwise the cached cloud payload for that feature is replayed through dealWiFiPayload.
        if (battery == 1) {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.getCalibration());
            } else {
                dealWiFiPayload(deviceConfigBean.getCalibration());
            }
        }
        if (clockSwitch == 1) {
            // The stored alarm list is cleared and a new list is started, which onAlarmClock
            // fills. Cloud clock data is a comma-separated list of payloads, each parsed on its
            // own.
            SPHumiture.getInstance().saveAlarmClock("");
            alarmBeanList = new ArrayList<>();
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.checkAlarmClock());
            } else {
                if (deviceConfigBean.getClock() != null) {
                    String[] strings = deviceConfigBean.getClock().split(",");
                    for (String s : strings) {
                        dealWiFiPayload(s);
                    }
                }
            }
        }
        if (timerTaskSwitch == 1) {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(36));
            } else {
                dealWiFiPayload(deviceConfigBean.getTellTimer());
            }
        }
        if (Intelligent == 1) {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(38));
            } else {
                dealWiFiPayload(deviceConfigBean.getNightLight());
            }
        }
        if (autoConfig == 1) {
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.checkOtherFunction(40));
            } else {
                dealWiFiPayload(deviceConfigBean.getBacklight());
            }
        }
    }

    @Override
    public void onCalibration(float temp, float tempF, float humi) {
        // Saves the three calibration offsets and updates the settings page, which pushes the
        // value to the cloud config like the other setting callbacks.
        SPHumiture.getInstance().saveCalibration(temp, tempF, humi);
        if (settingFragment != null) {
            settingFragment.refreshCalibration();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_CALIBRATION);
        }

    }

    @Override
    public void onTellTimeState(boolean status) {
        SPHumiture.getInstance().saveTellTime(status);
        if (settingFragment != null) {
            settingFragment.updateTellTime();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_TELL_TIME);
        }
    }

    @Override
    public void onNightLightState(boolean status) {
        SPHumiture.getInstance().saveNightLight(status);
        if (settingFragment != null) {
            settingFragment.updateNightLight();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_NIGHT_LIGHT);
        }
    }

    @Override
    public void onBgLightState(boolean status, int dormancyTime) {
        // Both the on/off state and the dormancy time are saved before the fragment redraws.
        SPHumiture.getInstance().saveBgLight(status);
        SPHumiture.getInstance().saveBgLightValue(dormancyTime);
        if (settingFragment != null) {
            settingFragment.updateBgLight();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_BG_LIGHT);
        }
    }

    @Override
    public void onUnit(int unit) {
        // Unlike onDeviceStatusBM, this path also writes the unit to the device table.
        mDevice.setUnit1(unit);
        DBHelper.getInstance().updateDevice(mDevice);
        onEvent(TempStatusUtils.CHANGE_UNIT, mDevice);
        if (settingFragment != null) {
            settingFragment.setDevice(mDevice);
            settingFragment.initWarmSb();
            settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_UNIT);
        }
    }

    /**
     * Alarm entries gathered during one clock query. onFunctionList resets the list, onAlarmClock
     * fills it, and SYN_ALARM_CLOCK saves it.
     */
    private List<AlarmBean> alarmBeanList;

    @Override
    public void onAlarmClock(int id, int weekBit, int time, int status) {
        // Entries with id 0 are skipped. Every entry re-arms a 1 s timer, so the list is saved and
        // uploaded once, 1 s after the last entry arrives.
        if (id != 0) {
            AlarmBean alarmBean = new AlarmBean();
            alarmBean.setNo(id);
            alarmBean.setMode(weekBit);
            alarmBean.setSeconds(time);
            alarmBean.setState(status);
            alarmBeanList.add(alarmBean);
        }
        mHandler.removeMessages(TempStatusUtils.SYN_ALARM_CLOCK);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_ALARM_CLOCK, 1000);
    }

    @Override
    public void onRemoveData(int status) {
        // Only status 0 counts as success. The pending 1.5 s failure toast is cancelled, all four
        // local stores for the device are wiped, and the other screens are told to reload. Other
        // status values do nothing here; the failure timer still fires.
        if (status == 0) {
            mHandler.removeMessages(TempStatusUtils.CONFIG_WIFI_DEL_DATA);
            DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(mDevice.getDeviceId());
            DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(mDevice.getDeviceId());
            DBHelper.getInstance().delhomeData(mDevice.getDeviceId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            if (recordFragment != null) {
                recordFragment.setLineHashMap(null);
            }

            if (homeFragment != null) {
                homeFragment.refreshHistory();
                homeFragment.refreshData();
            }
            MyToast.makeText(this, R.string.humiture_del_data_success_tip, Toast.LENGTH_SHORT);
        }


    }

    /**
     * isFinish makes sure the service's history-finish runs once per sync. currentTime == -1 means
     * no clock anchor yet. originTime is the device timestamp paired with currentTime.
     */
    private boolean isFinish = false;
    private long currentTime = -1;
    private long originTime;

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case TempStatusUtils.SCAN:
                homeFragment.scanView();
                startScan();
                break;
            case TempStatusUtils.SYN_ALARM_CLOCK:
                // An empty result leaves the stored alarm value as onFunctionList cleared it. The
                // cloud refresh is requested either way.
                if (alarmBeanList != null && !alarmBeanList.isEmpty()) {
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                }
                if (settingFragment != null) {
                    settingFragment.bleConnectRefreshNet(TempStatusUtils.CONFIG_WIFI_ALARM_CLOCK);
                }
                break;
            case TempStatusUtils.CONFIG_WIFI_DEL_DATA:
                mHandler.removeMessages(TempStatusUtils.CONFIG_WIFI_DEL_DATA);
                // Reached only when no successful delete reply cancelled this message within 1.5
                // s.
                MyToast.makeText(this, R.string.humiture_del_data_fail_tip, Toast.LENGTH_SHORT);
                break;
            case TempStatusUtils.UP_DATA_CONFIG:
                upWiFiDeviceConfig();
                break;
            case TempStatusUtils.SYN_DATA:
                //网络数据同步完成后再同步设备历史记录
                if (!isCanSysDeviceHistory) {
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.SYN_DATA, 2000);
                } else {
                    mHandler.removeMessages(TempStatusUtils.SYN_DATA);
                    homeFragment.synchronizationData();
                    if (HumitureBleData.getInstance() != null) {
                        tempHumidityNewLocal = DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(mDevice.getDeviceId());
                        if (tempHumidityNewLocal == null) {
                            HumitureBleData.getInstance().getOffLineRecord(0);
                        } else {
                            HumitureBleData.getInstance().getOffLineRecord(tempHumidityNewLocal.getMaxId());
                        }
                    }
                    // If the device sends no record count within 5 s, TimeOut refreshes the home
                    // view anyway.
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 5000);
                }
                break;
            case TempStatusUtils.Heart:
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().getDeviceStatus();
                }
                // The heartbeat asks for status every 10 s for as long as it is not removed. It
                // keeps rescheduling even after the BLE instance is gone, until something removes
                // it.
                sendHeart(10000);
                break;
            case TempStatusUtils.FinishRecord:
                humituerServce.toCreateLineChartRecord();
                break;
            case TempStatusUtils.TimeOut:
                if (homeFragment != null) {
                    homeFragment.refreshHistory();
                    homeFragment.connectedDevice();
                }
                break;
            case TempStatusUtils.CHECK_WIFI_STATE:
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().getBleState();
                }
                break;
            case TempStatusUtils.CHECK_WIFI_STATE_NO_BLE:
                //按上报时间定时从网络重新获取数据
                mHandler.removeMessages(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE);
                // The poll reads the current WiFi max id each time, so only newer server records
                // are fetched. It reschedules itself using the report time as it is at that
                // moment.
                long maxId1 = DBHelper.getInstance().getDbTempHumidityWiFiHelper().getMaxId(mDevice.getDeviceId());
                humituerServce.getWiFiTypeOffLineRecord(mDevice.getDeviceId(), maxId1,0);
                getWiFiDeviceConfig();
                mHandler.sendEmptyMessageDelayed(TempStatusUtils.CHECK_WIFI_STATE_NO_BLE, SPHumiture.getInstance().getReportTime() * 1200);
                break;
            default:
        }

    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case TempStatusUtils.CHANGE_UNIT:
                if (homeFragment != null) {
                    homeFragment.setDevice((Device) data);
                    homeFragment.setWarm();
                    // With BLE connected, live values arrive by status callbacks. Only in WiFi
                    // mode is the home data reloaded here.
                    if (HumitureBleData.getInstance() == null) {
                        homeFragment.refreshData();
                    }
                }
                if (recordFragment != null) {
                    recordFragment.setDevice((Device) data);
                    recordFragment.setWarm();
                }
                break;
            case TempStatusUtils.SCAN:
                toScan(500);
                break;
            case TempStatusUtils.Refresh_wifi_record:
                humituerServce.setRefresh(true);
                long maxId = DBHelper.getInstance().getDbTempHumidityWiFiHelper().getMaxId(mDevice.getDeviceId());
                humituerServce.getWiFiTypeOffLineRecord(mDevice.getDeviceId(), maxId,localMaxId);
                getWiFiDeviceConfig();
                break;
            case TempStatusUtils.TO_CONFIG_WIFI:
                // When connected over BLE, the WiFi list screen opens directly. Otherwise the BLE
                // scan is restarted in 1.5 s and the scan screen opens, unless Bluetooth is off.
                if (HumitureBleData.getInstance() != null) {
                    startActivity(new Intent(this, WiFiInfoListActivity.class));
                } else {
                    if (!blueIsClose) {
                        mBluetoothService.stopScan();
                        toScan(1500);
                        startActivity(new Intent(this, WifiScanDeviceActivity.class));
                    } else {
                        MyToast.makeText(this, getString(R.string.humiture_device_ble_close), Toast.LENGTH_SHORT);
                    }

                }
                break;
            case TempStatusUtils.CONFIG_WIFI_DEL_DATA:
                // The device delete runs only over BLE, with a 1.5 s failure timer. The server
                // delete always runs, and its success alone also wipes local data through
                // onRemoveData(0).
                if (HumitureBleData.getInstance() != null) {
                    HumitureBleData.getInstance().removeData();
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.CONFIG_WIFI_DEL_DATA, 1500);
                }
                //删除服务器上的数据
                new ThermometerHttp().delNetWorkData(SP.getInstance().getToken(), SP.getInstance().getAppUserId(), mDevice.getDeviceId(), new ThermometerHttp.OnHttpListener() {
                    @Override
                    public void success(TempHumidityBean.Data data) {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void delSuccess(TempHumidityDelBean data) {
                        onRemoveData(0);
                    }
                });
                break;
            case TempStatusUtils.Warm:
                if (homeFragment != null) {
                    homeFragment.setWarm();
                }

                if (recordFragment != null) {
                    recordFragment.setWarm();
                }
                // A heartbeat 100 ms later pulls a fresh status, so the new alarm limits are
                // checked against a current reading.
                sendHeart(100);
                break;
            default:
                // Every other event is a config change, and its data must be a String or null,
                // because of this cast.
                onWiFiConfig(event, (String) data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Callbacks are detached and all handler messages are dropped, so no delayed scan, poll or
        // upload runs against a finishing activity.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setBleDataCallBack(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    private void sendHeart(int time) {
        //延时开启心跳
        mHandler.removeMessages(TempStatusUtils.Heart);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.Heart, time);
    }

    private void toScan(int time) {
        // Same single-pending rule as sendHeart, applied to scanning.
        mHandler.removeMessages(TempStatusUtils.SCAN);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SCAN, time);
    }

    private void showDialog() {
        // The dialog is built once and reused. Its OK button opens the WiFi list screen.
        if (configWiFiDialog == null) {
            configWiFiDialog = new ConfigWiFiDialog(new ConfigWiFiDialog.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    startActivity(new Intent(HumitureMainActivityWiFi.this, WiFiInfoListActivity.class));
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
        configWiFiDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onFinish(boolean isSuccess) {
        // The service may call this off the main thread, so the view updates are posted to it. The
        // chart rebuild is scheduled 3 s later through the debounced FinishRecord message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                humituerServce.setRefresh(false);
                if (homeFragment != null) {
                    homeFragment.refreshHistory();
                    if (HumitureBleData.getInstance() == null) {
                        homeFragment.refreshData();
                    }
                }

            }
        });
        finishRecord();
    }

    /**
     * Stays false until the first server download finishes. It is never reset here, so later
     * connects sync device history at once.
     */
    private boolean isCanSysDeviceHistory = false;

    @Override
    public void onFinishNet() {
        isCanSysDeviceHistory = true;
    }

    @Override
    public void onNoDataFinish(boolean isRefresh) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                humituerServce.setRefresh(false);
                if (homeFragment != null) {
                    homeFragment.refreshHistory();
                }
            }
        });
    }

    @Override
    public void toRefreshLine() {
        // The service's line map is read when the posted runnable runs, not when the callback
        // arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recordFragment != null) {
                    recordFragment.setLineHashMap(humituerServce.getLineHashMap());
                }

            }
        });
    }

    @Override
    public void onDataNoLine() {
        if (recordFragment != null) {
            recordFragment.setLineHashMap(null);
        }
    }

    private void finishRecord() {
        // Repeated calls within 3 s push the chart build back, so a burst of finished fetches
        // builds it once.
        mHandler.removeMessages(TempStatusUtils.FinishRecord);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.FinishRecord, 3000);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onBattery(int battery) {
        // The server battery value is stored only in WiFi mode. Over BLE, status callbacks drive
        // the battery view.
        if (HumitureBleData.getInstance() == null) {
            SPHumiture.getInstance().saveBattery(battery);
        }
    }

    @Override
    public void onGetWiFiNewData(final TempHumidityNew tempHumiture) {
        //蓝牙已连接时不处理wifi数据
        if (HumitureBleData.getInstance() != null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeFragment != null) {
                    homeFragment.setBatteryViewWiFi(SPHumiture.getInstance().getBattery());
                }

            }
        });
        if (tempHumiture != null) {
            // Age of the newest record in seconds. Beyond 2.3 report periods (138 s for a report
            // time of 60) the device counts as offline over WiFi. A stored battery value of 101
            // keeps the battery icon hidden.
            final long timeOut = (System.currentTimeMillis() - tempHumiture.getCreateTime()) / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (homeFragment != null) {
                        if (timeOut > (SPHumiture.getInstance().getReportTime() * 2.3F)) {
                            homeFragment.showWiFiDisConnect();
                            homeFragment.hideBatteryWiFi();
                        } else {
                            homeFragment.showWiFiIsConnect();
                            if (SPHumiture.getInstance().getBattery() != 101) {
                                homeFragment.showBatteryWiFi();
                            }
                        }
                    }

                }
            });
        } else {
            //netData为空判断database
            tempHumidityNewLocal = DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(mDevice.getDeviceId());
            if (tempHumidityNewLocal != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (homeFragment != null) {
                            long timeOut1=0;
                            timeOut1 = (System.currentTimeMillis() - tempHumidityNewLocal.getCreateTime()) / 1000;
                            if (timeOut1>(SPHumiture.getInstance().getReportTime() * 2.3F)) {
                                homeFragment.showWiFiDisConnect();
                                homeFragment.hideBatteryWiFi();
                            } else {
                                homeFragment.showWiFiIsConnect();
                                if (SPHumiture.getInstance().getBattery() != 101) {
                                    homeFragment.showBatteryWiFi();
                                }
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Last WiFi state reported over BLE. onWifiName saves a name only while this is 3.
     */
    private int wifiState = 0;

    @Override
    public void onBleConnectStatus(int status) {
        mHandler.removeMessages(TempStatusUtils.CHECK_WIFI_STATE);
        wifiState = status;
        // Status 0 shows the WiFi setup dialog the first time it is ever seen, tracked by a
        // preference, and a failure view after that. Status 3 is shown as connected and refreshes
        // the name. Statuses 1, 2 and 4 are shown as disconnected, and 4 is checked again 2 s
        // later. Any other value is only stored.
        if (status == 0) {
            //检查dialog是否弹出过
            if (!SPHumiture.getInstance().isShowDialog()) {
                showDialog();
                SPHumiture.getInstance().saveShowDialog();
            } else {
                if (homeFragment != null) {
                    homeFragment.showWiFiFail();
                }
            }
        } else if (status == 3) {
            HumitureBleData.getInstance().getConnectWifiName();
            if (homeFragment != null) {
                homeFragment.showWiFiIsConnect();
                if (!SPHumiture.getInstance().getWiFiName().isEmpty()) {
                    homeFragment.showWiFiName(SPHumiture.getInstance().getWiFiName());
                }
            }
        } else if (status == 1 || status == 2 || status == 4) {
            if (homeFragment != null) {
                homeFragment.showWiFiDisConnect();
            }

            if (status == 4) {
                mHandler.sendEmptyMessageDelayed(TempStatusUtils.CHECK_WIFI_STATE, 2000);
            }
        }
    }

    @Override
    public void onWifiName(String name) {
        // A blank name clears the stored one whatever the state. A non-blank name is saved
        // trimmed, and only when the last reported state was 3.
        if (name.trim().isEmpty()) {
            SPHumiture.getInstance().saveWiFiName("");
            return;
        }
        if (wifiState == 3) {
            SPHumiture.getInstance().saveWiFiName(name.trim());
            if (homeFragment != null) {
                homeFragment.showWiFiName(SPHumiture.getInstance().getWiFiName());
            }
        }

    }


    public void getWiFiDeviceConfig() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.getDeviceConfig(SP.getInstance().getToken(), SP.getInstance().getAppUserId(), mDevice.getDeviceId(), new DeviceHttpUtils.OnDeviceConfigListener() {
            @Override
            public void onSuccess(GetDeviceConfigBean bean) {
                // An empty server list falls back to the cached config and skips the steps below.
                // Otherwise the first entry wins and is cached. Its payloads are replayed into
                // local settings only when BLE is not connected, because over BLE the device
                // answers directly.
                if (bean.getData().getList().isEmpty()) {
                    deviceConfigBean = SPHumiture.getInstance().getDeviceConfig();
                } else {
                    deviceConfigBean = bean.getData().getList().get(0);
                    SPHumiture.getInstance().saveDeviceConfig(JsonHelper.toJsonString(deviceConfigBean));
                    if (HumitureBleData.getInstance() == null) {
                        dealWiFiPayload(deviceConfigBean.getSupportConfig());
                        dealWiFiPayload(deviceConfigBean.getTimerTask());
                        dealWiFiPayload(deviceConfigBean.getAlarm());
                        dealWiFiPayload(deviceConfigBean.getUnit());
                    }
                    saveState();
                    if (settingFragment != null) {
                        settingFragment.refreshWiFiData();
                    }
                }
            }

            @Override
            public void onFailed(GetDeviceConfigBean bean) {
            }
        });

    }


    /**
     * Sends the whole config object. On success the server's copy replaces the local one and is
     * cached.
     */
    public void upWiFiDeviceConfig() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }

        deviceHttpUtils.setDeviceConfig(SP.getInstance().getToken(),
                SP.getInstance().getAppUserId(), mDevice.getDeviceId(), deviceConfigBean, new DeviceHttpUtils.OnAddDeviceConfigListener() {
                    @Override
                    public void onSuccess(AddDeviceConfigBean bean) {
                        if (bean != null && bean.getData() != null) {
                            deviceConfigBean = bean.getData();
                            saveState();
                            SPHumiture.getInstance().saveDeviceConfig(JsonHelper.toJsonString(deviceConfigBean));

                        }
                    }


                    @Override
                    public void onFailed(AddDeviceConfigBean bean) {
                        // The local config is cached so the change survives the next resume.
                        if (deviceConfigBean != null) {
                            SPHumiture.getInstance().saveDeviceConfig(JsonHelper.toJsonString(deviceConfigBean));
                        }
                    }
                });

    }

    public void saveState() {
        int status1;
        int status2;
        // Feature flags are derived from the alarm and autoConfig fields: alarm status not 1 gives
        // (0,0); autoConfig null gives (1,1); "1" gives (0,1); "2" gives (1,0); any other value
        // gives (1,1).
        if (deviceConfigBean.getAlarmStatus() == 1) {
            if (deviceConfigBean.getAutoConfig() == null) {
                status1 = 1;
                status2 = 1;
            } else {
                if (deviceConfigBean.getAutoConfig().equals("1")) {
                    status1 = 0;
                    status2 = 1;
                } else if (deviceConfigBean.getAutoConfig().equals("2")) {
                    status1 = 1;
                    status2 = 0;
                } else {
                    status1 = 1;
                    status2 = 1;
                }
            }
        } else {
            status1 = 0;
            status2 = 0;
        }
        SPHumiture.getInstance().bleModuleIsChange(deviceConfigBean.getUnitStatus(), deviceConfigBean.getTimerTaskStatus(), status1, status2,
                deviceConfigBean.getClockStatus(),
                deviceConfigBean.getTellTimerStatus(),
                deviceConfigBean.getNightLightStatus(),
                deviceConfigBean.getBacklightStatus(), deviceConfigBean.getCalibrationStatus());
        if (settingFragment != null) {
            settingFragment.refreshWiFiData();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared BLE data instance, so later getInstance() calls see no connection.
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setNull();
        }
    }

    /**
     * 记录设置的修改并延时上传到服务器，蓝牙未连接时状态为1
     */
    private void onWiFiConfig(int type, String data) {
        // A null value is ignored. CONFIG_WIFI_TEMP_HUMIDITY_CHANGE only records autoConfig and
        // does not trigger an upload.
        if (data == null) {
            return;
        }
        if (type == TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY_CHANGE) {
            deviceConfigBean.setAutoConfig(data);
            return;
        }
        int status;
        // Each changed field gets a status: 1 when there is no BLE link, 0 when the device is
        // connected. With status 1 a toast is shown.
        if (HumitureBleData.getInstance() == null) {
            status = 1;
        } else {
            status = 0;
        }
        switch (type) {
            case TempStatusUtils.CONFIG_WIFI_UNIT:
                deviceConfigBean.setUnitStatus(status);
                deviceConfigBean.setUnit(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY:
                deviceConfigBean.setAlarm(data);
                deviceConfigBean.setAlarmStatus(status);
                break;
            case TempStatusUtils.CONFIG_WIFI_ALARM_CLOCK:
                deviceConfigBean.setClockStatus(status);
                deviceConfigBean.setClock(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_REPORT:
                deviceConfigBean.setTimerTaskStatus(status);
                deviceConfigBean.setTimerTask(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_CALIBRATION:
                deviceConfigBean.setCalibrationStatus(status);
                deviceConfigBean.setCalibration(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_TELL_TIME:
                deviceConfigBean.setTellTimerStatus(status);
                deviceConfigBean.setTellTimer(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_NIGHT_LIGHT:
                deviceConfigBean.setNightLightStatus(status);
                deviceConfigBean.setNightLight(data);
                break;
            case TempStatusUtils.CONFIG_WIFI_BG_LIGHT:
                deviceConfigBean.setBacklightStatus(status);
                deviceConfigBean.setBacklight(data);
                break;
            default:
                break;
        }
        if (status == 1) {
            MyToast.makeText(this, R.string.humiture_setting_change_tip, Toast.LENGTH_SHORT);
        }
        // Uploads are debounced: every change pushes the upload 800 ms later, so a burst of
        // changes sends one request.
        mHandler.removeMessages(TempStatusUtils.UP_DATA_CONFIG);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.UP_DATA_CONFIG, 800L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences hold the latest config, including one kept after a failed upload, so each
        // resume starts from it.
        deviceConfigBean = SPHumiture.getInstance().getDeviceConfig();
    }

    private void dealWiFiPayload(String data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The first byte of the decoded payload is read as an unsigned command id. Each command is
        // routed to the same handler that HumitureBleData calls for a device reply, so cloud
        // config and BLE replies update settings the same way. Empty input or empty bytes do
        // nothing.
        byte[] bytes = BleUtils.wifiPayload(data);
        if (bytes.length == 0) {
            return;
        }

        int cmdId = bytes[0] & 0xff;
        switch (cmdId) {
            case 19:
                boolean tempMaxStatus = ((bytes[1] & 0xff) == 1);

                // Temperatures are 15-bit tenths with bit 7 of the high byte as the sign. For
                // example 0x01 0x2C gives 300, i.e. 30.0, and 0x81 0x2C gives −30.0. Humidity has
                // no sign bit.
                int tempMaxIsOk = (bytes[2] & 0x80) >> 7;
                float tempMax = (((bytes[2] & 0x7f) << 8) + (bytes[3] & 0xff)) / 10F;
                if (tempMaxIsOk != 0) {
                    tempMax = 0 - tempMax;
                }
                int tempMinIsOk = (bytes[4] & 0x80) >> 7;
                float tempMin = (((bytes[4] & 0x7f) << 8) + (bytes[5] & 0xff)) / 10F;
                if (tempMinIsOk != 0) {
                    tempMin = 0 - tempMin;
                }
                boolean humidityMaxStatus = ((bytes[6] & 0xff) == 1);

                float humidityMax = (((bytes[7] & 0xff) << 8) + (bytes[8] & 0xff)) / 10F;
                float humidityMin = (((bytes[9] & 0xff) << 8) + (bytes[10] & 0xff)) / 10F;
                onWarmConfig(tempMaxStatus, tempMax, tempMin, humidityMaxStatus, humidityMax, humidityMin);

                break;
            case 20:
                // Big-endian 16-bit value, e.g. 0x00 0x3C gives 60.
                int reportTime = ((bytes[1] & 0xff) << 8) + (bytes[2] & 0xff);
                onReportTime(reportTime);
                break;
            case 129:
                // Six feature bits are read from byte 1, low bit first. For example 0x05 sets the
                // first and third flags. They are passed in this order, and the next parameter is
                // fixed at 0.
                int tempFun = bytes[1] & 0x01;
                int humidityFun = (bytes[1] & 0x02) >> 1;
                int muteFun = (bytes[1] & 0x04) >> 2;
                int errCalibrationFun = (bytes[1] & 0x08) >> 3;
                int intelligentFun = (bytes[1] & 0x10) >> 4;
                int automaticBacklightFun = (bytes[1] & 0x20) >> 5;
                onFunctionList(tempFun, humidityFun, muteFun, errCalibrationFun, intelligentFun, automaticBacklightFun, 0, bytes);
                break;
            case 10:
                // Each calibration value is one byte: bit 7 is the sign and the low 7 bits are
                // tenths. For example 0x85 gives −0.5, so each value lies between −12.7 and 12.7.
                int tempIsOk = (bytes[2] & 0x80) >> 7;
                float temp = (bytes[2] & 0x7f) / 10F;
                if (tempIsOk != 0) {
                    temp = 0 - temp;
                }
                int tempFIsOk = (bytes[3] & 0x80) >> 7;
                float tempF = (bytes[3] & 0x7f) / 10F;
                if (tempFIsOk != 0) {
                    tempF = 0 - tempF;
                }
                int humidityIsOk = (bytes[4] & 0x80) >> 7;
                float humidity = (bytes[4] & 0x7f) / 10F;
                if (humidityIsOk != 0) {
                    humidity = 0 - humidity;
                }
                onCalibration(temp, tempF, humidity);
                break;
            case 36:
                // Byte 2 equal to 1 means on and anything else means off. Command 40 also carries
                // the dormancy time in byte 3.
                onTellTimeState((bytes[2] & 0xff) == 1);
                break;
            case 38:
                onNightLightState((bytes[2] & 0xff) == 1);
                break;
            case 40:
                onBgLightState((bytes[2] & 0xff) == 1, bytes[3] & 0xff);
                break;
            case 42:
                onUnit(bytes[2] & 0xff);
                break;
            case 34:
                int type = bytes[1] & 0xff;
                //0x00:设置时钟提醒
                int id = bytes[2] & 0xff;
                int week = bytes[3] & 0xff;
                int hour = bytes[4] & 0xff;
                int min = bytes[5] & 0xff;
                int sec = bytes[6] & 0xff;
                int state = bytes[7] & 0xff;
                // Only type 0 entries become alarms. The time is turned into seconds of the day,
                // e.g. 07:30:00 gives 27000.
                if (type == 0) {
                    onAlarmClock(id, week, 60 * 60 * hour + 60 * min + sec, state);
                }
                break;
            default:
                break;
        }
    }
}
