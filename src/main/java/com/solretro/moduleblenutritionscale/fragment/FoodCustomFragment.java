/*
 * Lists the custom foods of the current sub-user and lets the user add or delete them. init wires
 * the list, the add button and a receiver, and refresh reloads the rows from the database. Adding
 * opens CustomFoodActivity for a result and refreshes when it returns. Deleting removes the food
 * from the database and broadcasts REFRESH_FOOD_LIBRARY. That broadcast reaches this fragment's
 * own receiver and the favourite and recent lists, which register for the same action. Selecting a
 * row passes its id to FoodLibraryActivity.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.CustomFoodActivity;
import com.solretro.moduleblenutritionscale.activity.FoodLibraryActivity;
import com.solretro.moduleblenutritionscale.adapter.FoodLibraryAdapter;
import com.solretro.moduleblenutritionscale.bean.FoodLibraryBean;
import com.solretro.moduleblenutritionscale.config.BroadcastConfig;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Package：com.solretro.moduleblenutritionscale.fragment
 * ClassName：FoodCustomFragment
 */
public class FoodCustomFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This request code is matched in onActivityResult to reload the list after CustomFoodActivity
     * returns.
     */
    private final static int REQUEST_ADD_CUSTOM_FOOD = 100;
    private TextView tv_no_data;
    private RecyclerView rv_data;
    private TextView tv_add;
    private List<FoodLibraryBean> mList;
    private FoodLibraryAdapter mAdapter;
    private MyReceiver mReceiver;

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_food_custom;
    }

    @Override
    protected void init(View view) {
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rv_data = view.findViewById(R.id.rv_data);
        tv_add = view.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new FoodLibraryAdapter(mContext, mList);
        rv_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_data.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new FoodLibraryAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position, long foodId) {
                // The host must be FoodLibraryActivity, or the cast throws ClassCastException.
                FoodLibraryActivity foodLibraryActivity = (FoodLibraryActivity) getActivity();
                foodLibraryActivity.selectFood(foodId);
            }

            @Override
            public void onDelete(int position, long foodId) {
                // The local list is not edited here. The broadcast below reaches this fragment's
                // receiver, whose refresh drops the deleted row, and also reloads the other lists
                // that may show the same food.
                DBHelper.getInstance().getBlensHelper().deleteFood(foodId);
                mContext.sendBroadcast(new Intent(BroadcastConfig.REFRESH_FOOD_LIBRARY));
            }
        });

        mReceiver = new MyReceiver();
        mContext.registerReceiver(mReceiver, new IntentFilter(BroadcastConfig.REFRESH_FOOD_LIBRARY));

        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            // Launched from the fragment, so the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(new Intent(mContext, CustomFoodActivity.class), REQUEST_ADD_CUSTOM_FOOD);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads however the add screen closed. Reloading
        // unchanged data just redraws the same rows.
        switch (requestCode) {
            case REQUEST_ADD_CUSTOM_FOOD:
                refresh();
                break;
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        mList.clear();
        // Custom foods are filtered by the sub-user id stored in preferences, so a change of
        // sub-user shows up on the next refresh.
        for (BlensFood blensFood : DBHelper.getInstance().getBlensHelper().getAllCustomFood(SpBleNutritionScale.getSubUserId())) {
            mList.add(new FoodLibraryBean(blensFood.getFoodId(), blensFood.getName(), blensFood.getCal(), false, true));
        }
        mAdapter.notifyDataSetChanged();

        // An empty result hides the list and shows the no-data label; one or more rows reverse
        // that.
        if (mList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            rv_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_data.setVisibility(View.GONE);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BroadcastConfig.REFRESH_FOOD_LIBRARY:
                    refresh();
                    break;
            }
        }
    }
}
