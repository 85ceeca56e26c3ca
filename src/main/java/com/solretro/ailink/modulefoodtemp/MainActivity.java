/*
 * Connects to one saved food-thermometer device over Bluetooth LE, shows its probes in a list, and
 * turns their readings into stored records, alerts and timers. onCreate loads the device named by
 * the "device_id" extra, wires the list callbacks and starts a one-second Handler loop.
 * onServiceSuccess registers this activity with the inherited Bluetooth service and runs
 * checkPermission, which checks Bluetooth, then location permission, then the location service,
 * and only then connects. Once services are discovered, a FoodTempData wraps the link: the app*
 * methods send commands, and its mcu* callbacks push device reports into the two ViewModels. The
 * loop, the list callbacks and stop() share the alert, complete and stopped id lists and the
 * create-time map, all keyed by zero-based probe id, while commands sent to the device use id + 1.
 */
package com.solretro.ailink.modulefoodtemp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solretro.ailink.modulefoodtemp.activity.BaseActivity;
import com.solretro.ailink.modulefoodtemp.activity.RecordActivity;
import com.solretro.ailink.modulefoodtemp.activity.SelectActivity;
import com.solretro.ailink.modulefoodtemp.activity.SettingActivity;
import com.solretro.ailink.modulefoodtemp.adapter.FoodDeviceAdapter;
import com.solretro.ailink.modulefoodtemp.ble.FoodTempData;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityMainBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean;
import com.solretro.ailink.modulefoodtemp.util.DialogUtil;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.PermissionUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefoodtemp.viewmodel.DeviceAdapterViewModel;
import com.solretro.ailink.modulefoodtemp.viewmodel.MainActivityViewModel;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallback;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.FoodTempRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Besides showing the screen, the class listens to the Bluetooth service for connection and scan
 * events, acts as its scan filter, and receives the FoodTempData replies and view clicks;
 * mBluetoothService is not declared here and is inherited.
 */
public class MainActivity extends BaseActivity implements OnCallback, OnCallbackBle, OnScanFilterListener, FoodTempData.FoodTempCallback, View.OnClickListener {

    /**
     * Shared log tag for every Log call in this class, including the per-probe database and MCU
     * traces.
     */
    private final String TAG = "Tag1";

    /**
     * 选择食物
     */
    private static final int REQUEST_SELECT = 100;
    /**
     * 设置
     */
    private static final int REQUEST_SETTING = 101;

    /**
     * The what code of the self-reposting Handler message; each TIMING message runs one pass over
     * the probes and posts the next one 1000 ms later.
     */
    private static final int TIMING = 200;

    /**
     * Data-binding handle for the main layout; onClick compares view ids against its fields.
     */
    private FoodActivityMainBinding mBinding;
    /**
     * Holds the connection state, alert count and battery LiveData that observe() renders into the
     * header.
     */
    private MainActivityViewModel mMainActivityViewModel;
    /**
     * Owns the LiveData list of FoodDeviceBean rows; callbacks read the current rows from here,
     * change them in place and republish them with setValue so the observers run.
     */
    private DeviceAdapterViewModel mDeviceAdapterViewModel;
    /**
     * Besides drawing the rows, the adapter tracks which probe ids are open (setOpenId/isOpenId),
     * and that open flag decides whether the loop saves and checks a probe.
     */
    private FoodDeviceAdapter mFoodDeviceAdapter;

    /**
     * Row id of the device in the local database, read from the "device_id" extra; -1 means the
     * extra was missing and the activity finishes.
     */
    private long mDeviceId;
    /**
     * MAC of the stored device, used both to connect and by onFilter to accept scan results.
     */
    private String mMac;
    private Device mDevice;
    /**
     * Connection handle fetched in onServicesDiscovered; it stays null before that, and the loop
     * checks it before asking for device info.
     */
    private BleDevice mBleDevice;
    /**
     * Protocol wrapper over mBleDevice, rebuilt on each service discovery; every app* method does
     * nothing while it is null, so commands issued before the first discovery are dropped.
     */
    private FoodTempData mFoodTempData;
    private Handler mHandler;

    /**
     * Probe ids already placed in the completion dialog; a probe is added once, when it first
     * meets its alert condition, and the whole list is drained when the dialog is confirmed.
     */
    private List<Integer> mAlertIdList;
    /**
     * Probe ids that reached their target or timer; the loop adds each id once, stop() removes it,
     * and the list size is published as the alert badge count on every tick.
     */
    private List<Integer> mCompleteIdList;

    /**
     * Probe ids whose alarm was stopped; while an id is listed its probe gets no new alert or
     * completion, and the loop reopens it once its temperature drops below 95 percent of target.
     * stop() adds ids and setting a new timer removes them.
     */
    private List<Integer> mStopAlertIdList;
    /**
     * 每个探针本次记录的创建时间
     */
    private Map<Integer, Long> mCreateTimeMap;

