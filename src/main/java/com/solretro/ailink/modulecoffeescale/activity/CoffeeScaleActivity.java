/*
 * Drives the scale's weighing screen: it shows the live weight, the connection and battery state,
 * and a start/pause/reset stopwatch whose whole seconds are pushed to the device. All traffic with
 * the connection side goes through LocalBroadcastManager. onCreate registers mReceiver for BLE
 * status and weight result actions and asks for a permission check. onDestroy sends a timing reset
 * and brew mode 0 before unregistering. The stopwatch state is set by onClick and drawn by
 * mHandler, which redraws every 10 ms on the main looper through refreshTime. Picking a pot other
 * than weighing leaves for CoffeePotActivity.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBleBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.google.gson.Gson;

public class CoffeeScaleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: TIMING_START begins the 10 ms refresh loop, TIMING_PAUSE stops
     * it and draws once, and TIMING_REFRESH is the tick that reposts itself.
     */
    private static final int TIMING_START = 100;
    private static final int TIMING_PAUSE = 101;
    private static final int TIMING_REFRESH = 102;
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private TextView tv_scale;
    private ImageView iv_battery;
    private TextView tv_battery;
    private ConstraintLayout cons_ble_status;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;
    private ImageView iv_reset;
    private ImageView iv_play;
    private TextView tv_time;
    private ImageView iv_coffee;
    private TextView tv_weight;
    private TextView tv_out_of_range;
    private TextView tv_zero;

    /**
     * Built the first time a rotating status arrives in setBleStatus, then reused for every later
     * rotating status.
     */
    private RotateAnimation mRotateAnimation;
    /**
     * Stopwatch panel; refreshSupportPositiveTiming sets its visibility from a saved per-device
     * flag.
     */
    private ConstraintLayout cons_timing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_scale);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        tv_scale = findViewById(R.id.tv_scale);
        iv_battery = findViewById(R.id.iv_battery);
        tv_battery = findViewById(R.id.tv_battery);
        cons_ble_status = findViewById(R.id.cons_ble_status);
        iv_ble_status = findViewById(R.id.iv_ble_status);
        tv_ble_status = findViewById(R.id.tv_ble_status);
        iv_reset = findViewById(R.id.iv_reset);
        iv_play = findViewById(R.id.iv_play);
        tv_time = findViewById(R.id.tv_time);
        iv_coffee = findViewById(R.id.iv_coffee);
        tv_weight = findViewById(R.id.tv_weight);
        tv_zero = findViewById(R.id.tv_zero);
        tv_out_of_range = findViewById(R.id.tv_out_of_range);
        cons_timing = findViewById(R.id.cons_timing);

        ScreenUtil.setViewTopMargin(cons_top);
        // Keeps the display on while this screen is shown, so the live weight and stopwatch stay
        // visible during brewing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        iv_back.setOnClickListener(this);
        tv_scale.setOnClickListener(this);
        cons_ble_status.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        tv_zero.setOnClickListener(this);

        // Shows a zero reading before any result arrives: 0 in grams, converted to the saved unit,
        // with the unit text appended.
        String weightValueStr = CoffeeUtil.getWeightValueStr(0, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit());
        String weightUnitStr = CoffeeUtil.getWeightUnitStr(SPCoffee.getWeightUnit());
        String str = weightValueStr + weightUnitStr;
        int index = str.indexOf(weightUnitStr);
        int len = weightUnitStr.length();
        SpannableString spannableString = new SpannableString(str);
        // The unit suffix is drawn at 26dp, since the true flag makes the size
        // density-independent; index is where the unit text first appears in the combined string.
        spannableString.setSpan(new AbsoluteSizeSpan(26, true), index, index + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_weight.setText(spannableString);

        refreshSupportPositiveTiming();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_BLE_STATUS");
        intentFilter.addAction("BROADCAST_ACTION_RESULT");
        // Registered here and removed in onDestroy; it receives connection status and weight
        // results.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        // Asks the connection side to check permissions, the same request that tapping the status
        // bar sends.
        Intent intent = new Intent("BROADCAST_ACTION_CHECK_PERMISSION");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Timing op 3 with zero seconds is the same message the reset button sends, so leaving the
        // screen also clears the device stopwatch.
        Intent intentClose = new Intent("BROADCAST_ACTION_SET_TIMING");
        intentClose.putExtra("BROADCAST_TIMING_SECOND", 0);
        intentClose.putExtra("BROADCAST_TIMING_TYPE", 0);
        intentClose.putExtra("BROADCAST_TIMING_OP", 3);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentClose);

        // Brew mode 0 with touch allowed is sent on exit, the counterpart of the brew mode 1
        // message that setBleStatus sends once connected.
        Intent intentBrew = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
        intentBrew.putExtra("BROADCAST_BREW_MODE", 0);
        intentBrew.putExtra("BROADCAST_CAN_TOUCH", 1);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBrew);

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        // Pending ticks are removed before mHandler is nulled, because handleMessage dereferences
        // mHandler and would fail if a tick arrived later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            finish();

        } else if (id == R.id.tv_scale) {//选择咖啡壶
            // The dialog opens with weighing mode preselected; choosing it again just returns,
            // since this screen already is weighing mode.
            DialogUtil.showSelectPotDialog(CoffeeScaleActivity.this, CoffeeConfig.POT_WEIGHTING, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int integer) {
                    if (integer == CoffeeConfig.POT_WEIGHTING) {
                        return;
                    }
                    // Any other pot becomes the current pot and is added to history before
                    // switching to CoffeePotActivity; SET_POT is then broadcast to announce the
                    // change.
                    SPCoffee.setCurPotId(integer);
                    SPCoffee.addHistoryPot(integer);
                    Intent intent = new Intent(mContext, CoffeePotActivity.class);
                    startActivity(intent);
                    finish();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_POT"));
                }
            });

        } else if (id == R.id.cons_ble_status) {//检查权限
            Intent intentCheck = new Intent("BROADCAST_ACTION_CHECK_PERMISSION");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCheck);

        } else if (id == R.id.iv_reset) {//重置
            // Reset clears the device timer with op 3, then sets mStartTime to 0. The TIMING_PAUSE
            // tick therefore stops the loop, and refreshTime shows 00:00:00 and zeros both pause
            // fields; the button goes back to the play icon.
            Intent intent = new Intent("BROADCAST_ACTION_SET_TIMING");
            intent.putExtra("BROADCAST_TIMING_SECOND", 0);
            intent.putExtra("BROADCAST_TIMING_TYPE", 0);
            intent.putExtra("BROADCAST_TIMING_OP", 3);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            mStartTime = 0;
            mHandler.sendEmptyMessage(TIMING_PAUSE);
            mCurIsPause = true;
            iv_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coffee_weighingmodel_play_icon));

        } else if (id == R.id.iv_play) {//开始、暂停
            // An mStartTime of 0 means the stopwatch has not run since the last reset, so this
            // press starts a new run with no pause history.
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
                mPauseAllTime = 0;
                mPauseTime = 0;
            }
            // Elapsed running time in ms: wall time since the start minus all finished pauses.
            long time = System.currentTimeMillis() - mStartTime - mPauseAllTime;

            if (mCurIsPause) {//开始
                // While paused, the current time would include the ongoing pause, so elapsed time
                // is taken at the pause moment instead. Example: start at T, pause at T+5000,
                // resume at T+8000 gives 5000 ms, and 5 is sent.
                if (mPauseTime != 0) {
                    time = mPauseTime - mStartTime - mPauseAllTime;
                }
                // Op 1 tells the device the timer is running from the given whole second.
                Intent intent = new Intent("BROADCAST_ACTION_SET_TIMING");
                intent.putExtra("BROADCAST_TIMING_SECOND", (int) (time / 1000));
                intent.putExtra("BROADCAST_TIMING_TYPE", 0);
                intent.putExtra("BROADCAST_TIMING_OP", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                iv_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coffee_weighingmodel_zt_icon));
                // The tick is queued on the main looper and runs after this click returns, so it
                // sees the mPauseAllTime update made just below.
                mHandler.sendEmptyMessage(TIMING_START);
                if (mPauseTime != 0) {
                    // Adds the pause that just ended. In the example mPauseAllTime becomes 3000,
                    // so the display resumes at 5 s.
                    mPauseAllTime += (System.currentTimeMillis() - mPauseTime);
                    mPauseTime = 0;
                }
            } else {//暂停
                // Op 2 pauses the device timer at the current whole second; mPauseTime then
                // records when this pause began.
                Intent intent = new Intent("BROADCAST_ACTION_SET_TIMING");
                intent.putExtra("BROADCAST_TIMING_SECOND", (int) (time / 1000));
                intent.putExtra("BROADCAST_TIMING_TYPE", 0);
                intent.putExtra("BROADCAST_TIMING_OP", 2);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                iv_play.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coffee_weighingmodel_play_icon));
                mHandler.sendEmptyMessage(TIMING_PAUSE);
                mPauseTime = System.currentTimeMillis();
            }
            mCurIsPause = !mCurIsPause;

        } else if (id == R.id.tv_zero) {//归零
            // Tare request; tv_zero is enabled only while connected, as set in setBleStatus.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_ZERO"));
        }
    }

    /**
     * Stopwatch state shared by onClick, mHandler and refreshTime. It holds whether the stopwatch
     * is paused, the start moment (0 after reset), the total ms spent in finished pauses, and when
     * the current pause began (0 while running). All times are System.currentTimeMillis values.
     */
    private boolean mCurIsPause = true;
    private long mStartTime = 0;
    private long mPauseAllTime = 0;
    private long mPauseTime = 0;

    /**
     * Runs on the main looper, so refreshTime can update views. TIMING_REFRESH reposts itself
     * every 10 ms. START only begins that chain when none is pending, so repeated starts never
     * double the rate. PAUSE removes the chain and draws once more.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMING_PAUSE:
                    if (mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.removeMessages(TIMING_REFRESH);
                    }
                    refreshTime();
                    break;
                case TIMING_START:
                    if (!mHandler.hasMessages(TIMING_REFRESH)) {
                        mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 10);
                    }
                    refreshTime();
                    break;
                case TIMING_REFRESH:
                    mHandler.sendEmptyMessageDelayed(TIMING_REFRESH, 10);
                    refreshTime();
                    break;
            }
        }
    };

    /**
     * Last whole second that was broadcast, so refreshTime sends one timing message per second
     * rather than one per 10 ms tick.
     */
    private int mLastSecond;

    /**
     * Formats elapsed ms as hours, minutes and seconds; hours are not wrapped. Example: 3,725,430
     * ms gives 62 whole minutes, so 1 hour, 2 minutes and 5 seconds, shown as 01:02:05 with
     * curSecond 3725.
     */
    private void refreshTime() {
        if (mStartTime == 0) {
            tv_time.setText("00:00:00");
            mPauseAllTime = 0;
            mPauseTime = 0;
        } else {
            long time = System.currentTimeMillis() - mStartTime - mPauseAllTime;
            long allMinute = time / 60000;
            long hour = allMinute / 60;
            long minute = allMinute % 60;
            long second = time % (60000) / 1000;
            long secFour = time % 1000 / 10;
            String hourStr = hour < 10 ? "0" + hour : "" + hour;
            String minuteStr = minute < 10 ? "0" + minute : "" + minute;
            String secondStr = second < 10 ? "0" + second : "" + second;
            int iMillisecond = secFour < 10 ? -1 : secFour == 10 ? 0 : 1;
            String timeStr = hourStr + ":" + minuteStr + ":" + secondStr;
            tv_time.setText(timeStr);
            // Total elapsed whole seconds, independent of the hour split.
            int curSecond = (int) (allMinute * 60 + second);
            if (mLastSecond != curSecond) {
                // A negative elapsed value would put a minus sign in the text, and such values are
                // not broadcast.
                if (timeStr.contains(":") && !timeStr.contains("-")) {
                    mLastSecond = curSecond;
                    Intent intent = new Intent("BROADCAST_ACTION_SET_TIMING");
                    intent.putExtra("BROADCAST_TIMING_SECOND", curSecond);
                    intent.putExtra("BROADCAST_TIMING_TYPE", 0);
                    intent.putExtra("BROADCAST_TIMING_OP", 1);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_ACTION_BLE_STATUS"://状态
                        // -1 is used when the extra is absent.
                        int status = intent.getIntExtra("BROADCAST_BLE_STATUS", -1);
                        setBleStatus(status);
                        break;

                    case "BROADCAST_ACTION_RESULT":
                        String result = intent.getStringExtra("BROADCAST_RESULT");
                        // The result extra is JSON, parsed into the bean from which refreshResult
                        // reads the weight, unit and error.
                        CoffeeMcuResultBean resultBean = new Gson().fromJson(result, CoffeeMcuResultBean.class);
                        refreshResult(resultBean);
                        break;
                }
            }
        }
    };

    /**
     * Maps a numeric status through CoffeeUtil.getBleBean to text, icon and flags. A status with
     * no text hides the bar. Otherwise the text and icon are shown, and the icon spins while the
     * status is a rotating one.
     */
    public void setBleStatus(int iStatus) {
        if (cons_ble_status == null) {
            return;
        }
        CoffeeBleBean bleBean = CoffeeUtil.getBleBean(iStatus);
        if (bleBean.getText() != null) {
            cons_ble_status.setVisibility(View.VISIBLE);
            tv_ble_status.setText(bleBean.getText());
            iv_ble_status.setImageDrawable(bleBean.getImg());
            if (bleBean.isRotate()) {
                if (mRotateAnimation == null) {
                    mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    mRotateAnimation.setDuration(1000);
                    mRotateAnimation.setRepeatCount(Animation.INFINITE);
                    LinearInterpolator linearInterpolator = new LinearInterpolator();
                    mRotateAnimation.setInterpolator(linearInterpolator);
                }
                iv_ble_status.startAnimation(mRotateAnimation);
            } else {
                iv_ble_status.clearAnimation();
            }
        } else {
            cons_ble_status.setVisibility(View.INVISIBLE);
        }

        // Battery views are hidden whenever the status is not rotating; setBattery is what shows
        // them again.
        if (!bleBean.isRotate()) {
            tv_battery.setVisibility(View.INVISIBLE);
            iv_battery.setVisibility(View.INVISIBLE);
        }

        // Every connected status resends brew mode 1 with touch allowed.
        tv_zero.setEnabled(bleBean.isConnected());
        if (bleBean.isConnected()) {
            Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
            intent.putExtra("BROADCAST_BREW_MODE", 1);
            intent.putExtra("BROADCAST_CAN_TOUCH", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * The unit reported by the device overwrites the saved unit and REFRESH_WEIGHT_UNIT is
     * broadcast, so the conversion below always goes from that unit to itself.
     */
    private void refreshResult(CoffeeMcuResultBean resultBean) {
        float weight = resultBean.getWeight();
        int unit = resultBean.getWeightUnit();

        SPCoffee.setWeightUnit(unit);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_REFRESH_WEIGHT_UNIT"));

        String weightValueStr = CoffeeUtil.getWeightValueStr(weight, unit, SPCoffee.getWeightUnit());
        String weightUnitStr = CoffeeUtil.getWeightUnitStr(unit);
        weightValueStr += weightUnitStr;
        int index = weightValueStr.indexOf(weightUnitStr);
        int len = weightUnitStr.length();
        SpannableString spannableString = new SpannableString(weightValueStr);
        spannableString.setSpan(new AbsoluteSizeSpan(26, true), index, index + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Err 1 replaces the reading with red Error text and shows the out-of-range label. Any
        // other value shows the formatted weight in black and hides the label.
        if (resultBean.getErr() == 1) {//量程过载
            tv_weight.setText("Error");
            tv_weight.setTextColor(ContextCompat.getColor(mContext, R.color.coffeeColorRed));
            tv_out_of_range.setVisibility(View.VISIBLE);
        } else {
            tv_weight.setText(spannableString);
            tv_weight.setTextColor(ContextCompat.getColor(mContext, R.color.coffeeBlackTextColor));
            tv_out_of_range.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The timing panel is shown only when the saved flag for the current device address is 1 and
     * is removed from layout otherwise. With no saved address, the layout's own visibility is
     * kept.
     */
    private void refreshSupportPositiveTiming() {
        String curDeviceMac = SPCoffee.getCurMac();
        if (!TextUtils.isEmpty(curDeviceMac)) {
            int iSupport = SPCoffee.getSupportPositiveTiming(curDeviceMac);
            if (iSupport == 1) {
                cons_timing.setVisibility(View.VISIBLE);
            } else {
                cons_timing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the battery views that setBleStatus hid, with text and an icon chosen for the given
     * percentage.
     */
    public void setBattery(int battery) {
        tv_battery.setVisibility(View.VISIBLE);
        iv_battery.setVisibility(View.VISIBLE);
        tv_battery.setText(battery + "%");
        iv_battery.setImageDrawable(CoffeeUtil.getBatteryImg(battery));
    }

}
