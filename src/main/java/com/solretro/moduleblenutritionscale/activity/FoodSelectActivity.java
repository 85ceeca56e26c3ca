/*
 * Shows one food's nutrients, loaded from the database by the "foodId" intent extra, and lets the
 * user favourite it, edit it if it is custom, or pick it. onCreate looks up the food once and
 * finishes straight away if no row matches. refresh then fills the header views and rebuilds the
 * shared mList that FoodSelectAdapter draws. Favourites are kept as a list of food ids in
 * SpBleNutritionScale; toggling one rewrites that list, saves the food again and broadcasts
 * "REFRESH_FOOD_LIBRARY". Confirming records the food as recent and returns its id with RESULT_OK,
 * while editing opens CustomFoodActivity and reloads the food when it returns.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.FoodSelectAdapter;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class FoodSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to tell a return from CustomFoodActivity apart
     * from other results.
     */
    private static final int REQUEST_EDIT_CUSTOM_FOOD = 100;

    private ImageView iv_back;
    private ImageView iv_collect;
    private ImageView iv_edit;

    private TextView tv_food_name;

    private TextView tv_kcal;
    private TextView tv_kcal_unit;

    private TextView tv_pro;
    private TextView tv_pro_unit;

    private TextView tv_fat;
    private TextView tv_fat_unit;

    private RecyclerView rv_nutrition;

    private FoodSelectAdapter mAdapter;
    private List<RniBean> mList;

    private TextView tv_confirm;

    /**
     * Food being shown; it is non-null once onCreate passes its null check, and it is replaced
     * after an edit if the reload finds the row.
     */
    private BlensFood mFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_food_select);

        iv_back = findViewById(R.id.iv_back);
        tv_food_name = findViewById(R.id.tv_food_name);
        tv_kcal = findViewById(R.id.tv_kcal);
        tv_kcal_unit = findViewById(R.id.tv_kcal_unit);
        tv_pro = findViewById(R.id.tv_pro);
        tv_pro_unit = findViewById(R.id.tv_pro_unit);
        tv_fat = findViewById(R.id.tv_fat);
        tv_fat_unit = findViewById(R.id.tv_fat_unit);
        rv_nutrition = findViewById(R.id.rv_nutrition);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_collect = findViewById(R.id.iv_collect);
        iv_edit = findViewById(R.id.iv_edit);

        ScreenUtil.setViewTopMargin(iv_back);

        iv_back.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // A TextView set to marquee ellipsizing only scrolls its text while selected, so long food
        // names can scroll here.
        tv_food_name.setSelected(true);

        // A missing extra yields -1, which goes through the same lookup; any id that finds no row
        // ends the activity below.
        long foodId = getIntent().getLongExtra("foodId", -1);
        mFood = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(foodId);

        // Finish and return before anything else touches mFood, since refresh, refreshCollect and
        // every click handler dereference it.
        if (mFood == null) {
            finish();
            return;
        }

        // Custom foods can be edited but not favourited, and built-in foods can be favourited but
        // not edited, so only one of the two icons is ever visible.
        if (mFood.getIsCustom()) {
            iv_collect.setVisibility(View.GONE);
            iv_edit.setVisibility(View.VISIBLE);
        } else {
            iv_collect.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.GONE);
        }

        // refresh clears and refills this same list instance and then calls notifyDataSetChanged,
        // rather than handing the adapter a new list.
        mList = new ArrayList<>();
        mAdapter = new FoodSelectAdapter(mContext, mList);
        rv_nutrition.setLayoutManager(new LinearLayoutManager(mContext));
        rv_nutrition.setAdapter(mAdapter);

        refresh();
        refreshCollect();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_collect) {
            collect();
        } else if (id == R.id.tv_confirm) {
            confirm();
        } else if (id == R.id.iv_edit) {
            editCustomFood();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so the food is reloaded whether the edit was saved or
        // cancelled. If the row can no longer be found, the previous mFood stays on screen.
        if (requestCode == REQUEST_EDIT_CUSTOM_FOOD) {
            BlensFood food = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(mFood.getFoodId());
            if (food != null) {
                mFood = food;
            }
            refresh();
        }
    }

    /**
     * Header values go through TextUtil.getPreFloat before display, while the list rows get the
     * raw getter values. The list is rebuilt from scratch on every call.
     */
    private void refresh() {
        tv_food_name.setText(mFood.getName());

        tv_kcal.setText(String.valueOf(TextUtil.getPreFloat(mFood.getCal())));
        tv_kcal_unit.setText(getString(R.string.blens_calories) + " ( " + getString(R.string.blens_unit_kcal) + " )");

        tv_pro.setText(String.valueOf(TextUtil.getPreFloat(mFood.getPro())));
        tv_pro_unit.setText(getString(R.string.blens_protein) + " ( " + getString(R.string.blens_unit_g) + " )");

        tv_fat.setText(String.valueOf(TextUtil.getPreFloat(mFood.getFat())));
        tv_fat_unit.setText(getString(R.string.blens_fat) + " ( " + getString(R.string.blens_unit_g) + " )");

        mList.clear();

        // The first argument numbers the rows 0 to 23 in display order, and the second is 0 for
        // calories and protein and 1 for every later row. Keep both sequences consistent when
        // adding or reordering nutrients. The remaining arguments are the label, the unit string
        // and the value.
        mList.add(new RniBean(0, 0, mContext.getString(R.string.blens_calories), mContext.getString(R.string.blens_unit_kcal), mFood.getCal()));
        mList.add(new RniBean(1, 0, mContext.getString(R.string.blens_protein), mContext.getString(R.string.blens_unit_g), mFood.getPro()));
        mList.add(new RniBean(2, 1, mContext.getString(R.string.blens_fat), mContext.getString(R.string.blens_unit_g), mFood.getFat()));
        mList.add(new RniBean(3, 1, mContext.getString(R.string.blens_cholesterol), mContext.getString(R.string.blens_unit_mg), mFood.getChole()));
        mList.add(new RniBean(4, 1, mContext.getString(R.string.blens_carbohydrate), mContext.getString(R.string.blens_unit_g), mFood.getCarbo()));
        mList.add(new RniBean(5, 1, mContext.getString(R.string.blens_dietary), mContext.getString(R.string.blens_unit_g), mFood.getDietary()));
        mList.add(new RniBean(6, 1, mContext.getString(R.string.blens_k), mContext.getString(R.string.blens_unit_mg), mFood.getK()));
        mList.add(new RniBean(7, 1, mContext.getString(R.string.blens_na), mContext.getString(R.string.blens_unit_mg), mFood.getNa()));
        mList.add(new RniBean(8, 1, mContext.getString(R.string.blens_ca), mContext.getString(R.string.blens_unit_mg), mFood.getCa()));
        mList.add(new RniBean(9, 1, mContext.getString(R.string.blens_mg), mContext.getString(R.string.blens_unit_mg), mFood.getMg()));
        mList.add(new RniBean(10, 1, mContext.getString(R.string.blens_fe), mContext.getString(R.string.blens_unit_mg), mFood.getFe()));
        mList.add(new RniBean(11, 1, mContext.getString(R.string.blens_mn), mContext.getString(R.string.blens_unit_mg), mFood.getMn()));
        mList.add(new RniBean(12, 1, mContext.getString(R.string.blens_zn), mContext.getString(R.string.blens_unit_mg), mFood.getZn()));
        mList.add(new RniBean(13, 1, mContext.getString(R.string.blens_cu), mContext.getString(R.string.blens_unit_mg), mFood.getCu()));
        mList.add(new RniBean(14, 1, mContext.getString(R.string.blens_p), mContext.getString(R.string.blens_unit_mg), mFood.getP()));
        mList.add(new RniBean(15, 1, mContext.getString(R.string.blens_se), mContext.getString(R.string.blens_unit_ug), mFood.getSe()));
        mList.add(new RniBean(16, 1, mContext.getString(R.string.blens_vitamin_a), mContext.getString(R.string.blens_unit_ug), mFood.getVa()));
        mList.add(new RniBean(17, 1, mContext.getString(R.string.blens_carotene), mContext.getString(R.string.blens_unit_ug), mFood.getCarotene()));
        mList.add(new RniBean(18, 1, mContext.getString(R.string.blens_retinol), mContext.getString(R.string.blens_unit_ug), mFood.getRetinol()));
        mList.add(new RniBean(19, 1, mContext.getString(R.string.blens_vitamin_b1), mContext.getString(R.string.blens_unit_mg), mFood.getVb1()));
        mList.add(new RniBean(20, 1, mContext.getString(R.string.blens_vitamin_b2), mContext.getString(R.string.blens_unit_mg), mFood.getVb2()));
        mList.add(new RniBean(21, 1, mContext.getString(R.string.blens_vitamin_c), mContext.getString(R.string.blens_unit_mg), mFood.getVc()));
        mList.add(new RniBean(22, 1, mContext.getString(R.string.blens_vitamin_e), mContext.getString(R.string.blens_unit_mg), mFood.getVe()));
        mList.add(new RniBean(23, 1, mContext.getString(R.string.blens_niacin), mContext.getString(R.string.blens_unit_mg), mFood.getNiacin()));

        // Every row may have changed after an edit, so the whole list is rebound.
        mAdapter.notifyDataSetChanged();
    }

    private void refreshCollect() {
        // The icon shows the favourite state stored in preferences, not any field on the food.
        boolean isCollect = SpBleNutritionScale.isFoodCollect(mFood.getFoodId());
        if (isCollect)
            iv_collect.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ailink_nutrition_scale_foods_collect_on));
        else
            iv_collect.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ailink_nutrition_scale_foods_collect_off));
    }

    private void collect() {
        // The favourite state is read before the list is loaded, and it decides below whether to
        // remove the id or add it.
        boolean isCollect = SpBleNutritionScale.isFoodCollect(mFood.getFoodId());

        List<Long> list = SpBleNutritionScale.getFoodCollect();
        if (isCollect) {
            // The argument is a long id, so this calls remove(Object) and removes the first
            // matching value, not an element at an index.
            list.remove(mFood.getFoodId());
        } else {
            // The food was not a favourite, so the id is appended without a duplicate check.
            list.add(mFood.getFoodId());
        }
        SpBleNutritionScale.setFoodCollect(list);

        // The food is written back through the database helper on every toggle, in both
        // directions.
        DBHelper.getInstance().getBlensHelper().addFood(mFood);

        refreshCollect();

        // Notifies any receiver registered for this action string that the favourites have
        // changed.
        mContext.sendBroadcast(new Intent("REFRESH_FOOD_LIBRARY"));
    }

    private void confirm() {
        // Records the chosen food in the preference-backed recent list before it is returned.
        SpBleNutritionScale.addFoodRecent(mFood.getFoodId());

        Intent intent = new Intent();
        // The caller reads the chosen id back under the same "foodId" key that onCreate reads.
        intent.putExtra("foodId", mFood.getFoodId());
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Passes the id so the editor can load the same row; the return is handled in onActivityResult
     * under REQUEST_EDIT_CUSTOM_FOOD.
     */
    private void editCustomFood() {
        Intent intent = new Intent(mContext, CustomFoodActivity.class);
        intent.putExtra("foodId", mFood.getFoodId());
        startActivityForResult(intent, REQUEST_EDIT_CUSTOM_FOOD);
    }
}