    /**
     * Start state set by the start button and cleared by every stop(); it is passed to
     * RecordActivity as "isStart".
     */
    private boolean mIsStart;
    /**
     * Set to true by the first mcuDevice report and back to false by a final disconnect; while it
     * is false and the link is up, the loop asks for device info every second.
     */
    private boolean mHasMcuDevice = false;
    /**
     * Probe id of the row that launched SelectActivity, kept because onActivityResult must know
     * which probe the chosen food belongs to.
     */
    private int mSelectFoodId;
    /**
     * Registered through LocalBroadcastManager for the temperature-unit action only; it forwards
     * the unit saved in SPFood to the device, and the command is dropped if the device is not
     * linked yet.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BROADCAST_SET_TEMP_UNIT"://温度单位设置广播
                    int tempUnit = SPFood.getTempUnit();
                    appSetTempUnit(tempUnit);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.food_activity_main);
        setBottomNavigation(0);
        mMainActivityViewModel = ViewModelProviders.of(this).get(MainActivityViewModel.class);
        mDeviceAdapterViewModel = ViewModelProviders.of(this).get(DeviceAdapterViewModel.class);
        ScreenUtil.setViewTopMargin(mBinding.consTop);
        // Observers are attached before the id checks below, so they are in place even on the
        // paths that finish early.
        observe();
        // The -1 default marks a missing extra; without a device id there is nothing to connect
        // to, so the screen closes at once.
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        // Saving the id lets the loop and mcuResult read it later through SPFood when they write
        // and read records.
        SPFood.setDeviceId(mDeviceId);
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        // A device row without a MAC can be neither connected nor matched by onFilter, so it is
        // treated like a missing device.
        if (mDevice == null || mDevice.getMac() == null) {
            finish();
            return;
        }
        mMac = mDevice.getMac();
        // These collections and the Handler are only created after both checks pass, so a finished
        // activity never starts the loop.
        mCreateTimeMap = new HashMap<>();
        mAlertIdList = new ArrayList<>();
        mCompleteIdList = new ArrayList<>();
        mStopAlertIdList = new ArrayList<>();
        mFoodDeviceAdapter = new FoodDeviceAdapter(this);
        mBinding.rvDevice.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.rvDevice.setAdapter(mFoodDeviceAdapter);
        // Each callback gets an adapter position and indexes the current LiveData list with it, so
        // positions must match the list the adapter was last given.
        mFoodDeviceAdapter.setOnListener(new FoodDeviceAdapter.OnListener() {
            @Override
            public void onSelectType(int pos) {
                Log.e(TAG, "选择食物：pos：" + pos);
                List<FoodDeviceBean> deviceBeans = mDeviceAdapterViewModel.getList().getValue();
                if (deviceBeans == null) {
                    return;
                }
                // Taps on disconnected probes are ignored, and a probe whose isInDevice flag is
                // false only gets a toast.
                if (!deviceBeans.get(pos).isConnect()) {
                    return;
                }
                if (!deviceBeans.get(pos).isInDevice()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.food_only_in_device), Toast.LENGTH_LONG).show();
                    return;
                }
                // Kept for onActivityResult; SelectActivity also receives the id as the "id"
                // extra.
                mSelectFoodId = deviceBeans.get(pos).getId();
                Intent intent = new Intent(MainActivity.this, SelectActivity.class);
                intent.putExtra("id", deviceBeans.get(pos).getId());
                startActivityForResult(intent, REQUEST_SELECT);
            }

            // Switching on needs something to run: either a saved target temperature that
            // FoodUtil.isAvailableTemp accepts plus a food type other than 0, or a timer that is
            // set or already counting. Otherwise the switch is put back off and a toast asks for a
            // food. Example: food type 0 with both timer values at 0 keeps the probe closed.
            @Override
            public void onSwitch(int pos, boolean isChecked) {
                List<FoodDeviceBean> deviceBeans = mDeviceAdapterViewModel.getList().getValue();
                if (deviceBeans == null) {
                    return;
                }
                final int id = deviceBeans.get(pos).getId();
                if (isChecked) {
                    boolean isCanOpen = FoodUtil.isAvailableTemp(SPFood.getTargetTemp(id)) && SPFood.getFoodType(id) != 0;
                    if (deviceBeans.get(pos).getDeTiming() > 0 || deviceBeans.get(pos).getMaxDeTiming() > 0) {
                        isCanOpen = true;
                    }
                    if (isCanOpen) {
                        appOpenCloseProbe(id, isChecked);
                    } else {
                        // The row's switch already shows on, so the open flag is reset and the row
                        // redrawn to match.
                        mFoodDeviceAdapter.setOpenId(id, false);
                        mFoodDeviceAdapter.notifyItemChanged(pos);
                        Toast.makeText(MainActivity.this, getString(R.string.food_pls_set_food), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Switching off always goes through stop(id), which closes the probe, clears
                    // its timing and puts it on the stopped list so it is not alerted again.
                    if (mCompleteIdList.contains(id)) {
                        stop(id);
                    } else {
                        stop(id);
                    }
                }
            }

            // Tapping the timer of a running countdown toggles it between paused and counting; in
            // every other case a dialog offers the remaining seconds. Example: max 600 with 120
            // already counted leaves 480, so an open probe toggles; with max 0 or nothing left,
            // the dialog opens.
            @Override
            public void onSelectTiming(int pos) {
                final List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
                if (list == null) {
                    return;
                }
                final int id = list.get(pos).getId();
                FoodDeviceBean foodDeviceBean = list.get(pos);
                if (!foodDeviceBean.isConnect()) {
                    return;
                }
                // A completed probe keeps its timer as it is until it is stopped.
                if (mCompleteIdList != null && mCompleteIdList.contains(id)) {
                    return;
                }
                int maxDeTiming = foodDeviceBean.getMaxDeTiming();
                int deTiming = foodDeviceBean.getDeTiming();
                int diff = maxDeTiming - deTiming;
                if (maxDeTiming != 0 && diff > 0 && mFoodDeviceAdapter.isOpenId(id)) {
                    foodDeviceBean.setDeTiming(!foodDeviceBean.isDeTiming());
                    mDeviceAdapterViewModel.getList().setValue(list);
                } else {
                    int total = maxDeTiming - deTiming;
                    DialogUtil.showTimingDialog(MainActivity.this, false, total, new DialogUtil.DialogListener() {
                        @Override
                        public void onTiming(int time, int type) {
                            // The timer command goes out first; a probe that is not open yet is
                            // then opened and marked open so the loop starts tracking it.
                            appSetTiming(id, time, type);
                            if (!mFoodDeviceAdapter.isOpenId(id)) {
                                appOpenCloseProbe(id, true);
                                mFoodDeviceAdapter.setOpenId(id, true);
                            }
                            // Setting a new timer takes the probe off the stopped list so it can
                            // alert again.
                            if (mStopAlertIdList.contains(id)) {
                                mStopAlertIdList.remove((Integer) id);
                            }
                            // Type 2 starts a countdown of time seconds from now, type 1 keeps the
                            // length without counting, and any other type clears the timer. The
                            // elapsed-time start stamp is set only when none exists, so a running
                            // elapsed clock carries on.
                            if (type == 2) {
                                foodDeviceBean.setDeTiming(0);
                                foodDeviceBean.setMaxDeTiming(time);
                                foodDeviceBean.setDeTiming(true);
                                foodDeviceBean.setDeTimingStartStamp(System.currentTimeMillis());
                                if (foodDeviceBean.getTimingStartStamp() == 0) {
                                    foodDeviceBean.setTimingStartStamp(System.currentTimeMillis());
                                }
                            } else if (type == 1) {
                                foodDeviceBean.setDeTiming(0);
                                foodDeviceBean.setMaxDeTiming(time);
                                foodDeviceBean.setDeTiming(false);
                            } else {
                                foodDeviceBean.setDeTiming(0);
                                foodDeviceBean.setMaxDeTiming(0);
                                foodDeviceBean.setDeTiming(false);
                            }
                            // The beans were changed in place; setting the same list again is what
                            // makes the list observer and the adapter refresh.
                            mDeviceAdapterViewModel.getList().setValue(list);
                        }
                    });
                }
            }

            // Works like onSelectTiming but always opens the dialog, in the dialog's edit mode
            // (true), and types other than 2 also reset the elapsed-time start stamp to 0.
            @Override
            public void onEdit(int pos) {
                final List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
                if (list == null) {
                    return;
                }
                final int id = list.get(pos).getId();
                FoodDeviceBean foodDeviceBean = list.get(pos);
                if (!foodDeviceBean.isConnect()) {
                    return;
                }
                if (mCompleteIdList != null && mCompleteIdList.contains(id)) {
                    return;
                }
                int maxDeTiming = foodDeviceBean.getMaxDeTiming();
                int deTiming = foodDeviceBean.getDeTiming();
                int total = maxDeTiming - deTiming;
                DialogUtil.showTimingDialog(MainActivity.this, true, total, new DialogUtil.DialogListener() {
                    @Override
                    public void onTiming(int time, int type) {
                        appSetTiming(id, time, type);
                        if (!mFoodDeviceAdapter.isOpenId(id)) {
                            appOpenCloseProbe(id, true);
                            mFoodDeviceAdapter.setOpenId(id, true);
                        }
                        if (mStopAlertIdList.contains(id)) {
                            mStopAlertIdList.remove((Integer) id);
                        }
                        if (type == 2) {
                            foodDeviceBean.setDeTiming(0);
                            foodDeviceBean.setMaxDeTiming(time);
                            foodDeviceBean.setDeTiming(true);
                            foodDeviceBean.setDeTimingStartStamp(System.currentTimeMillis());
                        } else if (type == 1) {
                            foodDeviceBean.setDeTiming(0);
                            foodDeviceBean.setMaxDeTiming(time);
                            foodDeviceBean.setDeTiming(false);
                            foodDeviceBean.setTimingStartStamp(0);
                        } else {
                            foodDeviceBean.setDeTiming(0);
                            foodDeviceBean.setMaxDeTiming(0);
                            foodDeviceBean.setDeTiming(false);
                            foodDeviceBean.setTimingStartStamp(0);
                        }
                        mDeviceAdapterViewModel.getList().setValue(list);
                    }
                });
            }

            // Stopping from the row clears its alert flag, tells the device to stop alarming, then
            // runs stop(id), which resets the row and closes the probe.
            @Override
            public void onStopAlert(int pos) {
                final List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
                if (list == null) {
                    return;
                }
                int id = list.get(pos).getId();
                mDeviceAdapterViewModel.refreshAlert(id, false);
                appStopAlert(id);
                stop(id);
            }
        });

        // Unregistered in onDestroy through the same LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_SET_TEMP_UNIT");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        // Bound to the main looper, so each pass runs on the UI thread, where LiveData.setValue
        // and dialogs must be called.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIMING:
                        // One pass per second: save a record for each open, linked probe that has
                        // valid temperatures, then decide its alert, completion and re-arming.
                        List<FoodDeviceBean> deviceBeans = mDeviceAdapterViewModel.getList().getValue();
                        if (deviceBeans != null) {
                            for (int i = 0; i < deviceBeans.size(); i++) {
                                FoodDeviceBean foodDeviceBean = deviceBeans.get(i);
                                //增加数据入库逻辑
                                final int id = foodDeviceBean.getId();
                                // Disconnected, unseated and closed probes are skipped; only open
                                // probes are saved or checked.
                                if (!foodDeviceBean.isConnect()) {
                                    continue;
                                }
                                if (!foodDeviceBean.isInDevice()) {
                                    continue;
                                }
                                if (!mFoodDeviceAdapter.isOpenId(id)) {
                                    continue;
                                }
                                // Filled and saved only when both temperatures are valid;
                                // otherwise nothing is written on this tick.
                                FoodTempRecord record = new FoodTempRecord();
                                //只有温度有效时才存入数据库
                                if (mFoodDeviceAdapter.isOpenId(id) && FoodUtil.isAvailableTemp(foodDeviceBean.getInternalTemp()) && FoodUtil.isAvailableTemp(foodDeviceBean.getTargetTemp())) {
                                    long createTime = System.currentTimeMillis();
                                    // The first valid tick of a session fixes its create time;
                                    // later ticks reuse it while dataTime moves on, so all rows of
                                    // one session share createTime. Example: saves at T and T+1000
                                    // ms both get createTime T, with dataTime T and T+1000.
                                    if (!mCreateTimeMap.containsKey(id)) {
                                        mCreateTimeMap.put(id, createTime);
                                    }
                                    record.setCreateTime(mCreateTimeMap.get(id)); //createTime
                                    record.setDeviceId(SPFood.getDeviceId()); //deviceId
                                    record.setDataTime(createTime); //dataTime
                                    record.setProbeId(id); //probeId
                                    record.setFoodType(foodDeviceBean.getType()); //foodType
                                    record.setFoodDegree(foodDeviceBean.getDegree()); //foodDegree
                                    record.setTargetTemp(foodDeviceBean.getTargetTemp()); //targetTemp
                                    record.setInternalTemp(foodDeviceBean.getInternalTemp()); //internalTemp
                                    record.setAmbientTemp(foodDeviceBean.getAmbientTemp()); //ambientTemp
                                    // The unit comes from the app setting at save time, not from
                                    // the bean.
                                    record.setTempUnit(SPFood.getTempUnit()); //tempUnit, 0:C 1:F
                                    // Stores the timer length (maxDeTiming), not the seconds
                                    // already counted.
                                    record.setDeTiming(foodDeviceBean.getMaxDeTiming()); //deTiming
                                    Log.i(TAG, "食品温度计：数据库添加数据：id：" + id + "，" + record.toString());
                                    DBHelper.getInstance().getFoodTempHelper().addData(record);
                                }

                                if (mFoodDeviceAdapter.isOpenId(id)) {
                                    long maxDeTiming = foodDeviceBean.getMaxDeTiming();
                                    long deTiming = foodDeviceBean.getDeTiming();
                                    boolean isComplete = false;
                                    boolean isAlert = false;
                                    // A timer triggers once the counted seconds reach its length.
                                    // Example: max 300 with 300 counted gives diff 0, so both
                                    // alert and complete are set.
                                    if (maxDeTiming > 0) {
                                        long diff = maxDeTiming - deTiming;
                                        isAlert = diff <= 0;
                                        isComplete = diff <= 0;
                                    }
                                    float curTemp = foodDeviceBean.getInternalTemp();
                                    float targetTemp = foodDeviceBean.getTargetTemp();
                                    // Temperature triggers apply only when both values are above
                                    // 0. Example: internal 63 and target 62 set both flags even
                                    // without a timer.
                                    if (curTemp > 0 && targetTemp > 0) {
                                        if (curTemp >= targetTemp) {
                                            isAlert = true;
                                        }
                                        if (curTemp >= targetTemp) {
                                            isComplete = true;
                                        }
                                    }
                                    // A probe joins the dialog list once, and not while it is
                                    // stopped. Confirming runs refreshAlert false, appStopAlert
                                    // and stop for every listed probe, removing each through the
                                    // iterator so the list can be emptied while it is walked.
                                    if (!mAlertIdList.contains(id) && isAlert && !mStopAlertIdList.contains(id)) {
                                        mAlertIdList.add(id);
                                        DialogUtil.showCompleteDialog(MainActivity.this, mAlertIdList, new DialogUtil.DialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                for (Iterator<Integer> sListIterator = mAlertIdList.iterator(); sListIterator.hasNext(); ) {
                                                    int ids = sListIterator.next();
                                                    mDeviceAdapterViewModel.refreshAlert(ids, false);
                                                    appStopAlert(ids);
                                                    stop(ids);
                                                    sListIterator.remove();
                                                }
                                            }
                                        });
                                    }
                                    // Completion is recorded once per probe and raises both the
                                    // alert flag and the complete flag on the row.
                                    if (!mCompleteIdList.contains(id) && isComplete && !mStopAlertIdList.contains(id)) {
                                        mCompleteIdList.add(id);
                                        mDeviceAdapterViewModel.refreshAlert(id, true);
                                        mDeviceAdapterViewModel.refreshComplete(id, true);
                                    }
                                    // The sound or vibration repeats on every tick while the probe
                                    // meets its condition and its row reports completed, until
                                    // stop() clears the row.
                                    if (isComplete) {
                                        if (foodDeviceBean.isCompleted()) {
                                            startAlertVoice();
                                        }
                                    }
                                    // Re-arming a stopped probe: once the internal temperature
                                    // falls below 95 percent of target, the probe is reopened, its
                                    // saved target is sent again (converted with FoodUtil.getFByC
                                    // when the bean unit is 1, then rounded), and it leaves the
                                    // stopped list. Example: a target of 60 gives a threshold of
                                    // 57, so 56.9 re-arms the probe.
                                    if (mStopAlertIdList.contains(id)) {
                                        Log.i(TAG, "检测重新开启探针：内部温度：" + curTemp + "，目标温度：" + targetTemp);
                                        if (curTemp < targetTemp * 0.95f) {
                                            appOpenCloseProbe(id, true);
                                            appSetTargetTemp(id, Math.round(foodDeviceBean.getTempUnit() == 1 ? FoodUtil.getFByC(SPFood.getTargetTemp(id)) : SPFood.getTargetTemp(id)), foodDeviceBean.getTempUnit());
                                            mStopAlertIdList.remove((Integer) id);
                                        }
                                    }
                                }
                            }
                        }
                        // The badge count is the number of completed probes, set on every tick
                        // even when the list is null.
                        mMainActivityViewModel.getAlertNum().setValue(mCompleteIdList.size());
                        // Device info is requested every second until mcuDevice answers.
                        if (!mHasMcuDevice && mBleDevice != null && mBleDevice.isConnectSuccess()) {
                            appGetDevice();
                        }
                        // Reposting here keeps the loop going; it ends when onDestroy removes the
                        // pending message.
                        mHandler.sendEmptyMessageDelayed(TIMING, 1000);
                        break;
                }
            }
        };
        // Removing first ensures there is only one chain of TIMING messages.
        mHandler.removeMessages(TIMING);
        mHandler.sendEmptyMessageDelayed(TIMING, 1000);
    }

    /**
     * Teardown disconnects every device, unregisters the unit receiver and stops the loop before
     * the base class cleans up.
     */
    @Override
    protected void onDestroy() {
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mHandler != null) {
            mHandler.removeMessages(TIMING);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Dispatches by view id. The device header reruns the permission and connect chain unless the
     * state is 3, 4 or 5, that is, connecting or connected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mBinding.ivBack.getId()) {
            onBack();
        } else if (id == mBinding.consDevice.getId()) {
            int state = mMainActivityViewModel.getBleStateValue();
            if (state == 3 || state == 4 || state == 5) {
                return;
            }
            checkPermission();
        } else if (id == mBinding.ivSetting.getId()) {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivityForResult(intent, REQUEST_SETTING);
        } else if (id == mBinding.ivRecord.getId()) {
            Intent intent = new Intent(MainActivity.this, RecordActivity.class);
            intent.putExtra("isStart", mIsStart);
            startActivity(intent);
        } else if (id == mBinding.tvBtn.getId()) {
            List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
            if (list == null) {
                return;
            }

            boolean isStartAll = false;
            if (!mIsStart) {
                for (FoodDeviceBean foodDeviceBean : list) {
                    if (foodDeviceBean.isConnect()) {
                        isStartAll = true;
                        break;
                    }
                }
                if (!isStartAll) {
                    Toast.makeText(MainActivity.this, getString(R.string.food_start_min_1_probe), Toast.LENGTH_LONG).show();
                    return;
                }
                mIsStart = true;
            } else {
                boolean isAllCompleted = true;
                for (FoodDeviceBean foodDeviceBean : list) {
                    if (!foodDeviceBean.isCompleted()) {
                        isAllCompleted = false;
                        break;
                    }
                }
                if (isAllCompleted) {
                    return;
                }
                DialogUtil.showTipsDialog(MainActivity.this, getString(R.string.food_prompt), getString(R.string.food_close_switch), getString(R.string.food_ok), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        }
    }

    /**
     * The back key goes through onBack, so scanning stops and the device is disconnected before
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Called when the Bluetooth service is bound; the callbacks and scan filter are set before
     * checkPermission can reach connectDevice.
     */
    @Override
    public void onServiceSuccess() {
        super.onServiceSuccess();
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            checkPermission();
        }
    }

