/*
 * Drives the settings screen of one temperature and humidity sensor: name, MAC and version, unit,
 * Wi-Fi report interval, warning ranges, calibration offsets and optional module switches. Most
 * edits follow one path. If HumitureBleData.getInstance() is non-null the command goes straight to
 * the device; otherwise the value is saved in SPHumiture and its label gets a tip icon. Either
 * way, the payload wrapped by BleUtils.replenishData goes to the host through
 * fragmentToActivity.onEvent. Warning edits are debounced through the inherited handler,
 * refreshWiFiData redraws pending-change markers from a stored flag string, and renaming or
 * deleting goes through DeviceHttpUtils.
 */
package com.normevik.modulehygrothermograph.fragment;

import android.content.Intent;
import android.os.Message;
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
import com.normevik.httplib.utils.JsonHelper;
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
import com.normevik.modulehygrothermograph.AlarmBean;
import com.normevik.modulehygrothermograph.AlarmClockWiFiActivity;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.View.MySeekBar;
import com.normevik.modulehygrothermograph.View.SelectSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Views for optional modules are bound only when their flag is set, so many view fields can stay
 * null for the fragment's whole life; the methods that touch them check for null first.
 */
public class SettingWiFiFragment extends BaseFragment implements View.OnClickListener {


    private TextView tv_del;
    private TextView tv_mac;
    private RadioGroup rb_unit;
    private ImageView iv_icon;
    private TextView tv_unit;
    private TextView tv_version;
    private TextView tv_version_value;
    private ScrollView scrollView;
    /**
     * Whether the temperature warning is on. initWarmSb loads it from SPHumiture, onWarmClick
     * flips it, and it is sent with the ranges in every BleUtils.setWarmConfig payload.
     */
    private boolean isOpenTemp;
    private boolean isOpenHumidity;
    //温度最大最小值
    private int[] tempMaxMin;
    //湿度最大最小值
    private int[] humidityMaxMin;
    /**
     * Set by any change to a warning switch or range. toSaveWarm does nothing unless it is true
     * and clears it after saving, so a duplicate WARM_DELAY message cannot save twice.
     */
    private boolean isNeedRefresh;
    private CheckBox rb_ten;
    private CheckBox rb_three;
    private long appUserId;
    private String token;
    /**
     * Counts taps on the version label; at the fifth tap, with a device loaded, the module info
     * toast appears and the count starts over.
     */
    private int clickNum = 0;
    private boolean clickable = false;
    // Handler message: re-enable the warning switches
    private final int CLICK_DELAY = 3;
    private View view_unit;
    private View view_wifi;
    private View view_remove_data;
    private View view_other;
    private TextView tv_temp_rang;
    private TextView tv_temp_warm;
    private TextView tv_humidity_warm;
    private TextView tv_humidity_rang;
    private TextView tv_click_humidity;
    private TextView tv_click_temp;
    private Switch sw_humidity;
    private Switch sw_temp;
    // Handler message: save the warning settings
    private final int WARM_DELAY = 1;


    private SelectSeekBar ssb_temp;
    private SelectSeekBar ssb_humidity;
    private TextView tv_wifi;
    private TextView tv_wifi_name;
    private TextView tv_remove_data;
    /**
     * Returned by the scroll view's touch listener. true consumes the touch so the ScrollView does
     * not scroll while a seek bar is dragged. Seek bar onClick sets it; onSelect and onCancel
     * clear it.
     */
    private boolean isCanScroll;
    private ConstraintLayout cl_wifi;
    private TextView tv_report;
    private LinearLayout ll_ble_module;
    private TextView tv_tell_time;
    /**
     * Local mirrors of the tell-time, backlight and night-light states, loaded from SPHumiture by
     * the update methods. The switch handlers flip these mirrors rather than reading the switches.
     */
    private boolean tellTime;
    private ConstraintLayout cl_bg_light;
    private ConstraintLayout cl_alarm_clock;
    private ConstraintLayout cl_night_light;
    private ConstraintLayout cl_tell_time;
    private boolean bgLight;
    private boolean nightLight;
    private TextView tv_alarm_clock;
    private TextView tv_night_light;
    private Switch sw_night_light;
    private Switch sw_tell_time;
    private Switch sw_bg_light;
    private LinearLayout ll_bg_light;
    private MySeekBar msb_bg_light;
    private TextView tv_bg_light;
    private LinearLayout cl_calibration;
    private DeviceHttpUtils deviceHttpUtils;
    private TextView tv_calibration;
    private TextView tv_reply_calibration;
    private TextView tv_current_temp;
    private TextView tv_temp_calibration_value;
    private TextView tv_temp_few;
    private TextView tv_temp_add;
    private TextView tv_current_humidity;
    private TextView tv_humidity_calibration_value;
    /**
     * Calibration offsets, changed in steps of 0.1 and clamped to the range -10 to 10 by
     * sendCalibration.
     */
    private float humidityCalibration;
    private float tempCalibration;
    private float tempF;
    /**
     * Starts at -100, the same value that setCurrentCalibration treats as "no reading yet".
     */
    private float tempC = -100;
    private float humidity;
    private TextView tv_alarm_clock_tip;
    private TextView tv_humidity_few;
    private TextView tv_humidity_add;
    /**
     * Blocks the calibration buttons while a calibration write is outstanding. The click listener
     * clears it. refreshCalibration sets it again, and so does the offline branch of
     * sendCalibration.
     */
    private boolean isCanClick = true;
    /**
     * Track which warning kind has a change that has not reached the device. toSaveWarm picks its
     * offline code from them, and refreshWiFiData reloads them from the stored flag string.
     */
    private boolean changeTemp;
    private boolean changeHumidity;

