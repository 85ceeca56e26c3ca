/*
 * Lets the user add, edit, toggle and delete up to five alarm clocks on a humidity and temperature
 * device over BLE. The list is loaded from a JSON string in preferences. After each change the
 * list is saved back and a set-alarm command is sent with the alarm number, mode, time in seconds
 * and state. The adapter marks used alarm numbers in a shared slot array, and the add button reads
 * that array to pick a free number. Each change first checks that the BLE data instance exists and
 * shows a connect-device toast if it does not.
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

import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulehygrothermograph.Ble.BleUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟
 */
public class AlarmClockActivity extends BaseLanguageActivity {

    private ImageView iv_back;
    private ImageView iv_add;
    private RecyclerView rv;
    private TextView tv_no_data;
    private List<AlarmBean> alarmBeanList;
    private AlarmAdapter alarmAdapter;
    /**
     * Index is the alarm number and 1 means used. Only indexes 1 to 5 are handed out, which
     * matches the five-alarm cap.
     */
    private int[] alarmPoint = new int[6];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeBar(this.getResources().getColor(R.color.public_bg));
        setContentView(R.layout.activity_alarm_clock);

        rv = findViewById(R.id.rv);
        iv_add = findViewById(R.id.iv_add);
        tv_no_data = findViewById(R.id.tv_no_data);
        iv_back = findViewById(R.id.iv_back);

        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        alarmBeanList = new ArrayList<>();
        String alarmData = SPHumiture.getInstance().getAlarmClock();
        // An empty saved string means there are no alarms, and it is also what a delete saves once
        // the list is empty.
        if (!alarmData.equals("")) {
            alarmBeanList = JsonHelper.jsonToArrayList(alarmData, AlarmBean.class);
        }
        //显示添加时间文字
        if (alarmBeanList.isEmpty()) {
            tv_no_data.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        //已经有5个自动禁用按键
        if (alarmBeanList.size() == 5) {
            iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
        }
        alarmAdapter = new AlarmAdapter(this, alarmBeanList, alarmPoint, new AlarmAdapter.OnItemOnClick() {
            @Override
            public void onItemDel(int position) {
                // A null BLE data instance is treated as not connected, and nothing changes
                // locally unless the command can be sent.
                if (HumitureBleData.getInstance() != null) {
                    AlarmBean alarmBean = alarmBeanList.get(position);
                    //序号恢复成未使用
                    alarmPoint[alarmBean.getNo()] = 0;
                    //关闭闹钟
                    HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(1, alarmBean.getNo(), 0, 0, 0));
                    // The bean is removed by object, and the number was freed just before, so the
                    // next add can reuse it.
                    alarmBeanList.remove(alarmBean);
                    alarmAdapter.notifyDataSetChanged();
                    if (alarmBeanList.isEmpty()) {
                        SPHumiture.getInstance().saveAlarmClock("");
                    } else {
                        SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                    }
                    //已经有5个自动禁用按键
                    if (alarmBeanList.size() == 5) {
                        iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
                    } else {
                        iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon);
                    }
                    // There is no else branch because a delete cannot make an empty list
                    // non-empty.
                    if (alarmBeanList.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    }
                } else {
                    MyToast.makeText(AlarmClockActivity.this, AlarmClockActivity.this.getString(R.string.humiture_connect_dev_tips), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onItemClick(int position) {

                showTimeDialog(alarmBeanList.get(position));
            }

            @Override
            public void onItemSwitch(int position) {
                if (HumitureBleData.getInstance() != null) {
                    AlarmBean alarmBean = alarmBeanList.get(position);
                    //打开关闭闹钟
                    int state = alarmBeanList.get(position).getState() == 0 ? 1 : 0;
                    alarmBean.setState(state);
                    alarmBeanList.get(position).setState(state);
                    if (alarmBean.getState() == 0) {
                        // Switching off sends command 2 with zeroed fields. Switching on resends
                        // the full alarm with command 0, the same command the time dialog uses to
                        // set an alarm.
                        HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(2, alarmBean.getNo(), 0, 0, 0));
                    } else {
                        HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(0, alarmBean.getNo(), alarmBean.getMode(), alarmBean.getSeconds(), alarmBean.getState()));

                    }
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));
                } else {
                    MyToast.makeText(AlarmClockActivity.this, AlarmClockActivity.this.getString(R.string.humiture_connect_dev_tips), Toast.LENGTH_SHORT);
                }

            }
        });
        rv.setAdapter(alarmAdapter);


        //添加闹钟
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tap does nothing at five alarms, which matches the grey add icon.
                if (alarmBeanList.size() == 5) {
                    return;
                }
                AlarmBean alarmBean = new AlarmBean();
                if (!alarmBeanList.isEmpty()) {
                    // This takes the lowest unused number from 1 up, for example 3 when 1, 2 and 4
                    // are marked. The marks come only from adapter binding, so they depend on
                    // every row having been bound.
                    for (int i = 1; i < alarmPoint.length; i++) {
                        if (alarmPoint[i] == 0) {
                            alarmBean.setNo(i);
                            break;
                        }
                    }
                } else {
                    alarmBean.setNo(1);
                }
                alarmBean.setState(1);
                // New alarms default to 25200 seconds, shown as 7:00, with state on and mode 0.
                alarmBean.setSeconds(7 * 60 * 60);
                alarmBean.setMode(0);
                // The new bean is not in the list yet. It is added only if the dialog is confirmed
                // while connected.
                showTimeDialog(alarmBean);
            }
        });

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmClockActivity.this.finish();
            }
        });

    }

    //选择时间
    private void showTimeDialog(final AlarmBean alarmBean) {
        // The dialog starts at the alarm's current seconds and returns the chosen total seconds,
        // which replace the stored value.
        SelectTimeDialog selectTimeDialog = new SelectTimeDialog(alarmBean.getSeconds(), new SelectTimeDialog.OnDialogListener() {
            @Override
            public void onSelect(int seconds, String hour, String minute) {
                if (HumitureBleData.getInstance() != null) {
                    alarmBean.setSeconds(seconds);
                    HumitureBleData.getInstance().dataSend(BleUtils.setAlarmClock(0, alarmBean.getNo(), alarmBean.getMode(), alarmBean.getSeconds(), alarmBean.getState()));

                    // Editing an existing alarm passes the same object that is already in the
                    // list, so only a new alarm gets added here.
                    if (!alarmBeanList.contains(alarmBean)) {
                        alarmBeanList.add(alarmBean);
                    }
                    alarmAdapter.notifyDataSetChanged();
                    SPHumiture.getInstance().saveAlarmClock(JsonHelper.toJsonString(alarmBeanList));

                    //已经有5个自动禁用按键
                    if (alarmBeanList.size() == 5) {
                        iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon2);
                    } else {
                        iv_add.setImageResource(R.mipmap.thermometer_set_naozhong_add_icon);
                    }
                    // After a successful save the list holds at least one alarm, so the empty hint
                    // is hidden.
                    if (!alarmBeanList.isEmpty()) {
                        tv_no_data.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                    }
                } else {
                    MyToast.makeText(AlarmClockActivity.this, AlarmClockActivity.this.getString(R.string.humiture_connect_dev_tips), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void cancel() {

            }
        });
        selectTimeDialog.show(getSupportFragmentManager());

    }


    /**
     * Clears translucent status so the window draws its own status bar background in the given
     * color.
     */
    public void changeBar(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏渐变颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }
}