    @Override
    public void onStartScan() {

    }

    /**
     * Any result delivered to this callback stops the scan.
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        Log.i(TAG, "onScanning：" + bleValueBean.getMac());
        mBluetoothService.stopScan();
    }

    @Override
    public void onScanTimeOut() {

    }

    /**
     * Counts consecutive reconnect attempts after disconnects with status 133; it is reset only
     * when a disconnect is taken as final.
     */
    private int mReconnectCount = 0;

    /**
     * Up to five disconnects in a row with status 133 are retried at once; the sixth, or any other
     * status, is final. A final disconnect sets state 7, clears mHasMcuDevice, and marks every row
     * disconnected with firstData true, so the next report after reconnecting can restore timers
     * in mcuResult.
     */
    @Override
    public void onDisConnected(String mac, int status) {
        Log.i(TAG, "onDisConnected：" + mac + "：" + status);
        if (mReconnectCount < 5 && status == 133) {
            mReconnectCount++;
            mBluetoothService.connectDevice(mMac);
            return;
        }
        mReconnectCount = 0;
        mHasMcuDevice = false;
        mMainActivityViewModel.getBleState().setValue(7);
        List<FoodDeviceBean> deviceBeanList = mDeviceAdapterViewModel.getList().getValue();
        if (deviceBeanList != null) {
            for (FoodDeviceBean foodDeviceBean : deviceBeanList) {
                foodDeviceBean.setConnect(false);
                foodDeviceBean.setFirstData(true);
            }
        }
        mDeviceAdapterViewModel.getList().setValue(deviceBeanList);
    }

