/*
 * Lists the device types that can be added, three per row, grouped under tabs. initData builds one
 * tab per group title, and each tab selection runs showGroup. showGroup refills the single shared
 * list mList from DeviceGroupUtils for that group and redraws the grid. Tapping a cell reads the
 * type at that position from mList and starts the add flow for it. A local broadcast with action
 * add_device_broadcast finishes the screen; the receiver is registered in initData and removed in
 * onDestroy.
 */
package com.normevik.elink.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.DeviceGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.elink.utils.AppStart;

import java.util.ArrayList;
import java.util.List;

/**
 * Device types by group (tabs from DeviceGroupUtils); a picked type goes on to
 * AppStart.startAddModuleActivity. Closes when an add run ends ("add_device_broadcast").
 */
public class AddDeviceActivity extends AppBaseActivity {

    private TabLayout mTabLayout;
    /**
     * Holds the rows of the group on screen. The adapter reads it directly, so it only changes
     * through showGroup, which notifies the adapter afterwards.
     */
    private final List<AddDeviceType> mList = new ArrayList<>();
    private final DeviceGroupUtils mDeviceGroupUtils = new DeviceGroupUtils();
    /**
     * Group titles in tab order. A tab's position is used as the index into this list.
     */
    private List<AddDeviceTitleBean> mTitles;
    private RecyclerView.Adapter<TypeViewHolder> mAdapter;

    private final BroadcastReceiver mAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action closes this screen, whatever its extras.
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initView() {
        mTvTopTitle.setText(R.string.add_device_title);
        mTabLayout = findViewById(R.id.tab_add_device);
        RecyclerView recyclerView = findViewById(R.id.rv_add_device);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Built here because showGroup, first called from initData, notifies this adapter and
        // needs it to exist.
        mAdapter = new RecyclerView.Adapter<TypeViewHolder>() {
            @NonNull
            @Override
            public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TypeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_add_device_type, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
                AddDeviceType type = mList.get(position);
                holder.name.setText(type.getName());
                holder.icon.setImageResource(type.getImageRes());
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mTitles = mDeviceGroupUtils.getDeviceGroupTab(this);
        for (AddDeviceTitleBean title : mTitles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title.getTitle()));
        }
        // Fills the grid with the first group at start. This expects getDeviceGroupTab to return
        // at least one title.
        showGroup(0);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAddReceiver, new IntentFilter("add_device_broadcast"));
    }

    @Override
    protected void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showGroup(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Example: selecting the third tab gives position 2, so the group of mTitles.get(2).getType()
     * replaces the list contents in place.
     */
    private void showGroup(int position) {
        mList.clear();
        mList.addAll(mDeviceGroupUtils.getDeviceGroup(this, mTitles.get(position).getType()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver does not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddReceiver);
    }

    private class TypeViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        TypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_type);
            name = itemView.findViewById(R.id.tv_device_type);
            // The position is read at click time, so a tap maps to whatever type mList holds there
            // after the latest showGroup.
            itemView.setOnClickListener(v -> AppStart.startAddModuleActivity(mContext, mList.get(getLayoutPosition()).getType()));
        }
    }
}
