/*
 * Lets the user list, add, edit, toggle and delete up to five alarm clocks for a hygrothermograph
 * device, and keeps the list as JSON in SPHumiture. Each change updates the RecyclerView, the add
 * icon and the empty view. It then reaches the device in one of two ways: as a single
 * BleUtils.setAlarmClock command through HumitureBleData when that instance exists, or else
 * through upData, which rebuilds the whole alarm set into the device config and uploads it.
 * alarmBeanList is shared by the adapter and every callback.
 */
package com.normevik.modulehygrothermograph;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceConfigBean;
import com.normevik.httplib.device.bean.DeviceConfigBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

import java.util.ArrayList;
import java.util.List;

/**
 * alarmPoint holds one flag per alarm number 1 to 5, and index 0 is unused. A slot becomes 1 when
 * a time is chosen for that alarm and 0 when the alarm is deleted. The add button takes the lowest
 * free slot, and upData sends a clear entry for every free slot.
 */
public class AlarmClockWiFiActivity extends BaseLanguageActivity {
    private RecyclerView rv;
    private ImageView iv_add;
    private TextView tv_no_data;
    private AlarmAdapter alarmAdapter;
    private List<AlarmBean> alarmBeanList;
    //记录闹钟情况
    private int[] alarmPoint = new int[6];

    private ImageView iv_back;

    /**
     * Loaded from SPHumiture in onCreate; upData writes the alarm string into it, and a successful
     * upload replaces it with the server's copy.
     */
    private DeviceConfigBean deviceConfigBean;
    private DeviceHttpUtils deviceHttpUtils;
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeBar(getResources().getColor(R.color.public_bg));
        setContentView(R.layout.activity_alarm_clock);
        deviceConfigBean = SPHumiture.getInstance().getDeviceConfig();
        rv = findViewById(R.id.rv);
        iv_add = findViewById(R.id.iv_add);
        tv_no_data = findViewById(R.id.tv_no_data);
        iv_back = findViewById(R.id.iv_back);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        alarmBeanList = new ArrayList<>();
        deviceHttpUtils = new DeviceHttpUtils();
        // An empty string is the saved marker for no alarms, so parsing is skipped and the list
        // stays the fresh empty ArrayList.
        String alarmClock = SPHumiture.getInstance().getAlarmClock();
        if (!alarmClock.equals("")) {
            alarmBeanList = JsonHelper.jsonToArrayList(alarmClock, AlarmBean.class);
        }
        if (alarmBeanList.isEmpty()) {
            tv_no_data.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        // Five is the alarm limit; the icon2 image shows the add button as full, and its click
        // handler ignores taps at this size.
        if (alarmBeanList.size() == 5) {
            iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
        }
        alarmAdapter = new AlarmAdapter(this, alarmBeanList, alarmPoint, new AlarmAdapter.OnItemOnClick() {
            @Override
            public void onItemDel(int position) {
                AlarmBean alarmBean = alarmBeanList.get(position);
                // The slot is freed before removal so the next added alarm can reuse this number.
                alarmPoint[alarmBean.getNo()] = 0;
                alarmBeanList.remove(alarmBean);
                alarmAdapter.notifyDataSetChanged();
                if (alarmBeanList.size() == 5) {
                    iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
                } else {
                    iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon);
                }
                if (alarmBeanList.isEmpty()) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                }
                // With a BLE instance only the delete command (type 1) for this alarm number is
                // sent; otherwise the full set is re-uploaded through the server config.
                if (HumitureBleData.getInstance()!=null){
                    HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(1, alarmBean.getNo(), 0, 0, 0));
                }else {
                    isChange = true;
                    upData();
                }
                // Saving an empty string instead of an empty JSON array matches the check in
                // onCreate.
                if (alarmBeanList.isEmpty()) {
                    SPHumiture.getInstance().saveAlarmClock("");
                } else {
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                }
            }

            @Override
            public void onItemClick(int position) {
                showTimeDialog(alarmBeanList.get(position));
            }

