/*
 * mSecond holds the brew's state: -1 when idle, 0 and up while mTick runs. The receiver updates
 * mCurWater from every scale result and redraws. mTick reads that value once a second, hands it to
 * CoffeeBrewUtil and ends the brew when the seconds of all steps are used up. Both run on the main
 * thread, so they never overlap. done leaves mSecond as it is until CoffeeDoneActivity answers.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeMcuResultBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeBrewUtil;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.List;
import java.util.Locale;

/**
 * The guided brew of the current pot and cup: start zeroes the scale (with the coffee on it) and
 * starts its timer; each second the water on the scale goes into CoffeeBrewUtil and the step of
 * that second shows with its time left. Finish (or the end of the last step) opens
 * CoffeeDoneActivity, which saves the brew; "brew again" there comes back here for a new one.
 */
public class CoffeeBrewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the answer from CoffeeDoneActivity in onActivityResult.
     */
    private static final int REQUEST_TO_DONE = 100;
    private TextView tv_pot, tv_step, tv_step_time, tv_weight, tv_target, tv_time, tv_start;
    private List<CoffeeStepBean> mSteps;
    private float mCoffee;
    private float mWater;
    /**
     * The water on the scale, in g; the brew's second, -1 before the start.
     */
    private float mCurWater;
    /**
     * onClick uses it to choose between start and finish.
     */
    private int mSecond = -1;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The first tick after start makes this 0, so second 0 is stored with the water reset
            // to 0.
            mSecond++;
            CoffeeBrewUtil.add(mSecond, mCurWater);
            // Steps "0:30" and "1:30" total 120, so the tick of second 120 is stored and then ends
            // the brew without a redraw. With no steps, or only "0:00" steps, the Finish button is
            // the only way to end it.
            if (mSecond >= totalSeconds() && totalSeconds() > 0) {
                done();
                return;
            }
            refresh();
            // mSecond counts ticks, each posted one second after the previous tick's work.
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_brew);
        ConstraintLayout cons_top = findViewById(R.id.cons_top);
        tv_pot = findViewById(R.id.tv_pot);
        tv_step = findViewById(R.id.tv_step);
        tv_step_time = findViewById(R.id.tv_step_time);
        tv_weight = findViewById(R.id.tv_weight);
        tv_target = findViewById(R.id.tv_target);
        tv_time = findViewById(R.id.tv_time);
        tv_start = findViewById(R.id.tv_start);
        ScreenUtil.setViewTopMargin(cons_top);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_start.setOnClickListener(this);

        int potId = SPCoffee.getCurPotId();
        int cup = SPCoffee.getCurCup();
        // Cups 0 to 3 scale the pot's default by cup + 1, so cup 2 gives three times the default.
        // Cup 4 and above use the custom values stored for the pot.
        mCoffee = cup >= 4 ? SPCoffee.getCustomParamCoffee(potId) : CoffeeUtil.getDefaultParamCoffeeByPotId(potId) * (cup + 1);
        mWater = cup >= 4 ? SPCoffee.getCustomParamWater(potId) : CoffeeUtil.getDefaultParamWaterByPotId(potId) * (cup + 1);
        mSteps = CoffeeUtil.getStepByPotId(potId);
        tv_pot.setText(CoffeeUtil.getCoffeePotBeanById(potId).getPotName());
        // mWater is in grams; the target shows it in the user's unit without decimals.
        tv_target.setText(getString(R.string.coffee_water) + " " + CoffeeUtil.getWeightStrNoDecimal(mWater, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit()));

        // Registered for the whole life of the screen, so the weight also shows before start.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter("BROADCAST_ACTION_RESULT"));
        reset();
    }

    @Override
    protected void onDestroy() {
        // Ticks stop before the receiver goes. The closing broadcasts (timing op 3, brew mode 0,
        // touch 1) go out whether or not a brew ran.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        sendTiming(0, 3);
        Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
        intent.putExtra("BROADCAST_BREW_MODE", 0);
        intent.putExtra("BROADCAST_CAN_TOUCH", 1);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_start) {
            if (mSecond < 0) {
                start();
            } else {
                done();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_DONE) {
            // "brew again" asks for a new brew; back from the result ends the brew screen too
            if (resultCode == Activity.RESULT_OK) {
                reset();
            } else {
                finish();
            }
        }
    }

    private void reset() {
        // Does nothing when no tick is posted, as after done.
        mHandler.removeCallbacks(mTick);
        mSecond = -1;
        tv_start.setText(R.string.coffee_start);
        refresh();
    }

    private void start() {
        // The zero request goes out before the timer broadcast. mCurWater is set to 0 here instead
        // of waiting for the scale's next result.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_ZERO"));
        sendTiming(0, 1);
        // Runs before the first add, which comes from the tick posted below.
        CoffeeBrewUtil.start(mCoffee);
        mCurWater = 0;
        tv_start.setText(R.string.coffee_finish);
        // post rather than postDelayed, so second 0 is handled at once.
        mHandler.post(mTick);
    }

    private void done() {
        mHandler.removeCallbacks(mTick);
        // Sends the elapsed seconds, never below 0.
        sendTiming(Math.max(mSecond, 0), 2);
        startActivityForResult(new Intent(mContext, CoffeeDoneActivity.class), REQUEST_TO_DONE);
    }

    private void sendTiming(int second, int op) {
        Intent intent = new Intent("BROADCAST_ACTION_SET_TIMING");
        intent.putExtra("BROADCAST_TIMING_SECOND", second);
        intent.putExtra("BROADCAST_TIMING_TYPE", 0);
        intent.putExtra("BROADCAST_TIMING_OP", op);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private int totalSeconds() {
        // Recomputed on every tick from the step strings.
        int total = 0;
        if (mSteps != null) {
            for (CoffeeStepBean step : mSteps) {
                total += seconds(step.getTime());
            }
        }
        return total;
    }

    /**
     * Turns "m:ss" into seconds, so "1:30" is 90. Without ':' there is no parts[1], and the call
     * throws.
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private void refresh() {
        // Before start (-1) the screen shows 00:00 and the first step.
        int second = Math.max(mSecond, 0);
        tv_time.setText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
        tv_weight.setText(CoffeeUtil.getWeightValueStr(mCurWater, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit())
                + CoffeeUtil.getWeightUnitStr(SPCoffee.getWeightUnit()));
        String step = "";
        int left = 0;
        if (mSteps != null) {
            int end = 0;
            for (int i = 0; i < mSteps.size(); i++) {
                end += seconds(mSteps.get(i).getTime());
                // Picks the first step whose running end passes the current second; past the
                // total, the last step stays with 0 left. With steps of 30 and 90 s, second 45
                // gives step 2 with 75 left, shown as "1:15".
                if (second < end || i == mSteps.size() - 1) {
                    step = (i + 1) + ". " + mSteps.get(i).getText();
                    left = Math.max(0, end - second);
                    break;
                }
            }
        }
        tv_step.setText(step);
        tv_step_time.setText(String.format(Locale.US, "%d:%02d", left / 60, left % 60));
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The weight is converted to grams and clamped at 0. The redraw comes at once, between
            // ticks, and also while idle.
            CoffeeMcuResultBean result = new Gson().fromJson(intent.getStringExtra("BROADCAST_RESULT"), CoffeeMcuResultBean.class);
            mCurWater = Math.max(0, CoffeeUtil.getWeightValue(result.getWeight(), result.getWeightUnit(), CoffeeConfig.UNIT_G));
            refresh();
        }
    };
}
