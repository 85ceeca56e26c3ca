/*
 * Shows the foods saved as favourites. refresh reads the stored favourite ids, looks each one up
 * in the database and refills the adapter's list, then switches between the list and an
 * empty-state label. Picking a row passes the food id to the hosting FoodLibraryActivity. A
 * receiver for REFRESH_FOOD_LIBRARY is registered in init, reruns refresh whenever that action is
 * broadcast, and is unregistered in onDestroy.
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
 * ClassName：FoodCollectFragment
 */
public class FoodCollectFragment extends BaseFragment {
    private TextView tv_no_data;
    private RecyclerView rv_data;
    /**
     * This is the same list instance the adapter holds, so refresh clears and refills it in place
     * rather than replacing it.
     */
    private List<FoodLibraryBean> mList;
    private FoodLibraryAdapter mAdapter;
    private MyReceiver mReceiver;

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // The receiver was registered on this context in init, so it is unregistered on the
            // same context. The null check covers a fragment destroyed before init ran.
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_food_collect;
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
        // Registering here lets broadcasts from the sibling lists, such as the one sent after a
        // custom food is deleted, reload this list.
        mContext.registerReceiver(mReceiver, new IntentFilter(BroadcastConfig.REFRESH_FOOD_LIBRARY));

        refresh();
    }

    private void refresh() {
        mList.clear();
        for (long foodId : SpBleNutritionScale.getFoodCollect()) {
            BlensFood foodByFoodId = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(foodId);
            // Ids whose food is no longer in the database are skipped, so a deleted food drops out
            // of the view while its id stays in the stored favourites.
            if (foodByFoodId != null) {
                mList.add(new FoodLibraryBean(foodByFoodId.getFoodId(), foodByFoodId.getName(), foodByFoodId.getCal(), SpBleNutritionScale.isFoodCollect(foodId), false));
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