    /**
     * Services are ready: state 5 is set, a new FoodTempData is built on the device handle, and
     * the clock is synced before device info is requested.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        Log.i(TAG, "==============================");
        Log.i(TAG, "发现服务：" + mac);
        mMainActivityViewModel.getBleState().setValue(5);
        mBleDevice = mBluetoothService.getBleDevice(mMac);
        mFoodTempData = new FoodTempData(mBleDevice);
        mFoodTempData.setFoodTempCallback(this);
        appSyncTime();
        appGetDevice();
    }

    /**
     * Accepts only results whose MAC exactly equals the stored one (String.equals is
     * case-sensitive); any null gives false.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        if (bleValueBean == null || bleValueBean.getMac() == null || mMac == null) {
            return false;
        }
        return bleValueBean.getMac().equals(mMac);
    }

    /**
     * The battery state shown is 2 whenever alertType is non-zero; otherwise it is 0 for
     * batteryState 0 and 1 for any other value. The report also refreshes every row through
     * refreshDevice, calls refreshAll(false) and saves the probe count.
     */
    @Override
    public void mcuDevice(int probeNum, int batteryState, int batteryNum, int tempUnit, int alertType) {
        Log.i(TAG, "MCU上发设备信息：探针数量：" + probeNum + "，充电状态：" + batteryState + "，电量：" + batteryNum + "，温度单位：" + tempUnit + "，警报类型：" + alertType);
        mHasMcuDevice = true;
        if (alertType == 0) {
            if (batteryState == 0) {
                mMainActivityViewModel.getBatteryState().setValue(0);
            } else {
                mMainActivityViewModel.getBatteryState().setValue(1);
            }
        } else {
            mMainActivityViewModel.getBatteryState().setValue(2);
        }
        mMainActivityViewModel.getBatteryNum().setValue(batteryNum);
        mDeviceAdapterViewModel.refreshDevice(probeNum, batteryState, batteryNum, tempUnit, alertType);
        mDeviceAdapterViewModel.refreshAll(false);
        SPFood.setProbeNum(probeNum);
    }

