/*
 * Lets the user choose which nutrient types (0 to 23) are shown and in what order. The chosen
 * order is stored as SpBleNutritionScale's nutrition list. The upper list shows that list and
 * supports deleting items and reordering them by long-press drag; the lower list offers the
 * missing types for adding. Delete and add write the stored list and then call refresh, which
 * rebuilds both lists from the stored list.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.DisplaySettingAdapter;
import com.solretro.moduleblenutritionscale.adapter.DisplaySettingAddAdapter;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisplaySettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv_display, rv_display_add;
    private ConstraintLayout cons_add;

    private List<Integer> mList, mAddList;
    private DisplaySettingAdapter mAdapter;
    private DisplaySettingAddAdapter mAddAdapter;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_display_setting);
        iv_back = findViewById(R.id.iv_back);
        rv_display = findViewById(R.id.rv_display);
        rv_display_add = findViewById(R.id.rv_display_add);
        cons_add = findViewById(R.id.cons_add);
        ScreenUtil.setViewTopMargin(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());

        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new DisplaySettingAdapter(mContext, mList);
        rv_display.setLayoutManager(new LinearLayoutManager(mContext));
        rv_display.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new DisplaySettingAdapter.OnSelectListener() {
            @Override
            public void onDelete(int position, int type) {
                List<Integer> nutritionList = SpBleNutritionScale.getNutritionList();
                // Integer.valueOf makes this remove(Object), which removes the value: type 5
                // removes the entry 5, not the item at index 5.
                nutritionList.remove(Integer.valueOf(type));
                SpBleNutritionScale.setNutritionList(nutritionList);
                refresh();
            }
        });

        mAddList = new ArrayList<>();
        mAddAdapter = new DisplaySettingAddAdapter(mContext, mAddList);
        rv_display_add.setLayoutManager(new LinearLayoutManager(mContext));
        rv_display_add.setAdapter(mAddAdapter);
        mAddAdapter.setOnSelectListener(new DisplaySettingAddAdapter.OnSelectListener() {
            @Override
            public void onAdd(int position, int type) {
                List<Integer> nutritionList = SpBleNutritionScale.getNutritionList();
                // New types are added at the end of the shown order.
                nutritionList.add(type);
                SpBleNutritionScale.setNutritionList(nutritionList);
                refresh();
            }
        });

        // Drag is limited to up and down, and the swipe flags are 0, so onSwiped is never needed.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Swapping neighbours one step at a time shifts the items in between. Moving from
                // 0 to 2 in [a,b,c,d] gives [b,a,c,d], then [b,c,a,d], which matches what
                // notifyItemMoved animates.
                int from = viewHolder.getLayoutPosition();
                int to = target.getLayoutPosition();
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mList, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mList, i, i - 1);
                    }
                }
                mAdapter.notifyItemMoved(from, to);

                // The order is stored at every step of a drag. refresh is not called here, because
                // mList already holds the new order.
                SpBleNutritionScale.setNutritionList(mList);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_display);

        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Rebuilds both lists from the saved order. The add list offers types 0 to 23 that are not
     * already shown.
     */
    private void refresh() {
        mList.clear();
        List<Integer> nutritionList = SpBleNutritionScale.getNutritionList();
        mList.addAll(nutritionList);
        mAdapter.notifyDataSetChanged();

        mAddList.clear();
        // Each of the 24 types that is not in the stored list is offered for adding, in ascending
        // order.
        for (int i = 0; i <= 23; i++) {
            if (!nutritionList.contains(i)) {
                mAddList.add(i);
            }
        }
        mAddAdapter.notifyDataSetChanged();

        // When all 24 types are shown there is nothing left to add, so the add section is hidden.
        if (mAddList.size() == 0) {
            cons_add.setVisibility(View.GONE);
        } else {
            cons_add.setVisibility(View.VISIBLE);
        }
    }
}
