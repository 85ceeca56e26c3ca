/*
 * Home screen for a temperature and humidity device: it shows connection state, battery, signal,
 * the live reading and a line graph of today's stored records. initData resolves the device (from
 * the database by the stored device id when none was set) and passes it to setDevice, which sets
 * the unit labels and calls refreshHistory; refreshHistory loads thresholds through setWarm and
 * builds graph points with toCreateDataLocal. The host pushes connection changes, signal, battery
 * and readings through the public methods. setWarm writes the alarm flags and limits that
 * setTempAndHumidity later reads. Many methods return early until initView has bound the views and
 * a context exists.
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

public class HomeBroadFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_battery;
    private ImageView iv_status;
    private ImageView iv_ble, iv_signal;
    private ImageView iv_wifi;
    private TextView tv_status;
    private TextView tv_temp_tip;
    private TextView tv_humidity_tip;
    private TextView tv_temp_value;
    private TextView tv_humidity_value;
    private TextView tv_temp_unit, tv_humidity_unit;
    private TextView tv_no_data;
    private GraphLineBroadView graphLineView;
    private ConstraintLayout cl_data;
    private TextView tv_time;
    private TextView tv_temp_value_select;
    private TextView tv_humidity_value_select;
    private boolean isOpenTemp;
    private boolean isOpenHumidity;
    private int[] tempMaxMin;
    private int[] humidityMaxMin;
    private ImageView iv_no_data;
    private TextView tv_tip;
    private TextView tv_test;
    private SwipeRefreshLayout sfl;

    /**
     * 当前电量
     */
    private int myBattery = 255;

    /**
     * C 和 F 温度
     */
    private float mTempC = 255, mTempF = 255, mHumidity = 255;

    private String tempUnit = TempStatusUtils.TEMP_C;

    private Animation animation;
    /**
     * Shared with scanView, connectFail and bleClose, so initAnim must run before any of them.
     */
    private long refreshTime = System.currentTimeMillis();

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_home_broad_fragment;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Runs first because the state methods below use the animation.
        initAnim();
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        setDevice(device);
        // For type 0x36 the wifi icon is shown; for any other type the signal icon is reset to its
        // default through hideDeviceSignal.
        if (device.getType() == 0x36) {
            iv_wifi.setVisibility(View.VISIBLE);
        } else {
            hideDeviceSignal();
        }
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void refreshHistory() {
        // cl_data is still null before initView has run, so nothing can be drawn yet.
        if (cl_data == null)
            return;
        iv_no_data.clearAnimation();
        List<TempHumidityNew> homeGraphLineBeans = DBHelper.getInstance().getDBTempHumidityHelper().getTodayHourRecord(device.getDeviceId());
        if (homeGraphLineBeans != null && !homeGraphLineBeans.isEmpty()) {
            // The completion toast appears only while the swipe spinner is still running, and the
            // spinner is stopped right after.
            if (sfl.isRefreshing()) {
                MyToast.makeText(getContext(), getString(R.string.humiture_sync_data_complete), Toast.LENGTH_SHORT);
            }
            sfl.setRefreshing(false);

            cl_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            iv_no_data.setVisibility(View.GONE);
            // The list is created once and reused; clearing it before the rebuild keeps earlier
            // points from piling up.
            if (graphLineBeans == null) {
                graphLineBeans = new ArrayList<>();
            }
            graphLineBeans.clear();
            // Thresholds are pushed to the graph before the points are built and handed over, so
            // the graph marks points against the current limits.
            setWarm();
            toCreateDataLocal();
            graphLineView.setLineBeans(graphLineBeans);
            if (graphLineBeans.size() > 0) {
                // The first point is the first record of the query, shown as the day label until
                // the user selects a point.
                tv_time.setText(TimeUtils.getTimeDayAll(graphLineBeans.get(0).getTime(), "/"));
            }
        } else {
            tv_no_data.setText(getString(R.string.humiture_no_data));
            cl_data.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            iv_no_data.setVisibility(View.GONE);
            setWarm();
        }
    }

    public void setWarm() {
        // Flags and limits are kept in fields because setTempAndHumidity reads them; before the
        // first call both flags are false, so the null limit arrays are never read.
        isOpenTemp = SPHumiture.getInstance().isOpenTempWarm();
        isOpenHumidity = SPHumiture.getInstance().isOpenHumidityWarm();
        tempMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
        humidityMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);

        // Limits are stored in Celsius and compared in Celsius by setTempAndHumidity, but the
        // graph plots the device unit, so they are converted for a Fahrenheit device; the int cast
        // drops the fraction, e.g. a converted 87.8 becomes 87.
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, tempMaxMin[0], tempMaxMin[1], humidityMaxMin[0], humidityMaxMin[1]);
        } else {
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, (int) UnitUtils.CToF(tempMaxMin[0]), (int) UnitUtils.CToF(tempMaxMin[1]), humidityMaxMin[0], humidityMaxMin[1]);
        }
    }


    @Override
    public void setDevice(Device device) {
        // The device is stored by the parent first, so it is kept even when the views are not
        // ready and the method returns early.
        super.setDevice(device);
        if (device == null || tv_temp_tip == null || getContext() == null)
            return;
        // A missing unit is written back to the device as Celsius, so every later unit check in
        // this class sees a value.
        if (device.getUnit1() == null) {
            device.setUnit1(TempStatusUtils.TEMPUnit_C);
        }
        tempUnit = (device.getUnit1() == TempStatusUtils.TEMPUnit_C) ? TempStatusUtils.TEMP_C : TempStatusUtils.TEMP_F;
        tv_temp_tip.setText(String.format("%s(%s)", getString(R.string.humiture_tip_temp), tempUnit));
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            // Only a cached live reading (not the 255 sentinel) is re-shown in the newly chosen
            // unit.
            if (mTempC != 255)
                tv_temp_value.setText(mTempC + "");
        } else {
            if (mTempF != 255)
                tv_temp_value.setText(mTempF + "");
        }
        tv_temp_unit.setText(tempUnit);
        // The selected-point readouts are reset to placeholders because the graph is rebuilt
        // below.
        tv_time.setText("--");
        tv_temp_value_select.setText("--" + tempUnit);
        tv_humidity_value_select.setText("--%");
        refreshHistory();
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
        // Called when a graph point is selected; the flags say whether that point's temperature or
        // humidity is outside the limits and turn the text red.
        graphLineView.setOnSelectItemListener(new GraphLineBroadView.OnSelectItemListener() {
            @Override
            public void onItem(GraphLineBean bean, boolean isTemp, boolean isHumidity) {
                tv_time.setText(TimeUtils.getTimeMinuteAll(bean.getTime(), "/"));
                if (isTemp) {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));
                } else {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                if (isHumidity) {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));
                } else {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                // The value is shown with the current unit label, which matches the graph because
                // points are built in the device unit.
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
                // The spinner is stopped at once, so the toast in refreshHistory shows only if a
                // rebuild runs before this listener does.
                sfl.setRefreshing(false);
            }
        });
    }

    public void scanView() {
        if (iv_status == null || getContext() == null)
            return;
        // The old animation is cleared before the same one is attached and restarted, so the icon
        // does not keep a stale animation.
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon2);
        iv_status.setAnimation(animation);
        animation.start();
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect));
        // Tapping the status text is disabled while scanning; only connectFail makes it tappable
        // again.
        tv_status.setOnClickListener(null);
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon);
        tv_tip.setVisibility(View.GONE);
        // Shows the last-update line instead of the live tip until setTempAndHumidity receives a
        // reading and swaps them back.
        tv_test.setVisibility(View.VISIBLE);
        // Fills the readouts from the newest stored record so something shows while connecting.
        refreshData();
    }

    public void connectedDevice() {
        if (iv_status == null || getContext() == null)
            return;
        // Stops the scan rotation; the connected icon is static.
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon4);
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon2);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connected));
        tv_status.setOnClickListener(null);
    }

    public void showDeviceSignal(int progress) {
        if (iv_signal == null || getContext() == null)
            return;
        iv_signal.setVisibility(View.VISIBLE);
        // The icon comes from TempStatusUtils.getIconSignal based on the passed progress.
        iv_signal.setImageResource(TempStatusUtils.getIconSignal(progress));
    }

    public void hideDeviceSignal() {
        if (iv_signal == null || getContext() == null)
            return;
        // The view is made visible with the default signal icon rather than hidden; the value read
        // from SPHumiture is not used.
        iv_signal.setVisibility(View.VISIBLE);
        SPHumiture.getInstance().getSignalDb();
        iv_signal.setImageResource(R.mipmap.thermometer_set_signal_icon1);
    }

    public void connectFail() {
        if (iv_status == null || getContext() == null)
            return;

        animation.cancel();
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon);
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon3);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect_fail));
        // Only in this state does a tap on the status text reach onClick, which asks the host to
        // scan again.
        tv_status.setOnClickListener(this);
        tv_no_data.setVisibility(View.GONE);
    }

    public void bleClose() {
        if (iv_status == null || getContext() == null)
            return;

        animation.cancel();
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon);
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon1);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_ble_close));
        tv_status.setOnClickListener(null);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        // ShowBattery toggles the battery text between fully shown and invisible every 1500 ms,
        // making it blink; it is first sent by showBatteryIcon at 0%.
        if (msg.what == TempStatusUtils.ShowBattery) {
            if (tv_battery != null) {
                if (tv_battery.getAlpha() == 1) {
                    tv_battery.setAlpha(0);
                } else {
                    tv_battery.setAlpha(1);
                }
                // Removing any queued copy before re-sending keeps a single pending blink message.
                mHandler.removeMessages(TempStatusUtils.ShowBattery);
                mHandler.sendEmptyMessageDelayed(TempStatusUtils.ShowBattery, 1500);
            }
        }
    }

    public void setBatteryView(int battery) {
        // Repeated values are ignored, so a steady 0% does not restart the blink timer.
        if (myBattery != battery) {
            if (tv_battery == null || getContext() == null)
                return;
            // The value is remembered before the range check, so a value above 100 is recorded but
            // leaves the previous text and icon as they are.
            myBattery = battery;
            if (myBattery > 100)
                return;
            tv_battery.setVisibility(View.VISIBLE);
            tv_battery.setText(battery + "%");
            // Any blinking from a previous 0% is stopped and the text made fully visible again
            // before the new icon is chosen.
            mHandler.removeMessages(TempStatusUtils.ShowBattery);
            tv_battery.setAlpha(1);
            showBatteryIcon(battery);
        }
    }

    /**
     * Bands: 0 gets the empty icon and starts blinking after 2000 ms; 1-20, 21-40, 41-60 and 61-80
     * each have an icon; above 80 gets the full one. For example, 35 falls into the 21-40 band.
     */
    private void showBatteryIcon(int battery) {
        if (battery == 0) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon2, 0, 0, 0);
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


    public void setTempAndHumidity(float TempC, float Humidity, int unit) {
        if (tv_temp_value == null || getContext() == null)
            return;
        // unit says which scale TempC is in; the other scale is derived and rounded to one decimal
        // by formatting and parsing, e.g. a converted 77.04 is kept as 77.0.
        if (unit == TempStatusUtils.TEMPUnit_C) {
            // Locale.US forces a '.' decimal point, which Float.valueOf needs; a comma from some
            // locales would not parse.
            mTempF = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.CToF(TempC)));
            mTempC = TempC;
        } else {
            mTempF = TempC;
            mTempC = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.FToC(TempC)));
        }
        mHumidity = Humidity;
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            tv_temp_value.setText(mTempC + "");
        } else {
            tv_temp_value.setText(mTempF + "");
        }
        tv_humidity_value.setText(mHumidity + "");
        // The first live reading after a scan swaps the last-update line for the status tip.
        if (tv_tip.getVisibility() == View.GONE) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_test.setVisibility(View.GONE);
        }
        // Status words are always chosen from the Celsius value, whatever unit is on screen.
        String temp = String.format("%s %s,%s %s", getString(R.string.humiture_current_temp), getString(TempStatusUtils.TempStatus(mTempC)), getString(R.string.humiture_air), getString(TempStatusUtils.HumidityStatus(mHumidity)));
        tv_tip.setText(temp);

        if (isOpenTemp) {
            // Index 0 is the upper limit and index 1 the lower, both exclusive; with limits {30,
            // 10}, 30.0 stays white while 30.1 or 9.9 turns red.
            if ((mTempC > tempMaxMin[0] || mTempC < tempMaxMin[1])) {
                tv_temp_value.setTextColor(getResources().getColor(R.color.humiture_red));
                tv_temp_unit.setTextColor(getResources().getColor(R.color.humiture_red));
                // The alarm sound plays on every reading that is out of range, not only on the
                // first.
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
            // Same rule as temperature: above index 0 or below index 1 counts as out of range.
            if ((mHumidity > humidityMaxMin[0] || mHumidity < humidityMaxMin[1])) {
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
        int id = v.getId();
        // tv_status has this listener only after connectFail, so this branch sends SCAN to the
        // host only from the failed state.
        if (id == R.id.tv_status) {//点击连接
            fragmentToActivity.onEvent(TempStatusUtils.SCAN, null);
        } else if (id == R.id.iv_back) {
            getActivity().finish();
        }
    }


    private Animation initAnim() {
        // Turns 3,600,000 degrees about the view centre over 10,000,000 ms, which is 0.36 degrees
        // per ms, one full turn per second, at a steady rate.
        animation = new RotateAnimation(0f, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending blink so the handler does not touch the battery view after the
        // fragment is destroyed.
        mHandler.removeMessages(TempStatusUtils.ShowBattery);
    }


    public void refreshData() {
        if (tv_test == null || getContext() == null)
            return;
        // Uses the offline record with the highest id as the newest stored reading.
        TempHumidityNew tempHumidityNew = DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(device.getDeviceId());
        if (tempHumidityNew != null) {//说明有历史数据
            tv_test.setText(getString(R.string.humiture_data_update_time) + TimeUtils.getTimeMinuteAll(tempHumidityNew.getCreateTime()));
            // The stored record holds both scales, so the one matching the device unit is shown
            // without converting.
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                tv_temp_value.setText(tempHumidityNew.getTempC() + "");
            } else {
                tv_temp_value.setText(tempHumidityNew.getTempF() + "");
            }
            tv_humidity_value.setText(tempHumidityNew.getHumidity() + "");
        } else {
            // Without stored data the readouts are blanked rather than left with an older device's
            // values.
            tv_temp_value.setText("");
            tv_humidity_value.setText("");
            tv_test.setText("");
        }
    }

    /**
     * Filled by toCreateDataLocal and handed to the graph; refreshHistory creates and clears it
     * before each rebuild.
     */
    private List<GraphLineBean> graphLineBeans;

    /**
     * 构建图表数据<br>
     * 相邻记录之间缺失的每一分钟以 -100 占位，最多约 61 个点<br>
     */
    private void toCreateDataLocal() {
        // Each gap is this record's time minus the next one's, so gaps are filled only when
        // records run from newer to older; in the other order num1 is zero or negative and no
        // placeholders are added.
        List<TempHumidityNew> mList1 = DBHelper.getInstance().getDBTempHumidityHelper().getTodayHourRecord(device.getDeviceId());
        List<GraphLineBean> graphlinelist = new ArrayList<>();
        for (int i = 0; i < mList1.size(); i++) {
            TempHumidityNew bean = mList1.get(i);
            TempHumidityNew bean1 = null;
            GraphLineBean bean2 = new GraphLineBean();
            bean2.setTime(bean.getCreateTime());
            bean2.setHumiture(bean.getHumidity());
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                bean2.setTemp(bean.getTempC());
            } else {
                bean2.setTemp(bean.getTempF());
            }
            graphlinelist.add(bean2);
            if (i < mList1.size() - 1) {
                bean1 = mList1.get(i + 1);
            }
            if (bean1 != null) {
                long time = bean.getCreateTime();
                // Integer division rounds down: records 3 minutes apart give num1 = 3 and
                // placeholders one and two minutes before the newer record; 150 seconds apart give
                // num1 = 2 and one placeholder.
                int num1 = (int) ((time - bean1.getCreateTime()) / (60 * 1000));
                for (int n = 1; n < num1; n++) {
                    GraphLineBean graphLineBean = new GraphLineBean();
                    graphLineBean.setTime(time - n * 60 * 1000);
                    graphLineBean.setHumiture(-100);
                    graphLineBean.setTemp(-100);
                    graphlinelist.add(graphLineBean);
                }
            }
            // The size is checked only after a record and all its placeholders are added, so one
            // long gap can push the list past 61.
            if (graphlinelist.size() >= 61) {
                break;
            }
        }
        graphLineBeans.addAll(graphlinelist);
    }
}