    /**
     * Two delayed messages are handled here: WARM_DELAY runs the debounced save, and CLICK_DELAY
     * re-enables the two warning toggles that onWarmClick disabled.
     */
    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            case WARM_DELAY:
                toSaveWarm();
                break;
            case CLICK_DELAY:
                // Only tv_click_humidity is checked; initWarmModule binds both toggles together,
                // so one being non-null implies the other.
                if (tv_click_humidity != null){
                    tv_click_humidity.setEnabled(true);
                    tv_click_temp.setEnabled(true);
                }
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_setting_fragment;
    }

    /**
     * Falls back to loading the device by the id saved in SPHumiture when none was handed in.
     * initWarmSb runs before setDevice so the warning arrays exist before the unit choice is
     * shown. rb_unit must already be bound.
     */
    @Override
    protected void initData() {
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        initWarmSb();
        setDevice(device);
        // Attached here as well because setDevice returns early, without attaching the listener,
        // when the device or context is missing.
        rb_unit.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void initListener() {

    }


    /**
     * Binds the header views, then lets each section helper bind its own views and listeners. All
     * of them read the inherited root view field.
     */
    @Override
    protected void initView(View view) {
        tv_del = (TextView) view.findViewById(R.id.tv_del);
        tv_mac = (TextView) view.findViewById(R.id.tv_mac);
        rb_unit = (RadioGroup) view.findViewById(R.id.rb_unit);
        view_unit = view.findViewById(R.id.view_unit);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version_value = (TextView) view.findViewById(R.id.tv_version_value);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        tv_mac.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        initWifiModule();
        initWarmModule();
        bleModuleFunction();
        initRemoveData();
        // Returning true consumes the event, so the ScrollView never sees the drag; returning
        // false lets it scroll normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isCanScroll;
            }
        });
    }

    /**
     * With a live BLE link, asks the device for fresh status; then redraws the Wi-Fi name and the
     * pending-change markers from stored values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().getDeviceStatus();
        }
        showWifiName();
        refreshWiFiData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_mac) {
            showMoveName();
        } else if (view.getId() == R.id.tv_del) {
            showDeleteDialog();
        } else if (view.getId() == R.id.tv_version) {
            // Hidden gesture: only the fifth tap shows the module info built from the device type,
            // vid, pid and app version name.
            clickNum++;
            if (clickNum == 5 && device != null) {
                MyToast.makeText(getContext(), CustomizeModuleUtil.getModuleInfo(device.getType(), device.getVid(),
                        device.getPid(), TempStatusUtils.VERSION_NAME), Toast.LENGTH_SHORT);
                clickNum = 0;
            }
        }
    }

    /**
     * Show and hide transactions do not call onResume, so the same refresh is repeated here when
     * the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showWifiName();
            refreshWiFiData();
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

    /**
     * Stores the device through the base class, then mirrors it into the header and unit selector.
     * Before the views or context exist it stores the device and returns.
     */
    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        if (rb_unit == null || getContext() == null || device == null)
            return;
        // The listener is detached while the radio is set from code. Otherwise checking a button
        // would run checkedChangeListener, send a unit command and write the database.
        rb_unit.setOnCheckedChangeListener(null);
        // A missing unit defaults to Celsius on the in-memory device; nothing is written to the
        // database here.
        if (device.getUnit1() == null) {
            device.setUnit1(TempStatusUtils.TEMPUnit_C);
        }
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            rb_unit.check(R.id.rb_c);
        } else {
            rb_unit.check(R.id.rb_f);
        }
        rb_unit.setOnCheckedChangeListener(checkedChangeListener);
        tv_version_value.setText(device.getVersion());
        tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, "Mac: " + device.getMac()));
        GlideShowImgUtil.showDefaultImgDevice(getContext(), DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_icon);
        new CustomizeLayoutUtils().init(view, iv_icon, appUserId, token,
                device.getType(), device.getVid(), device.getPid());
    }

    /**
     * The Wi-Fi block is filled in only for device type 54; for other types the method returns at
     * once and cl_wifi is left as the layout set it.
     */
    public void showWifiName() {
        if (device.getType() != 54)
            return;
        if (tv_wifi_name != null) {
            cl_wifi.setVisibility(View.VISIBLE);
            String wiFiName = SPHumiture.getInstance().getWiFiName();
            // An empty stored name is replaced by the "not configured" text.
            if (wiFiName.isEmpty()) {
                wiFiName = getString(R.string.humiture_no_config_wifi);
            }
            tv_wifi_name.setText(wiFiName);
            // A stored interval of 1800 checks the 30-minute box. Every other value, 600 included,
            // checks the 10-minute box.
            if (SPHumiture.getInstance().getReportTime() == 1800) {
                rb_three.setChecked(true);
                rb_ten.setChecked(false);
            } else {
                rb_three.setChecked(false);
                rb_ten.setChecked(true);
            }
        }
    }

    /**
     * Binds the Wi-Fi section. Both interval boxes and the configure link share wifiClick. The box
     * labels are built as a number plus the localized minute suffix.
     */
    private void initWifiModule() {
        tv_wifi_name = (TextView) view.findViewById(R.id.tv_wifi_name);
        tv_wifi = (TextView) view.findViewById(R.id.tv_wifi);
        cl_wifi = (ConstraintLayout) view.findViewById(R.id.cl_wifi);
        rb_ten = (CheckBox) view.findViewById(R.id.rb_ten);
        rb_three = (CheckBox) view.findViewById(R.id.rb_three);
        view_wifi = view.findViewById(R.id.view_wifi);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        rb_ten.setOnClickListener(wifiClick);
        rb_three.setOnClickListener(wifiClick);
        tv_wifi.setOnClickListener(wifiClick);
        rb_ten.setText("10" + getString(R.string.humiture_min));
        rb_three.setText("30" + getString(R.string.humiture_min));
    }

    /**
     * The two CheckBoxes are kept mutually exclusive by hand. A CheckBox toggles itself before its
     * click listener runs, so clicking the already-checked box unchecks it first. setChecked(true)
     * then checks it again, and the same interval is sent again.
     */
    private View.OnClickListener wifiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rb_ten) {
                rb_ten.setChecked(true);
                rb_three.setChecked(false);
                sendWifiReport(600);
            } else if (v.getId() == R.id.rb_three) {
                rb_three.setChecked(true);
                rb_ten.setChecked(false);
                sendWifiReport(1800);
            } else if (v.getId() == R.id.tv_wifi) {
                // The Wi-Fi link only raises TO_CONFIG_WIFI; the host decides what to open.
                fragmentToActivity.onEvent(TempStatusUtils.TO_CONFIG_WIFI, null);
            }
        }
    };

    /**
     * With a BLE link the interval is written to the device and not saved here. Without one it is
     * saved to SPHumiture and the report label gets the tip icon. In both cases the same command,
     * wrapped by replenishData, is forwarded to the host as CONFIG_WIFI_REPORT.
     */
    private void sendWifiReport(int reportTime) {
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().dataSend(BleUtils.setReportTime(reportTime));
        } else {
            SPHumiture.getInstance().saveReportTime(reportTime);
            tv_report.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
        }
        fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_REPORT, BleUtils.replenishData(BleUtils.setReportTime(reportTime)));

    }

    /**
     * Binds the warning section. Range changes from both seek bars are debounced into one
     * WARM_DELAY save, and the two text toggles turn each warning on or off.
     */
    private void initWarmModule() {
        sw_humidity = (Switch) view.findViewById(R.id.sw_humidity);
        sw_temp = (Switch) view.findViewById(R.id.sw_temp);
        ssb_temp = (SelectSeekBar) view.findViewById(R.id.ssb_temp);
        ssb_humidity = (SelectSeekBar) view.findViewById(R.id.ssb_humidity);
        tv_temp_warm = (TextView) view.findViewById(R.id.tv_temp_warm);
        tv_humidity_warm = (TextView) view.findViewById(R.id.tv_humidity_warm);
        tv_temp_rang = (TextView) view.findViewById(R.id.tv_temp_rang);
        tv_humidity_rang = (TextView) view.findViewById(R.id.tv_humidity_rang);
        view_other = view.findViewById(R.id.view_other);
        tv_click_humidity = (TextView) view.findViewById(R.id.tv_click_humidity);
        tv_click_temp = (TextView) view.findViewById(R.id.tv_click_temp);
        tv_click_temp.setOnClickListener(onWarmClick);
        tv_click_humidity.setOnClickListener(onWarmClick);
        ssb_temp.setOnSelectListener(new SelectSeekBar.OnSelectListener() {
            @Override
            public void onSelect(int maxValue, int minValue) {
                isNeedRefresh = true;
                isCanScroll = false;
                // tempMaxMin is always kept in Celsius. In Fahrenheit mode the chosen ends are
                // converted with FToC, and the int cast drops any fraction.
                if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                    tempMaxMin[0] = maxValue;
                    tempMaxMin[1] = minValue;
                } else {
                    tempMaxMin[0] = ((int) UnitUtils.FToC(maxValue));
                    tempMaxMin[1] = ((int) UnitUtils.FToC(minValue));
                }
                changeTemp = true;
                // Each selection removes the pending save and posts a new one 1500 ms later, so a
                // series of drags saves once, 1.5 s after the last one.
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 1500);
            }

            @Override
            public void onClick() {
                isCanScroll = true;
                // Touching the temperature bar removes every pending message, including an unsent
                // save. That save is posted again only by the next onSelect, so a touch that ends
                // in onCancel leaves the earlier change unsaved.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 100);
            }

            @Override
            public void onCancel() {
                isCanScroll = false;
            }
        });
        ssb_humidity.setOnSelectListener(new SelectSeekBar.OnSelectListener() {
            @Override
            public void onSelect(int maxValue, int minValue) {
                isCanScroll = false;
                isNeedRefresh = true;
                // Humidity needs no unit conversion; index 0 holds the maximum and index 1 the
                // minimum, the same layout as tempMaxMin.
                humidityMaxMin[0] = maxValue;
                humidityMaxMin[1] = minValue;
                changeHumidity = true;
                mHandler.removeMessages(WARM_DELAY);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 1500);
            }

            @Override
            public void onClick() {
                isCanScroll = true;
                // Unlike the temperature bar, only the pending save is removed here; a pending
                // CLICK_DELAY still fires.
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
     * Sends the pending warning state in a fixed order: server update, both pairs saved to
     * SPHumiture, host told Warm, then the device command. Afterwards the payload is forwarded as
     * CONFIG_WIFI_TEMP_HUMIDITY. The leading removeMessages drops duplicates when it is called
     * directly.
     */
    private void toSaveWarm() {
        mHandler.removeMessages(WARM_DELAY);
        if (isNeedRefresh && getContext() != null) {
            setWarmHttp();
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Humidity, humidityMaxMin[0], humidityMaxMin[1]);
            SPHumiture.getInstance().saveWarmMaxMin(TempStatusUtils.Temp, tempMaxMin[0], tempMaxMin[1]);
            isNeedRefresh = false;
            if (fragmentToActivity != null)
                fragmentToActivity.onEvent(TempStatusUtils.Warm, null);
            if (HumitureBleData.getInstance() != null) {
                HumitureBleData.getInstance().dataSend(BleUtils.setWarmConfig(
                        isOpenTemp, tempMaxMin[0], tempMaxMin[1],
                        isOpenHumidity, humidityMaxMin[0], humidityMaxMin[1]));
            } else {
                // Offline, the host is told which kind changed: "3" for both, "1" for humidity
                // only, "2" for temperature only. The matching labels get the tip icon. The change
                // flags are not cleared here; refreshWiFiData resets them from the stored flags.
                if (changeHumidity && changeTemp) {
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY_CHANGE, "3");
                    tv_humidity_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                    tv_temp_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                } else if (changeHumidity) {
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY_CHANGE, "1");
                    tv_humidity_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                } else if (changeTemp) {
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY_CHANGE, "2");
                    tv_temp_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                }
            }
            fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY, BleUtils.replenishData(
                    BleUtils.setWarmConfig(
                            isOpenTemp, tempMaxMin[0], tempMaxMin[1],
                            isOpenHumidity, humidityMaxMin[0], humidityMaxMin[1])));
        }
    }

    /**
     * Redraws both range bars from the stored arrays and does nothing until the bar and both
     * arrays exist. In Celsius the bar spans -20 to 60 and out-of-range ends are pinned, so a
     * stored max 70, min -30 shows as -20 to 60.
     */
    public void refreshWarm() {
        if (ssb_temp != null && tempMaxMin != null && humidityMaxMin != null) {
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                ssb_temp.setSelectRangValue(-20, 60);
                tv_temp_rang.setText(String.format("%s%s(%s)", getString(R.string.humiture_tip_temp), getString(R.string.humiture_warm_temp_rang), TempStatusUtils.TEMP_C));
                ssb_temp.setSelectValue(tempMaxMin[1] >= -20 ? tempMaxMin[1] : -20, tempMaxMin[0] <= 60 ? tempMaxMin[0] : 60);
            } else {
                // In Fahrenheit the bar spans -4 to 140, and the Celsius ends are converted with
                // CToFOne and truncated without pinning.
                ssb_temp.setSelectRangValue(-4, 140);
                tv_temp_rang.setText(String.format("%s%s(%s)", getString(R.string.humiture_tip_temp), getString(R.string.humiture_warm_temp_rang), TempStatusUtils.TEMP_F));
                ssb_temp.setSelectValue((int) UnitUtils.CToFOne(tempMaxMin[1]), (int) UnitUtils.CToFOne(tempMaxMin[0]));
            }
            ssb_humidity.setSelectRangValue(0, 99);
            // Humidity spans 0 to 99. A maximum of 100 or more shows as 99, so max 100, min 10
            // appears as 10 to 99. The minimum is passed unchanged.
            ssb_humidity.setSelectValue(humidityMaxMin[1], humidityMaxMin[0] < 100 ? humidityMaxMin[0] : 99);
        }
    }

    /**
     * Loads both warning switches and the two range pairs from SPHumiture and shows or hides each
     * bar with its switch. Before initView has bound sw_temp, only the two flags are loaded and
     * the arrays stay as they were.
     */
    public void initWarmSb() {
        isOpenTemp = SPHumiture.getInstance().isOpenTempWarm();
        isOpenHumidity = SPHumiture.getInstance().isOpenHumidityWarm();
        if (sw_temp != null) {
            sw_temp.setChecked(isOpenTemp);
            sw_humidity.setChecked(isOpenHumidity);
            if (isOpenTemp) {
                ssb_temp.setVisibility(View.VISIBLE);
                tv_temp_rang.setVisibility(View.VISIBLE);
            } else {
                ssb_temp.setVisibility(View.GONE);
                tv_temp_rang.setVisibility(View.GONE);
            }
            if (isOpenHumidity) {
                ssb_humidity.setVisibility(View.VISIBLE);
                tv_humidity_rang.setVisibility(View.VISIBLE);
            } else {
                ssb_humidity.setVisibility(View.GONE);
                tv_humidity_rang.setVisibility(View.GONE);
            }
            tempMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
            humidityMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);

            // In String.format "%%" yields a single percent sign, so the label ends in "(%)".
            tv_humidity_rang.setText(String.format("%s%s(%%)", getString(R.string.humiture_tip_humidity), getString(R.string.humiture_warm_temp_rang)));
            refreshWarm();
        }
    }

    /**
     * With at least one warning on, status is 1 when either end of the humidity pair differs from
     * 0 minimum or 99 maximum, or when either end of the temperature pair differs from -20 minimum
     * or 60 maximum. Ranges are sent as "min_max", for example "-5_35" or "20_80". Both callbacks are
     * empty, so the result does not affect the UI.
     */
    private void setWarmHttp() {
        // The DeviceHttpUtils instance is created on first use and then shared with updateDevices
        // and deleteDevice.
        if (deviceHttpUtils == null)
            deviceHttpUtils = new DeviceHttpUtils();
        // With both warnings off, status stays 0 whatever the ranges are.
        int status = 0;
        if (isOpenHumidity || isOpenTemp) {
            if (humidityMaxMin[1] != 0 || humidityMaxMin[0] != 99 || (tempMaxMin[1] != -20 || tempMaxMin[0] != 60)) {
                status = 1;
            }
        }
        // The temperature range is sent in Celsius because tempMaxMin is always stored that way.
        deviceHttpUtils.postUpdateDevice(appUserId, token,
                device.getDeviceId(),
                device.getDeviceName(),
                status, tempMaxMin[1] + "_" + tempMaxMin[0],
                humidityMaxMin[1] + "_" + humidityMaxMin[0], new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {

                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {

                    }
                });
    }

    /**
     * Opens the rename dialog prefilled with the current name. Empty input only shows a toast.
     * Otherwise the new name is set on the in-memory device before the server call, so it stays in
     * memory whatever the call returns.
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.humiture_device_name), "")
                .setContent(device.getDeviceName(), "",
                        1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String content) {
                        if (content.isEmpty())
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        else {
                            device.setDeviceName(content);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Sends the renamed device to the server behind a 30-unit loading indicator. On code 200 it
     * updates the local database, redraws the title and broadcasts REFRESH_DEVICE_DATA. Any other
     * code only hides the indicator.
     */
    private void updateDevices() {
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(appUserId, token,
                device.getDeviceId(), device.getRoomId(),
                device.getDeviceName(),
                device.getMac(), device.getType(), device.getVid(), device.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        dismissLoading();
                        if (updateDeviceBean.getCode() == 200) {
                            DBHelper.getInstance().updateDevice(device);
                            tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14, "Mac: " + device.getMac()));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        // On a failed request the new name is still written to the local database,
                        // but the title is not redrawn and nothing is broadcast.
                        dismissLoading();
                        DBHelper.getInstance().updateDevice(device);
                    }
                });
    }

    /**
     * The dialog's buttons are swapped: the "ok" slot carries the cancel label, and the "cancel"
     * slot carries the confirm label in warning red. Deletion therefore runs from
     * onCancelListener.
     */
    private void showDeleteDialog() {
        HintDataDialogFragment.newInstance().setTitle(getString(R.string.delete_device_tips_title))
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(null, true, 0).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onSucceedListener(View view) {

            }

            @Override
            public void onCancelListener(View view) {
                deleteDevice();
            }
        }).show(getChildFragmentManager());
    }

    /**
     * Asks the server to delete the device. Whatever the result, the same local cleanup runs in a
     * slightly different order: dialog flag, Wi-Fi name, records, all stored readings, home data,
     * the device row and its sort entry. Then it broadcasts a refresh and routes to the main
     * screen.
     */
    public void deleteDevice() {
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(appUserId, token, device.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                dismissLoading();
                SPHumiture.getInstance().removeShowDialog();
                SPHumiture.getInstance().saveWiFiName("");
                SPHumiture.getInstance().clearRecord();
                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().delhomeData(device.getDeviceId());
                DBHelper.getInstance().deleteDevice(device);
                DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), device.getRoomId(), device.getDeviceId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                // Routes by path to the main activity and then finishes the host activity, so the
                // settings screen does not stay on the back stack.
                ARouter.getInstance().build("/app/MainActivity").navigation();
                getActivity().finish();
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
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
     * Reacts only to user changes, because setDevice detaches it while setting the radio. The new
     * unit goes into the in-memory device, is sent or marked, and is then forwarded. The bars are
     * redrawn in the new unit, the device is saved, and CHANGE_UNIT is raised.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_c) {
                device.setUnit1(TempStatusUtils.TEMPUnit_C);
            } else if (checkedId == R.id.rb_f) {
                device.setUnit1(TempStatusUtils.TEMPUnit_F);
            }

            if (HumitureBleData.getInstance() != null){
                // With a live link the unit command (function code 42) is followed by a
                // calibration read and a status request, so the device reports values again after
                // the switch.
                HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(42, device.getUnit1(), 0));
                HumitureBleData.getInstance().dataSend(BleUtils.getCalibration());
                HumitureBleData.getInstance().getDeviceStatus();
            }else {
                tv_unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
            }
            fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_UNIT, BleUtils.replenishData(BleUtils.setOtherFunction(42, device.getUnit1(), 0)));
            refreshWarm();
            DBHelper.getInstance().updateDevice(device);
            fragmentToActivity.onEvent(TempStatusUtils.CHANGE_UNIT, device);
        }
    };

    /**
     * Each toggle flips its flag, saves it to SPHumiture at once, and shows or hides its range
     * bar. The tapped label is disabled until CLICK_DELAY fires 1200 ms later, and a save is
     * queued for 500 ms.
     */
    private View.OnClickListener onWarmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tv_click_humidity) {
                tv_click_humidity.setEnabled(false);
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
                changeHumidity = true;
                sw_humidity.setChecked(isOpenHumidity);
                // Clearing every message also drops a pending CLICK_DELAY for the other toggle;
                // the one posted next re-enables both labels anyway.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 500);//延时500毫秒再发送
                mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 1200);
            } else if (v.getId() == R.id.tv_click_temp) {
                tv_click_temp.setEnabled(false);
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
                changeTemp = true;
                sw_temp.setChecked(isOpenTemp);
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(WARM_DELAY, 500);//延时500毫秒再发送
                mHandler.sendEmptyMessageDelayed(CLICK_DELAY, 1200);
            }
        }
    };

    /**
     * Formats an offset with one decimal and a sign for positives: 0.3 gives "+0.3", -0.3 gives
     * "-0.3", 0 gives "0.0". Locale.US keeps the decimal point whatever the device language is.
     */
    private String reserveOne(float calibration) {
        String s;
        if (calibration > 0) {
            s = "+%.1f";
        } else {
            s = "%.1f";
        }
        return String.format(Locale.US, s, calibration);
    }

    /**
     * Reads the comma-separated support flags from SPHumiture. Position 0 is calibration, 1 alarm
     * clock, 2 tell time, 3 night light and 4 backlight. Only "1" enables a section. The stored
     * string must split into at least five entries, or an index exception is thrown. Returns
     * before the root view exists.
     */
    public void bleModuleFunction() {
        if (view == null) {
            return;
        }
        ll_ble_module = (LinearLayout) view.findViewById(R.id.ll_ble_module);
        String[] s = SPHumiture.getInstance().getBleModuleSupportFunctions().split(",");
        if (s[0].equals("1")) {
            // The calibration block has its own container, so turning it on does not make
            // ll_ble_module visible.
            cl_calibration = (LinearLayout) view.findViewById(R.id.cl_calibration);
            tv_calibration = (TextView) view.findViewById(R.id.tv_calibration);
            tv_reply_calibration = (TextView) view.findViewById(R.id.tv_reply_calibration);
            tv_current_temp = (TextView) view.findViewById(R.id.tv_current_temp);
            tv_temp_calibration_value = (TextView) view.findViewById(R.id.tv_temp_calibration_value);
            tv_temp_few = (TextView) view.findViewById(R.id.tv_temp_few);
            tv_temp_add = (TextView) view.findViewById(R.id.tv_temp_add);
            tv_current_humidity = (TextView) view.findViewById(R.id.tv_current_humidity);
            tv_humidity_calibration_value = (TextView) view.findViewById(R.id.tv_humidity_calibration_value);
            tv_alarm_clock_tip = (TextView) view.findViewById(R.id.tv_alarm_clock_tip);
            tv_humidity_few = (TextView) view.findViewById(R.id.tv_humidity_few);
            tv_humidity_add = (TextView) view.findViewById(R.id.tv_humidity_add);
            tv_humidity_few.setOnClickListener(onCalibrationListener);
            tv_humidity_add.setOnClickListener(onCalibrationListener);
            tv_temp_few.setOnClickListener(onCalibrationListener);
            tv_temp_add.setOnClickListener(onCalibrationListener);
            tv_reply_calibration.setOnClickListener(onCalibrationListener);
            cl_calibration.setVisibility(View.VISIBLE);
            // Loads and shows the stored offsets right after binding; this also makes the
            // calibration buttons clickable.
            refreshCalibration();
        }
        if (s[1].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            tv_alarm_clock = (TextView) view.findViewById(R.id.tv_alarm_clock);
            cl_alarm_clock = (ConstraintLayout) view.findViewById(R.id.cl_alarm_clock);
            tv_alarm_clock.setVisibility(View.VISIBLE);
            cl_alarm_clock.setVisibility(View.VISIBLE);
            tv_alarm_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alarm clock is edited in its own activity; this fragment only reads the
                    // result back in getAlarmClock.
                    startActivity(new Intent(getContext(), AlarmClockWiFiActivity.class));
                }
            });
        }
        if (s[2].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            cl_tell_time = (ConstraintLayout) view.findViewById(R.id.cl_tell_time);
            sw_tell_time = (Switch) view.findViewById(R.id.sw_tell_time);
            tv_tell_time = (TextView) view.findViewById(R.id.tv_tell_time);
            cl_tell_time.setVisibility(View.VISIBLE);
            sw_tell_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch toggles itself on click. The handler flips its own tellTime
                    // mirror and uses that for function code 36. Offline, the new state is saved
                    // and the label marked.
                    tellTime = !tellTime;
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(36, tellTime ? 1 : 0, 0));
                    } else {
                        SPHumiture.getInstance().saveTellTime(tellTime);
                        tv_tell_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                    }

                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TELL_TIME, BleUtils.replenishData(BleUtils.setOtherFunction(36, tellTime ? 1 : 0, 0)));
                }
            });
            updateTellTime();
        }
        if (s[3].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            cl_night_light = (ConstraintLayout) view.findViewById(R.id.cl_night_light);
            sw_night_light = (Switch) view.findViewById(R.id.sw_night_light);
            tv_night_light = (TextView) view.findViewById(R.id.tv_night_light);
            cl_night_light.setVisibility(View.VISIBLE);
            sw_night_light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as tell time, with function code 38 for the night light.
                    nightLight = !nightLight;
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(38, nightLight ? 1 : 0, 0));
                    } else {
                        SPHumiture.getInstance().saveNightLight(nightLight);
                        tv_night_light.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                    }
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_NIGHT_LIGHT, BleUtils.replenishData(BleUtils.setOtherFunction(38, nightLight ? 1 : 0, 0)));
                }
            });
            updateNightLight();
        }
        if (s[4].equals("1")) {
            ll_ble_module.setVisibility(View.VISIBLE);
            cl_bg_light = (ConstraintLayout) view.findViewById(R.id.cl_bg_light);
            sw_bg_light = (Switch) view.findViewById(R.id.sw_bg_light);
            ll_bg_light = (LinearLayout) view.findViewById(R.id.ll_bg_light);
            tv_bg_light = (TextView) view.findViewById(R.id.tv_bg_light);
            msb_bg_light = (MySeekBar) view.findViewById(R.id.msb_bg_light);
            cl_bg_light.setVisibility(View.VISIBLE);
            sw_bg_light.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored brightness. It shows the slider at that value when turning
                    // on and hides it when turning off. With a live link, it sends function code
                    // 40 with the state and brightness. Offline, only the on/off state is saved.
                    bgLight = !bgLight;
                    int bgLightValue = SPHumiture.getInstance().getBgLightValue();
                    if (bgLight) {
                        ll_bg_light.setVisibility(View.VISIBLE);
                        msb_bg_light.setSelectValue(bgLightValue);
                    } else {
                        ll_bg_light.setVisibility(View.GONE);
                    }
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(40, bgLight ? 1 : 0, bgLightValue));
                    } else {
                        SPHumiture.getInstance().saveBgLight(bgLight);
                        tv_bg_light.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                    }
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_BG_LIGHT, BleUtils.replenishData(BleUtils.setOtherFunction(40, bgLight ? 1 : 0, SPHumiture.getInstance().getBgLightValue())));
                }
            });
            msb_bg_light.setOnSelectListener(new MySeekBar.OnSelectListener() {
                @Override
                public void onSelect(int progress) {
                    isCanScroll = false;
                    // The value is saved before being read back, so the reads that follow already
                    // return the new progress. The BLE command always sends state 1, while the
                    // forwarded copy uses the bgLight mirror.
                    SPHumiture.getInstance().saveBgLightValue(progress);
                    if (HumitureBleData.getInstance() != null) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setOtherFunction(40, 1, SPHumiture.getInstance().getBgLightValue()));
                    } else {
                        SPHumiture.getInstance().saveBgLight(bgLight);
                        tv_bg_light.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_tips_icon, 0);
                    }
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_BG_LIGHT, BleUtils.replenishData(
                            BleUtils.setOtherFunction(40, bgLight ? 1 : 0, SPHumiture.getInstance().getBgLightValue())));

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
            updateBgLight();
        }
    }

    /**
     * Re-enables the calibration buttons, then loads offsets from a comma string of Celsius,
     * Fahrenheit and humidity. The temperature slot follows the device unit. Because
     * sendCalibration writes the same temperature in both first slots, these differ only if set
     * elsewhere. Parse errors are printed and keep the old offsets.
     */
    public void refreshCalibration() {
        try {
            isCanClick = true;
            String[] split = SPHumiture.getInstance().getCalibration().split(",");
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

    /*
     * 显示当前校准信息
     * */
    private void showCalibration() {
        // Returns while the calibration views are not bound (calibration not supported) or the
        // fragment is detached.
        if (tv_current_temp == null || getContext() == null)
            return;
        // A zero offset shows the current reading in gray with no offset text; a nonzero offset
        // turns it blue and shows the signed value from reserveOne.
        if (tempCalibration == 0) {
            tv_current_temp.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_temp_calibration_value.setText("");
        } else {
            tv_temp_calibration_value.setText(reserveOne(tempCalibration));
            tv_current_temp.setTextColor(getResources().getColor(R.color.blue));
        }
        if (humidityCalibration == 0) {
            tv_current_humidity.setTextColor(getResources().getColor(R.color.grayTextColor));
            tv_humidity_calibration_value.setText("");
        } else {
            tv_current_humidity.setTextColor(getResources().getColor(R.color.blue));
            tv_humidity_calibration_value.setText(reserveOne(humidityCalibration));
        }
    }

    /**
     * Steps are made in tenths by scaling: 0.2 becomes (2 + 1) / 10 = 0.3, and -0.1 minus a step
     * becomes -0.2. Reset sets both offsets to 0. isCanClick is cleared before sending, so further
     * taps are ignored until the buttons are re-enabled.
     */
    private View.OnClickListener onCalibrationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isCanClick) {
                return;
            }
            if (v.getId() == R.id.tv_humidity_add) {
                humidityCalibration = (humidityCalibration * 10 + 1) / 10;
            } else if (v.getId() == R.id.tv_humidity_few) {
                humidityCalibration = (humidityCalibration * 10 - 1) / 10;
            } else if (v.getId() == R.id.tv_temp_add) {
                tempCalibration = (tempCalibration * 10 + 1) / 10;
            } else if (v.getId() == R.id.tv_temp_few) {
                tempCalibration = (tempCalibration * 10 - 1) / 10;
            } else if (v.getId() == R.id.tv_reply_calibration) {
                humidityCalibration = 0;
                tempCalibration = 0;
            }
            isCanClick = false;
            sendCalibration();
        }
    };

    /**
     * Clamps both offsets to the range -10 to 10 with a toast: 10.0 plus a step gives 10.1, which
     * is reported and set back to 10. The temperature offset is passed twice, for both temperature
     * slots of the command and of the stored string.
     */
    private void sendCalibration() {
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
        // With a live link the tip icon is cleared and the write and a status request are sent.
        // The buttons stay locked until refreshCalibration runs again. Offline, the offsets are
        // saved, the label marked, and the buttons unlocked at once.
        if (HumitureBleData.getInstance() != null) {
            tv_calibration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            HumitureBleData.getInstance().dataSend(BleUtils.setCalibration(tempCalibration, tempCalibration, humidityCalibration));
            HumitureBleData.getInstance().getDeviceStatus();
            SPHumiture.getInstance().saveCalibration(tempCalibration, tempCalibration, humidityCalibration);
        } else {
            tv_calibration.setCompoundDrawablesWithIntrinsicBounds(0,  0, R.mipmap.thermometer_set_tips_icon, 0);
            SPHumiture.getInstance().saveCalibration(tempCalibration, tempCalibration, humidityCalibration);
            isCanClick = true;
        }
        showCalibration();
        fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_CALIBRATION, BleUtils.replenishData(
                BleUtils.setCalibration(tempCalibration, tempCalibration, humidityCalibration)
        ));
    }

    /**
     * Stores the latest readings, then returns if the calibration labels are not bound or the
     * passed Celsius value is -100. Otherwise it shows the reading in the device unit; a 23.5
     * reading in Celsius shows as "23.5" followed by the Celsius suffix.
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

    /**
     * Reloads the stored tell-time state into the mirror and, when the section is shown, into its
     * switch.
     */
    public void updateTellTime() {
        tellTime = SPHumiture.getInstance().getTellTime();
        if (sw_tell_time != null) {
            sw_tell_time.setChecked(tellTime);
        }

    }

    public void updateNightLight() {
        nightLight = SPHumiture.getInstance().getNightLight();
        if (sw_night_light != null) {
            sw_night_light.setChecked(nightLight);
        }
    }

    /**
     * Besides the switch, the brightness slider is shown at the stored value when the backlight is
     * on and hidden when it is off.
     */
    public void updateBgLight() {
        bgLight = SPHumiture.getInstance().getBgLight();
        if (sw_bg_light != null) {
            sw_bg_light.setChecked(bgLight);
            if (sw_bg_light.isChecked()) {
                ll_bg_light.setVisibility(View.VISIBLE);
                msb_bg_light.setSelectValue(SPHumiture.getInstance().getBgLightValue());
            } else {
                ll_bg_light.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Here the dialog's "ok" slot is the confirming button. Confirming only raises
     * CONFIG_WIFI_DEL_DATA, and the host does the removal.
     */
    public void initRemoveData() {
        tv_remove_data = (TextView) view.findViewById(R.id.tv_remove_data);
        view_remove_data = view.findViewById(R.id.view_remove_data);
        tv_remove_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDataDialogFragment.newInstance().setTitle(getString(R.string.warm_reminder_title))
                        .setOk(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.public_white))
                        .setCancel(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                        .setContent(getString(R.string.humiture_del_data_tip), true, getContext().getResources().getColor(R.color.blackTextColor)).setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_DEL_DATA, null);
                    }

                    @Override
                    public void onCancelListener(View view) {

                    }
                }).show(getChildFragmentManager());

            }
        });
    }

    /**
     * Sets clickable and hides the four views given ids view_other, view_unit, view_wifi and
     * view_remove_data, skipping any that are not bound.
     */
    public void clickClick(boolean isMulti) {
        clickable = true;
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
    }

    /**
     * Reads the per-setting change flags from SPHumiture, a comma string with at least nine
     * entries in this order: unit, report, temperature warning, humidity warning, alarm, tell
     * time, night light, backlight, calibration. "0" clears the label's tip icon and click toast;
     * any other value shows both.
     */
    public void refreshWiFiData() {
        String[] split = SPHumiture.getInstance().getBleModuleIsChange().split(",");
        // The flag string is split before this check, so a short string throws even while
        // detached.
        if (getContext() == null) {
            return;
        }
        if (tv_unit != null) {
            int icon;
            if (split[0].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_unit.setOnClickListener(onRedClick);
            } else {
                tv_unit.setOnClickListener(null);
            }
        }
        if (tv_report != null) {
            int icon;
            if (split[1].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_report.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_report.setOnClickListener(onRedClick);
            } else {
                tv_report.setOnClickListener(null);
            }
        }
        if (tv_temp_warm != null) {
            int icon;
            if (split[2].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            // For the two warning labels the flag also sets changeTemp and changeHumidity, so a
            // later offline save reports the pending kinds again.
            if (icon != 0) {
                changeTemp = true;
                tv_temp_warm.setOnClickListener(onRedClick);
            } else {
                changeTemp = false;
                tv_temp_warm.setOnClickListener(null);
            }
            tv_temp_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        if (tv_humidity_warm != null) {
            int icon;
            if (split[3].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            if (icon != 0) {
                changeHumidity = true;
                tv_humidity_warm.setOnClickListener(onRedClick);
            } else {
                changeHumidity = false;
                tv_humidity_warm.setOnClickListener(null);
            }
            tv_humidity_warm.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        if (tv_alarm_clock_tip != null) {
            int icon;
            if (split[4].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_alarm_clock_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_alarm_clock_tip.setOnClickListener(onRedClick);
            } else {
                tv_alarm_clock_tip.setOnClickListener(null);
            }
        }
        if (tv_tell_time != null) {
            int icon;
            if (split[5].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_tell_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_tell_time.setOnClickListener(onRedClick);
            } else {
                tv_tell_time.setOnClickListener(null);
            }
        }
        if (tv_night_light != null) {
            int icon;
            if (split[6].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_night_light.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_night_light.setOnClickListener(onRedClick);
            } else {
                tv_night_light.setOnClickListener(null);
            }
        }
        if (tv_bg_light != null) {
            int icon;
            if (split[7].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_bg_light.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_bg_light.setOnClickListener(onRedClick);
            } else {
                tv_bg_light.setOnClickListener(null);
            }
        }
        if (tv_calibration != null) {
            int icon;
            if (split[8].equals("0")) {
                icon = 0;
            } else {
                icon = R.mipmap.thermometer_set_tips_icon;
            }
            tv_calibration.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            if (icon != 0) {
                tv_calibration.setOnClickListener(onRedClick);
            } else {
                tv_calibration.setOnClickListener(null);
            }
        }
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyToast.makeText(getContext(), R.string.humiture_connect_dev_tips, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Attached by refreshWiFiData to every label with a pending-change icon; tapping it only
     * explains the marker in a toast.
     */
    private View.OnClickListener onRedClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyToast.makeText(getContext(), R.string.humiture_setting_change_tip, Toast.LENGTH_SHORT);
        }
    };

    /**
     * With a live link, re-forwards the current value of one setting to the host, using the same
     * payload its handler builds. The report interval is read back from SPHumiture. Any other
     * code, or no link, does nothing.
     */
    public void bleConnectRefreshNet(int what) {
        if (HumitureBleData.getInstance() != null){
            switch (what) {
                case TempStatusUtils.CONFIG_WIFI_UNIT:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_UNIT, BleUtils.replenishData(BleUtils.setOtherFunction(42, device.getUnit1(), 0)));
                    break;
                case TempStatusUtils.CONFIG_WIFI_BG_LIGHT:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_BG_LIGHT, BleUtils.replenishData(
                            BleUtils.setOtherFunction(40, bgLight ? 1 : 0, SPHumiture.getInstance().getBgLightValue())));
                    break;
                case TempStatusUtils.CONFIG_WIFI_TELL_TIME:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TELL_TIME, BleUtils.replenishData(BleUtils.setOtherFunction(36, tellTime ? 1 : 0, 0)));
                    break;
                case TempStatusUtils.CONFIG_WIFI_NIGHT_LIGHT:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_NIGHT_LIGHT, BleUtils.replenishData(BleUtils.setOtherFunction(38, nightLight ? 1 : 0, 0)));
                    break;
                case TempStatusUtils.CONFIG_WIFI_REPORT:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_REPORT, BleUtils.replenishData(BleUtils.setReportTime(SPHumiture.getInstance().getReportTime())));
                    break;
                case TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_TEMP_HUMIDITY, BleUtils.replenishData(
                            BleUtils.setWarmConfig(
                                    isOpenTemp, tempMaxMin[0], tempMaxMin[1],
                                    isOpenHumidity, humidityMaxMin[0], humidityMaxMin[1])));
                    break;
                case TempStatusUtils.CONFIG_WIFI_ALARM_CLOCK:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_ALARM_CLOCK, getAlarmClock());
                    break;
                case TempStatusUtils.CONFIG_WIFI_CALIBRATION:
                    fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_CALIBRATION, BleUtils.replenishData(
                            BleUtils.setCalibration(tempCalibration, tempCalibration, humidityCalibration)
                    ));
                    break;
            }
        }

    }

    /**
     * Builds one comma-joined string of alarm commands from the stored JSON list. Each saved alarm
     * is encoded with first argument 0. Unless there are exactly five alarms, every free slot from
     * 1 to 5 gets a command with first argument 1 and zeros. Alarms 2 and 4 give entries for 2 and
     * 4, then 1, 3 and 5.
     */
    private String getAlarmClock() {
        List<AlarmBean> alarmBeans = new ArrayList<>();
        int[] count = new int[6];
        List<String> alarmClocks = new ArrayList<>();
        String alarmClock = SPHumiture.getInstance().getAlarmClock();
        // An empty stored string leaves the list empty, so all five slots get filler commands.
        if (!alarmClock.equals("")) {
            alarmBeans = JsonHelper.jsonToArrayList(alarmClock, AlarmBean.class);
        }
        for (int i = 0; i < alarmBeans.size(); i++) {
            // Marks used slots by alarm number; numbers must be from 0 to 5, or the index exceeds
            // the six-element array.
            count[alarmBeans.get(i).getNo()] = 1;
        }
        for (AlarmBean a : alarmBeans) {
            alarmClocks.add(BleUtils.replenishData(BleUtils.setAlarmClock(0, a.getNo(), a.getMode(), a.getSeconds(), a.getState())));
        }
        // Slot 0 can be marked but is never filled, because the loop starts at 1.
        if (alarmBeans.size() != 5) {
            for (int i = 1; i < count.length; i++) {
                if (count[i] == 0) {
                    alarmClocks.add(BleUtils.replenishData(BleUtils.setAlarmClock(1, i, 0, 0, 0)));
                }
            }
        }
        StringBuffer alarmClockJson = new StringBuffer();
        for (int i = 0; i < alarmClocks.size(); i++) {
            alarmClockJson.append(alarmClocks.get(i));
            if (i != alarmClocks.size() - 1)
                alarmClockJson.append(",");
        }
        return alarmClockJson.toString();
    }


}
