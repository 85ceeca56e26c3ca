/*
 * Drives a sensor device's home screen: live temperature and humidity, connection status, battery
 * level, the newest stored reading and a graph of today's records. initData resolves the device
 * and pushes it through setDevice. That sets the unit labels and calls refreshHistory, which
 * rebuilds the graph from the database. A caller outside this class reports connection changes
 * through scanView, synchronizationData, connectedDevice, connectFail and bleClose, and pushes
 * live values through setBatteryView and setTempAndHumidity. The rotation animation from initAnim
 * is shared by both status icons. The alarm limits loaded by setWarm are read later by
 * setTempAndHumidity.
 */
package com.normevik.modulehygrothermograph.fragment;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.WarmSoundUnit;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.View.GraphLineBean;
import com.normevik.modulehygrothermograph.View.GraphLineBroadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeNoHistoryFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_status;
    private TextView tv_status;
    private ImageView iv_back;
    private TextView tv_temp_tip;
    private TextView tv_humidity_tip;
    private TextView tv_battery;
    private TextView tv_temp_value;
    private TextView tv_humidity_value;
    private TextView tv_temp_unit;
    private TextView tv_humidity_unit;
    private TextView tv_no_data;
    private GraphLineBroadView graphLineView;
    private ConstraintLayout cl_data;
    private boolean isOpenTemp;
    private boolean isOpenHumidity;
    private int[] tempMaxMin;
    private int[] humidityMaxMin;
    private TextView tv_time;
    private TextView tv_temp_value_select;
    private TextView tv_humidity_value_select;
    private ImageView iv_no_data;
    private TextView tv_tip;
    private TextView tv_test;
    private ImageView iv_wifi;
    private ImageView iv_ble;
    private SwipeRefreshLayout sfl;
    private ImageView iv_signal;
    /**
     * 0XFF (255) means no battery level has been received yet. Any real level from 0 to 100
     * differs from it, so the first real level is always drawn.
     */
    private int myBattery = 0XFF;
    /**
     * 255 means no reading yet. setDevice only shows a cached value when it differs from this.
     */
    private float mTempC = 0XFF;
    private float mTempF = 0XFF;
    private float mHumidity = 0XFF;
    /**
     * Unit suffix added to the displayed values. It is recomputed from the device's unit in
     * setDevice.
     */
    private String tempUnit = TempStatusUtils.TEMP_C;
    private long refreshTime = System.currentTimeMillis();

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Each message flips the battery label between visible and transparent and queues the
            // next flip 1500 ms later, so the label blinks until setBatteryView removes the
            // pending message.
            case TempStatusUtils.ShowBattery:
                if (tv_battery != null) {
                    if (tv_battery.getAlpha() == 1f) {
                        tv_battery.setAlpha(0);
                    } else {
                        tv_battery.setAlpha(1f);
                    }
                    // Removing first keeps at most one blink message queued, so the blink never
                    // speeds up.
                    mHandler.removeMessages(TempStatusUtils.ShowBattery);
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.ShowBattery, 1500);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_home_broad_fragment;
    }

    @Override
    protected void initData() {
        initAnim();

        // When no device was handed in, it is loaded by the id saved in preferences. Later lines
        // use device without a null check, so that lookup must find it.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        setDevice(device);

        // Type 54 shows the Wi-Fi icon. Every other type gets the signal icon with a fixed default
        // image.
        if (device.getType().intValue() == 54){
            iv_wifi.setVisibility(View.VISIBLE);
        }else {
            hideDeviceSignal();
        }
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refreshHistory() {
        // cl_data is null until initView has run, so calls made before the views exist do nothing.
        if (cl_data == null) {
            return;
        }
        // Stops the spinner that synchronizationData started on the no-data icon.
        iv_no_data.clearAnimation();
        List<TempHumidityNew> todayHourRecord = DBHelper.getInstance().getDBTempHumidityHelper().getTodayHourRecord(device.getDeviceId());
        if (todayHourRecord == null || todayHourRecord.isEmpty()) {
            tv_no_data.setText(getString(R.string.humiture_no_data));
            // Limits are loaded even with no history, so setTempAndHumidity has current thresholds
            // for its colour checks.
            setWarm();
            cl_data.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            iv_no_data.setVisibility(View.GONE);
        } else {

            // The completion toast only appears when a pull-to-refresh spinner was showing; the
            // spinner is then stopped.
            if (sfl.isRefreshing()) {
                MyToast.makeText(getContext(), getString(R.string.humiture_sync_data_complete), Toast.LENGTH_SHORT);
            }
            sfl.setRefreshing(false);
            cl_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            iv_no_data.setVisibility(View.GONE);
            if (graphLineBeans == null) {
                graphLineBeans = new ArrayList<>();
            }
            graphLineBeans.clear();
            // setWarm runs before the graph receives its points, so it draws with the current
            // limits.
            setWarm();

            toCreateDataLocal();
            graphLineView.setLineBeans(graphLineBeans);
            if (graphLineBeans.size() > 0) {
                // The first point is the first database record, and its date becomes the header.
                tv_time.setText(TimeUtils.getTimeDayAll(graphLineBeans.get(0).getTime(), "/"));
            }
        }
    }

    private List<GraphLineBean> graphLineBeans;


    public void setWarm() {
        // Limits are stored in Celsius: index 0 is the upper limit and index 1 the lower one,
        // matching the comparisons in setTempAndHumidity.
        isOpenTemp = SPHumiture.getInstance().isOpenTempWarm();
        isOpenHumidity = SPHumiture.getInstance().isOpenHumidityWarm();
        tempMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
        humidityMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);
        boolean isC = device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C;
        if (isC) {
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, tempMaxMin[0], tempMaxMin[1], humidityMaxMin[0], humidityMaxMin[1]);
        } else {
            // For a Fahrenheit device only the temperature limits are converted; the cast drops
            // any fraction, so a converted 89.6 becomes 89. Humidity limits are percentages and
            // pass unchanged.
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, (int) UnitUtils.CToF(tempMaxMin[0]), (int) UnitUtils.CToF(tempMaxMin[1]), humidityMaxMin[0], humidityMaxMin[1]);
        }
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Nothing is drawn until the views and a context exist. The base class still receives the
        // device.
        if (device != null && tv_temp_tip != null && getContext() != null) {

            // A device with no unit is set to Celsius on the object itself, so later unit checks
            // on getUnit1 in this class see a value.
            if (device.getUnit1() == null) {
                device.setUnit1(TempStatusUtils.TEMPUnit_C);
            }
            tempUnit = device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C ? TempStatusUtils.TEMP_C : TempStatusUtils.TEMP_F;
            tv_temp_tip.setText(String.format("%s(%s)", getString(R.string.humiture_tip_temp), tempUnit));

            if (device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C) {
                // Shows the last live reading in the new unit. Both units are cached by
                // setTempAndHumidity, so switching needs no conversion here.
                if (mTempC != 255) {
                    tv_temp_value.setText(mTempC + "");
                }
            } else {
                if (mTempF != 255) {
                    tv_temp_value.setText(mTempF + "");
                }
            }

            tv_temp_unit.setText(tempUnit);
            // The selected-point labels reset to placeholders until the user picks a graph point.
            tv_time.setText("--");
            tv_temp_value_select.setText("--" + tempUnit);
            tv_humidity_value_select.setText("--%");
            // Rebuilds the graph so its temperature axis uses the new unit.
            refreshHistory();

        }
    }

    @Override
    protected void initView(View view) {
        iv_status = view.findViewById(R.id.iv_status);
        tv_status = view.findViewById(R.id.tv_status);
        iv_back = view.findViewById(R.id.iv_back);
        tv_temp_tip = view.findViewById(R.id.tv_temp_tip);
        tv_humidity_tip = view.findViewById(R.id.tv_humidity_tip);
        tv_battery = view.findViewById(R.id.tv_battery);
        tv_temp_value = view.findViewById(R.id.tv_temp_value);
        tv_humidity_value = view.findViewById(R.id.tv_humidity_value);
        tv_temp_unit = view.findViewById(R.id.tv_temp_unit);
        tv_humidity_unit = view.findViewById(R.id.tv_humidity_unit);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        graphLineView = view.findViewById(R.id.graphLine);
        cl_data = view.findViewById(R.id.cl_data);
        tv_time = view.findViewById(R.id.tv_time);
        tv_temp_value_select = view.findViewById(R.id.tv_temp_value_select);
        tv_humidity_value_select = view.findViewById(R.id.tv_humidity_value_select);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        tv_tip = view.findViewById(R.id.tv_tip);
        tv_test = view.findViewById(R.id.tv_test);
        iv_wifi = view.findViewById(R.id.iv_wifi);
        iv_ble = view.findViewById(R.id.iv_ble);
        sfl = view.findViewById(R.id.sfl);
        iv_signal = view.findViewById(R.id.iv_signal);

        tv_humidity_tip.setText(getString(R.string.humiture_tip_humidity) + "(%)");
        iv_back.setOnClickListener(this);

        graphLineView.setOnSelectItemListener(new GraphLineBroadView.OnSelectItemListener() {
            @Override
            public void onItem(GraphLineBean bean, boolean isMoreMaxTemp, boolean isMoreMaxHumidity) {
                //选中 数据改变
                tv_time.setText(TimeUtils.getTimeMinuteAll(bean.getTime(), "/"));
                if (isMoreMaxTemp) {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));
                } else {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                if (isMoreMaxHumidity) {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));
                } else {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                tv_temp_value_select.setText(bean.getTemp() + tempUnit);
                tv_humidity_value_select.setText(bean.getHumiture() + "%");

            }

            @Override
            public void onClick() {


            }

            @Override
            public void onUp() {

            }
        });

        sfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh stops its indicator at once and triggers no reload from here.
                sfl.setRefreshing(false);
            }
        });
    }


    /**
     * Shows the connecting state: spinning icon, no retry click, and the last-update line in place
     * of the status tip.
     */
    public void scanView() {
        if (iv_status == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon2);
        // The shared animation object is attached and restarted. The icon keeps turning until
        // another state clears or cancels it.
        iv_status.setAnimation(animation);
        animation.start();
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect));
        tv_status.setOnClickListener(null);
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon);
        tv_tip.setVisibility(View.GONE);
        tv_test.setVisibility(View.VISIBLE);
        refreshData();

    }


    /**
     * Hides the graph and shows a download message, with a tinted copy of the status icon spinning
     * in the empty area.
     */
    public void synchronizationData() {
        if (iv_status == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        iv_status.clearAnimation();
        cl_data.setVisibility(View.GONE);
        tv_no_data.setVisibility(View.VISIBLE);
        iv_no_data.setVisibility(View.VISIBLE);
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon2);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_data_synchronization));
        tv_no_data.setText(getContext().getResources().getString(R.string.humiture_download_data));
        iv_no_data.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getContext(), R.mipmap.humiture_home_state_icon2, getResources().getColor(R.color.publicDividerBg)));
        tv_status.setOnClickListener(null);
        iv_status.startAnimation(animation);
        // Both icons start the same animation object, so cancelling it in connectFail or bleClose
        // stops both.
        iv_no_data.startAnimation(animation);

    }

    public void connectedDevice() {
        if (iv_status == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon4);
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon2);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connected));
        tv_status.setOnClickListener(null);

    }

    /**
     * The icon is picked from the signal strength kept in preferences.
     */
    public void showDeviceSignal() {
        if (iv_signal == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        iv_signal.setVisibility(View.VISIBLE);
        int signalDb = SPHumiture.getInstance().getSignalDb();
        iv_signal.setImageResource(TempStatusUtils.getIconSignal(signalDb));
    }

    public void hideDeviceSignal() {
        if (iv_signal == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        iv_signal.setVisibility(View.VISIBLE);
        SPHumiture.getInstance().getSignalDb();
        iv_signal.setImageResource(R.mipmap.thermometer_set_signal_icon1);
    }

    public void connectFail() {
        if (iv_status == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // Cancelling the shared animation stops the status spinner without detaching it.
        animation.cancel();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon3);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect_fail));
        // Only this state makes the status text clickable. onClick then asks the host to scan
        // again.
        tv_status.setOnClickListener(this);
        tv_no_data.setVisibility(View.GONE);
    }

    public void bleClose() {
        if (iv_status == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        animation.cancel();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon1);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_ble_close));
        tv_status.setOnClickListener(null);
    }

    public void setBatteryView(int battery) {
        // A repeated level returns here at once. This keeps a zero-battery blink that is already
        // running from being reset.
        if (myBattery != battery) {
            // The level is stored only after the view checks, so a call made before the views
            // exist is handled again when the same value arrives later.
            if (tv_battery == null) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            myBattery = battery;
            // Out-of-range levels such as 255 are stored but not shown, so the label keeps its
            // previous content.
            if (myBattery > 100) {
                return;
            }
            tv_battery.setVisibility(View.VISIBLE);
            tv_battery.setText(myBattery + "%");
            // A new level cancels any blink and leaves the label fully visible. showBatteryIcon
            // restarts the blink only for 0.
            mHandler.removeMessages(TempStatusUtils.ShowBattery);
            tv_battery.setAlpha(1f);
            showBatteryIcon(battery);
        }
    }

    private void showBatteryIcon(int battery) {
        // Icon bands: 0 blinks; 1–20, 21–40, 41–60, 61–80 and 81–100 each have their own icon. For
        // example, 35 falls in the second band and gets icon4.
        if (battery == 0) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon2, 0, 0, 0);
            // The first flip comes after 2000 ms; uiHandlerMessage then repeats it every 1500 ms.
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.ShowBattery, 2000);
        } else if (battery <= 20) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon3, 0, 0, 0);
        } else if (battery <= 40) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon4, 0, 0, 0);
        } else if (battery <= 60) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon5, 0, 0, 0);
        } else if (battery <= 80) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon6, 0, 0, 0);
        } else {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_battery_icon7, 0, 0, 0);
        }
    }

    public void setTempAndHumidity(float temp, float humidity, int tempUnit) {
        if (tv_temp_value == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // The reading arrives in either unit and both are cached. The converted one is rounded to
        // one decimal, so 77.04 is stored as 77.0. Locale.US keeps a dot separator, which
        // Float.valueOf can parse.
        if (tempUnit == TempStatusUtils.TEMPUnit_C) {
            mTempF = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.CToF(temp)));
            mTempC = temp;
        } else {
            mTempF = temp;
            mTempC = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.FToC(temp)));
        }
        mHumidity = humidity;
        // Display follows the device's unit, not the unit the reading arrived in.
        if (device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C) {
            tv_temp_value.setText(mTempC + "");
        } else {
            tv_temp_value.setText(mTempF + "");
        }

        tv_humidity_value.setText(mHumidity + "");
        // The first live reading swaps the last-update line shown by scanView for the status tip.
        if (tv_tip.getVisibility() == View.GONE) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_test.setVisibility(View.GONE);
        }
        // Both status phrases come from the Celsius value and humidity, whatever unit is shown.
        tv_tip.setText(String.format("%s %s,%s %s",getString(R.string.humiture_current_temp),
                getString(TempStatusUtils.TempStatus(mTempC)),getString(R.string.humiture_air),
                getString(TempStatusUtils.HumidityStatus(mHumidity))));

        if (isOpenTemp) {
            // Compared in Celsius against the stored limits. With limits {35, 10}, a reading of
            // 36.2 turns the text red and plays the alarm sound. The sound plays again on each
            // out-of-range reading.
            if (mTempC > tempMaxMin[0] || mTempC < tempMaxMin[1]) {
                tv_temp_value.setTextColor(getResources().getColor(R.color.humiture_red));
                tv_temp_unit.setTextColor(getResources().getColor(R.color.humiture_red));
                WarmSoundUnit.getInstance().playerWarm();
            } else {
                tv_temp_value.setTextColor(getResources().getColor(R.color.public_white));
                tv_temp_unit.setTextColor(getResources().getColor(R.color.public_white));
            }
        } else {
            tv_temp_value.setTextColor(getResources().getColor(R.color.public_white));
            tv_temp_unit.setTextColor(getResources().getColor(R.color.public_white));
        }
        if (isOpenHumidity) {
            // Humidity uses the same rule: index 0 is the upper limit and index 1 the lower one.
            if (mHumidity > humidityMaxMin[0] || mHumidity < humidityMaxMin[1]) {
                tv_humidity_value.setTextColor(getResources().getColor(R.color.humiture_red));
                tv_humidity_unit.setTextColor(getResources().getColor(R.color.humiture_red));
                WarmSoundUnit.getInstance().playerWarm();
            } else {
                tv_humidity_value.setTextColor(getResources().getColor(R.color.public_white));
                tv_humidity_unit.setTextColor(getResources().getColor(R.color.public_white));
            }
        } else {
            tv_humidity_value.setTextColor(getResources().getColor(R.color.public_white));
            tv_humidity_unit.setTextColor(getResources().getColor(R.color.public_white));
        }

    }

    @Override
    public void onClick(View v) {
        // tv_status only has this listener after connectFail, so the SCAN event serves as a retry.
        if (v.getId() == R.id.tv_status) {
            fragmentToActivity.onEvent(TempStatusUtils.SCAN, null);
        } else if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    @Override
    protected void initListener() {
    }


    //旋转动画
    private Animation animation;

    private Animation initAnim() {
        // 360 × 10000 degrees over 10000 × 1000 ms is 10,000 turns in 10,000,000 ms, one turn per
        // second, around the view's centre.
        animation = new RotateAnimation(0, 360 * 10000, //这里是旋转的起始角度到设置的角度
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000 * 1000);//设置动画时间
        animation.setRepeatCount(Animation.INFINITE);//旋转次数
        animation.setInterpolator(new LinearInterpolator());//设置匀速旋转
        animation.setRepeatCount(-1);//一直旋转
        animation.setRepeatMode(Animation.RESTART);//动画的重复模式
        return animation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued battery blink so the handler does not touch views after the fragment is
        // destroyed.
        mHandler.removeMessages(TempStatusUtils.ShowBattery);
    }


    public void refreshData() {
        if (tv_test == null || getContext() == null) {
            return;
        }
        // Shows the newest stored record and its time, in the device's unit. With no record, the
        // fields are blanked.
        TempHumidityNew offLineRecordMaxId = DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(device.getDeviceId());
        if (offLineRecordMaxId != null) {
            tv_test.setText(getString(R.string.humiture_data_update_time) + TimeUtils.getTimeMinuteAll(offLineRecordMaxId.getCreateTime()));
            if (device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C) {
                tv_temp_value.setText(offLineRecordMaxId.getTempC() + "");
            } else {
                tv_temp_value.setText(offLineRecordMaxId.getTempF() + "");
            }
            tv_humidity_value.setText(offLineRecordMaxId.getHumidity() + "");
        } else {
            tv_temp_value.setText("");
            tv_humidity_value.setText("");
            tv_test.setText("");
        }
    }

    private void toCreateDataLocal() {
        // The list is queried again and must not be null. refreshHistory only calls this after the
        // same query returned records. graphLineBeans must already exist, because the points are
        // appended to it.
        List<TempHumidityNew> todayHourRecord = DBHelper.getInstance().getDBTempHumidityHelper().getTodayHourRecord(device.getDeviceId());
        List<GraphLineBean> listData = new ArrayList<>();
        for (int i = 0; i < todayHourRecord.size(); i++) {
            TempHumidityNew tempHumidityNew = todayHourRecord.get(i);
            TempHumidityNew nextTemp = null;
            GraphLineBean graphLineBean = new GraphLineBean();
            graphLineBean.setTime(tempHumidityNew.getCreateTime());
            graphLineBean.setHumiture(tempHumidityNew.getHumidity());
            if (device.getUnit1().intValue() == TempStatusUtils.TEMPUnit_C) {
                graphLineBean.setTemp(tempHumidityNew.getTempC());
            } else {
                graphLineBean.setTemp(tempHumidityNew.getTempF());
            }

            //当前数据添加到集合
            listData.add(graphLineBean);
            // The last record has no next record, so no gap is filled after it.
            if (i < todayHourRecord.size() - 1) {
                //把下一或的数据拿到
                nextTemp = todayHourRecord.get(i + 1);
            }
            //有下一个数据是进入
            if (nextTemp != null) {
                //当前数据的时间
                long time = tempHumidityNew.getCreateTime();
                //当前数据时间减去下一个数据的时间，有没有超出一分钟
                int minute = (int) ((time - nextTemp.getCreateTime()) / (1 * 60 * 1000));
                // A positive gap means the records run newest first. Each whole missing minute
                // gets a placeholder point at -100, one minute apart going back. For example,
                // records at 10:05 and 10:01 give minute 4 and placeholders at 10:04, 10:03 and
                // 10:02. Gaps of one minute or less, or a negative difference, add nothing.
                for (int m = 1; m < minute; m++) {
                    GraphLineBean temp = new GraphLineBean();
                    temp.setTime(time - 60 * 1000 * m);
                    temp.setHumiture(-100f);
                    temp.setTemp(-100f);
                    listData.add(temp);
                }
            }
            // Stops near one hour of per-minute points. The check runs after gap filling, so the
            // list can end up longer than 61.
            if (listData.size() >= 61) {
                break;
            }
        }
        graphLineBeans.addAll(listData);
    }
}