    /**
     * Reports number probes from 1 and rows from 0, so probeId 1 updates row id 0. The first
     * report after connecting can rebuild a timer for a probe that is seated and has no food type
     * yet; after that, every report for a matching row goes to refreshResult.
     */
    @Override
    public void mcuResult(int probeId, int inState, int currentTemp, int currentTempUnit, int ambientTemp,
                          int ambientTempUnit, int targetTemp, int targetTempUnit, int meatState, int meatAlertStartState, int meatAlerTimingState,
                          int mode, int timing, int alertType) {
        Log.i(TAG, "MCU上发数据：探针编号：" + probeId + "，探针插入设备状态：" + inState + "，当前温度：" + currentTemp + "，当前温度单位：" + currentTempUnit +
                "，环境温度：" + ambientTemp + "，环境温度单位：" + ambientTempUnit + "，目标温度：" + targetTemp + "，目标温度单位：" + targetTempUnit +
                "，探针插入肉状态：" + meatState + "，警报启动状态：" + meatAlertStartState + "，模式：" + mode + "，定时：" + timing + "，警报类型：" + alertType + "，计时状态：" + meatAlerTimingState);
        int id = probeId - 1;
        List<FoodDeviceBean> deviceBeans;
        deviceBeans = mDeviceAdapterViewModel.getList().getValue();
        if (deviceBeans == null) {
            return;
        }
        for (int i = 0; i < deviceBeans.size(); i++) {
            FoodDeviceBean foodDeviceBean = deviceBeans.get(i);
            if (foodDeviceBean.getId() == id) {

                if (foodDeviceBean.isConnect()) {
                    // Restore path: runs only for a connected row with inState 1, food type 0 and
                    // firstData still true; firstData is cleared so it runs once per connection.
                    if (inState == 1 && foodDeviceBean.getType() == 0 && foodDeviceBean.isFirstData()) {
                        foodDeviceBean.setFirstData(false);
                        // Applies only to a timer the device reports as active, with timing
                        // between 1 and 65534, and only when the row has no timer of its own.
                        if (meatAlerTimingState != 0 && timing > 0 && timing < 65535) {
                            if (foodDeviceBean.getDeTiming() == 0 && foodDeviceBean.getMaxDeTiming() == 0) {
                                Log.e(TAG, "食物温度计：断开重连");
                                // The row is given food type 9, degree 0, and the device's target
                                // and unit, both in memory and in SPFood.
                                SPFood.setFoodType(id, 9);
                                SPFood.setDegree(id, 0);
                                SPFood.setTargetTemp(id, targetTemp);
                                SPFood.setTempUnit(currentTempUnit);
                                foodDeviceBean.setType(9);
                                foodDeviceBean.setTempUnit(currentTempUnit);
                                mDeviceAdapterViewModel.refreshType(true);
                                // State 1 rebuilds an elapsed clock by moving its start back by
                                // timing seconds; any other state becomes a countdown of timing
                                // seconds starting now. Example: timing 120 with state 1 gives a
                                // start stamp 120000 ms ago. The int product stays in range
                                // because timing is at most 65534, which gives 65,534,000.
                                if (meatAlerTimingState == 1) {
                                    foodDeviceBean.setDeTiming(0);
                                    foodDeviceBean.setDeTiming(false);
                                    foodDeviceBean.setMaxDeTiming(0);
                                    foodDeviceBean.setTimingStartStamp(System.currentTimeMillis() - timing * 1000);
                                } else {
                                    foodDeviceBean.setDeTiming(0);
                                    foodDeviceBean.setDeTiming(true);
                                    foodDeviceBean.setMaxDeTiming(timing);
                                    foodDeviceBean.setDeTimingStartStamp(System.currentTimeMillis());
                                    foodDeviceBean.setTimingStartStamp(System.currentTimeMillis());
                                }
                                // The session create time is taken from the first record returned
                                // by getAllDataByDesc, so saving resumes under that session
                                // instead of starting a new one.
                                List<FoodTempRecord> foodTempRecords = DBHelper.getInstance().getFoodTempHelper().getAllDataByDesc(SPFood.getDeviceId());
                                if (!foodTempRecords.isEmpty()) {
                                    mCreateTimeMap.put(id, foodTempRecords.get(0).getCreateTime());
                                }
                                // Marking the probe open lets the loop save and check it again.
                                mFoodDeviceAdapter.setOpenId(id, true);
                            }
                        }
                    }
                }
                // refreshResult converts the readings into the app's unit, so that is the unit they are in.
                foodDeviceBean.setTempUnit(SPFood.getTempUnit());
                // Runs for the matching row on every report; the search stops at the first row
                // with that id, and a report for an unknown id changes nothing.
                mDeviceAdapterViewModel.refreshResult(id, inState, currentTemp, currentTempUnit, ambientTemp,
                        ambientTempUnit, targetTemp, targetTempUnit, meatState, meatAlertStartState, mode, timing, alertType, meatAlerTimingState, false);
                break;
            }
        }

    }

