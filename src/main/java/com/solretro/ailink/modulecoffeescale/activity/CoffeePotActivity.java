/*
 * Shows the brewing parameters for the pot and cup choice stored in SPCoffee, and lets the user
 * switch pot, edit custom parameters or start the brewing steps. onCreate binds the views,
 * registers a local broadcast receiver for BLE status and then calls refresh. refresh rebuilds the
 * cup list and calls refreshPot and refreshCup. Results from child screens re-run refreshCup only.
 * BLE status broadcasts drive the status badge and, once connected, send a brew-mode broadcast;
 * onDestroy sends the opposite brew-mode values and unregisters the receiver.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeCupAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBleBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.List;

public class CoffeePotActivity extends BaseActivity implements View.OnClickListener {
    //咖啡壶和相关参数

    private static final int REQUEST_TO_CUSTOM_PARAM = 101;
    /**
     * Request codes passed to startActivityForResult; onActivityResult ends in refreshCup for all
     * three.
     */
    private static final int REQUEST_TO_SETTING = 102;
    private static final int REQUEST_TO_STEP = 103;


    private TextView tv_pot_name;
    private ImageView iv_battery;
    private TextView tv_battery;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;
    private RecyclerView rv_cup;
    private TextView tv_coffee;
    private TextView tv_water;
    private TextView tv_temp;
    private TextView tv_prop;
    private TextView tv_grind;
    private TextView tv_brew_time;
    private TextView tv_edit_param;

    /**
     * Set by refreshPot from the stored pot id; onClick reads its pot id to mark the current
     * choice in the pot dialog.
     */
    private CoffeePotBean mCoffeePotBean;
    /**
     * Replaced with a new adapter on every refresh call, so the cup selection always starts from
     * SPCoffee.
     */
    private CoffeeCupAdapter mCoffeeCupAdapter;
    /**
     * Built lazily on the first rotating BLE status and reused afterwards.
     */
    private RotateAnimation mRotateAnimation;
    private ImageView iv_background;
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private TextView tv_start;
    private ConstraintLayout cons_ble_status;
    private ConstraintLayout cons_prop;
    private ConstraintLayout cons_grind;
    private ConstraintLayout cons_brew_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_pot);
        iv_background = findViewById(R.id.iv_background);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        tv_pot_name = findViewById(R.id.tv_pot_name);
        iv_battery = findViewById(R.id.iv_battery);
        tv_battery = findViewById(R.id.tv_battery);
        cons_ble_status = findViewById(R.id.cons_ble_status);
        iv_ble_status = findViewById(R.id.iv_ble_status);
        tv_ble_status = findViewById(R.id.tv_ble_status);

        rv_cup = findViewById(R.id.rv_cup);
        tv_coffee = findViewById(R.id.tv_coffee);
        tv_water = findViewById(R.id.tv_water);
        tv_temp = findViewById(R.id.tv_temp);
        cons_prop = findViewById(R.id.cons_prop);
        tv_prop = findViewById(R.id.tv_prop);
        cons_grind = findViewById(R.id.cons_grind);
        tv_grind = findViewById(R.id.tv_grind);
        cons_brew_time = findViewById(R.id.cons_brew_time);
        tv_brew_time = findViewById(R.id.tv_brew_time);
        tv_edit_param = findViewById(R.id.tv_edit_param);

        tv_start = findViewById(R.id.tv_start);
        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        cons_ble_status.setOnClickListener(this);
        tv_pot_name.setOnClickListener(this);
        tv_edit_param.setOnClickListener(this);
        tv_start.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_BLE_STATUS");
        // The receiver is registered before refresh, which ends by sending the permission-check
        // broadcast.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        refresh();

    }

    /**
     * Handles only the BLE status action; a missing status extra arrives as -1 and is still passed
     * to setBleStatus.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_ACTION_BLE_STATUS":
                        int bleStatus = intent.getIntExtra("BROADCAST_BLE_STATUS", -1);
                        setBleStatus(bleStatus);
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Sends brew mode 0 and touch flag 1, the reverse of the values setBleStatus sends on
        // connection.
        Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
        intent.putExtra("BROADCAST_BREW_MODE", 0);
        intent.putExtra("BROADCAST_CAN_TOUCH", 1);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_pot_name) {
            // mCoffeePotBean is non-null here because onCreate has already run refresh and
            // refreshPot.
            int curPotId = mCoffeePotBean.getPotId();
            DialogUtil.showSelectPotDialog(this, curPotId, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int i) {
                    // Picking the pot that is already current does nothing, so no preference write
                    // and no broadcast.
                    if (i != curPotId) {
                        SPCoffee.setCurPotId(i);
                        SPCoffee.addHistoryPot(i);
                        // The weighting pot has its own screen, so this one is replaced by it; any
                        // other pot redraws in place. The pot-change broadcast follows in both
                        // cases.
                        if (i == CoffeeConfig.POT_WEIGHTING) {
                            Intent intent = new Intent(mContext, CoffeeScaleActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            refresh();
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_POT"));
                    }
                }
            });
        } else if (id == R.id.tv_edit_param) {
            // refreshCup always sets this link visible, so the check passes once the parameters
            // have been drawn.
            if (tv_edit_param.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(mContext, CoffeeCustomParamActivity.class);
                startActivityForResult(intent, REQUEST_TO_CUSTOM_PARAM);
            }
        } else if (id == R.id.cons_ble_status) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_CHECK_PERMISSION"));
        } else if (id == R.id.tv_start) {
            Intent intent = new Intent(mContext, CoffeeStepActivity.class);
            startActivityForResult(intent, REQUEST_TO_STEP);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // No break here: a custom-parameter result first resyncs the adapter selection from
            // SPCoffee, then falls through to refreshCup. resultCode is not checked for any
            // request.
            case REQUEST_TO_CUSTOM_PARAM:
                mCoffeeCupAdapter.setCurSelect(SPCoffee.getCurCup());
            case REQUEST_TO_SETTING:
            case REQUEST_TO_STEP:
                refreshCup();
                break;
        }
    }

    public void refresh() {
        int curCup = SPCoffee.getCurCup();
        int curPotId = SPCoffee.getCurPotId();
        // The AeroPress only keeps index 0 (one cup) or 4 (custom); any other saved index, e.g. 2,
        // is reset to 0 and saved back.
        if (curPotId == CoffeeConfig.POT_AERO_PRESS && curCup != 0 && curCup != 4) {
            curCup = 0;
            SPCoffee.setCurCup(curCup);
        }
        // Five entries: indices 0 to 3 mean 1 to 4 cups and index 4 means custom, matching the
        // checks in refreshCup.
        mCoffeeCupAdapter = new CoffeeCupAdapter(mContext, 5, curCup);
        // A new cup choice is saved and only the parameter texts are redrawn; the pot stays as it
        // is.
        mCoffeeCupAdapter.setOnSelectListener(i -> {
            SPCoffee.setCurCup(i);
            refreshCup();
        });
        rv_cup.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public void addView(View child) {
                super.addView(child);
                // Each item gets a fifth of the inner width so all five fit without scrolling,
                // e.g. width 1000 with padding 20 and 20 gives 192 per item.
                int width = (rv_cup.getWidth() - rv_cup.getPaddingStart() - rv_cup.getPaddingEnd()) / 5;
                child.getLayoutParams().width = width;
            }
        });
        rv_cup.setAdapter(mCoffeeCupAdapter);
        refreshPot();
        refreshCup();
        // Sent on every refresh, including after a pot change.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_CHECK_PERMISSION"));

    }

    private void refreshPot() {
        // Pot name and background come from the bean for the stored pot id.
        mCoffeePotBean = CoffeeUtil.getCoffeePotBeanById(SPCoffee.getCurPotId());
        tv_pot_name.setText(mCoffeePotBean.getPotName());
        iv_background.setImageDrawable(mCoffeePotBean.getPotBg());
    }

    private void refreshCup() {
        int curPotId = SPCoffee.getCurPotId();
        int weightUnit = SPCoffee.getWeightUnit();
        int tempUnit = SPCoffee.getTempUnit();


        tv_edit_param.setVisibility(View.VISIBLE);
        // Custom mode: coffee and water are stored per pot, while temperature, ratio and grind are
        // read without a pot id.
        if (SPCoffee.getCurCup() >= 4) {
            //自定义条件下
            tv_coffee.setText(CoffeeUtil.getWeightStrNoDecimal(SPCoffee.getCustomParamCoffee(curPotId), CoffeeConfig.UNIT_G, weightUnit));
            tv_water.setText(CoffeeUtil.getWeightStrNoDecimal(SPCoffee.getCustomParamWater(curPotId), CoffeeConfig.UNIT_G, weightUnit));
            tv_temp.setText(CoffeeUtil.getTempStr(SPCoffee.getCustomParamTemp(), CoffeeConfig.UNIT_C, tempUnit));
            tv_prop.setText("1:" + SPCoffee.getCustomParamProp());
            tv_grind.setText("" + SPCoffee.getCustomParamGrind());
        } else {
            // Index 1 means 2 cups, so a default of 15 g coffee is shown as 30 g; temperature,
            // ratio and grind are not scaled by cup count.
            int cupNum = SPCoffee.getCurCup() + 1;
            tv_coffee.setText(CoffeeUtil.getWeightStrNoDecimal(CoffeeUtil.getDefaultParamCoffeeByPotId(curPotId) * cupNum, CoffeeConfig.UNIT_G, weightUnit));
            tv_water.setText(CoffeeUtil.getWeightStrNoDecimal(CoffeeUtil.getDefaultParamWaterByPotId(curPotId) * cupNum, CoffeeConfig.UNIT_G, weightUnit));
            tv_temp.setText(CoffeeUtil.getTempStr(CoffeeUtil.getDefaultParamTempByPotId(curPotId), CoffeeConfig.UNIT_C, tempUnit));
            tv_prop.setText("1:" + CoffeeUtil.getDefaultParamPropByPotId(curPotId));
            tv_grind.setText("" + CoffeeUtil.getDefaultParamGrindByPotId(curPotId));
        }
        // Saved step times for this pot win; the pot defaults are used only when nothing is saved.
        // Each entry is read as "minutes:seconds".
        List<String> potTime = SPCoffee.getPotTime(curPotId);
        if (potTime == null) {
            potTime = CoffeeUtil.getDefaultPotTimeByPotId(curPotId);
        }
        if (potTime != null) {
            int totalSecond = 0;
            for (String s : potTime) {
                // "1:30" adds 1 * 60 + 30 = 90 seconds; an entry without a colon or with
                // non-numeric parts throws here.
                totalSecond += Integer.parseInt(s.split(":")[0]) * 60 + Integer.parseInt(s.split(":")[1]);
            }
            int min = totalSecond / 60;
            int sec = totalSecond - min * 60;

            // Both parts are padded to two digits, e.g. 135 seconds gives 2 and 15, shown as
            // "02:15"; 100 minutes or more shows three digits.
            String brewTimeStr = (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
            tv_brew_time.setText(brewTimeStr);
        }

    }

    public void setBleStatus(int bleStatus) {
        // Skips broadcasts that arrive before onCreate has bound the views.
        if (cons_ble_status != null) {
            CoffeeBleBean coffeeBleBean = CoffeeUtil.getBleBean(bleStatus);
            // A status with no text hides the badge but keeps its space in the layout, since
            // INVISIBLE is used rather than GONE.
            if (coffeeBleBean.getText() != null) {
                cons_ble_status.setVisibility(View.VISIBLE);
                tv_ble_status.setText(coffeeBleBean.getText());
                iv_ble_status.setImageDrawable(coffeeBleBean.getImg());
                if (coffeeBleBean.isRotate()) {
                    if (mRotateAnimation == null) {
                        mRotateAnimation = new RotateAnimation(0, 360,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimation.setDuration(1000);
                        mRotateAnimation.setRepeatCount(Animation.INFINITE);
                        mRotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    // One full turn per second, repeating forever around the icon centre, until a
                    // non-rotating status clears it.
                    iv_ble_status.startAnimation(mRotateAnimation);
                } else {
                    iv_ble_status.clearAnimation();
                }
            } else {
                cons_ble_status.setVisibility(View.INVISIBLE);
            }


            // Battery views are hidden for every non-rotating status; only setBattery makes them
            // visible again.
            if (!coffeeBleBean.isRotate()) {
                tv_battery.setVisibility(View.INVISIBLE);
                iv_battery.setVisibility(View.INVISIBLE);
            }

            // On connection the brew screen asks for brew mode 1 with touch turned off; onDestroy
            // restores mode 0 and touch on.
            if (coffeeBleBean.isConnected()) {
                Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
                intent.putExtra("BROADCAST_BREW_MODE", 1);
                intent.putExtra("BROADCAST_CAN_TOUCH", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

    }

    /**
     * Shows both battery views and sets the text, e.g. 85 becomes "85%", with the icon chosen by
     * CoffeeUtil for that level.
     */
    public void setBattery(int battery) {
        tv_battery.setVisibility(View.VISIBLE);
        iv_battery.setVisibility(View.VISIBLE);
        tv_battery.setText(battery + "%");
        iv_battery.setImageDrawable(CoffeeUtil.getBatteryImg(battery));
    }

}
