/*
 * Drives one ride screen for a Bluetooth scooter. Status callbacks from SkateboardDevice update
 * the speedometer, battery, gear, light, distance and time views, and taps send light, gear and
 * unlock commands back to the device. A ride starts once the lock reports unlocked, either
 * directly or after a password is sent through the dialog; this plays the button slide-out
 * animation and resets the device's distance and time. Sliding the end bar either warns that the
 * ride is too short or stops the ride, asks for the current location and uploads the record, with
 * a 4-second handler timeout that uploads even without a location. A successful upload is saved to
 * the local database and reported to the caller as a result before the activity finishes.
 */
package com.solretro.smartscooter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretro.locationlib.MyLocationUtils;
import com.solretro.locationlib.OnLocationListener;
import com.solretro.smartscooter.Dialong.PawTwoDialog;
import com.solretro.smartscooter.Dialong.SelectMapDialog;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.Utils.ScreenUtil;
import com.solretro.smartscooter.View.EndSeekBarView;
import com.solretro.smartscooter.View.SpeedometerBgView;
import com.solretro.smartscooter.View.SpeedometerView;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Scooter.AddScooterBean;
import com.normevik.httplib.device.Scooter.LocationBean;
import com.normevik.httplib.device.Scooter.ScooterDataBean;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * 页面 骑行页面
 */
public class CyclingActivity extends BaseActivity implements View.OnClickListener, EndSeekBarView.SlideListener, SkateboardDevice.onNotifyDataMap {
    private SpeedometerView spV;//仪表盘
    private TextView tv_speed;//仪表盘里的速度
    private ImageView iv_go;//骑行按钮
    private LinearLayout ll_riding_time;//骑行时间的背景
    private LinearLayout ll_riding_distance;//骑行距离的背景
    private TextView tv_riding_distance;//骑行里程
    private TextView tv_riding_time;//骑行时间
    private ImageView iv_light;//灯
    private TextView tv_battery;//电池
    private ImageView iv_gear;//档位
    private TextView tv_distance;//骑行距离
    private ImageView iv_pointer;//仪表盘指针
    private EndSeekBarView ev_end;//骑行结束按钮
    private ImageView iv_back;//返回按钮
    private TextView tv_speed_unit;//速度单位
    private SpeedometerBgView speedometerBgView;//仪表盘背景
    private ImageView iv_cruise_control;//巡航
    private ImageView iv_gps;//地图
    private ImageView iv_bg;//背景

    /**
     * Posted when the ride ends; if it fires before the geocoding reply, the ride is uploaded with
     * whatever location is known so far, which may still be null.
     */
    private static final int LOCAL_TIMEOUT = 3;//网络接口获取地址超时的消息
    /**
     * Posted 400 ms after a light or gear command; until it arrives, isRefreshNow stays false and
     * reported light and gear states are ignored.
     */
    private static final int DELAY_REFRESH = 4;//恢复刷新档位和灯光的消息
    private MyHandler myHandler;//handler
    /**
     * Only used for the initial speed text and reset to 0 when a ride starts.
     */
    private float value = 0;//仪表盘指针
    private float valueAlpha = 0;//控件的透明度
    /**
     * Set from every status report, where lockState 0 means unlocked; decides whether tapping the
     * go button starts the ride or asks for the password.
     */
    private boolean isUnLock = false;//车锁是否解锁
    private AnimationSet animationSet;//动画
    private PawTwoDialog pawDialog;//密码对话框

    private int bigLightStatus = 0;//车灯（0=关/1=开）
    private int currentGears;//当前档位（0-7）
    /**
     * Starts at -1 so the first report with a non-negative level always differs and draws the
     * battery.
     */
    private int currentBattery = -1;//当前电量
    private float currentSpeed = 0;//当前速度（根据单位显示）
    private int currentUnit = 0;//当前单位
    private int currentRunTime = 0;//当前运行时间（s）
    private float currentDistance = 0;//当前运行距离（根据单位显示）
    /**
     * Highest speed seen since startAnim reset it; sent with the ride upload.
     */
    private float maxSpeed;//骑行过程中的最大速度（根据单位显示）
    /**
     * Filled first from the locating library's province, city and district, then replaced by the
     * geocoded formatted address when that reply has one.
     */
    private String location;//骑行的位置信息
    private boolean animFinish = false;//骑行按钮的动画是否完成
    /**
     * Cleared by light and gear taps and set back to true by the DELAY_REFRESH message.
     */
    private boolean isRefreshNow = true;//档位和灯光是否发上个命令后，刷新时间没到