    /**
     * The device's command replies are only logged; no state here depends on them.
     */
    @Override
    public void mcuSetTempUnitResult(int result) {
        Log.i(TAG, "MCU回复设置温度单位结果：" + result);
    }

    @Override
    public void mcuStopAlertResult(int result) {
        Log.i(TAG, "MCU回复停止警报结果：" + result);
    }

    @Override
    public void mcuSetTargetTempResult(int result) {
        Log.i(TAG, "MCU回复设置目标温度结果：" + result);
    }

    @Override
    public void mcuSetTimingResult(int result) {
        Log.i(TAG, "MCU回复设置定时结果：" + result);
    }

    @Override
    public void mcuOpenCloseResult(int result) {
        Log.i(TAG, "MCU回复开关机结果：" + result);
    }

    @Override
    public void mcuSyncTimeResult(int result) {
        Log.i(TAG, "MCU回复同步时间结果：" + result);
    }

    @Override
    public void mcuOpenCloseProbeResult(int result) {
        Log.i(TAG, "MCU回复开关探针结果：" + result);
    }

    /**
     * probeNum 0 stops every row; any other value is the device's 1-based number, so 2 stops row
     * 1.
     */
    @Override
    public void mcuStopAlert(int probeNum) {
        Log.i(TAG, "MCU请求停止报警：" + probeNum);
        final List<FoodDeviceBean> foodDeviceBeanArrayList = mDeviceAdapterViewModel.getList().getValue();
        if (foodDeviceBeanArrayList == null) {
            return;
        }
        if (probeNum == 0) {
            for (FoodDeviceBean foodDeviceBean : foodDeviceBeanArrayList) {
                mDeviceAdapterViewModel.refreshAlert(foodDeviceBean.getId(), false);
                stop(foodDeviceBean.getId());
            }
        } else {
            mDeviceAdapterViewModel.refreshAlert(probeNum - 1, false);
            stop(probeNum - 1);
        }
    }

    /**
     * A value of 255 in either field skips the whole report. batteryState 0 is shown as state 0, 1
     * and 2 as state 1, and any other value as state 2.
     */
    @Override
    public void mcuBattery(int batteryState, int batteryNum) {
        Log.i(TAG, "MCU上报电量：" + batteryState + "，" + batteryNum);
        if (batteryState == 255 || batteryNum == 255) {
            return;
        }
        switch (batteryState) {
            case 0:
                mMainActivityViewModel.getBatteryState().setValue(0);
                break;
            case 1:
            case 2:
                mMainActivityViewModel.getBatteryState().setValue(1);
                break;
            default:
                mMainActivityViewModel.getBatteryState().setValue(2);
                break;
        }
        mMainActivityViewModel.getBatteryNum().setValue(batteryNum);
    }

    /**
     * app获取设备信息
     */
    private void appGetDevice() {
        // Sent at discovery and by the loop until mcuDevice arrives; like every app* method, it
        // does nothing before FoodTempData exists.
        if (mFoodTempData != null) {
            mFoodTempData.appGetDevice();
            Log.i(TAG, "APP请求获取设备信息");
        }
    }

    /**
     * app设置温度单位
     * tempUnit;//温度单位0：c，1：f
     */
    private void appSetTempUnit(int tempUnit) {
        // Triggered by the unit broadcast; the value is passed on as given.
        if (mFoodTempData != null) {
            mFoodTempData.appSetTempUnit(tempUnit);
            Log.i(TAG, "APP设置温度单位：" + tempUnit);
        }
    }

    /**
     * app停止设备报警
     */
    private void appStopAlert(int id) {
        // Probe numbers sent to the device start at 1, so row 0 goes out as 1.
        if (mFoodTempData != null) {
            mFoodTempData.appStopAlert(id + 1);
            Log.i(TAG, "APP停止设备报警：" + (id + 1));
        }
    }

    /**
     * app设置目标温度
     * temp;//目标温度
     * tempUnit;//温度单位0：c，1：f
     */
    private void appSetTargetTemp(int id, int temp, int tempUnit) {
        // temp must already be rounded and in tempUnit; callers convert the saved value with
        // FoodUtil.getFByC first when the unit is 1.
        if (mFoodTempData != null) {
            mFoodTempData.appSetTargetTemp(id + 1, temp, tempUnit);
            Log.i(TAG, "APP设置目标温度：编号：" + (id + 1) + "，温度：" + temp + "，温度单位：" + tempUnit);
        }
    }

    /**
     * app设置定时
     * time;//单位为秒
     */
    private void appSetTiming(int id, int time, int operate) {
        // operate is passed on unchanged: it is the dialog type (0, 1 or 2) from the timer
        // dialogs, or 1 with time 0 when a food is chosen.
        if (mFoodTempData != null) {
            mFoodTempData.appSetTiming(id + 1, time, operate);
            Log.i(TAG, "APP设置定时：编号：" + (id + 1) + "，秒：" + time + "，操作：" + operate);
        }
    }

    /**
     * app开关设备
     */
    private void appOpenClose(boolean isOpen) {
        if (mFoodTempData != null) {
            mFoodTempData.appOpenClose(isOpen);
            Log.i(TAG, "APP开关设备：" + isOpen);
        }
    }

