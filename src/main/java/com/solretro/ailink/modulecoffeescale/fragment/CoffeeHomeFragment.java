/*
 * Shows the module's home screen: a Bluetooth status header, a horizontal row of up to three
 * recently used pots, and a three-column grid of every pot. Both lists are rebuilt by refresh(),
 * which reads history from SPCoffee and the full list from CoffeeUtil. Picking a pot stores it as
 * current, records it in history and opens the scale or pot screen. 350 ms later it broadcasts
 * SET_POT, which this fragment's own receiver catches to refresh again. The receiver is registered
 * in onViewCreated and removed in onDestroy. setBleStatus is called from outside to update the
 * header.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeePotActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeScaleActivity;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeePotAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBleBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.List;

public class CoffeeHomeFragment extends BaseFragment implements View.OnClickListener, CoffeePotAdapter.OnSelectListener {

    private ConstraintLayout cons_top,cons_ble_status;
    private TextView tv_ble_status;
    private ImageView iv_ble_status;
    private TextView tv_history;
    RecyclerView rv_history;
    private RecyclerView rv_all;
    private ImageView iv_back;
    private ImageView iv_help;

    /**
     * mHistoryList can end up as a subList view of what SPCoffee returned, cut down to three
     * entries.
     */
    private List<CoffeePotBean>mHistoryList,mAllList;
    private CoffeePotAdapter mHistoryAdapter,mAllAdapter;

    /**
     * Built lazily on the first rotating status, then reused for every later one.
     */
    private RotateAnimation mRotateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_top = view.findViewById(R.id.cons_top);
        cons_ble_status = view.findViewById(R.id.cons_ble_status);
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        iv_ble_status = view.findViewById(R.id.iv_ble_status);
        tv_history = view.findViewById(R.id.tv_history);
        rv_history = view.findViewById(R.id.rv_history);
        rv_all = view.findViewById(R.id.rv_all);
        iv_back = view.findViewById(R.id.iv_back);
        iv_help = view.findViewById(R.id.iv_help);

        ScreenUtil.setViewTopMargin(cons_top);

        cons_ble_status.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);

        // The lists are filled once right away, because the receiver registered below only reacts
        // to later broadcasts.
        refresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CoffeeConfig.BROADCAST_ACTION_SET_WEIGHT_UNIT);
        filter.addAction(CoffeeConfig.BROADCAST_ACTION_REFRESH_WEIGHT_UNIT);
        filter.addAction(CoffeeConfig.BROADCAST_ACTION_SET_POT);
        // All three actions lead to refresh(). This registration is paired with the unregistration
        // in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);

        // The flag is cleared before the dialog is shown, so later views skip the automatic help
        // dialog. The help icon can still open it at any time.
        if (SPCoffee.getFirstHelp()){
            SPCoffee.setFirstHelp(false);
            DialogUtil.showHelpDialog(mActivity);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.finish();
        } else if (id == R.id.cons_ble_status) {
            // The tap only sends a local broadcast. Checking permissions is left to whichever
            // receiver listens for that action.
            Intent intent = new Intent(CoffeeConfig.BROADCAST_ACTION_CHECK_PERMISSION);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (id == R.id.iv_help) {
            DialogUtil.showHelpDialog(mActivity);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check is needed because a switch on a null String throws
            // NullPointerException.
            if (intent.getAction() != null)
                switch (intent.getAction()) {
                    case CoffeeConfig.BROADCAST_ACTION_SET_WEIGHT_UNIT:
                    case CoffeeConfig.BROADCAST_ACTION_REFRESH_WEIGHT_UNIT:
                    case CoffeeConfig.BROADCAST_ACTION_SET_POT:
                        refresh();
                        break;
                }
        }
    };

    @Override
    public void onSelect(int potId) {
        // The current pot and the history entry are saved before the next activity starts.
        SPCoffee.setCurPotId(potId);

        SPCoffee.addHistoryPot(potId);
        // Only id 0 opens the scale screen. Ids 1 to 9 open the pot screen.
        if (potId==CoffeeConfig.POT_WEIGHTING){
            startActivity(new Intent(mContext, CoffeeScaleActivity.class));
        }else {
            startActivity(new Intent(mContext, CoffeePotActivity.class));
        }

        // The delayed SET_POT broadcast also reaches this fragment's receiver, which calls
        // refresh(). The history row then shows the pot just added. Posting through rv_history
        // uses that view's handler for the 350 ms delay.
        rv_history.postDelayed(() -> {
            Intent intent = new Intent(CoffeeConfig.BROADCAST_ACTION_SET_POT);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }, 350);
    }

    public void refresh() {
        mHistoryList = SPCoffee.getHistoryPot();
        // If history is null or empty, both the header text and the row are hidden with GONE, so
        // they take no space.
        if (mHistoryList == null || mHistoryList.size() == 0) {
            tv_history.setVisibility(View.GONE);
            rv_history.setVisibility(View.GONE);
        } else {
            tv_history.setVisibility(View.VISIBLE);
            rv_history.setVisibility(View.VISIBLE);
            // Only the first three entries are kept, one for each third of the row's width.
            if (mHistoryList.size()>3){
                mHistoryList = mHistoryList.subList(0, 3);
            }

            // The adapter and layout manager are set in a runnable posted to rv_history, so they
            // are applied from the view's message queue rather than during this call.
            rv_history.post(() -> {
                mHistoryAdapter = new CoffeePotAdapter(mContext, mHistoryList);
                mHistoryAdapter.setOnSelectListener(this);
                rv_history.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
                    @Override
                    public void addView(View child) {
                        super.addView(child);
                        // each history item takes a third of the list's inner width
                        int width = rv_history.getWidth();
                        int paddingStart = rv_history.getPaddingStart();
                        int paddingEnd = rv_history.getPaddingEnd();
                        // With a width of 1080 px and 30 px padding on each side, this gives (1080
                        // - 30 - 30) / 3 = 340 px per item. Integer division drops any remainder.
                        int perWidth = (width - paddingStart - paddingEnd) / 3;
                        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                        layoutParams.width = perWidth;

                    }
                });
                // The tips flag is set on the history adapter only. The all-pots adapter leaves it
                // unset.
                mHistoryAdapter.setIsShowTips(true);
                rv_history.setAdapter(mHistoryAdapter);
            });
        }

        // A new adapter and a new three-column grid are created on every refresh, replacing the
        // previous ones.
        mAllList = CoffeeUtil.getPotList();
        mAllAdapter = new CoffeePotAdapter(mContext, mAllList);
        mAllAdapter.setOnSelectListener(this);
        rv_all.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_all.setAdapter(mAllAdapter);
    }

    public void setBleStatus(int status) {

        // cons_ble_status stays null until onViewCreated has run, so calls made before that are
        // ignored.
        if (cons_ble_status!=null){
            CoffeeBleBean bleBean = CoffeeUtil.getBleBean(status);
            // A null text means the status has no label. The header then becomes INVISIBLE, which
            // keeps its layout space.
            if (bleBean.getText()!=null){
                cons_ble_status.setVisibility(View.VISIBLE);
                tv_ble_status.setText(bleBean.getText());
                iv_ble_status.setImageDrawable(bleBean.getImg());
                if (bleBean.isRotate()){
                    if (mRotateAnimation==null){
                        // The rotation pivots on the icon's centre and makes one full turn every
                        // 1000 ms. It repeats without end, and the linear interpolator keeps the
                        // speed constant.
                        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimation.setDuration(1000);
                        mRotateAnimation.setRepeatCount(Animation.INFINITE);
                        mRotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    iv_ble_status.startAnimation(mRotateAnimation);
                }else {
                    // Statuses that should not rotate stop any spin left over from an earlier
                    // connecting state.
                    iv_ble_status.clearAnimation();
                }
            }else {
                cons_ble_status.setVisibility(View.INVISIBLE);
            }
        }

    }
}
