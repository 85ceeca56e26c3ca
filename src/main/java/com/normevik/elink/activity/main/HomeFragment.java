/*
 * Builds the home tab's device pages from the database for the family id stored in SP, and swaps
 * between them with a TabLayout. initPages is the single rebuild path: it runs at view creation,
 * after the family picker closes, on resume when the stored family id differs, and on either local
 * broadcast. mPages, mSelected and mHomeId are shared state: tab index i is always page index i,
 * and mSelected names the one visible page. The grid/list mode lives in SP, so the icon and every
 * live page follow the same stored value.
 */
package com.normevik.elink.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.R;
import com.normevik.elink.activity.device.AddDeviceActivity;
import com.normevik.elink.activity.device.DevicesFragment;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the selected family's name (a tap opens the family switch, AddHomeDialog), one
 * page of devices for the whole family and one per room that holds devices, the grid/list switch
 * (stored in SP as the home mode) and the entry to add a device. The pages are built again when
 * the family changes and when a device has been added (REFRESH_DEVICE_LIST, "add_device_broadcast").
 */
public class HomeFragment extends Fragment {
    private TextView mTvFamily;
    private ImageView mIvMode;
    private TabLayout mTabLayout;
    /**
     * Child fragments in tab order. Index 0 is the all-devices page, and the room pages follow.
     */
    private final List<DevicesFragment> mPages = new ArrayList<>();
    /**
     * Starts at -1 so that the first initPages treats the id in SP as a family change.
     */
    private long mHomeId = -1;
    /**
     * Index of the one visible page. It is kept across rebuilds of the same family, so a refresh
     * stays on the current room tab.
     */
    private int mSelected;
    private HomeReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTvFamily = view.findViewById(R.id.tv_home_family);
        mIvMode = view.findViewById(R.id.iv_home_mode);
        mTabLayout = view.findViewById(R.id.tab_home_room);
        mTvFamily.setOnClickListener(v -> {
            AddHomeDialog dialog = new AddHomeDialog();
            // The id passed back is not used here; initPages reads the selected family from SP
            // again.
            dialog.setOnSelected(familyId -> initPages());
            dialog.show(getChildFragmentManager(), "AddHomeDialog");
        });
        mIvMode.setOnClickListener(v -> switchMode());
        view.findViewById(R.id.iv_home_add).setOnClickListener(v -> startActivity(new Intent(getContext(), AddDeviceActivity.class)));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showModeIcon();
        initPages();
        mReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter(BroadcastConfig.REFRESH_DEVICE_LIST);
        filter.addAction("add_device_broadcast");
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // a family created in CreateFamilyActivity comes back selected
        if (mHomeId != SP.getInstance().getSelectedHomeId()) {
            // Only a changed family rebuilds here. On the first resume after onViewCreated the ids
            // already match, so the pages are not built twice.
            initPages();
        }
    }

    /**
     * Pages of the selected family: all its devices, then each room with devices.
     */
    private void initPages() {
        long homeId = SP.getInstance().getSelectedHomeId();
        if (homeId != mHomeId) {
            // Switching family drops the old tab choice. Rebuilding the same family keeps it: a
            // device added while the third tab is shown leaves mSelected at 2.
            mSelected = 0;
        }
        mHomeId = homeId;
        Family family = DBHelper.getInstance().findFamily(mHomeId);
        mTvFamily.setText(family != null ? family.getHomeName() : "");

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (DevicesFragment page : mPages) {
            transaction.remove(page);
        }
        mPages.clear();
        mTabLayout.removeAllTabs();
        // The all-devices page gets the family id and room -1. Each room page below gets -1 and
        // its room id.
        mPages.add(DevicesFragment.newInstance(mHomeId, -1));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.home_all_devices));
        for (Room room : DBHelper.getInstance().findRoomListAndDevice(mHomeId)) {
            mPages.add(DevicesFragment.newInstance(-1, room.getRoomId()));
            titles.add(room.getRoomName());
        }
        // The rebuilt list can be shorter. For example, mSelected 3 with only two rooms (three
        // pages) falls back to 0.
        if (mSelected >= mPages.size()) {
            mSelected = 0;
        }
        for (int i = 0; i < mPages.size(); i++) {
            transaction.add(R.id.fl_home_devices, mPages.get(i));
            // Every page goes into the same container and all but the selected one are hidden, so
            // showPage only has to toggle visibility.
            if (i != mSelected) {
                transaction.hide(mPages.get(i));
            }
        }
        // Allowing state loss lets a rebuild from a broadcast or dialog callback run after the
        // state has been saved, where commit() would throw.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < titles.size(); i++) {
            // Tabs are added after the pages exist. Selecting tab mSelected fires onTabSelected,
            // and its showPage returns at once because the position already equals mSelected.
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)), i == mSelected);
        }
    }

    private void showPage(int position) {
        // Out-of-range positions and the tab already shown are ignored, so the hide/show pair
        // below always involves two different pages.
        if (position < 0 || position >= mPages.size() || position == mSelected) {
            return;
        }
        getChildFragmentManager().beginTransaction().hide(mPages.get(mSelected)).show(mPages.get(position)).commitAllowingStateLoss();
        mSelected = position;
    }

    private void switchMode() {
        // Any stored mode other than grid becomes grid, and grid becomes list.
        int mode = SP.getInstance().getHomeMode() == UserConfig.HOME_MODE_GRID ? UserConfig.HOME_MODE_LIST : UserConfig.HOME_MODE_GRID;
        SP.getInstance().put("homeMode", mode);
        showModeIcon();
        // Pages whose view is not created yet have no list to lay out again, so they are skipped.
        for (DevicesFragment page : mPages) {
            if (page.getView() != null) {
                page.setRecyclerViewLayoutManager(mode);
            }
        }
    }

    private void showModeIcon() {
        // The icon shows the other mode, the one a tap switches to: in grid mode it is the list
        // icon.
        mIvMode.setImageResource(SP.getInstance().getHomeMode() == UserConfig.HOME_MODE_GRID ? R.drawable.home_mode_list_ic : R.drawable.home_mode_grid_ic);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mReceiver != null) {
            // Pairs with the registration in onViewCreated, since a new receiver is registered
            // each time the view is created.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver);
        }
    }

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions rebuild the same way, and the current tab survives when the family is
            // unchanged.
            initPages();
        }
    }
}