    private SelectMapDialog selectMapDialog;

    private Typeface typeface;//仪表盘字体
    //上传数据
    private long endTheTime;//结束骑行的时间
    private String token;//用户信息
    private long appId;//用户信息
    private long deviceId;//蓝牙设备id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account and device identifiers are read once here and sent with every ride upload.
        token = SP.getInstance().getToken();
        appId = SP.getInstance().getAppUserId();
        deviceId = SPScooter.getInstance().getDeviceId();
        setContentView(R.layout.activity_scooter_riding_interface);
        // Loaded before initView, which applies it to the speed, time and distance texts.
        typeface = Typeface.createFromAsset(getAssets(), "Oswald-Light-TTF.sfd.ttf");
        myHandler = new WeakReference<>(new MyHandler()).get();
        // Registers this activity for device status and lock callbacks; finish() clears the
        // registration again.
        SkateboardDevice.getInstance().setOnNotifyDataMap(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping pending messages stops a late timeout from uploading a second time, and
        // clearing the callback stops status reports reaching this finished screen.
        myHandler.removeMessages(LOCAL_TIMEOUT);
        myHandler.removeMessages(DELAY_REFRESH);
        SkateboardDevice.getInstance().setOnNotifyDataMap(null);
    }

    @Override
    public void onBackPressed() {
        //骑行过程中不允许返回
        if (iv_back.getVisibility() != View.GONE && iv_back.getVisibility() != View.INVISIBLE) {
            super.onBackPressed();
        }
    }


    /**
     * 初始化布局
     */
    private void initView() {
        spV = findViewById(R.id.spV);
        tv_speed = findViewById(R.id.tv_speed);
        iv_go = findViewById(R.id.iv_go);
        ll_riding_time = findViewById(R.id.ll_riding_time);
        ll_riding_distance = findViewById(R.id.ll_riding_distance);
        tv_riding_distance = findViewById(R.id.tv_riding_distance);
        tv_riding_time = findViewById(R.id.tv_riding_time);
        iv_light = findViewById(R.id.iv_light);
        tv_battery = findViewById(R.id.tv_battery);
        iv_gear = findViewById(R.id.iv_gear);
        tv_distance = findViewById(R.id.tv_distance);
        iv_pointer = findViewById(R.id.iv_pointer);
        ev_end = findViewById(R.id.ev_end);
        iv_back = findViewById(R.id.iv_back);
        tv_speed_unit = findViewById(R.id.tv_speed_unit);
        speedometerBgView = findViewById(R.id.speedometerBgView);
        iv_cruise_control = findViewById(R.id.iv_cruise_control);
        iv_gps = findViewById(R.id.iv_gps);
        iv_bg = findViewById(R.id.iv_bg);

        iv_go.setOnClickListener(this);
        ev_end.setSlideListener(this);
        iv_back.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        iv_gear.setOnClickListener(this);
        iv_gps.setOnClickListener(this);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setWhiteStateBar(getWindow());
        //适配
        ScreenUtil.setMarginTop(iv_back);

        tv_riding_time.setTypeface(typeface);
        tv_speed.setTypeface(typeface);
        tv_riding_distance.setTypeface(typeface);

        tv_speed.setText(String.valueOf((int) value));
        // The saved unit picks the labels until a status report carries a different unit.
        currentUnit = SPScooter.getInstance().getUnitMode();
        tv_distance.setText(getString(R.string.android_electric_scooter_riding_mileage, ScooterUtils.getUnitStr(currentUnit)));
        tv_speed_unit.setText(ScooterUtils.getUnitSpeedStr(currentUnit));
        // Hands the pointer and speed text to the speedometer view, which moves them when its
        // value animates.
        spV.setImageView(iv_pointer, tv_speed);
    }

