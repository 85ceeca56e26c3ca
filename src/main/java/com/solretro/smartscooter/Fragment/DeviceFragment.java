/*
 * Drives the scooter dashboard screen: connection banner, battery, usage days, total distance,
 * headlight, speed gear, lock and fault icon. The host pushes device state in through the public
 * setters, which cache the last value and skip redraws when it is unchanged. Taps on the light,
 * mode and lock buttons read those cached values to choose the command sent through
 * SkateboardDevice. Battery, total distance and the unlock password are kept in SPScooter, seeded
 * into the view by initData and written back on change or in onStop. setActivityOnClickListener
 * must be called before the view is created, because findView attaches that listener.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.smartscooter.CyclingActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterConfig;
import com.solretro.smartscooter.Setting.PwdSetting.FindPwdActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.GlideShowImgUtil;

public class DeviceFragment extends BaseFragment {
    private String password;

    public DeviceFragment() {
        // Set here so BaseFragment.onCreateView has the layout id before inflating.
        LayoutId = R.layout.fragment_scooter_device;
    }

    private MoveDataDialogFragment moveDataDialogFragment;
    private HintDataDialogFragment hintDataDialogFragment;
    private TextView tv_connect_status, tv_connect_status1, tv_day, tv_battery, tv_distance,
            tv_travel, tv_day_value, tv_battery_value, tv_distance_value;
    private ImageView tv_connect, iv_light, iv_mode,
            iv_lock, iv_error, iv_icon, iv_back;
    private ConstraintLayout v_connect;
    private View v_map, v_disconnect;
    private Animation rotate;
    /**
     * Default gear count, also used when the device reports 0 in setSupportGear.
     */
    private int mSupportGear = 3;
    private int mGearStart = 0;
    private Typeface typeface;
    private View.OnClickListener activityOnClickListener;
    /**
     * "--" marks a value not yet known; initData replaces it only when a stored reading exists.
     */
    private String battery = "--";
    private String distance = "--";

    public void setActivityOnClickListener(View.OnClickListener listener){
        this.activityOnClickListener=listener;
    }
    /**
     * 初始化View
     *
     * @param view
     */
    @Override
    protected void findView(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_connect_status = view.findViewById(R.id.tv_connect_status);
        tv_connect_status1 = view.findViewById(R.id.tv_connect_status1);
        tv_connect = view.findViewById(R.id.tv_connect);
        tv_day = view.findViewById(R.id.tv_day);
        v_connect = view.findViewById(R.id.v_connect);
        tv_battery = view.findViewById(R.id.tv_battery);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_travel = view.findViewById(R.id.tv_travel);
        iv_light = view.findViewById(R.id.iv_light);
        iv_mode = view.findViewById(R.id.iv_mode);
        iv_lock = view.findViewById(R.id.iv_lock);
        v_map = view.findViewById(R.id.v_map);
        iv_error = view.findViewById(R.id.iv_error);
        iv_icon = view.findViewById(R.id.iv_icon);
        v_disconnect = view.findViewById(R.id.v_disconnect);
        tv_day_value = view.findViewById(R.id.tv_day_value);
        tv_battery_value = view.findViewById(R.id.tv_battery_value);
        tv_distance_value = view.findViewById(R.id.tv_distance_value);

        // These three controls report to the host's listener, not to OnclickEvent; if it is still
        // null at this point they get no listener.
        iv_back.setOnClickListener(activityOnClickListener);
        tv_connect.setOnClickListener(activityOnClickListener);
        v_connect.setOnClickListener(activityOnClickListener);

        v_disconnect.setOnClickListener(this);
        v_map.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        iv_mode.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
        v_disconnect.setOnClickListener(this);
        iv_error.setOnClickListener(this);
        // Loaded once per view and applied to the three value texts in initData.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Regular.ttf");
        // The device icon is loaded only when the saved device id resolves to a device whose
        // customize info has a bind icon, with the bundled icon as default; otherwise the layout's
        // image stays.
        Device device = DBHelper.getInstance().findDevice(SPScooter.getInstance().getDeviceId());
        if (device != null) {
            CustomizeInfo customizeInfo = DBHelper.getInstance().getCustomize().getCustomizeInfo(device.getType(), device.getVid(), device.getPid());
            if (customizeInfo != null && customizeInfo.getBindIcon() != null) {
                GlideShowImgUtil.showDefaultImg(getContext(), R.mipmap.ailink_electric_scooter_connect_device_ic, customizeInfo.getBindIcon(), iv_icon);
            }
        }

    }

    @Override
    protected void OnclickEvent(int id) {
        if (id == R.id.iv_light) {
            // Toggles against the last state reported through setBigLightImage: 1 sends 0, and any
            // other value sends 1.
            if (isLightStatus == 1) {
                SkateboardDevice.getInstance().setBigLight(0);
            } else {
                SkateboardDevice.getInstance().setBigLight(1);
            }
        } else if (id == R.id.iv_mode) {
            // Cycles gears 1, 2, 3 and back to 1; for example a reported gear of 3 gives 4, which
            // wraps to 1. The icon only changes when setSpeedGears is called with the new value.
            int c = speedGears + 1;
            if (c > 3) {
                c = 1;
            }
            SkateboardDevice.getInstance().setGearSpeed(c);
        } else if (id == R.id.iv_lock) {
            // isLockStatus true, which setLock(0) sets, sends setLockCar(true) with a fixed code
            // and no password; otherwise the other path needs the password.
            if (isLockStatus) {
                SkateboardDevice.getInstance().setLockCar(true, "000000");
            } else {
                inputPaw();
            }
        } else if (id == R.id.v_disconnect) {
            // The disconnected overlay takes taps and only shows this hint.
            MyToast.makeText(getContext(), R.string.electric_scooter_pls_connect_dev, Toast.LENGTH_SHORT);
        } else if (id == R.id.iv_error) {
            // The dialog exists only after setErrorView has received a non-empty fault.
            if (hintDataDialogFragment != null) {
                hintDataDialogFragment.show(getFragmentManager());
            }
        } else if (id == R.id.v_map) {
            // Resets the device's current trip counters before opening the ride screen; its result
            // comes back in onActivityResult.
            SkateboardDevice.getInstance().clearCurrentDistanceAndTime();
            Intent intent = new Intent(getContext(), CyclingActivity.class);
            startActivityForResult(intent, ScooterConfig.UP_HISTORY_RECORD);
        }
    }

    public void upDataPaw() {
        // Must run before inputPaw, which calls isEmpty on this field; initData calls it first.
        password = SPScooter.getInstance().getPassword();
    }

    @Override
    protected void initData() {
        upDataPaw();
        // -1 means no battery level has been stored, so the text stays "--".
        int mineBattery = SPScooter.getInstance().getBattery();
        if (mineBattery != -1) {
            battery = mineBattery + "";
        }
        // The unit is set before formatDistance runs, because formatDistance converts into
        // distanceUnit.
        distanceUnit = ScooterUtils.getUnitStr(SPScooter.getInstance().getUnitMode());
        distance = formatDistance(SPScooter.getInstance().getAllDistance());
        tv_day_value.setTypeface(typeface);
        tv_distance_value.setTypeface(typeface);
        tv_battery_value.setTypeface(typeface);
        tv_day_value.setText(day);
        tv_distance_value.setText(distance);
        tv_distance.setText(getString(R.string.electric_scooter_home_distance, distanceUnit));
        textColor = getResources().getColor(R.color.blackTextColor);
        // Red only when a stored level exists and is below 20: a stored 15 gives a red "15", while
        // -1 leaves a black "--".
        if (!battery.equals("--") && mineBattery < 20) {
            try {
                textColor = getResources().getColor(R.color.publicWarningRed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_battery_value.setTextColor(textColor);
        tv_battery_value.setText(battery);
    }

    /**
     * 输入密码
     */
    private void inputPaw() {
        // A remembered password is sent hex-encoded straight away; an empty one opens the input
        // dialog.
        if (!password.isEmpty()) {
            SkateboardDevice.getInstance().setLockCar(false, ScooterUtils.getPawHex(password));
        } else {
            showInputPassword();
        }

    }

    // 弹出框输入密码
    private void showInputPassword() {
        // The dialog is built once and reused across prompts.
        if (moveDataDialogFragment == null) {
            moveDataDialogFragment = moveDataDialogFragment.newInstance();
        }
        // Auto-dismiss is off, so the dialog stays open after a short entry; only a valid entry
        // closes it.
        moveDataDialogFragment.setTitle(getString(R.string.electric_scooter_verify_pwd), "")
                .setOk("", Color.TRANSPARENT)
                .setContent("", getString(R.string.electric_scooter_place_enter_pwd), 3)
                .setAutoDismiss(false).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View v, String value) {
                // Fewer than six characters only shows a toast. Six or more are saved, sent as the
                // unlock code, and the dialog closes; if the device rejects the code,
                // passwordError clears it again.
                if (value.length() < 6) {
                    MyToast.makeText(getContext(), getString(R.string.electric_scooter_six_pwd), Toast.LENGTH_SHORT);
                } else {
                    password = value;
                    SPScooter.getInstance().savePassword(password);
                    SkateboardDevice.getInstance().setLockCar(false, ScooterUtils.getPawHex(value));
                    moveDataDialogFragment.dismiss();
                }
            }

            @Override
            public void tvCancelListener(View v) {

            }


        }).show(getFragmentManager());
    }

    /**
     * 设置连接状态
     *
     * @param str      顶部状态
     * @param str1     底部状态
     * @param clickable 按钮是否可点
     * @param str2     未使用
     * @param imageId  图标
     * @param isVisibl 是否运行动画
     */
    public void setConnectStatus(String str, String str1, boolean clickable, String str2, int imageId, boolean isVisibl) {
        // Ignored when the fragment is detached or its views are not yet bound.
        if (getContext() != null && tv_connect_status != null) {
            tv_connect_status.setText(str);
            // Without a second line the main text is vertically centred; with one, the main text
            // sits at the bottom and the second line is shown.
            if (str1 == null) {
                tv_connect_status.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv_connect_status1.setVisibility(View.GONE);
            } else {
                tv_connect_status.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                tv_connect_status1.setText(str1);
                tv_connect_status1.setVisibility(View.VISIBLE);
            }
            tv_connect.setImageResource(imageId);
            tv_connect.setClickable(clickable);
            // isVisibl true spins the connect icon, false stops it.
            if (isVisibl) {
                anim();
            } else {
                tv_connect.clearAnimation();
            }

        }

    }

    private void anim() {
        if (rotate == null) {
            // 3600000 degrees over 10000000 ms is 0.36 degrees per ms, which is one full turn per
            // second around the icon's centre. The animation is built once and reused.
            rotate = new RotateAnimation(0.0F, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(10000000);
            rotate.setRepeatCount(-1);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            tv_connect.setAnimation(rotate);
        }
        tv_connect.startAnimation(rotate);
    }

    /**
     * 设置连接、未连接页面
     *
     * @param a true隐藏未连接界面
     */
    public void isConnectView(boolean a) {
        if (a) {
            v_disconnect.setVisibility(View.GONE);
        } else {
            v_disconnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 大灯状态
     */
    private int isLightStatus = 0;

    public void setBigLightImage(int i) {
        // Skips the update when the fragment is unattached, unbound or the value is unchanged. The
        // stored value also decides what a light tap sends; 1 shows the light_o image and any
        // other value shows light_on.
        if (getContext() != null && iv_light != null && isLightStatus != i) {
            isLightStatus = i;
            if (isLightStatus == 1) {
                iv_light.setImageResource(R.mipmap.electric_scooter_light_o);
            } else {
                iv_light.setImageResource(R.mipmap.electric_scooter_light_on);
            }
        }

    }

    private int speedGears = 1;

    /**
     * 设置速度模式
     *
     * @param i 1 2 3模式
     */
    public void setSpeedGears(int i) {
        // Values outside 1 to 3 are stored and affect the next mode tap, but leave the icon as it
        // was. For example, a stored 5 makes the tap compute 6, which wraps to 1.
        if (speedGears != i) {
            speedGears = i;
            switch (speedGears) {
                case 1:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_1);
                    break;
                case 2:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_2);
                    break;
                case 3:
                    iv_mode.setImageResource(R.mipmap.electric_scooter_mode_3);
                    break;
            }
        }
    }

    /**
     * 车速表回调
     *
     * @param f
     */
    public void setSpeed50(float f) {
        // While moving (f above 0), mode and lock are dimmed to 0.6 and disabled; at 0 or below
        // they return to full. The icon's alpha serves as the state flag, so each change happens
        // once per transition.
        if (f > 0) {
            if (iv_mode.getAlpha() == 1) {
                iv_lock.setAlpha(0.6f);
                iv_mode.setAlpha(0.6f);
                iv_mode.setEnabled(false);
                iv_lock.setEnabled(false);
            }
        } else {
            if (iv_mode.getAlpha() == 0.6f) {
                iv_mode.setEnabled(true);
                iv_mode.setAlpha(1f);
                iv_lock.setEnabled(true);
                iv_lock.setAlpha(1f);
            }
        }
    }

    private boolean isLockStatus = true;

    /**
     * 锁车状态
     *
     * @param i 锁车状态
     */
    public void setLock(int i) {
        // 0 maps to isLockStatus true and any other value to false; the icon changes only when the
        // state really changes.
        boolean b = i == 0 ? true : false;
        if (b != isLockStatus) {
            isLockStatus = b;
            if (isLockStatus) {
                iv_lock.setImageResource(R.mipmap.electric_scooter_lock_ture_on);
            } else {
                iv_lock.setImageResource(R.mipmap.electric_scooter_lock_ture_off);
            }
        }
    }

    private int passwordErrorNum = 0;

    /**
     * 密码错误回调
     */
    public void passwordError() {
        // A rejected password is forgotten both in memory and in SPScooter, so the next attempt
        // must be typed.
        password = "";
        SPScooter.getInstance().savePassword(password);
        passwordErrorNum++;
        // Every third failure since the last reset shows the retrieve-password dialog instead of
        // asking again. Failures 1 and 2 reopen the input dialog; failure 3 resets the count to 0
        // and shows the hint.
        if (passwordErrorNum == 3) {
            passwordErrorNum = 0;
            HintDataDialogFragment.newInstance()
                    .setContent(getString(R.string.electric_scooter_pwd_error_tips), true)
                    .setTitle(null)
                    .setOk(getString(R.string.electric_scooter_retrieve_password), getResources().getColor(R.color.public_white))
                    .setCancel(getString(R.string.cancel_bt), Color.TRANSPARENT)
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        // Either button resets the count and clears the saved password; confirming
                        // also opens FindPwdActivity.
                        @Override
                        public void onCancelListener(View v) {
                            passwordErrorNum = 0;
                            SPScooter.getInstance().savePassword("");
                        }

                        @Override
                        public void onSucceedListener(View v) {
                            passwordErrorNum = 0;
                            SPScooter.getInstance().savePassword("");
                            startActivity(new Intent(getContext(), FindPwdActivity.class));
                        }
                    }).show(getFragmentManager());
        } else {
            // password is now empty, so inputPaw opens the input dialog.
            inputPaw();
        }
    }

    /**
     * -1 means no reading has been received yet; onStop saves the value only once it is set.
     */
    private int mBattery = -1;
    private int textColor;

    public void setBattery(int i) {
        if (mBattery != i) {
            mBattery = i;
            // Stored at once, so initData shows it the next time the view is built.
            SPScooter.getInstance().saveBattery(mBattery);
            // Below 20 shows red: 19 is red, 20 is black.
            if (mBattery < 20) {
                textColor = getResources().getColor(R.color.publicWarningRed);
            } else {
                textColor = getResources().getColor(R.color.blackTextColor);
            }
            if (tv_battery != null) {
                tv_battery_value.setTextColor(textColor);
                tv_battery_value.setText(i + "");
            }
        }

    }

    public void setSupportGear(int s, int g) {
        // A reported gear count of 0 falls back to 3.
        if (s == 0) {
            s = 3;
        }
        mSupportGear = s;
        mGearStart = g;
    }

    private String day = "--";

    public void setUseTime(String dayT) {
        // dayT must not be null; an unchanged value does nothing.
        if (!dayT.equals(day)) {
            day = dayT;
            if (tv_day != null) {
                tv_day_value.setText(dayT);
            }
        }


    }

    /**
     * -1 is the not-yet-received marker used by setDistanceUnit and onStop.
     */
    private float mTotalDistance = -1;

    public void setTotalDistance(float distance) {
        if (mTotalDistance != distance) {
            mTotalDistance = distance;
            // The raw value is converted into the current unit before it is shown.
            tv_distance_value.setText(ScooterUtils.UnitConversion(distanceUnit, mTotalDistance) + "");
            tv_distance.setText(getString(R.string.electric_scooter_home_distance, distanceUnit));
        }
    }

    private String distanceUnit = "Km";

    public void setDistanceUnit(String unit) {
        if (!distanceUnit.equals(unit)) {
            distanceUnit = unit;
            // Re-renders the distance in the new unit, using the live value when one has arrived
            // and the stored one otherwise.
            tv_distance_value.setText(mTotalDistance != -1
                    ? ScooterUtils.UnitConversion(distanceUnit, mTotalDistance) + ""
                    : formatDistance(SPScooter.getInstance().getAllDistance()));
            tv_distance.setText(getString(R.string.electric_scooter_home_distance, distanceUnit));
        }
    }

    private String formatDistance(String stored) {
        // Any parse or conversion failure shows the stored text unchanged; for example, a
        // non-numeric string is shown as it is.
        try {
            return ScooterUtils.UnitConversion(distanceUnit, Float.parseFloat(stored)) + "";
        } catch (Exception e) {
            return stored;
        }
    }

    private String textError = "";

    public void setErrorView(String str) {
        // An empty error string (no fault now) hides the error icon.
        if (getContext() == null || iv_error == null) {
            return;
        }
        if (str.isEmpty()) {
            iv_error.setVisibility(View.GONE);
            return;
        }
        // The dialog is created once, and its text is rebuilt on each non-empty fault.
        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = hintDataDialogFragment.newInstance();
        }
        hintDataDialogFragment.setTitle(getString(R.string.electric_scooter_error), getResources().getColor(R.color.publicWarningRed))
                .setContent(str + getString(R.string.electric_scooter_repair_fault), false)
                .setOk(getString(R.string.electric_scooter_understood), Color.TRANSPARENT)
                .setCancel(null, Color.TRANSPARENT);
        // The dialog pops up only when the fault text differs from the last one shown. textError
        // is not cleared when faults go away, so the same text returning later does not pop the
        // dialog again, though tapping iv_error still shows it.
        if (!textError.equals(str)) {
            hintDataDialogFragment.show(getFragmentManager());
            textError = str;
        }
        if (str.equals("")) {
            iv_error.setVisibility(View.GONE);
        } else {
            iv_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onStop() {
        // Persists the latest live readings before stopping; values never received keep what is
        // already stored.
        if (mBattery != -1) {
            SPScooter.getInstance().saveBattery(mBattery);
        }
        if (mTotalDistance != -1) {
            SPScooter.getInstance().saveAllDistance(mTotalDistance + "");
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal UP_HISTORY_RECORD before the
        // refresh listener is told.
        if (requestCode == ScooterConfig.UP_HISTORY_RECORD && resultCode == ScooterConfig.UP_HISTORY_RECORD) {
            if (toRefreshActivity != null) {
                toRefreshActivity.onEvent(ScooterConfig.UP_HISTORY_RECORD);
            }
        }

    }
}
