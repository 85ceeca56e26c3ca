/*
 * Shows recently used foods in the order of the stored recent-id list. refresh resolves each id
 * through the database, marks whether the food is also a favourite, and switches between the list
 * and the empty label. Selecting a row passes the id to FoodLibraryActivity. A receiver for
 * REFRESH_FOOD_LIBRARY is registered in init and removed in onDestroy. It reruns refresh, so
 * favourite marks and deletions made on other screens appear here.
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
 * ClassName：FoodRecentFragment
 */
public class FoodRecentFragment extends BaseFragment {
    private TextView tv_no_data;
    private RecyclerView rv_data;
    private List<FoodLibraryBean> mList;
    private FoodLibraryAdapter mAdapter;
    private MyReceiver mReceiver;

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // This unregisters the receiver that init registered on the same context. It is
            // skipped if init never ran.
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_food_recent;
    }

    @Override
    protected void init(View view) {
        tv_no_data = view.findViewById(R.id.tv_no_data);
        rv_data = view.findViewById(R.id.rv_data);

        mList = new ArrayList<>();
        mAdapter = new FoodLibraryAdapter(mContext, mList);
        rv_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_data.setAdapter(mAdapter);

        mAdapter.setOnSelectListener((position, foodId) -> {
            // The host must be FoodLibraryActivity, or the cast throws ClassCastException.
            FoodLibraryActivity foodLibraryActivity = (FoodLibraryActivity) getActivity();
            foodLibraryActivity.selectFood(foodId);
        });

        mReceiver = new MyReceiver();
        // This lets a delete or favourite change broadcast from another screen reload this list.
        mContext.registerReceiver(mReceiver, new IntentFilter(BroadcastConfig.REFRESH_FOOD_LIBRARY));

        refresh();
    }

    private void refresh() {
        mList.clear();
        // Ids are boxed Longs, and null entries are skipped so a null is never unboxed into the
        // database lookup.
        for (Long foodId : SpBleNutritionScale.getFoodRecent()) {
            if (foodId != null) {
                BlensFood food = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(foodId);
                // Ids with no matching food, such as a deleted custom food, are left out of the
                // list.
                if (food != null) {
                    // isFoodCollect is checked for each row, so the favourite mark reflects the
                    // preferences as they stand at refresh time.
                    mList.add(new FoodLibraryBean(food.getFoodId(), food.getName(), food.getCal(), SpBleNutritionScale.isFoodCollect(foodId), false));
                }
            }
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
            // Only REFRESH_FOOD_LIBRARY passes the intent filter, so this is the one case acted
            // on.
            switch (intent.getAction()) {
                case BroadcastConfig.REFRESH_FOOD_LIBRARY:
                    refresh();
                    break;
            }
        }
    }
}