    @Override
    public void onClick(View v) {
        // When already unlocked the ride starts at once; otherwise the password goes to the device
        // and onLock starts the ride if the device accepts it.
        if (v.getId() == R.id.iv_go) {
            //判断车锁是否解锁
            if (isUnLock) {
                startAnim();
            } else {
                toInputPaw();
            }
        } else if (v.getId() == R.id.iv_gps) {
            if (selectMapDialog == null) {
                selectMapDialog = new SelectMapDialog();
            }
            selectMapDialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_light) {
            // Sends the opposite of the last reported light state; the icon changes only when a
            // later status report confirms the new state.
            if (bigLightStatus == 0) {
                SkateboardDevice.getInstance().setBigLight(1);
            } else {
                SkateboardDevice.getInstance().setBigLight(0);
            }
            // Blocks light and gear refresh for 400 ms; removing the earlier message first
            // restarts the window on rapid taps, e.g. two taps 300 ms apart keep it blocked until
            // 700 ms after the first.
            isRefreshNow = false;
            myHandler.removeMessages(DELAY_REFRESH);
            myHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 400);
        } else if (v.getId() == R.id.iv_gear) {
            // Cycles 1, 2, 3, 1 from the last reported gear: gear 3 gives 4, wrapped to 1; gear 0
            // gives 1; a reported gear of 5 also wraps to 1.
            int sure = currentGears + 1;
            //骑行过程中只需设置1-3档
            if (sure > 3) {
                sure = 1;
            }
            SkateboardDevice.getInstance().setGearSpeed(sure);
            isRefreshNow = false;
            myHandler.removeMessages(DELAY_REFRESH);
            myHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 400);
        }
    }

    /**
     * 设备状态回调
     *
     * @param lockState        车锁状态
     * @param power            电池电量
     * @param Speed            骑行速度
     * @param Unit             单位
     * @param modeType         模式档位
     * @param LightState       车灯状态
     * @param CurrentMileage   此时骑行里程
     * @param CurrentRidingt   此时骑行时间
     * @param CruiseControl    巡航控制：0=不支持；1=支持
     * @param CruiseControlSet 巡航控制设置：0=关闭；1=打开
     */
    @Override
    public void deviceStatus(int lockState, int power, float Speed, int Unit,
                             int modeType, int LightState, float CurrentMileage, int CurrentRidingt,
                             int CruiseControl, int CruiseControlSet) {
        // Each value below is compared with its cached copy so views are redrawn only on change;
        // light and gear are also held back while isRefreshNow is false, so reports arriving right
        // after a command cannot overwrite the icons.
        isUnLock = lockState == 0;
        if (LightState != bigLightStatus && isRefreshNow) {
            bigLightStatus = LightState;
            iv_light.setImageResource(bigLightStatus == 0 ? R.mipmap.ailink_electric_scooter_light_off : R.mipmap.ailink_electric_scooter_light_on);
        }
        if (modeType != currentGears && isRefreshNow) {
            currentGears = modeType;
            // A value outside 0-7 still updates currentGears but leaves the previous icon.
            switch (modeType) {
                case 1:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_1);
                    break;
                case 2:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_2);
                    break;
                case 3:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_3);
                    break;
                case 4:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_4);
                    break;
                case 5:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_5);
                    break;
                case 6:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_6);
                    break;
                case 7:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_7);
                    break;
                case 0:
                    iv_gear.setImageResource(R.mipmap.ailink_electric_scooter_mode_0);
                    break;
            }
        }
        if (power != currentBattery) {
            currentBattery = power;
            refreshBattery(currentBattery);
        }

        if (Unit != currentUnit) {
            currentUnit = Unit;
            tv_distance.setText(getString(R.string.android_electric_scooter_riding_mileage, ScooterUtils.getUnitStr(currentUnit)));
            tv_speed_unit.setText(ScooterUtils.getUnitSpeedStr(currentUnit));
        }

        // maxSpeed only grows between resets; the speed text is truncated, e.g. 12.8 displays as
        // 12.
        if (Speed != currentSpeed) {
            currentSpeed = Speed;
            if (currentSpeed>maxSpeed){
                maxSpeed=currentSpeed;
            }
            spV.setValueAnimator(Speed);
            tv_speed.setText(String.valueOf((int) Speed));
        }

        // The colour and background follow the moving or stopped state on every report, not just
        // on a speed change.
        if (Speed > 0) {
            tv_speed.setTextColor(ContextCompat.getColor(this, R.color.scooter_blue));
            iv_bg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ailink_electric_scooter_riding_go_bg));
        } else {
            tv_speed.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            iv_bg.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ailink_electric_scooter_riding_bg));
        }
        // Rounded to one decimal on tenths: 1.26 becomes 12.6, Math.round gives 13, shown as 1.3.
        if (currentDistance != CurrentMileage) {
            currentDistance = CurrentMileage;
            //保留一位小数
            tv_riding_distance.setText("" + (Math.round(currentDistance * 10)) / 10.0f);
        }
        if (currentRunTime != CurrentRidingt) {
            currentRunTime = CurrentRidingt;
            tv_riding_time.setText(TimeUtils.getTimeHMS(CurrentRidingt));
        }
        //判断设备是否支持巡航控制
        if (CruiseControl == 1) {
            iv_cruise_control.setVisibility(View.VISIBLE);
            if (CruiseControlSet == 1) {
                iv_cruise_control.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.electric_scooter_cruise_control_on));
            } else {
                iv_cruise_control.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.electric_scooter_cruise_control_off));
            }
        } else {
            iv_cruise_control.setVisibility(View.GONE);
        }
        //骑行中（速度大于0）限制档位开关按钮
        setSpeed50(Speed);
    }

    @Override
    public void onLock(int Lock) {
        // 1 reports a wrong password, 0 means the unlock succeeded and the ride starts, and any
        // other value is ignored.
        if (Lock == 1) {
            MyToast.makeText(this, R.string.electric_scooter_wrong_pwd, 0);
        } else if (Lock == 0) {
            startAnim();
        }
    }

    /**
     * Created in onCreate, so it runs on the main thread; both messages it handles are posted by
     * this activity.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAY_REFRESH) {
                isRefreshNow = true;
            } else if (msg.what == LOCAL_TIMEOUT) {
                //网络接口获取地址超时，也需要将骑行记录上传服务器
                uploadData(endTheTime, currentRunTime, currentUnit, currentDistance, maxSpeed, location);
            }
        }
    }

    @Override
    public void onSlideEnd() {
        // Only rides over 0.2 in the current distance unit are stopped and uploaded; shorter ones
        // get the too-short dialog.
        if (currentDistance > 0.2) {
            animFinish = false;
            showLoading();
            // The end time is taken once here, so the timeout path and the location path upload
            // the same value.
            endTheTime = System.currentTimeMillis();
            //获取地址超时后直接上传
            myHandler.sendEmptyMessageDelayed(LOCAL_TIMEOUT, 4000);
            // The timeout is posted before the location request because both reply handlers upload
            // only while that message is still pending.
            getLocaltion();
            // Fades the stats and end bar out, stops the speedometer and brings the go and map
            // buttons back while the upload runs.
            refreshAlpha(0, true);
            spV.endAnimator();
            spV.setValue(0);
            setViewVisible(View.GONE);
            clearAnima();
        } else {
            noDistanceTip();
        }
    }

    @Override
    public void onProgress(int i) {
        // Fades the stats as the bar slides, e.g. progress 40 gives alpha 0.6; the end bar itself
        // keeps full alpha.
        refreshAlpha(1 - i / 100.0f, false);
    }

    @Override
    public void onCancel() {
        // A released slide restores the stats to full opacity.
        refreshAlpha(1, false);
    }


    /**
     * 开始骑行动画
     */
    private void startAnim() {
        // Resets the ride counters here and on the device, so the stats and maxSpeed start from
        // zero.
        animFinish = false;
        value = 0;
        valueAlpha = 0;
        currentRunTime = 0;
        maxSpeed=0;
        currentSpeed=0;
        currentDistance=0;
        tv_riding_time.setText(TimeUtils.getTimeHMS(currentRunTime));
        // The animation set is built once and reused on later rides.
        initPanningAnim();
        setViewVisible(View.VISIBLE);
        iv_go.startAnimation(animationSet);
        iv_gps.setVisibility(View.GONE);
        SkateboardDevice.getInstance().clearCurrentDistanceAndTime();
    }

    /**
     * 刷新透明度
     *
     * @param alpha           透明度
     * @param isContainEndBar 是否包含骑行结束按钮
     */
    private void refreshAlpha(float alpha, boolean isContainEndBar) {
        ll_riding_distance.setAlpha(alpha);
        iv_gear.setAlpha(alpha);
        iv_light.setAlpha(alpha);
        ll_riding_time.setAlpha(alpha);
        iv_cruise_control.setAlpha(alpha);
        if (isContainEndBar) {
            ev_end.setAlpha(alpha);
        }
    }

    /**
     * 设置控件可见
     *
     * @param visibility 可见性
     */
    private void setViewVisible(int visibility) {
        ll_riding_distance.setVisibility(visibility);
        iv_gear.setVisibility(visibility);
        iv_light.setVisibility(visibility);
        ll_riding_time.setVisibility(visibility);
        ev_end.setVisibility(visibility);
        // Resets the slider on both showing and hiding so each slide begins from its start
        // position.
        ev_end.restart();
        // The back button is shown exactly when the ride controls are hidden.
        iv_back.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 清理动画
     */
    private void clearAnima() {
        // Undoes the fill-after state of the go button and re-enables the controls that were
        // disabled when the start animation ended.
        iv_go.clearAnimation();
        iv_gps.setVisibility(View.VISIBLE);
        iv_go.setEnabled(true);
        iv_gps.setEnabled(true);
    }

    /**
     * 骑行按钮往下移动动画
     */
    private void initPanningAnim() {
        if (animationSet == null) {
            // Moves by the screen height plus the button height so the button ends fully below the
            // screen; the height is read only once, when the set is first built.
            int gotoEndY = ScreenUtil.getScreenHeight(this) + iv_go.getHeight();
            TranslateAnimation tAnim = new TranslateAnimation(0, 0, 0,
                    gotoEndY);
            tAnim.setDuration(800);
            tAnim.setFillEnabled(true);
            // Fill-after keeps the button faded and off-screen after the 800 ms run until
            // clearAnimation is called.
            tAnim.setFillAfter(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(800);
            alphaAnimation.setFillEnabled(true);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(tAnim);
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared again once the button is gone, so distance and time counted during
                    // the 800 ms animation are dropped.
                    SkateboardDevice.getInstance().clearCurrentDistanceAndTime();
                    refreshAlpha(1, true);
                    // Disabling go and map keeps the invisible buttons from starting again or
                    // opening the map dialog during the ride.
                    iv_go.setEnabled(false);
                    iv_gps.setEnabled(false);
                    animFinish = true;
                    spV.startAnimator();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 显示输入密码对话框
     */
    private void toInputPaw() {
        // The dialog and its listener are created once and reused.
        if (pawDialog == null) {
            pawDialog = new PawTwoDialog();
            pawDialog.setTipContent(getString(R.string.electric_scooter_start_riding_need_paw), getResources().getColor(R.color.publicWarningRed));
            pawDialog.setOnDialogListener(new PawTwoDialog.OnDialogListener() {
                @Override
                public void onOk(String pass) {
                    // The typed password is converted by ScooterUtils.getPawHex and sent as an
                    // unlock command; the outcome comes back through onLock.
                    int passValue = ScooterUtils.getPawHex(pass);
                    SkateboardDevice.getInstance().setLockCar(false, passValue);
                }

                @Override
                public void onBack() {

                }
            });
        }
        pawDialog.show(getSupportFragmentManager());
    }

    /**
     * 获取位置并上传行程
     */
    public void getLocaltion() {
        MyLocationUtils.getInstance().getLocation(new OnLocationListener() {
            @Override
            public void onLocation(String country, String province, String city, String district, double lon, double lat) {
                // A zero longitude or latitude is treated as no fix: no geocoding is requested and
                // the LOCAL_TIMEOUT message uploads the ride.
                if (lon != 0 && lat != 0) {
                    // Fallback text kept if geocoding fails or returns no result.
                    location = province + city + district;
                    ScooterHttpUtils.getInstance().getLocalStr(lat, lon, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new OnHttpNewListener() {
                        @Override
                        public <T> void onSuccess(T success) {
                            // Either answer cancels the pending timeout, so this upload is not
                            // repeated by the handler. An answer after the timeout finds the ride
                            // uploaded already.
                            if (!myHandler.hasMessages(LOCAL_TIMEOUT)) {
                                return;
                            }
                            myHandler.removeMessages(LOCAL_TIMEOUT);
                            LocationBean locationBean = (LocationBean) success;
                            if (locationBean.getResult() != null) {
                                location = locationBean.getResult().getFormatted_address();
                            }
                            uploadData(endTheTime, currentRunTime, currentUnit, currentDistance, maxSpeed, location);
                        }

                        @Override
                        public <T> void onFailed(T failed) {
                            if (!myHandler.hasMessages(LOCAL_TIMEOUT)) {
                                return;
                            }
                            myHandler.removeMessages(LOCAL_TIMEOUT);
                            uploadData(endTheTime, currentRunTime, currentUnit, currentDistance, maxSpeed, location);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新电量
     */
    private void refreshBattery(int battery) {
        // Picks the icon by bands: above 80 full, 61-80, 41-60, 21-40, 1-20, and 0 or less empty;
        // e.g. 60 shows the 60 icon.
        int powerRes = R.mipmap.ailink_electric_scooter_riding_power_0;
        if (battery > 80) {
            powerRes = R.mipmap.ailink_electric_scooter_riding_power_100;
        } else if (battery > 60) {
            powerRes = R.mipmap.ailink_electric_scooter_riding_power_80;
        } else if (battery > 40) {
            powerRes = R.mipmap.ailink_electric_scooter_riding_power_60;
        } else if (battery > 20) {
            powerRes = R.mipmap.ailink_electric_scooter_riding_power_40;
        } else if (battery > 0) {
            powerRes = R.mipmap.ailink_electric_scooter_riding_power_20;
        }
        tv_battery.setText(battery + "%");
        tv_battery.setCompoundDrawablesWithIntrinsicBounds(powerRes, 0, 0, 0);
    }

    /**
     * 骑行中（速度大于0）限制档位开关按钮
     *
     * @param Speed 速度
     */
    public void setSpeed50(float Speed) {
        // The gear button's alpha doubles as its state: 1 means enabled and 0.6 disabled, and only
        // those exact values are switched, so any other alpha set by refreshAlpha is left as it
        // is.
        if (Speed > 0) {
            if (iv_gear.getAlpha() == 1) {
                iv_gear.setAlpha(0.6f);
                iv_gear.setEnabled(false);
            }
        } else {
            if (iv_gear.getAlpha() == 0.6f) {
                iv_gear.setEnabled(true);
                iv_gear.setAlpha(1.0f);
            }
        }
    }

    /**
     * 里程太短提示框
     */
    private void noDistanceTip() {
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.warm_reminder_title))
                .setContent(getString(R.string.electric_scooter_less_200), true, 0)
                .setOk(getResources().getString(R.string.ok_bt), 0)
                .setCancel(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        // Confirming discards the short ride without uploading and closes the
                        // screen.
                        refreshAlpha(0, true);
                        spV.endAnimator();
                        spV.setValue(0);
                        setViewVisible(View.GONE);
                        clearAnima();
                        finish();
                    }

                    @Override
                    public void onCancelListener(View view) {
                        // Cancelling returns to the ride with the stats visible and the slider
                        // reset.
                        refreshAlpha(1, false);
                        ev_end.restart();
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 上传行程
     */
    private void uploadData(long endTheTime, int currentRunTime, int currentUnit, float currentDistance, float maxSpeed, String location) {
        // Average speed in distance units per hour, rounded to one decimal: 5.0 over 1800 s gives
        // 5.0 / 0.5 = 10.0, times 10 is 100, rounded 100, divided back to 10.0; the parameters
        // hold the values captured by the caller.
        float avgSpeed = (float) Math.round((currentDistance / (currentRunTime / 3600f) * 10)) / 10;
        //上传到服务器
        ScooterHttpUtils.getInstance().addScooterData(appId, token, deviceId, maxSpeed, avgSpeed, currentDistance, currentUnit, currentRunTime, endTheTime, location, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T success) {
                // The loading shown at onSlideEnd is dismissed, and the screen finishes whether or
                // not the server accepted the ride.
                dismissLoading();
                AddScooterBean bean = (AddScooterBean) success;
                // Only a code of 200 stores the server's copy of the ride locally; the location
                // string comes from this screen, not from the reply.
                if (bean != null && bean.getCode() == 200) {
                    ScooterDataBean scooterDataBean = bean.getData();
                    //上传服务器成功后数据保存到数据库
                    ElectricScooterData data = new ElectricScooterData();
                    data.setCreateTime(scooterDataBean.getCreateTime());
                    data.setDeviceId(scooterDataBean.getDeviceId());
                    data.setId(scooterDataBean.getId());
                    data.setRidingTime(scooterDataBean.getRidingTime());
                    data.setMaxSpeed(scooterDataBean.getMaxSpeed());
                    data.setAvgSpeed(scooterDataBean.getAvgSpeed());
                    data.setTimeAllDate(TimeUtils.getTimeDayAll(scooterDataBean.getCreateTime()));
                    data.setTrackPointsName(location);
                    data.setDistanceUnit(scooterDataBean.getDistanceUnit());
                    data.setDistance(scooterDataBean.getDistance());
                    DBHelper.getInstance().getDbElectricScooterHelper().add(data);
                    //告知上一页面骑行记录已更新
                    setResult(ScooterConfig.UP_HISTORY_RECORD);
                }
                finish();
            }

            @Override
            public <T> void onFailed(T failed) {
                // A failed upload is neither stored nor reported; the screen just closes.
                finish();
            }
        });
    }
}