    /**
     * app同步时间
     */
    private void appSyncTime() {
        // Calendar months start at 0, so 1 is added. DAY_OF_WEEK runs from Sunday = 1 to Saturday
        // = 7; subtracting 1 and mapping 0 to 7 gives Monday = 1 through Sunday = 7. Example: on a
        // Sunday 1 - 1 = 0 becomes 7; on a Wednesday 4 - 1 = 3.
        if (mFoodTempData != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int mi = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (week == 0) {
                week = 7;
            }
            mFoodTempData.appSyncTime(year, month, day, hour, mi, s, week);
            Log.i(TAG, "APP同步时间：年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + mi + "，秒：" + s + "，一周第几天：" + week);
        }
    }

    /**
     * app开关探针
     * on;//是否开启
     */
    private void appOpenCloseProbe(int id, boolean isOpen) {
        // Only sends the command; callers set the adapter's open flag themselves.
        if (mFoodTempData != null) {
            mFoodTempData.appOpenCloseProbe(id + 1, isOpen);
            Log.i(TAG, "APP开关探针：编号：" + (id + 1) + "，" + isOpen);
        }
    }

    /**
     * 停止类型，状态全重置
     */
    private void stop(int id) {
        // Stopping one probe resets the start button and mIsStart for the whole screen. If the row
        // exists, its saved start and stop stamps, timing, alert flag and completed flag are
        // cleared, the probe is closed and its alarm stopped; the list bookkeeping below runs even
        // when no row has that id.
        final List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
        if (list == null) {
            return;
        }
        mBinding.tvBtn.setText(getString(R.string.food_start));
        mIsStart = false;
        FoodDeviceBean foodDeviceBean = null;
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                foodDeviceBean = list.get(i);
                pos = i;
                break;
            }
        }
        if (foodDeviceBean != null) {
            SPFood.setStartStamp(id, 0);
            SPFood.setStopStamp(id, 0);
            mDeviceAdapterViewModel.clearTiming(pos);
            foodDeviceBean.setAlert(false);
            foodDeviceBean.setCompleted(false);
            appOpenCloseProbe(id, false);
            mFoodDeviceAdapter.setOpenId(id, false);
            appStopAlert(id);
        }
        // Dropping the create time makes the next valid save start a new session.
        mCreateTimeMap.remove(id);
        // The cast makes remove take a value rather than an index: on [1, 3], remove((Integer) 1)
        // leaves [3], while remove(1) would drop the 3 at index 1.
        mCompleteIdList.remove((Integer) id);
        // Putting the id on the stopped list blocks new alerts until the temperature drops or a
        // new timer is set.
        if (!mStopAlertIdList.contains(id)) {
            mStopAlertIdList.add(id);
        }
        // The beans were changed in place, so every row is redrawn.
        mFoodDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the grill-complete dialog for a probe id; confirming takes no further action.
     */
    public void showGrillCompleteDialog(int id) {
        DialogUtil.showGrillCompleteDialog(this, id, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * Binds the header views and the start button to ViewModel LiveData; each observer reads
     * current values through the ViewModel getters rather than from its argument.
     */
    private void observe() {

        mMainActivityViewModel.getAlertNum().observe(this, integer -> {
            int alertNum = mMainActivityViewModel.getAlertNumValue();
            if (alertNum > 0) {
                mBinding.ivAlert.setVisibility(View.VISIBLE);
                mBinding.tvAlertNum.setVisibility(View.VISIBLE);
                mBinding.tvAlertNum.setText(String.valueOf(alertNum));
            } else {
                mBinding.ivAlert.setVisibility(View.INVISIBLE);
                mBinding.tvAlertNum.setVisibility(View.INVISIBLE);
            }
        });

        // States 3 and 4 spin the status icon once per second without end (a repeat count of -1 is
        // Animation.INFINITE); every other state stops it.
        mMainActivityViewModel.getBleState().observe(this, integer -> {
            int value = mMainActivityViewModel.getBleStateValue();
            mBinding.tvDeviceState.setText(getBleStateStr(value));
            mBinding.ivDeviceState.setImageDrawable(getBleStateIcon(value));
            if (value == 3 || value == 4) {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                mBinding.ivDeviceState.setAnimation(rotateAnimation);
            } else {
                mBinding.ivDeviceState.clearAnimation();
            }
        });

        // One observer serves both battery LiveData because the icon depends on state and level
        // together; a level below 0, or 255 and above, hides both views. Example: level 55 with
        // state 0 shows "55%".
        Observer observer = (Observer<Integer>) integer -> {
            int batteryState = mMainActivityViewModel.getBatteryStateValue();
            int batteryNum = mMainActivityViewModel.getBatteryNumValue();
            if (batteryNum < 0 || batteryNum >= 255) {
                mBinding.tvDeviceBattery.setVisibility(View.GONE);
                mBinding.ivDeviceBattery.setVisibility(View.GONE);
            } else {
                mBinding.tvDeviceBattery.setVisibility(View.VISIBLE);
                mBinding.ivDeviceBattery.setVisibility(View.VISIBLE);
                mBinding.tvDeviceBattery.setText(batteryNum + "%");
                mBinding.ivDeviceBattery.setImageDrawable(getBatteryIcon(batteryState, batteryNum));
            }
        };

        mMainActivityViewModel.getBatteryState().observe(this, observer);
        mMainActivityViewModel.getBatteryNum().observe(this, observer);

        // The start button is enabled only if at least one row is connected and at least one row
        // has a food type or a timer; the two conditions need not hold for the same row.
        mDeviceAdapterViewModel.getList().observe(this, list -> {
            mFoodDeviceAdapter.setList(list);
            int connectNum = 0;
            boolean isSelectedType = false;
            boolean isStartTiming = false;
            for (FoodDeviceBean foodDeviceBean : list) {
                if (foodDeviceBean.isConnect()) {
                    connectNum++;
                }
                if (foodDeviceBean.getType() != 0) {
                    isSelectedType = true;
                }
                if (foodDeviceBean.getMaxDeTiming() > 0) {
                    isStartTiming = true;
                }
            }
            boolean isEnable = connectNum > 0;
            if (!isSelectedType && !isStartTiming) {
                isEnable = false;
            }
            mBinding.tvBtn.setEnabled(isEnable);
        });


    }

    //0-蓝牙未开启;1-无位置权限;2-未开启位置服务;3,4-正在连接;5-连接成功;6-连接失败;7-断开连接

    private Drawable getBleStateIcon(int state) {
        // States 5, 6 to 7 and 3 to 4 each get their own icon; 0, 1, 2 and any unknown state share
        // the default.
        switch (state) {
            case 5:
                return ContextCompat.getDrawable(this, R.drawable.foodtem_home_status_icon1);
            case 6:
            case 7:
                return ContextCompat.getDrawable(this, R.drawable.foodtem_home_status_icon4);
            case 3:
            case 4:
                return ContextCompat.getDrawable(this, R.drawable.foodtem_home_status_icon3);
            default:
                return ContextCompat.getDrawable(this, R.drawable.foodtem_home_status_icon2);
        }
    }

    /**
     * Unknown values fall back to the Bluetooth-off text, the same as state 0.
     */
    private String getBleStateStr(int state) {
        String bleStateStr;
        switch (state) {
            case 1:
                bleStateStr = getString(R.string.food_no_local_permission);
                break;
            case 2:
                bleStateStr = getString(R.string.food_not_open_local_service);
                break;
            case 3:
            case 4:
                bleStateStr = getString(R.string.food_connecting);
                break;
            case 5:
                bleStateStr = getString(R.string.food_connect_success);
                break;
            case 6:
                bleStateStr = getString(R.string.food_connect_fail);
                break;
            case 7:
                bleStateStr = getString(R.string.food_disconnect);
                break;
            default:
                bleStateStr = getString(R.string.food_not_open_ble);
                break;
        }
        return bleStateStr;
    }

    /**
     * For state 0 the icon steps by level at 20, 40, 60 and 80, so 55 picks icon5 and 81 picks
     * icon7; states 1 and 2 use fixed icons, and any other state returns null.
     */
    private Drawable getBatteryIcon(int batteryState, int batteryNum) {
        Drawable icon = null;
        switch (batteryState) {
            case 0:
                if (batteryNum <= 20) {
                    icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon3);
                } else if (batteryNum <= 40) {
                    icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon4);
                } else if (batteryNum <= 60) {
                    icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon5);
                } else if (batteryNum <= 80) {
                    icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon6);
                } else {
                    icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon7);
                }
                break;
            case 1:
                icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon2);
                break;
            case 2:
                icon = ContextCompat.getDrawable(this, R.drawable.foodtem_home_battery_icon1);
                break;
        }
        return icon;
    }

    /**
     * Scanning stops and all links close before the activity finishes, whether from the back key
     * or the back icon.
     */
    private void onBack() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
            mBluetoothService.disconnectAll();
        }
        finish();
    }

    /**
     * 1501 is the request code this class pairs with the location permission; when it is granted
     * the chain continues, and a refusal leaves state 1 on screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1501) {
            if (hasLocationPermission()) {
                checkPermission();
            }
        }
    }

    /**
     * Codes 1500 and 1502 come back from the Bluetooth and location-service requests and resume
     * the chain only if that setting is now on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1500) {
            if (hasBluetooth()) {
                checkPermission();
            }
        } else if (requestCode == 1502) {
            if (hasLocationService()) {
                checkPermission();
            }
        } else if (requestCode == REQUEST_SELECT) {
            // Only an OK result is applied. The row is found by mSelectFoodId, falling back to
            // position 0 when no row matches.
            if (resultCode != RESULT_OK) {
                return;
            }
            List<FoodDeviceBean> list = mDeviceAdapterViewModel.getList().getValue();
            if (list == null) {
                return;
            }
            int pos = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == mSelectFoodId) {
                    pos = i;
                    break;
                }
            }
            int id = list.get(pos).getId();

            mDeviceAdapterViewModel.refreshAll(true);
            int tempUnit = SPFood.getTempUnit();
            int targetTemp;
            // The saved target is sent in the app's unit: converted with FoodUtil.getFByC when the
            // unit is 1, then rounded, so 63.5 with unit 0 goes out as 64.
            float temp = SPFood.getTargetTemp(id);
            if (SPFood.getTempUnit() == 1) {
                targetTemp = Math.round(FoodUtil.getFByC(temp));
            } else {
                targetTemp = Math.round(temp);
            }
            if (mFoodDeviceAdapter.isOpenId(id)) {
                appSetTargetTemp(id, targetTemp, tempUnit);
            } else {
                appSetTargetTemp(id, targetTemp, tempUnit);
            }
            // The probe is opened and marked open whether or not it was open before.
            appOpenCloseProbe(id, true);
            mFoodDeviceAdapter.setOpenId(id, true);
            mFoodDeviceAdapter.notifyItemChanged(pos);
            // An elapsed clock starts only if the row has neither a start stamp nor a countdown,
            // and the device is told with appSetTiming(id, 0, 1).
            if (list.get(pos).getTimingStartStamp() == 0 && list.get(pos).getMaxDeTiming() <= 0) {
                list.get(pos).setTimingStartStamp(System.currentTimeMillis());
                appSetTiming(id, 0, 1);
            }
        } else if (requestCode == REQUEST_SETTING) {
            // Coming back from settings refreshes all rows with refreshAll(false).
            mDeviceAdapterViewModel.refreshAll(false);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first one that fails, setting state 0, 1 or
     * 2 and asking the user. Each answer comes back through onActivityResult or
     * onRequestPermissionsResult, which calls this method again. Only when every check passes does
     * it connect to mMac and show state 4.
     */
    private void checkPermission() {
        if (!hasBluetooth()) {
            mMainActivityViewModel.getBleState().setValue(0);
            requestBluetooth();
        } else if (!hasLocationPermission()) {
            mMainActivityViewModel.getBleState().setValue(1);
            requestLocationPermission();
        } else if (!hasLocationService()) {
            mMainActivityViewModel.getBleState().setValue(2);
            requestLocationService();
        } else {
            mBluetoothService.connectDevice(mMac);
            mMainActivityViewModel.getBleState().setValue(4);
        }
    }

    /**
     * 是否获取位置权限
     *
     * @return 是否获取
     */
    private boolean hasLocationPermission() {
        // Only fine location is checked.
        return ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否开启蓝牙
     *
     * @return 是否开启
     */
    private boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * 是否开启位置服务
     *
     * @return 是否开启
     */
    private boolean hasLocationService() {
        // Either GPS or network location counts as on; without a LocationManager the service
        // counts as off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        } else {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    private void requestLocationPermission() {
        PermissionUtil.requestLocationPermission(this);
    }

    private void requestBluetooth() {
        PermissionUtil.requestBluetooth(this);
    }

    /**
     * The user sees a prompt first; PermissionUtil is called only when it is confirmed.
     */
    private void requestLocationService() {
        DialogUtil.showTipsDialog(MainActivity.this, getString(R.string.food_prompt), getString(R.string.food_open_local_service), getString(R.string.food_ok), new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                PermissionUtil.requestLocationService(MainActivity.this);
            }
        });
    }

    //播放音频
    private void startVoice(String name) {
        // The asset is opened as a descriptor with an offset and length, because an asset sits
        // inside the package file rather than in a file of its own; the descriptor is closed after
        // setDataSource, and the player releases itself when playback ends.
        try {
            AssetManager assetManager = this.getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd(name);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public void vibrate(long milliseconds) {
        // Uses the one-argument vibrate with the given length in milliseconds.
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    // 提醒方式：0-声音，1-震动，2-声音和震动
    private void startAlertVoice() {
        // Reads the alert mode from SPFood: 0 plays the alert sound, 1 vibrates for 200 ms, 2 does
        // both, and any other value does nothing.
        switch (SPFood.getAlertType()) {
            case 0:
                startVoice("food_alert.mp3");
                break;
            case 1:
                vibrate(200);
                break;
            case 2:
                startVoice("food_alert.mp3");
                vibrate(200);
                break;
        }
    }

    /**
     * Uses the same mode switch as startAlertVoice, with the ding asset in place of the alert
     * sound.
     */
    private void startDingVoice() {
        switch (SPFood.getAlertType()) {
            case 0:
                startVoice("coffee_ding.wav");
                break;
            case 1:
                vibrate(200);
                break;
            case 2:
                startVoice("coffee_ding.wav");
                vibrate(200);
                break;
        }
    }

}