            @Override
            public void onItemSwitch(int position) {
                AlarmBean alarmBean = alarmBeanList.get(position);
                // The bean is changed in place, so alarmBean below already holds the flipped
                // state.
                int state = alarmBeanList.get(position).getState() == 0 ? 1 : 0;
                alarmBeanList.get(position).setState(state);
                if (HumitureBleData.getInstance()!=null){
                    // Over BLE, state 0 sends command type 2 with only the alarm number, while
                    // state 1 resends the whole alarm with command type 0.
                    if (alarmBean.getState() == 0) {
                        HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(2, alarmBean.getNo(), 0, 0, 0));
                    } else {
                        HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(0, alarmBean.getNo(), alarmBean.getMode(), alarmBean.getSeconds(), alarmBean.getState()));
                    }
                }else {
                    isChange = true;
                    upData();
                }
                SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
            }
        });

        rv.setAdapter(alarmAdapter);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alarmBeanList.size() == 5) return;
                AlarmBean bean = new AlarmBean();
                // Takes the lowest alarm number whose flag is 0, scanning 1 to 5; with slots 1 and
                // 2 taken, for example, the new alarm gets number 3. An empty list always starts
                // at 1.
                if (!alarmBeanList.isEmpty()) {
                    for (int i = 1; i < alarmPoint.length; i++) {
                        if (alarmPoint[i] == 0) {
                            bean.setNo(i);
                            break;
                        }
                    }
                } else {
                    bean.setNo(1);
                }
                // New alarms start in state 1 and mode 0 at 3600 * 7 = 25200 seconds. The bean
                // joins the list only if the user confirms a time in the dialog.
                bean.setState(1);
                bean.setSeconds(3600 * 7);
                bean.setMode(0);
                showTimeDialog(bean);
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * 显示时间弹窗
     */
    private void showTimeDialog(AlarmBean alarmBean) {
        // Serves both new and existing alarms. Cancel changes nothing, so a new bean is dropped
        // and its slot stays free.
        SelectTimeDialog dialog = new SelectTimeDialog(alarmBean.getSeconds(), new SelectTimeDialog.OnDialogListener() {
            @Override
            public void onSelect(int seconds, String hour, String min) {

                alarmBean.setSeconds(seconds);
                alarmPoint[alarmBean.getNo()] = 1;

                // An edited alarm is the same object already in the list, so contains finds it and
                // it is not appended a second time.
                if (!alarmBeanList.contains(alarmBean)) {
                    alarmBeanList.add(alarmBean);
                }
                alarmAdapter.notifyDataSetChanged();
                if (alarmBeanList.size() == 5) {
                    iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
                } else {
                    iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon);
                }
                if (!alarmBeanList.isEmpty()) {
                    tv_no_data.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                }

                if (HumitureBleData.getInstance()!=null){
                    HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(0, alarmBean.getNo(), alarmBean.getMode(), alarmBean.getSeconds(), alarmBean.getState()));
                }else {
                    isChange = true;
                    upData();
                }
                SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show(getSupportFragmentManager());

    }


    /**
     * 添加意义透明栏（即可全屏的时候在状态栏有一个背景色）
     *
     * @param backgroundColor 传入一个颜色，改变状态栏背景颜色
     */
    public void changeBar(int backgroundColor) {
        Window window = getWindow();
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint the status bar itself, which setStatusBarColor needs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Android 5.0以上版本才有的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(backgroundColor);
        }
    }

    /**
     * Encodes the whole alarm table as one comma-separated string. Each alarm gives a set entry
     * (type 0) in list order, passed through BleUtils.replenishData. When there are fewer than
     * five alarms, a clear entry (type 1) follows for each free slot. For example, alarms 1 and 3
     * with those slots marked give set 1, set 3, clear 2, clear 4, clear 5.
     */
    private void upData() {
        StringBuffer sb = null;
        List<String> array = new ArrayList<>();
        for (AlarmBean alarmBean : alarmBeanList) {
            array.add(BleUtils.replenishData(BleUtils.setAlarmClock(0, alarmBean.getNo(), alarmBean.getMode(), alarmBean.getSeconds(), alarmBean.getState())));
        }
        if (alarmBeanList.size() != 5) {
            for (int i = 1; i < alarmPoint.length; i++) {
                if (alarmPoint[i] == 0) {
                    array.add(BleUtils.replenishData(BleUtils.setAlarmClock(1, i, 0, 0, 0)));
                }
            }
        }
        sb = new StringBuffer();
        for (int i = 0; i < array.size(); i++) {
            sb.append(array.get(i));
            if (i != array.size() - 1) {
                sb.append(",");
            }
        }

        deviceConfigBean.setClockStatus(1);
        deviceConfigBean.setClock(sb.toString().trim());
        // The config is saved locally and the notice shown before the request, so the local copy
        // keeps the change even if the upload fails.
        SPHumiture.getInstance().saveDeviceConfig(JsonHelper.toJsonString(deviceConfigBean));
        MyToast.makeText(AlarmClockWiFiActivity.this, R.string.humiture_setting_change_tip, Toast.LENGTH_SHORT);
        deviceHttpUtils.setDeviceConfig(SP.getInstance().getToken(), SP.getInstance().getAppUserId(), SPHumiture.getInstance().getDeviceId(),
                deviceConfigBean, new DeviceHttpUtils.OnAddDeviceConfigListener() {
                    @Override
                    public void onSuccess(AddDeviceConfigBean bean) {
                        // On success the server's config replaces the local one, and saveState
                        // pushes its status flags; a success with null data keeps the local copy.
                        if (bean.getData() != null) {
                            deviceConfigBean = bean.getData();
                            saveState();
                            SPHumiture.getInstance().saveDeviceConfig(JsonHelper.toJsonString(deviceConfigBean));
                        }
                    }

                    @Override
                    public void onFailed(AddDeviceConfigBean bean) {
                        MyToast.makeText(AlarmClockWiFiActivity.this, R.string.upload_failed_tips, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Derives two flags from alarmStatus and autoConfig. An alarmStatus other than 1 gives 0 and
     * 0. With alarmStatus 1, autoConfig "1" gives alarmState 0 and configState 1, "2" gives 1 and
     * 0, and null or any other value gives 1 and 1.
     */
    public void saveState() {
        int alarmState = 0, configState = 0;
        if (deviceConfigBean.getAlarmStatus() == 1) {
            alarmState = 1;
            configState = 1;
            if (deviceConfigBean.getAutoConfig() != null) {
                if (deviceConfigBean.getAutoConfig().equals("1")) {
                    alarmState = 0;
                    configState = 1;
                } else if (deviceConfigBean.getAutoConfig().equals("2")) {
                    alarmState = 1;
                    configState = 0;
                } else {
                    alarmState = 1;
                    configState = 1;
                }
            }
        }
        SPHumiture.getInstance().bleModuleIsChange(deviceConfigBean.getUnitStatus(), deviceConfigBean.getTimerTaskStatus(), alarmState, configState, deviceConfigBean.getClockStatus(), deviceConfigBean.getTellTimerStatus(),
                deviceConfigBean.getNightLightStatus(), deviceConfigBean.getBacklightStatus(), deviceConfigBean.getCalibrationStatus());
    }

}
