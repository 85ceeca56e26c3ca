/*
 * Lists the brewing steps of the current pot and lets the user edit each step's time, reset all
 * times, or move on to CoffeeBrewActivity. Steps come from CoffeeUtil.getStepByPotId. Edits are
 * saved through SPCoffee, and refresh then reloads the list. Moving on is allowed only while a BLE
 * status broadcast reports a successful connection. onCreate registers for status and requests the
 * current one, and onDestroy unregisters.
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
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeStepAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBleBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CoffeeStepActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private RecyclerView rv_step;
    private TextView tv_next;
    private TextView tv_reset;
    private ConstraintLayout cons_ble_status;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;

    private RotateAnimation mRotateAnimation;

    /**
     * mList is the list object passed to the adapter's constructor, so refresh clears and refills
     * it rather than replacing it.
     */
    CoffeeStepAdapter mAdapter;
    List<CoffeeStepBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_step);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        rv_step = findViewById(R.id.rv_step);
        tv_next = findViewById(R.id.tv_next);
        tv_reset = findViewById(R.id.tv_reset);
        cons_ble_status = findViewById(R.id.cons_ble_status);
        iv_ble_status = findViewById(R.id.iv_ble_status);
        tv_ble_status = findViewById(R.id.tv_ble_status);

        ScreenUtil.setViewTopMargin(cons_top);

        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        cons_ble_status.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new CoffeeStepAdapter(mContext, mList);
        rv_step.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_step.setAdapter(mAdapter);
        // Steps with no timing are not editable. The dialog is also skipped while the activity is
        // finishing or destroyed, since a dialog needs a live window.
        mAdapter.setOnSelectListener((position, timing) -> {
            if (timing == null) {
                return;
            }
            if (isDestroyed() || isFinishing()) {
                return;
            }
            // timing must read minutes:seconds. The two parts preset the dialog, and the result is
            // saved in seconds for this step position. Example: 03:45 opens at 3 and 45, and
            // confirming 4 and 10 saves 250.
            DialogUtil.showCoffeeEditTimeDialog(mActivity, Integer.parseInt(timing.split(":")[0]),
                    Integer.parseInt(timing.split(":")[1]),
                    new DialogUtil.OnDialogInteger() {
                        @Override
                        public void onInteger(int integer, int min, int sec) {
                            SPCoffee.setPotTime(SPCoffee.getCurPotId(), position, min * 60 + sec);
                            refresh();
                        }
                    });
        });
        refresh();
        IntentFilter intentFilter = new IntentFilter("BROADCAST_ACTION_BLE_STATUS");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        // Requests the current status, so the status bar and tv_next reflect the connection
        // without waiting for a change.
        Intent intent = new Intent("BROADCAST_ACTION_REQUEST_BLE_STATUS");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            finish();

        } else if (id == R.id.tv_reset) {//重置
            // The current pot's saved times are cleared only after the user confirms.
            DialogUtil.showTipsDialog(this, getString(R.string.coffee_warm_remind), getString(R.string.coffee_confirm_reset), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    SPCoffee.clearPotTime(SPCoffee.getCurPotId());
                    refresh();
                }
            });

        } else if (id == R.id.tv_next) {//下一步
            // Brew mode 1 with touch disabled is announced before CoffeeBrewActivity opens. This
            // screen then finishes, so Back does not return to it.
            Intent intent = new Intent("BROADCAST_ACTION_SET_BREW_MODE");
            intent.putExtra("BROADCAST_BREW_MODE", 1);
            intent.putExtra("BROADCAST_CAN_TOUCH", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            startActivity(new Intent(mContext, CoffeeBrewActivity.class));
            finish();

        } else if (id == R.id.cons_ble_status) {//检查权限
            Intent intentCheck = new Intent("BROADCAST_ACTION_CHECK_PERMISSION");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCheck);
        }
    }

    /**
     * A null step list from CoffeeUtil leaves the list empty.
     */
    final void refresh() {
        mList.clear();
        List<CoffeeStepBean> stepByPotId = CoffeeUtil.getStepByPotId(SPCoffee.getCurPotId());
        if (stepByPotId != null) {
            mList.addAll(stepByPotId);
        }
        mAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "BROADCAST_ACTION_BLE_STATUS"://状态
                        int status = intent.getIntExtra("BROADCAST_BLE_STATUS", -1);
                        // Only a successful connection enables Next. Any other status disables it,
                        // including the -1 default for a missing extra.
                        tv_next.setEnabled(status == CoffeeConfig.BLE_STATUS_CONNECT_SUCCESS);
                        setBleStatus(status);
                        break;
                }
            }
        }
    };

    /**
     * The bar is hidden both once connected and when the status has no text. Otherwise it shows
     * the text and icon, spinning while the status is a rotating one, with one animation built on
     * first need.
     */
    public void setBleStatus(int iStatus) {
        if (cons_ble_status == null) {
            return;
        }
        CoffeeBleBean bleBean = CoffeeUtil.getBleBean(iStatus);
        if (iStatus == CoffeeConfig.BLE_STATUS_CONNECT_SUCCESS || bleBean.getText() == null) {
            cons_ble_status.setVisibility(View.INVISIBLE);
        } else {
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
        }
    }
}
