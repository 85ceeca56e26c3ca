/*
 * Home screen of a temperature and humidity device: it shows the live reading, battery level,
 * Bluetooth and WiFi state, and a chart of today's stored records. initData loads the device from
 * DBHelper if none is set, and setDevice applies the temperature unit. setDevice then calls
 * refreshHistory, which reads the records, calls setWarm to load the alarm thresholds, and fills
 * GraphLineView. Callers drive the status area through the public methods and push readings
 * through setTempAndHumidity. These methods share the alarm flags and thresholds, the 255
 * sentinels, myBattery, isShowWiFiName and one rotating animation. Requests go back out through
 * fragmentToActivity.onEvent.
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
import com.normevik.modulehygrothermograph.View.GraphLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_status, tv_battery, tv_temp_tip, tv_humidity_tip, tv_temp_value, tv_humidity_value, tv_temp_unit, tv_humidity_unit, tv_no_data;
    private TextView tv_temp_value_select, tv_humidity_value_select, tv_time, tv_tip, tv_test;
    private ImageView iv_no_data, iv_status, iv_back;
    private ConstraintLayout cl_data;
    /**
     * Last battery level handled by setBatteryView or setBatteryViewWiFi. It starts at 255 so the
     * first real level always differs and is drawn.
     */
    private int myBattery = 255;
    private boolean isOpenTemp;
    private boolean isOpenHumidity;
    /**
     * 255 means no live reading has arrived yet. setDevice only writes a temperature when the
     * value differs from 255.
     */
    private float mTempC = 255, mTempF = 255;
    private float mHumidity = 255;
    private GraphLineView graphLineView;
    private List<GraphLineBean> graphLineBeans;
    /**
     * Filled by setWarm in Celsius. Index 0 acts as the upper bound and index 1 as the lower
     * bound, as the comparisons in setTempAndHumidity show.
     */
    private int[] tempMaxMin;
    private int[] humidityMaxMin;
    /**
     * One animation object is shared by iv_status and iv_no_data. Cancelling it in one status
     * method stops the spin on both views.
     */
    private Animation animation;
    private String tempUnit = TempStatusUtils.TEMP_C;
    private ImageView iv_ble, iv_wifi, iv_signal;
    private SwipeRefreshLayout sfl;
    /**
     * Time of the last pull-to-refresh that reached the host. It starts at construction, so a pull
     * within six minutes of creation is only answered by hiding the spinner.
     */
    private long refreshTime = System.currentTimeMillis();

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_home_fragment;
    }


    @Override
    protected void initData() {
        // The animation must exist before any status method starts or cancels it.
        initAnim();
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        setDevice(device);
        // A device type of 54 shows the WiFi icon. Any other type gets the no-signal icon through
        // hideDeviceSignal.
        if (device.getType() == 54) {
            iv_wifi.setVisibility(View.VISIBLE);
        } else {
            hideDeviceSignal();
        }
        // Shows the newest stored record until a live reading arrives.
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            // Makes the battery text blink by toggling alpha between 0 and 1 every 1500 ms.
            // showBatteryIcon starts the loop for a 0% level. setBatteryView, setBatteryViewWiFi
            // and onDestroy stop it by removing the pending message.
            case TempStatusUtils.ShowBattery:
                if (null != tv_battery) {
                    if (tv_battery.getAlpha() == 1) {
                        tv_battery.setAlpha(0F);
                    } else {
                        tv_battery.setAlpha(1F);
                    }
                    // Removing first keeps only one message queued, so the blink interval stays at
                    // 1500 ms.
                    mHandler.removeMessages(TempStatusUtils.ShowBattery);
                    mHandler.sendEmptyMessageDelayed(TempStatusUtils.ShowBattery, 1500);
                }
                break;

        }
    }

    /**
     * 刷新历史数据
     */
    public void refreshHistory() {
        // cl_data is bound in initView, so a null here means the views are not ready yet.
        if (null == cl_data) {
            return;
        }
        //关闭加载动画
        iv_no_data.clearAnimation();
        // Reads today's records for the current device. The chart gets one GraphLineBean per
        // record, with the temperature taken from the column that matches the device unit.
        List<TempHumidityNew> list = DBHelper.getInstance().getDBTempHumidityHelper().getTodayHourRecord(device.getDeviceId());
        // With no records, the placeholder text is shown, the spinner is stopped and thresholds
        // are still loaded. This keeps the alarm checks in setTempAndHumidity working.
        if (list == null || list.isEmpty()) {
            tv_no_data.setText(getString(R.string.humiture_no_data));
            cl_data.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            iv_no_data.setVisibility(View.GONE);
            sfl.setRefreshing(false);
            setWarm();
            return;
        }
        // The completion toast appears only when this refresh ended a pull-to-refresh. The spinner
        // is stopped right after.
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
        // Thresholds are loaded before the beans are built, so the chart knows its alarm lines
        // when setLineBeans runs.
        setWarm();
        for (TempHumidityNew historyRecord : list) {
            GraphLineBean graphLineBean = new GraphLineBean();
            graphLineBean.setTime(historyRecord.getCreateTime());
            graphLineBean.setHumiture(historyRecord.getHumidity());
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                graphLineBean.setTemp(historyRecord.getTempC());
            } else {
                graphLineBean.setTemp(historyRecord.getTempF());
            }
            graphLineBeans.add(graphLineBean);
        }
        // The anchor for padding is the time of the last real entry.
        long time = graphLineBeans.get(graphLineBeans.size() - 1).getTime();
        int size = graphLineBeans.size();
        // Short lists are padded with filler entries whose temperature and humidity are -100. The
        // loop runs from 0 to 61 - size inclusive, so it adds 62 - size entries. For 10 records it
        // adds 52 entries, giving 62, with times 1, 2, 3 … minutes before the anchor.
        if (size < 61) {
            for (int i = 0; i <= 61 - size; i++) {
                GraphLineBean graphLineBean = new GraphLineBean();
                graphLineBean.setTime(time - 1000 * 60 * (i + 1));
                graphLineBean.setHumiture(-100);
                graphLineBean.setTemp(-100);
                graphLineBeans.add(graphLineBean);
            }
        }
        graphLineView.setLineBeans(graphLineBeans);

        if (graphLineBeans.size() > 0) {
            // The date label uses the first entry's time.
            tv_time.setText(TimeUtils.getTimeDayAll(graphLineBeans.get(0).getTime(), "/"));
        }
    }


    /***
     * 设置告警
     */
    public void setWarm() {
        // The flags and both arrays are set together here. Because the flags default to false,
        // setTempAndHumidity only reads the arrays after this method has run.
        isOpenTemp = SPHumiture.getInstance().isOpenTempWarm();
        isOpenHumidity = SPHumiture.getInstance().isOpenHumidityWarm();
        //温度告警数据
        tempMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
        //湿度告警数据
        humidityMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);
        // Thresholds are stored in Celsius. For a Fahrenheit device they are converted with CToF
        // and cast to int, which drops the fraction, so the chart lines match the plotted unit.
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, tempMaxMin[0], tempMaxMin[1], humidityMaxMin[0], humidityMaxMin[1]);
        } else {
            graphLineView.setWarmStatus(isOpenTemp, isOpenHumidity, (int) UnitUtils.CToF(tempMaxMin[0]), (int) UnitUtils.CToF(tempMaxMin[1]), humidityMaxMin[0], humidityMaxMin[1]);
        }
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Needs bound views and an attached context. Earlier calls only store the device through
        // the superclass.
        if (null != device && tv_temp_tip != null && getContext()!=null ) {
            // A missing unit defaults to Celsius and is written back into the device, so later
            // getUnit1 comparisons see a value.
            if (device.getUnit1() == null) {
                device.setUnit1(TempStatusUtils.TEMPUnit_C);
            }
            tempUnit = device.getUnit1() == TempStatusUtils.TEMPUnit_C ? TempStatusUtils.TEMP_C : TempStatusUtils.TEMP_F;
            tv_temp_tip.setText(String.format("%s(%s)", getString(R.string.humiture_tip_temp), tempUnit));
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                // A cached live reading is re-shown in the new unit. The 255 sentinel skips this
                // when no reading has been received.
                if (mTempC != 255) {
                    tv_temp_value.setText("" + mTempC);
                }
            } else {
                if (mTempF != 255) {
                    tv_temp_value.setText("" + mTempF);
                }
            }
            tv_temp_unit.setText(tempUnit);
            // Clears the chart selection readouts, since the stored values may be in the old unit,
            // and then redraws the history.
            tv_time.setText("--");
            tv_temp_value_select.setText("--" + tempUnit);
            tv_humidity_value_select.setText("--%");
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
        // The humidity label is fixed to a percent unit, while the temperature label is set per
        // device in setDevice.
        tv_humidity_tip.setText(getString(R.string.humiture_tip_humidity) + "(%)");

        iv_back.setOnClickListener(this);
        graphLineView.setOnSelectItemListener(new GraphLineView.OnSelectItemListener() {
            @Override
            public void onItem(GraphLineBean graphLineBean, boolean isTempAlarm, boolean isHumidityAlarm) {
                // A chart selection shows that point's time and values. Each value turns red when
                // the chart reports it as past its alarm threshold and is black otherwise.
                tv_time.setText(TimeUtils.getTimeMinuteAll(graphLineBean.getTime(), "/"));
                if (isTempAlarm) {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));

                } else {
                    tv_temp_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                if (isHumidityAlarm) {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.publicWarningRed));
                } else {
                    tv_humidity_value_select.setTextColor(getResources().getColor(R.color.blackTextColor));
                }
                tv_temp_value_select.setText(graphLineBean.getTemp() + tempUnit);
                tv_humidity_value_select.setText(graphLineBean.getHumiture() + "%");

            }

            @Override
            public void onClick() {
            }

            @Override
            public void onUp() {}
        });
        sfl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only asks the host for WiFi records when more than six minutes (360000
                // ms) have passed since the last one. Otherwise the spinner is hidden after one
                // second with no request.
                if (System.currentTimeMillis() - refreshTime > 1000 * 60 * 6) {
                    refreshTime = System.currentTimeMillis();
                    // The spinner keeps turning until refreshHistory calls setRefreshing(false)
                    // once the records are stored.
                    fragmentToActivity.onEvent(TempStatusUtils.Refresh_wifi_record, null);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sfl.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }


    /**
     * 扫描界面
     */
    public void scanView() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        // Clears any earlier animation before attaching the shared one, so the status icon spins
        // from a fresh start.
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon2);
        iv_status.setAnimation(animation);
        animation.start();
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect));
        tv_status.setOnClickListener(null);
        // Resets the Bluetooth icon to its not-connected image, shows the last-update line instead
        // of the status tip, and reloads the newest stored record.
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon);
        tv_tip.setVisibility(View.GONE);
        tv_test.setVisibility(View.VISIBLE);
        isShowWiFiName = false;
        refreshData();
    }

    /**
     * 数据同步
     */
    public void synchronizationData() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        // Shows a spinning, tinted download icon in place of the chart. refreshHistory later
        // clears that animation and hides the placeholder.
        isShowWiFiName = false;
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
        iv_no_data.startAnimation(animation);
    }


    /**
     * 连接
     */
    public void connectedDevice() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        // Stops the spinner only on iv_status. The Bluetooth icon switches to its connected image.
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon4);
        iv_ble.setImageResource(R.mipmap.thermometer_home_bluetooth_icon2);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connected));
        tv_status.setOnClickListener(null);
    }

    /**
     * 显示设备信号
     */
    public void showDeviceSignal() {
        if (iv_signal == null || getContext()==null) {
            return;
        }
        iv_signal.setVisibility(View.VISIBLE);
        // Uses the signal value held by SPHumiture. The overload below takes the value directly,
        // and both map it to an icon through TempStatusUtils.getIconSignal.
        int mSignalDb = SPHumiture.getInstance().getSignalDb();
        iv_signal.setImageResource(TempStatusUtils.getIconSignal(mSignalDb));
    }

    /**
     * 显示设备信号
     */
    public void showDeviceSignal(int mSignalDb) {
        if (iv_signal == null || getContext()==null) {
            return;
        }
        iv_signal.setVisibility(View.VISIBLE);
        iv_signal.setImageResource(TempStatusUtils.getIconSignal(mSignalDb));
    }

    /**
     * 显示无信号图标
     */
    public void hideDeviceSignal() {
        if (iv_signal == null || getContext()==null) {
            return;
        }
        // The view is made visible with the no-signal image rather than hidden, so devices without
        // WiFi still show an icon.
        iv_signal.setVisibility(View.VISIBLE);
        SPHumiture.getInstance().getSignalDb();
        iv_signal.setImageResource(R.mipmap.thermometer_set_signal_icon1);
    }

    /**
     * True only while the status line shows a WiFi network name. showWiFiDisConnect uses it to
     * decide whether to clear the status line. Every other status change that rewrites the line
     * resets it to false.
     */
    private boolean isShowWiFiName;

    /**
     * 显示 WiFi
     */
    public void showWiFiName(String wifiName) {
        if (iv_status == null || getContext()==null) {
            return;
        }
        isShowWiFiName = true;
        iv_status.clearAnimation();
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon4);
        // The status line is the network name followed by the localized online suffix.
        tv_status.setText(wifiName + getString(R.string.humiture_who_online));
        tv_status.setOnClickListener(null);
    }

    /**
     * wifi 服务已 连接
     */
    public void showWiFiIsConnect() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        iv_wifi.setImageResource(R.mipmap.thermometer_home_wifi_icon2);
    }

    /**
     * wifi 服务 显示 电量
     */
    public void showBatteryWiFi() {
        // Visibility is handled here for WiFi devices, because setBatteryViewWiFi changes only
        // text and icon.
        if (tv_battery != null) {
            tv_battery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * wifi 服务 隐藏 电量
     */
    public void hideBatteryWiFi() {
        if (tv_battery != null) {
            tv_battery.setVisibility(View.GONE);
        }
    }
    /**
     * wifi 连接失败
     */
    public void showWiFiFail() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        // Cancelling the shared animation stops the spin on iv_status and on iv_no_data.
        animation.cancel();
        isShowWiFiName = false;
        iv_status.setImageResource(R.mipmap.thermometer_not_configured_wifi_icon);
        tv_status.setText(getString(R.string.humiture_wifi_offline_data));
        tv_status.setOnClickListener(null);
        iv_wifi.setImageResource(R.mipmap.thermometer_home_wifi_icon2_1);
    }
    /**
     * wifi 服务 断开
     */
    public void showWiFiDisConnect() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        tv_status.setOnClickListener(null);
        iv_wifi.setImageResource(R.mipmap.thermometer_home_wifi_icon);
        // The status icon and text are cleared only if they show the WiFi name. A connect-fail or
        // Bluetooth message stays in place.
        if (isShowWiFiName) {
            isShowWiFiName = false;
            iv_status.setImageResource(0);
            tv_status.setText("");
        }
    }


    /**
     * 连接设备失败
     */
    public void connectFail() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        animation.cancel();
        isShowWiFiName = false;
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon3);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_connect_fail));
        // This is the one state where tapping the status line does something: onClick sends a SCAN
        // event to retry. The other status methods remove the listener.
        tv_status.setOnClickListener(this);
        tv_no_data.setVisibility(View.GONE);
    }

    /**
     * 蓝牙已关闭无法连接
     */
    public void bleClose() {
        if (iv_status == null || getContext()==null) {
            return;
        }
        animation.cancel();
        isShowWiFiName = false;
        iv_status.setImageResource(R.mipmap.humiture_home_state_icon1);
        tv_status.setText(getContext().getResources().getString(R.string.humiture_device_ble_close));
        tv_status.setOnClickListener(null);
    }


    /**
     * 电量
     *
     * @param battery
     */
    public void setBatteryView(int battery) {
        if (null == tv_battery || getContext() == null) {
            return;
        }
        // Repeated levels return early, so an unchanged level does not reset the blink or redraw
        // the icon.
        if (myBattery != battery) {
            myBattery = battery;
        } else {
            return;
        }
        if (null != tv_battery && getContext()!=null ) {
            // Levels above 100 are stored in myBattery but never drawn. A later valid level still
            // differs from them and is shown.
            if (myBattery > 100) {
                return;
            }
            tv_battery.setVisibility(View.VISIBLE);
            tv_battery.setText(battery + "%");
            // A changed level stops any running blink and restores full opacity. showBatteryIcon
            // restarts the blink only if the new level is 0.
            mHandler.removeMessages(TempStatusUtils.ShowBattery);
            tv_battery.setAlpha(1F);
            showBatteryIcon(battery);
        }

    }

    /**
     * WiFi 电量
     */
    public void setBatteryViewWiFi(int battery) {
        if (null == tv_battery || getContext() == null) {
            return;
        }
        if (myBattery != battery) {
            myBattery = battery;
        } else {
            return;
        }
        if (null != tv_battery && getContext()!=null ) {
            if (myBattery > 100) {
                return;
            }
            tv_battery.setText(battery + "%");
            mHandler.removeMessages(TempStatusUtils.ShowBattery);
            tv_battery.setAlpha(1F);
            showBatteryIcon(battery);
        }

    }

    /**
     * 显示电量图标
     *
     * @param battery
     */
    private void showBatteryIcon(int battery) {
        // Picks the icon by 20-point bands: 0 is the empty icon and starts the blink after 2000
        // ms, 1 to 20 is icon3, 21 to 40 is icon4, 41 to 60 is icon5, 61 to 80 is icon6, and above
        // 80 is icon7. For example, 35 gets icon4. A negative value falls into the 20 or below
        // band.
        if (battery == 0) {
            tv_battery.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.humiture_home_battery_icon2, 0, 0, 0);
            mHandler.sendEmptyMessageDelayed(TempStatusUtils.ShowBattery, 2000);
        } else {
            if (battery <= 20) {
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
    }

    /**
     * 连接成功 设置 温湿度
     *
     * @param temp
     * @param humidity
     * @param unit
     */
    public void setTempAndHumidity(float temp, float humidity, int unit) {
        if (null != tv_temp_value && getContext()!=null ) {
            // The reading arrives in one unit and the other is derived and rounded to one decimal.
            // Locale.US keeps the decimal point a dot, so Float.valueOf can parse the formatted
            // text even when the system locale uses a comma.
            if (unit == TempStatusUtils.TEMPUnit_C) {
                mTempF = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.CToF(temp)));
                mTempC = temp;
            } else {
                mTempF = temp;
                mTempC = Float.valueOf(String.format(Locale.US, "%.1f", UnitUtils.FToC(temp)));
            }
            mHumidity = humidity;
            // The displayed value follows the device unit, not the unit the reading arrived in.
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                tv_temp_value.setText("" + mTempC);
            } else {
                tv_temp_value.setText("" + mTempF);
            }
            tv_humidity_value.setText("" + mHumidity);
            // The first live reading swaps the last-update line for the status tip. scanView swaps
            // them back.
            if (tv_tip.getVisibility() == View.GONE) {
                tv_tip.setVisibility(View.VISIBLE);
                tv_test.setVisibility(View.GONE);
            }
            // The tip text is built from the Celsius value and the humidity, each mapped to a
            // status string by TempStatusUtils.
            tv_tip.setText(String.format("%s %s,%s %s", getString(R.string.humiture_current_temp), getString(TempStatusUtils.TempStatus(mTempC)), getString(R.string.humiture_air), getString(TempStatusUtils.HumidityStatus(mHumidity))));
            // The range check always uses mTempC, because the thresholds are stored in Celsius. An
            // out-of-range value turns red and plays the alarm sound on each reading.
            if (isOpenTemp) {
                //开启了温度告警 判断温度范围
                if (mTempC > tempMaxMin[0] || mTempC < tempMaxMin[1]) {
                    //超出范围  开始 告警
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

            // Humidity uses the same rule with humidityMaxMin, index 0 as the upper bound and
            // index 1 as the lower bound. When both values are out of range, the sound is played
            // twice.
            if (isOpenHumidity) {
                //开启了湿度告警 判断湿度范围
                if (mHumidity > humidityMaxMin[0] || mHumidity < humidityMaxMin[1]) {
                    //超出范围  开始 告警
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
    }

    @Override
    public void onClick(View view) {
        // tv_status only has this listener after connectFail. iv_back closes the whole activity.
        if (view.getId() == R.id.tv_status) {
            fragmentToActivity.onEvent(TempStatusUtils.SCAN, null);
        } else if (view.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    private Animation initAnim() {
        // Spins about the view's center from 0 to 3600000 degrees over 10000000 ms, which is 0.36
        // degrees per ms or one turn per second. The linear interpolator keeps the speed constant,
        // and the animation restarts when it ends.
        animation = new RotateAnimation(0f, 3600 * 1000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000 * 1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending blink message so the handler does not call back into a destroyed
        // fragment.
        mHandler.removeMessages(TempStatusUtils.ShowBattery);
    }

    /**
     * 刷新 测试数据
     */
    public void refreshData() {
        if (null == tv_test || getContext()==null) {
            return;
        }
        // Shows the record with the highest id for this device, with its time on the last-update
        // line and its reading in the unit the device uses. With no record, all three texts are
        // cleared.
        TempHumidityNew historyRecord = DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(device.getDeviceId());
        if (null != historyRecord) {
            tv_test.setText(getString(R.string.humiture_data_update_time) + TimeUtils.getTimeMinuteAll(historyRecord.getCreateTime()));
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                tv_temp_value.setText("" + historyRecord.getTempC());
            } else {
                tv_temp_value.setText("" + historyRecord.getTempF());
            }
            tv_humidity_value.setText("" + historyRecord.getHumidity());
        } else {
            tv_temp_value.setText("");
            tv_humidity_value.setText("");
            tv_test.setText("");
        }
    }
}
