/*
 * Settings screen for a Bluetooth temperature-humidity device. It shows the device's name, MAC,
 * version and icon, and lets the user rename or delete the device through DeviceHttpUtils, switch
 * between Celsius and Fahrenheit, set alert ranges, adjust calibration offsets and toggle optional
 * device features. Changes are saved to SPHumiture preferences or the DBHelper database and pushed
 * to the device through HumitureBleData.dataSend, which is skipped whenever that singleton is
 * null. A message handler debounces alert saves, re-enables the alert toggles and retries
 * find-device. A comma-separated flag string read from preferences decides which feature sections
 * appear, and the host activity hears of changes through fragmentToActivity.onEvent.
 */
package com.normevik.modulehygrothermograph.fragment;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;
import cn.net.zalvotia.modulecustomize.CustomizeModuleUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulehygrothermograph.AlarmClockActivity;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Dialog.FindDeviceDialog;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.View.MySeekBar;
import com.normevik.modulehygrothermograph.View.SelectSeekBar;

import java.util.Locale;

/**
 * Depends on members inherited from BaseFragment: device, view, mHandler, fragmentToActivity,
 * showLoading, dismissLoading and TAG. It registers itself as the click listener for the shared
 * onClick dispatch.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_del;
    private TextView tv_mac;
    private TextView tv_temp_warm;
    private TextView tv_humidity_warm;
    private TextView tv_temp_rang;
    private TextView tv_humidity_rang;
    private TextView tv_version;
    private TextView tv_version_value;

    private Switch sw_temp;
    private Switch sw_humidity;
    private SelectSeekBar ssb_temp;
    private SelectSeekBar ssb_humidity;

    private RadioGroup rb_unit;
    private ImageView iv_icon;

    private ScrollView scrollView;
    /**
     * Returned by the scroll view's touch listener. Slider callbacks set it true when a thumb is
     * touched and false on select or cancel, so a drag moves the slider instead of the page.
     */
    private boolean isCanScroll;

    private TextView tv_click_humidity;
    private TextView tv_click_temp;
    /**
     * Humidity alert enable flag. initSb loads it from preferences, onWarmClick flips it, and
     * toSaveWarm sends it together with the range.
     */
    private boolean isOpenHumidity;

    /**
     * Temperature alert enable flag, handled the same way as isOpenHumidity.
     */
    private boolean isOpenTemp;
    /**
     * Counts taps on the version label. Reaching exactly 5 while a device is set shows the module
     * version and resets the count.
     */
    private int clickNum = 0;
    private long appUserId;
    private String token;
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Temperature alert bounds, with index 0 the max and index 1 the min. The slider callback
     * keeps them in Celsius. They are assigned only in initSb, so slider callbacks and toSaveWarm
     * must not run before it.
     */
    private int[] tempMaxMin;
    /**
     * Humidity alert bounds in the same max-then-min order, also assigned only in initSb.
     */
    private int[] humidityMaxMin;

    /**
     * Set by any alert slider move or alert toggle. toSaveWarm does nothing while it is false.
     */
    private boolean isNeedRefresh;
    private TextView tv_wifi;
    private TextView tv_wifi_name;
    private CheckBox rb_ten; //10分钟
    private CheckBox rb_three; //30分钟
    /**
     * Last value passed to clickClick. When it is true, initView also shows the signal icon.
     */
    private boolean clickable = false;
    private View view_other;
    private View view_wifi;
    private View view_remove_data;
    private View view_unit;


    /**
     * Handler message codes. WARM_DELAY runs a debounced toSaveWarm, FIND_DELAY starts or retries
     * find-device, and CLICK_DELAY re-enables the two alert toggle labels.
     */
    private final int WARM_DELAY = 1;
    private final int FIND_DELAY = 2;
    private final int CLICK_DELAY = 3;



    @Override
    protected void uiHandlerMessage(Message msg) {
        // A save request posted by a slider or toggle. Each poster removes pending WARM_DELAY
        // messages first, so a burst of changes ends in a single save.
        if (msg.what == WARM_DELAY) {
            toSaveWarm();
        } else if (msg.what == FIND_DELAY) {
            // Drops any other queued retry so only one is pending. With no BLE instance yet, it
            // retries every 1500 ms until onCloseClick removes the message.
            mHandler.removeMessages(FIND_DELAY);
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().findDevice(0);
            } else {
                mHandler.sendEmptyMessageDelayed(FIND_DELAY, 1500);
            }
        } else if (msg.what == CLICK_DELAY) {
            // Guarded because the message can arrive before initWarmModule has assigned the
            // labels. Both labels are assigned together, so checking one covers both.
            if (tv_click_humidity != null) {
                tv_click_humidity.setEnabled(true);
                tv_click_temp.setEnabled(true);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_setting_fragment;
    }

    @Override
    protected void initData() {
        // Falls back to the device whose id was last saved in SPHumiture when none was handed in.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        // Credentials are read before setDevice because setDevice passes them to
        // CustomizeLayoutUtils.
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        // Called again here because an earlier setDevice call returns early while rb_unit is null
        // or the fragment has no context.
        setDevice(device);
        clickClick(clickable);
        rb_unit.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void initView(View inflate) {
        tv_del = inflate.findViewById(R.id.tv_del);
        tv_mac = inflate.findViewById(R.id.tv_mac);
        rb_unit = inflate.findViewById(R.id.rb_unit);
        view_unit = inflate.findViewById(R.id.view_unit);

        iv_icon = inflate.findViewById(R.id.iv_icon);

        tv_version = inflate.findViewById(R.id.tv_version);
        tv_version_value = inflate.findViewById(R.id.tv_version_value);
        scrollView = inflate.findViewById(R.id.scrollView);
        // The label is made visible here and by both signal methods; showDeviceSignal and
        // hideDeviceSignal only swap its icon.
        tv_device_signal = inflate.findViewById(R.id.tv_device_signal);
        tv_device_signal.setVisibility(View.VISIBLE);

        tv_mac.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        // These helpers find views through the inherited view field, not the inflate argument, so
        // that field must already hold the inflated layout. bleModuleFunction reads the feature
        // flags once, here.
        initWifiModule();
        initWarmModule();
        bleModuleFunction();
        initRemoveData();
        // clickable is still false on first inflation unless clickClick ran before the view was
        // created.
        if (clickable) {
            showDeviceSignal();
        }

        // Returning true consumes the touch, so the ScrollView does not scroll while a slider
        // thumb is held. Returning false lets it scroll normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isCanScroll;
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks the device for a fresh status on each resume, then re-reads alert flags and ranges
        // from preferences.
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().getDeviceStatus();
        }

        initSb();
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the name/MAC label, delete, version label, report-interval boxes and
        // Wi-Fi entry, dispatched by view id.
        if (v.getId() == R.id.tv_mac) {
            showMoveName();
        } else if (v.getId() == R.id.tv_del) {
            showDeleteDialog();

        } else if (v.getId() == R.id.tv_version) {
            clickNum++;
            // The fifth tap looks up the version text by the device's type, vid and pid, shows it
            // as a toast, then restarts the count.
            if (clickNum == 5 && device != null) {
                int temType = device.getType();
                int pid = device.getPid();
                int vid = device.getVid();
                String type = TempStatusUtils.VERSION_NAME;
                String version = CustomizeModuleUtil.getModuleInfo(temType, vid, pid, type);
                MyToast.makeText(getContext(), version, Toast.LENGTH_SHORT);
                clickNum = 0;
            }
        } else if (v.getId() == R.id.rb_ten) {
            // The two CheckBoxes behave as a radio pair. The clicked box is forced checked, even
            // if the click just unchecked it, and the other is cleared. The 10-minute box sends
            // 600 and the 30-minute box sends 1800.
            rb_ten.setChecked(true);
            rb_three.setChecked(false);
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.setReportTime(600));
            }
        } else if (v.getId() == R.id.rb_three) {
            rb_three.setChecked(true);
            rb_ten.setChecked(false);
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.setReportTime(1800));
            }
        } else if (v.getId() == R.id.tv_wifi) {
            // Wi-Fi configuration is handed to the host activity.
            fragmentToActivity.onEvent(TempStatusUtils.TO_CONFIG_WIFI, null);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("testuser", hidden + "  hidden");
        // Re-reads alert settings whenever the fragment is shown again after being hidden.
        if (!hidden) {
            initSb();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Returns before the view exists, when detached, or with no device. initData repeats the
        // call later with the stored device.
        if (rb_unit == null || getContext() == null || device == null) {
            return;
        }
        // Detaching the listener keeps the programmatic check below from firing
        // checkedChangeListener, which would send BLE unit commands and write the database.
        rb_unit.setOnCheckedChangeListener(null);
        // A missing unit is filled in as Celsius on the in-memory device only; nothing is written
        // to the database here.
        if (device.getUnit1() == null) {
            //如果没有温度单位设置为默认的够摄氏度
            device.setUnit1(TempStatusUtils.TEMPUnit_C);
        }
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            rb_unit.check(R.id.rb_c);
        } else {
            rb_unit.check(R.id.rb_f);
        }
        rb_unit.setOnCheckedChangeListener(checkedChangeListener);
        tv_version_value.setText(device.getVersion());
        // The title combines the device name with a gray, size-14 "Mac:" line built by
        // TextUtils.setTitleText.
        tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, "Mac: " + device.getMac()));
        GlideShowImgUtil.showDefaultImgDevice(getContext(), DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_icon);
        new CustomizeLayoutUtils().init(view, iv_icon, appUserId, token, device.getType(), device.getVid(), device.getPid());
    }

    private void showWifiName() {
        // Applies only to device type 54. Other types return without touching the Wi-Fi section.
        if (device.getType() != 54) {
            return;
        }
        cl_wifi.setVisibility(View.VISIBLE);
        String wiFiName = SPHumiture.getInstance().getWiFiName();
        // An empty stored Wi-Fi name is replaced by a placeholder string resource.
        if (wiFiName.isEmpty()) {
            wiFiName = getString(R.string.humiture_no_config_wifi);
        }
        tv_wifi_name.setText(wiFiName);

        int reportTime = SPHumiture.getInstance().getReportTime();
        // Only a stored 1800 checks the 30-minute box. Any other stored value checks the 10-minute
        // box.
        if (reportTime == 1800) {
            rb_three.setChecked(true);
        } else {
            rb_ten.setChecked(true);
        }
    }


    private void initWifiModule() {
        tv_wifi_name = view.findViewById(R.id.tv_wifi_name);
        tv_wifi = view.findViewById(R.id.tv_wifi);
        cl_wifi = view.findViewById(R.id.cl_wifi);
        rb_ten = view.findViewById(R.id.rb_ten); //10分钟
        rb_three = view.findViewById(R.id.rb_three); //30分钟
        view_wifi = view.findViewById(R.id.view_wifi);

        rb_ten.setOnClickListener(this);
        rb_three.setOnClickListener(this);
        tv_wifi.setOnClickListener(this);

        // Each label is the number followed by the localized minutes suffix.
        rb_ten.setText(10 + getString(R.string.humiture_min));
        rb_three.setText(30 + getString(R.string.humiture_min));
    }


    /**
     * 警报模块
     */
    private void initWarmModule() {
        sw_humidity = view.findViewById(R.id.sw_humidity);
        sw_temp = view.findViewById(R.id.sw_temp);
        ssb_temp = view.findViewById(R.id.ssb_temp);
        ssb_humidity = view.findViewById(R.id.ssb_humidity);
        tv_temp_warm = view.findViewById(R.id.tv_temp_warm);
        tv_humidity_warm = view.findViewById(R.id.tv_humidity_warm);
        tv_temp_rang = view.findViewById(R.id.tv_temp_rang);
        tv_click_humidity = view.findViewById(R.id.tv_click_humidity);
        tv_click_temp = view.findViewById(R.id.tv_click_temp);
        tv_humidity_rang = view.findViewById(R.id.tv_humidity_rang);
        view_other = view.findViewById(R.id.view_other);

        tv_click_temp.setOnClickListener(onWarmClick);
        tv_click_humidity.setOnClickListener(onWarmClick);
        // Slider values arrive in the displayed unit and are converted so tempMaxMin stays in
        // Celsius. The int cast drops the fraction toward zero, so a converted 0.6 is stored as 0
        // and -0.6 as 0.
        ssb_temp.setOnSelectListener(new SelectSeekBar.OnSelectListener() {
            @Override
            public void onSelect(int max, int min) {
                isNeedRefresh = true;
                isCanScroll = false;
                if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                    tempMaxMin[0] = max;
                    tempMaxMin[1] = min;
                } else {
                    tempMaxMin[0] = (int) UnitUtils.FToC(max);
                    tempMaxMin[1] = (int) UnitUtils.FToC(min);
                }
                // Reposting after the removal restarts the 200 ms window, so a drag saves once,
                // 200 ms after the last change.
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 200);
            }

            @Override
            public void onClick() {
                isCanScroll = true;
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 100);
            }

            @Override
            public void onCancel() {
                isCanScroll = false;
            }


        });

        // Humidity values need no unit conversion and go straight into humidityMaxMin.
        ssb_humidity.setOnSelectListener(new SelectSeekBar.OnSelectListener() {
            @Override
            public void onSelect(int max, int min) {
                isCanScroll = false;
                isNeedRefresh = true;
                humidityMaxMin[0] = max;
                humidityMaxMin[1] = min;
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 200);
            }

            @Override
            public void onClick() {
                isCanScroll = true;
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 100);
            }

            @Override
            public void onCancel() {
                isCanScroll = false;
            }


        });

    }

    /**
     * 数据发送到蓝牙设备
     */
    private void toSaveWarm() {
        // Clears any WARM_DELAY still queued so the save is not repeated.
        mHandler.removeMessages(WARM_DELAY);
        // Skips when no change was flagged or the fragment is detached.
        if (!isNeedRefresh || getContext() == null) {
            return;
        }
        // Both ranges are persisted first. The device then gets the full configuration in one
        // command: both enable flags and both ranges, with temperature in Celsius.
        SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Humidity, humidityMaxMin[0], humidityMaxMin[1]);
        SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Temp, tempMaxMin[0], tempMaxMin[1]);

        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().dataSend(BleUtils.setWarmConfig(isOpenTemp, tempMaxMin[0], tempMaxMin[1], isOpenHumidity, humidityMaxMin[0], humidityMaxMin[1]));
        }
        // Tells the host activity that the alert settings changed.
        if (fragmentToActivity != null) {
            fragmentToActivity.onEvent(TempStatusUtils.Warm, null);
        }


    }

    private void refreshWarm() {
        // The Celsius range is -20 to 60, the same span as -4 to 140 Fahrenheit. Stored bounds
        // outside it are clamped only for display: a stored max of 70 shows as 60 and a min of -30
        // as -20, while the arrays keep 70 and -30.
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            ssb_temp.setSelectRangValue(-20, 60);
            tv_temp_rang.setText(String.format("%s%s(%s)", getString(R.string.humiture_tip_temp), getString(R.string.humiture_warm_temp_rang), TempStatusUtils.TEMP_C));
            ssb_temp.setSelectValue(tempMaxMin[1] >= -20 ? tempMaxMin[1] : -20, tempMaxMin[0] <= 60 ? tempMaxMin[0] : 60);
        } else {
            ssb_temp.setSelectRangValue(-4, 140);
            tv_temp_rang.setText(String.format("%s%s(%s)", getString(R.string.humiture_tip_temp), getString(R.string.humiture_warm_temp_rang), TempStatusUtils.TEMP_F));
            // Fahrenheit positions are converted from the Celsius bounds and truncated by the int
            // cast, with no clamping in this branch.
            ssb_temp.setSelectValue((int) UnitUtils.CToFOne(tempMaxMin[1]), (int) UnitUtils.CToFOne(tempMaxMin[0]));
        }

        // The humidity slider spans 0 to 99, so a stored max of 100 shows as 99. The min is passed
        // through as stored.
        ssb_humidity.setSelectRangValue(0, 99);
        ssb_humidity.setSelectValue(humidityMaxMin[1], humidityMaxMin[0] < 100 ? humidityMaxMin[0] : 99);

    }

    public void initSb() {
        // The flags are read before the null check, so they are current even when the views are
        // not built yet.
        isOpenTemp = SPHumiture.getInstance().isOpenTempWarm();
        isOpenHumidity = SPHumiture.getInstance().isOpenHumidityWarm();
        if (sw_temp == null) {
            return;
        }
        sw_temp.setChecked(isOpenTemp);
        sw_humidity.setChecked(isOpenHumidity);
        if (!isOpenTemp) {
            ssb_temp.setVisibility(View.GONE);
            tv_temp_rang.setVisibility(View.GONE);
        } else {
            ssb_temp.setVisibility(View.VISIBLE);
            tv_temp_rang.setVisibility(View.VISIBLE);

        }

        if (!isOpenHumidity) {
            ssb_humidity.setVisibility(View.GONE);
            tv_humidity_rang.setVisibility(View.GONE);
        } else {
            ssb_humidity.setVisibility(View.VISIBLE);
            tv_humidity_rang.setVisibility(View.VISIBLE);
        }
        // The alert ranges are loaded only here. This must run before any slider callback writes
        // into the arrays.
        tempMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
        humidityMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);
        // %% in the format yields a literal percent sign, giving the humidity heading a "(%)"
        // suffix.
        tv_humidity_rang.setText(String.format("%s%s(%%)", getString(R.string.humiture_tip_humidity), getString(R.string.humiture_warm_temp_rang)));
        refreshWarm();
    }

    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.humiture_device_name), "")
                .setContent(device.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String data) {
                        // An empty name is rejected with a toast. Otherwise the in-memory device
                        // is renamed before the request is sent, so the new name is used even if
                        // the server refuses it.
                        if (data.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            device.setDeviceName(data);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View v) {
                    }
                })
                .show(getFragmentManager());
    }


    private void updateDevices() {
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // Sends the device's current id, room, name, MAC, type, vid and pid with the user's
        // credentials.
        deviceHttpUtils.postUpdateDevice(appUserId, token, device.getDeviceId(), device.getRoomId(), device.getDeviceName(), device.getMac(), device.getType(), device.getVid(), device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDevice) {
                dismissLoading();
                // Only code 200 updates the database, refreshes the title and broadcasts
                // REFRESH_DEVICE_DATA. Any other code leaves only the in-memory rename.
                if (updateDevice.getCode() == 200) {
                    DBHelper.getInstance().updateDevice(device);
                    tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, "Mac: " + device.getMac()));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                }
            }

            @Override
            public void onFailed(UpdateDeviceBean updateDevice) {
                dismissLoading();
                // A failed request still writes the rename to the local database, but the title
                // and broadcast are not updated.
                DBHelper.getInstance().updateDevice(device);
            }
        });
    }


    private void showDeleteDialog() {
        // The dialog's ok slot is labeled cancel and does nothing. The cancel slot carries the red
        // OK label, and its callback, onCancelListener, performs the delete.
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.delete_device_tips_title))
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(null, true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                    }

                    @Override
                    public void onCancelListener(View v) {
                        deleteDevice();
                    }

                })
                .show(getChildFragmentManager());

    }


    /**
     * Whatever the server result, the same local cleanup runs. It clears the dialog flag, Wi-Fi
     * name, records, the three temperature/humidity tables, the device, sort and home entries. It
     * then broadcasts REFRESH_DEVICE_DATA, opens the main screen and finishes this activity.
     */
    public void deleteDevice() {
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(appUserId, token, device.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDevice) {
                dismissLoading();
                SPHumiture.getInstance().removeShowDialog();
                SPHumiture.getInstance().saveWiFiName("");
                SPHumiture.getInstance().clearRecord();
                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().deleteDevice(device);
                DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), device.getRoomId(), device.getDeviceId());
                DBHelper.getInstance().delhomeData(device.getDeviceId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                ARouter.getInstance().build("/app/MainActivity").navigation();
                getActivity().finish();

            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDevice) {
                dismissLoading();

                DBHelper.getInstance().deleteDevice(device);
                DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), device.getRoomId(), device.getDeviceId());
                DBHelper.getInstance().delhomeData(device.getDeviceId());
                SPHumiture.getInstance().saveWiFiName("");
                SPHumiture.getInstance().clearRecord();
                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                SPHumiture.getInstance().removeShowDialog();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                ARouter.getInstance().build("/app/MainActivity").navigation();
                getActivity().finish();
                L.e(TAG, "网络异常");
            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Gate for the calibration buttons. Each accepted click clears it, and only refreshCalibration
     * sets it again, so one step is accepted per refresh.
     */
    private boolean isCanClick = true;

    /**
     * 保留一位小数，正数带加号
     */
    private String reserveOne(float value) {
        // For example, 0.4 gives "+0.4", -1.5 gives "-1.5" and 0 gives "0.0" with no plus sign.
        // Locale.US keeps the decimal separator a dot.
        String format = value > 0 ? "+%.1f" : "%.1f";
        return String.format(Locale.US, format, value);
    }


    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The chosen unit is set on the device. It is sent with code 42, followed by a
            // calibration read and a status request; the shown calibration depends on the unit
            // because refreshCalibration picks its column by it.
            if (i == R.id.rb_c) {

                device.setUnit1(TempStatusUtils.TEMPUnit_C);
            } else if (i == R.id.rb_f) {
                device.setUnit1(TempStatusUtils.TEMPUnit_F);
            }

            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(42, device.getUnit1(), 0));
                HumitureBleData.getInstance().dataSend(BleUtils.getCalibration());
                HumitureBleData.getInstance().getDeviceStatus();

            }
            refreshWarm();  //修改后需要手动的去刷新一下seekBar控件
            // Persists the new unit and passes the updated device to the activity.
            DBHelper.getInstance().updateDevice(device);
            fragmentToActivity.onEvent(TempStatusUtils.CHANGE_UNIT, device);
        }
    };
    private float tempCalibration;
    private float humidityCalibration;
    private TextView tv_find_device;

    /**
     * Each tap flips one alert flag, saves it, shows or hides that slider and its heading, and
     * syncs the switch. A save follows 100 ms later, and CLICK_DELAY re-enables the toggle labels
     * after 1200 ms.
     */
    private View.OnClickListener onWarmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_click_humidity) {
                isNeedRefresh = true;
                isOpenHumidity = !isOpenHumidity;
                SPHumiture.getInstance().saveHumidityWarmStatus(isOpenHumidity);
                if (isOpenHumidity) {
                    ssb_humidity.setVisibility(View.VISIBLE);
                    tv_humidity_rang.setVisibility(View.VISIBLE);
                } else {
                    tv_humidity_rang.setVisibility(View.GONE);
                    ssb_humidity.setVisibility(View.GONE);
                }
                sw_humidity.setChecked(isOpenHumidity);
                mHandler.removeMessages(WARM_DELAY);
            } else if (v.getId() == R.id.tv_click_temp) {
                isNeedRefresh = true;
                isOpenTemp = !isOpenTemp;
                SPHumiture.getInstance().saveTempWarmStatus(isOpenTemp);
                if (isOpenTemp) {
                    ssb_temp.setVisibility(View.VISIBLE);
                    tv_temp_rang.setVisibility(View.VISIBLE);
                } else {
                    ssb_temp.setVisibility(View.GONE);
                    tv_temp_rang.setVisibility(View.GONE);
                }
                sw_temp.setChecked(isOpenTemp);
                mHandler.removeMessages(WARM_DELAY);
            }
            mHandler.sendEmptyMessageDelayed(WARM_DELAY, 100);
            mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 1200);

        }
    };

    /**
     * 蓝牙模块功能选择
     */
    private TextView tv_alarm_clock;
    private ConstraintLayout cl_alarm_clock;
    private ConstraintLayout cl_wifi;
    private Switch sw_tell_time;
    private ConstraintLayout cl_tell_time;
    private TextView tv_tell_time;
    private Switch sw_night_light;
    private ConstraintLayout cl_night_light;
    private TextView tv_night_light;
    private Switch sw_bg_light;
    private ConstraintLayout cl_bg_light;
    private LinearLayout cl_calibration;

    /**
     * -100 marks that no reading has arrived yet. setCurrentCalibration leaves the labels alone
     * while tempC equals it.
     */
    private float tempC = -100;
    private float tempF;
    private float humidity;
    private TextView tv_current_temp;
    private TextView tv_current_humidity;
    private TextView tv_temp_calibration_value;
    private TextView tv_humidity_calibration_value;
    private TextView tv_temp_few;
    private TextView tv_temp_add;
    private TextView tv_humidity_few;
    private TextView tv_humidity_add;
    private TextView tv_reply_calibration; //恢复原校准值

    private LinearLayout ll_bg_light;
    private TextView tv_bg_light;
    private boolean tellTime;
    private boolean nightLight;
    private boolean bgLight;
    private MySeekBar msb_bg_light;
    private TextView tv_remove_data;
    private LinearLayout ll_ble_module;
    private TextView tv_device_signal;

    private View.OnClickListener onCalibrationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ignored until refreshCalibration re-enables clicks after the previous send.
            if (!isCanClick) {
                return;
            }
            if (v.getId() == R.id.tv_humidity_add) {
                // Steps are done in tenths. 0.2 becomes (2 + 1) / 10 = 0.3, and -0.1 stepped down
                // becomes (-1 - 1) / 10 = -0.2.
                humidityCalibration = (humidityCalibration * 10 + 1) / 10;
            } else if (v.getId() == R.id.tv_humidity_few) {
                humidityCalibration = (humidityCalibration * 10 - 1) / 10;
            } else if (v.getId() == R.id.tv_temp_add) {
                tempCalibration = (tempCalibration * 10 + 1) / 10;
            } else if (v.getId() == R.id.tv_temp_few) {
                tempCalibration = (tempCalibration * 10 - 1) / 10;
            } else if (v.getId() == R.id.tv_reply_calibration) {
                // Restore sets both offsets back to 0 before sending.
                humidityCalibration = 0;
                tempCalibration = 0;
            }
            // Clicks stay locked until refreshCalibration runs, even when sendCalibration sends
            // nothing.
            isCanClick = false;
            sendCalibration();
        }
    };


    /**
     * Reads a comma-separated flag string where "1" enables a feature. Index 0 is calibration, 1
     * alarm clock, 2 tell time, 3 night light, 4 backlight and 6 find device; index 5 is not read.
     * Indexes 0 to 4 are read without checks, so the string must split into at least five parts.
     * Any of indexes 1 to 4 reveals the ll_ble_module container.
     */
    public void bleModuleFunction() {
        // Skips when the inherited view is not available.
        if (view == null) {
            return;
        }
        ll_ble_module = view.findViewById(R.id.ll_ble_module);
        String readFunction = SPHumiture.getInstance().getBleModuleSupportFunctions();
        String[] split = readFunction.split(",");
        if (split[0].equals("1")) {
            cl_calibration = view.findViewById(R.id.cl_calibration);
            tv_reply_calibration = view.findViewById(R.id.tv_reply_calibration);
            tv_current_temp = view.findViewById(R.id.tv_current_temp);
            tv_temp_calibration_value = view.findViewById(R.id.tv_temp_calibration_value);
            tv_temp_few = view.findViewById(R.id.tv_temp_few);
            tv_temp_add = view.findViewById(R.id.tv_temp_add);
            tv_current_humidity = view.findViewById(R.id.tv_current_humidity);
            tv_humidity_calibration_value = view.findViewById(R.id.tv_humidity_calibration_value);
            tv_humidity_few = view.findViewById(R.id.tv_humidity_few);
            tv_humidity_add = view.findViewById(R.id.tv_humidity_add);

            tv_humidity_few.setOnClickListener(onCalibrationListener);
            tv_humidity_add.setOnClickListener(onCalibrationListener);
            tv_temp_few.setOnClickListener(onCalibrationListener);
            tv_temp_add.setOnClickListener(onCalibrationListener);
            tv_reply_calibration.setOnClickListener(onCalibrationListener);
            cl_calibration.setVisibility(View.VISIBLE);
            // Loads the stored offsets for display and re-enables calibration clicks.
            refreshCalibration();
        }
        if (split[1].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            tv_alarm_clock = view.findViewById(R.id.tv_alarm_clock);
            cl_alarm_clock = view.findViewById(R.id.cl_alarm_clock);
            tv_alarm_clock.setVisibility(View.VISIBLE);
            cl_alarm_clock.setVisibility(View.VISIBLE);

            tv_alarm_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), AlarmClockActivity.class));
                }
            });
        }
        if (split[2].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            cl_tell_time = view.findViewById(R.id.cl_tell_time);
            sw_tell_time = view.findViewById(R.id.sw_tell_time);
            tv_tell_time = view.findViewById(R.id.tv_tell_time);
            cl_tell_time.setVisibility(View.VISIBLE);
            // Flips the local flag and sends code 36 with 1 when the flag is now true and 0
            // otherwise.
            sw_tell_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tellTime = !tellTime;
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(36, tellTime ? 1 : 0, 0));
                    }
                }
            });
            // Needs sw_tell_time, which is only found in this branch, so it must not be called
            // when the flag is off.
            updateTellTime();
        }
        if (split[3].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);

            cl_night_light = view.findViewById(R.id.cl_night_light);
            sw_night_light = view.findViewById(R.id.sw_night_light);
            tv_night_light = view.findViewById(R.id.tv_night_light);
            cl_night_light.setVisibility(View.VISIBLE);
            sw_night_light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nightLight = !nightLight;
                    if (HumitureBleData.getInstance() != null) {
                        // Same pattern as tell time, using code 38.
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(38, nightLight ? 1 : 0, 0));
                    }

                }
            });
            updateNightLight();
        }
        if (split[4].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);

            cl_bg_light = view.findViewById(R.id.cl_bg_light);
            sw_bg_light = view.findViewById(R.id.sw_bg_light);
            ll_bg_light = view.findViewById(R.id.ll_bg_light);
            tv_bg_light = view.findViewById(R.id.tv_bg_light);
            msb_bg_light = view.findViewById(R.id.msb_bg_light);
            cl_bg_light.setVisibility(View.VISIBLE);

            // Turning the backlight on reveals the brightness slider at the stored brightness.
            // Either way, code 40 is sent with the on/off value and that brightness.
            sw_bg_light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bgLight = !bgLight;
                    int progress = SPHumiture.getInstance().getBgLightValue();
                    if (bgLight) {
                        ll_bg_light.setVisibility(View.VISIBLE);
                        msb_bg_light.setSelectValue(progress);
                    } else {
                        ll_bg_light.setVisibility(View.GONE);
                    }
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(40, bgLight ? 1 : 0, progress));
                    }
                }
            });
            // Each brightness pick is saved, then sent with on value 1 and the saved brightness.
            // Scroll blocking works the same way as on the alert sliders.
            msb_bg_light.setOnSelectListener(new MySeekBar.OnSelectListener() {
                @Override
                public void onSelect(int progress) {
                    isCanScroll = false;
                    SPHumiture.getInstance().saveBgLightValue(progress);
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(40, 1, SPHumiture.getInstance().getBgLightValue()));
                    }
                }


                @Override
                public void onClick() {
                    isCanScroll = true;
                }

                @Override
                public void onCancel() {
                    isCanScroll = false;
                }

            });

            // Needs sw_bg_light, ll_bg_light and msb_bg_light, all found only in this branch.
            updateBgLight();
        }

        // The find-device flag is optional. With fewer than seven parts, the button keeps its
        // layout default.
        if (split.length >= 7) {
            if (split[6].equals("1")) {
                showFindDevice();
            } else {
                // tv_find_device is set only by showFindDevice, so it is null here unless the
                // button was shown earlier.
                if (tv_find_device != null) {
                    tv_find_device.setVisibility(View.GONE);
                }

            }
        }


    }

    /**
     * The click handler reads isCanFindDevice at tap time, so later setFindDeviceCanClick calls
     * take effect without rebinding.
     */
    private void showFindDevice() {
        tv_find_device = view.findViewById(R.id.tv_find_device);
        tv_find_device.setVisibility(View.VISIBLE);
        setFindDeviceCanClick(isCanFindDevice);
        tv_find_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While finding is not allowed, a toast is shown and no dialog opens.
                if (!isCanFindDevice) {
                    MyToast.makeText(getContext(), getString(R.string.humiture_device_ble_close), Toast.LENGTH_SHORT);
                    return;
                }
                FindDeviceDialog.newInstance()
                        .setProduct(DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl())
                        .setSoundState(SPHumiture.getInstance().isOpenSound()).
                        setOnDialogListener(new FindDeviceDialog.OnDialogListener() {
                            @Override
                            public void onSoundClick(boolean state) {
                                // The sound choice is persisted and forwarded to the device when a
                                // BLE instance exists.
                                SPHumiture.getInstance().saveOpenSound(state);
                                if (HumitureBleData.getInstance() != null) {
                                    HumitureBleData.getInstance().setSound(state);
                                }
                            }

                            @Override
                            public void onCloseClick() {
                                if (HumitureBleData.getInstance() != null) {
                                    // Closing sends findDevice(1) and cancels any pending
                                    // FIND_DELAY, so a queued retry cannot send findDevice(0)
                                    // again.
                                    HumitureBleData.getInstance().findDevice(1);
                                }
                                mHandler.removeMessages(FIND_DELAY);
                            }
                        }).show(getFragmentManager());

                // The first findDevice(0) goes out 500 ms after the dialog opens, through
                // uiHandlerMessage.
                mHandler.sendEmptyMessageDelayed(FIND_DELAY, 500);
            }
        });
    }


    /**
     * Stored calibration is a comma-separated string. Index 0 is used in Celsius mode, index 1 in
     * Fahrenheit mode and index 2 for humidity. A parse or index error is caught and printed,
     * keeping the previous offsets. isCanClick is set first, so clicks are re-enabled either way.
     */
    public void refreshCalibration() {
        try {
            isCanClick = true;
            String readHumitureCalibration = SPHumiture.getInstance().getCalibration();
            String[] split = readHumitureCalibration.split(",");
            humidityCalibration = Float.parseFloat(split[2]);
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                tempCalibration = Float.parseFloat(split[0]);
            } else {
                tempCalibration = Float.parseFloat(split[1]);
            }
            showCalibration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCalibration() {
        // Returns when the calibration views were never found because flag 0 was off, or when the
        // fragment is detached.
        if (tv_current_temp == null || getContext() == null) {
            return;
        }
        // A zero offset greys the current reading and clears the value. Any other offset turns it
        // blue and shows the signed value: a humidity offset of -1.5 shows "-1.5%".
        if (tempCalibration == 0) {
            tv_current_temp.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_temp_calibration_value.setText("");
        } else {
            tv_current_temp.setTextColor(getResources().getColor(R.color.blue));
            tv_temp_calibration_value.setText(reserveOne(tempCalibration));
        }


        if (humidityCalibration == 0) {
            tv_current_humidity.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_humidity_calibration_value.setText("");
        } else {
            tv_current_humidity.setTextColor(getResources().getColor(R.color.blue));
            tv_humidity_calibration_value.setText(reserveOne(humidityCalibration) + "%");
        }

    }

    private void sendCalibration() {
        // Offsets are clamped to -10..10 with a toast naming the limit. A step from 10.0 to 10.1
        // is set back to 10.
        if (tempCalibration > 10) {
            MyToast.makeText(getContext(), getString(R.string.humiture_up_limit_temp), Toast.LENGTH_SHORT);
            tempCalibration = 10;
        } else if (tempCalibration < -10) {
            MyToast.makeText(getContext(), getString(R.string.humiture_down_limit_temp), Toast.LENGTH_SHORT);
            tempCalibration = -10;
        }
        if (humidityCalibration > 10) {
            MyToast.makeText(getContext(), getString(R.string.humiture_up_limit_humidity), Toast.LENGTH_SHORT);
            humidityCalibration = 10;
        } else if (humidityCalibration < -10) {
            MyToast.makeText(getContext(), getString(R.string.humiture_down_limit_humidity), Toast.LENGTH_SHORT);
            humidityCalibration = -10;
        }

        // Without a BLE instance nothing is sent or saved, and the clamped values stay only in
        // memory. Otherwise the activity gets NO_TO_UP_DATA before the offsets go out, a status
        // request follows, and the values are stored in preferences.
        if (HumitureBleData.getInstance() != null) {
            fragmentToActivity.onEvent(TempStatusUtils.NO_TO_UP_DATA, null);
            HumitureBleData.getInstance().dataSend(BleUtils.setCalibration(tempCalibration, tempCalibration, humidityCalibration));
            HumitureBleData.getInstance().getDeviceStatus();
            SPHumiture.getInstance().saveCalibration(tempCalibration, tempCalibration, humidityCalibration);
        }

    }


    /**
     * Readings are stored even when no views exist. The labels update only once the calibration
     * views were found and a reading other than -100 arrived. The temperature shown follows the
     * device's unit.
     */
    public void setCurrentCalibration(float tempC, float tempF, float humidity) {
        this.tempC = tempC;
        this.tempF = tempF;
        this.humidity = humidity;
        if (tv_current_humidity == null || tempC == -100) {
            return;
        }
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            tv_current_temp.setText(tempC + TempStatusUtils.TEMP_C);
        } else {
            tv_current_temp.setText(tempF + TempStatusUtils.TEMP_F);
        }
        tv_current_humidity.setText(humidity + "%");
    }

    public void updateTellTime() {
        // Loads the stored state into the flag the switch's click handler toggles. Requires
        // sw_tell_time from bleModuleFunction.
        tellTime = SPHumiture.getInstance().getTellTime();
        sw_tell_time.setChecked(tellTime);

    }

    public void updateNightLight() {
        // Loads the stored state into the flag the night-light click handler toggles. Requires
        // sw_night_light from bleModuleFunction.
        nightLight = SPHumiture.getInstance().getNightLight();
        sw_night_light.setChecked(nightLight);
    }

    public void updateBgLight() {
        // Loads the stored backlight state into the flag the switch's click handler toggles.
        bgLight = SPHumiture.getInstance().getBgLight();
        sw_bg_light.setChecked(bgLight);

        // With the backlight on, the brightness slider shows the stored brightness; with it off,
        // the slider row is hidden.
        if (sw_bg_light.isChecked()) {
            ll_bg_light.setVisibility(View.VISIBLE);
            msb_bg_light.setSelectValue(SPHumiture.getInstance().getBgLightValue());
        } else {
            ll_bg_light.setVisibility(View.GONE);

        }
    }

    /**
     * 清除数据的模块
     */
    public void initRemoveData() {
        tv_remove_data = view.findViewById(R.id.tv_remove_data);
        view_remove_data = view.findViewById(R.id.view_remove_data);

        tv_remove_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ok slot asks the activity to clear data through CONFIG_WIFI_DEL_DATA. The
                // cancel slot does nothing.
                HintDataDialogFragment.newInstance()
                        .setTitle(getString(R.string.warm_reminder_title))
                        .setOk(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.public_white))
                        .setCancel(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                        .setContent(getString(R.string.humiture_del_data_tip), true, getContext().getResources().getColor(R.color.blackTextColor))
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View v) {
                                fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_DEL_DATA, null);
                            }

                            @Override
                            public void onCancelListener(View v) {

                            }
                        })
                        .show(getChildFragmentManager());
            }
        });

    }

    /**
     * True hides the four cover views over the other settings, unit, Wi-Fi and data-removal
     * sections. False shows them and routes their taps to viewClick, which shows a connect-device
     * hint toast. Each view is null-checked because this can run before initView has found them.
     */
    public void clickClick(boolean clickable) {
        this.clickable = clickable;
        if (clickable) {
            if (view_other != null) {
                view_other.setVisibility(View.GONE);
            }

            if (view_unit != null) {
                view_unit.setVisibility(View.GONE);
            }

            if (view_wifi != null) {
                view_wifi.setVisibility(View.GONE);
            }
            if (view_remove_data != null) {
                view_remove_data.setVisibility(View.GONE);
            }
        } else {
            if (view_other != null) {
                view_other.setVisibility(View.VISIBLE);
                view_other.setOnClickListener(viewClick);

            }

            if (view_unit != null) {
                view_unit.setVisibility(View.VISIBLE);
                view_unit.setOnClickListener(viewClick);

            }

            if (view_wifi != null) {
                view_wifi.setVisibility(View.VISIBLE);
                view_wifi.setOnClickListener(viewClick);

            }
            if (view_remove_data != null) {
                view_remove_data.setVisibility(View.VISIBLE);
                view_remove_data.setOnClickListener(viewClick);

            }
        }


    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyToast.makeText(getContext(), R.string.humiture_connect_dev_tips, Toast.LENGTH_SHORT);
        }
    };

    public void showDeviceSignal() {
        if (tv_device_signal == null || getContext() == null) {
            return;
        }
        tv_device_signal.setVisibility(View.VISIBLE);
        // The icon is chosen by TempStatusUtils.getIconSignal from the signal value stored in
        // SPHumiture.
        int signalDb = SPHumiture.getInstance().getSignalDb();
        tv_device_signal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                TempStatusUtils.getIconSignal(signalDb), 0);
    }


    public void hideDeviceSignal() {
        if (tv_device_signal == null || getContext() == null) {
            return;
        }
        // Replaces the icon with the fixed thermometer_set_signal_icon1 drawable. The label itself
        // remains visible.
        tv_device_signal.setVisibility(View.VISIBLE);
        tv_device_signal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.mipmap.thermometer_set_signal_icon1, 0);
    }

    /**
     * Read by the find-device click handler and set only through setFindDeviceCanClick.
     */
    private boolean isCanFindDevice;

    public void setFindDeviceCanClick(boolean canClick) {
        isCanFindDevice = canClick;
    }


}
