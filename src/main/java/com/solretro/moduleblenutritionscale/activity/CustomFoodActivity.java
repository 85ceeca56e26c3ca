/*
 * Creates or edits a custom food for the current sub-user. onCreate reads a "foodId" extra and
 * looks the food up in the database; with no match it builds blank rows, otherwise it fills the
 * rows from the stored values. Two CustomFoodBean lists back two RecyclerViews: a base list
 * holding the name (type -1) and types 0, 4, 2, 1, and an optional list holding type 3 and types 5
 * to 23. On save the rows are validated, each type code is mapped to one BlensFood field, the food
 * is written, a REFRESH_FOOD_LIBRARY broadcast is sent and the screen closes. The type codes used
 * in save and getNutritionStr must match.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.CustomFoodAdapter;
import com.solretro.moduleblenutritionscale.bean.CustomFoodBean;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class CustomFoodActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_save;
    private TextView tv_base_info_tip;
    private RecyclerView rv_base, rv_optional;
    private List<CustomFoodBean> mBaseList, mOptionalList;
    private CustomFoodAdapter mBaseAdapter, mOptionalAdapter;

    /**
     * Used as the fallback when the intent has no "foodId" extra; the lookup then receives this
     * value unchanged.
     */
    private long mFoodId = -2147483648;
    /**
     * Null means a new food is being created; non-null means an edit, and save writes into this
     * same object.
     */
    private BlensFood mFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_custom_food);
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        tv_base_info_tip = findViewById(R.id.tv_base_info_tip);
        rv_base = findViewById(R.id.rv_base);
        rv_optional = findViewById(R.id.rv_optional);

        ScreenUtil.setViewTopMargin(iv_back);
        ScreenUtil.setBlackStateBar(getWindow());

        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        mFoodId = getIntent().getLongExtra("foodId", mFoodId);
        mFood = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(mFoodId);

        mBaseList = new ArrayList<>();
        mBaseAdapter = new CustomFoodAdapter(mContext, mBaseList);
        rv_base.setLayoutManager(new LinearLayoutManager(mContext));
        rv_base.setAdapter(mBaseAdapter);

        mOptionalList = new ArrayList<>();
        mOptionalAdapter = new CustomFoodAdapter(mContext, mOptionalList);
        rv_optional.setLayoutManager(new LinearLayoutManager(mContext));
        rv_optional.setAdapter(mOptionalAdapter);

        tv_base_info_tip.setText(getString(R.string.blens_pls_input_with_100g));

        // The lookup result alone decides between blank rows and prefilled rows.
        if (mFood == null) {
            refreshNewFood();
        } else {
            refreshOldFood();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            save();
        }
    }

    /**
     * 新建食物
     */
    private void refreshNewFood() {
        // 基本信息
        mBaseList.clear();
        // save reads the name from index 0, so the name row must stay first in the base list.
        mBaseList.add(new CustomFoodBean(-1));// 食物名称
        mBaseList.add(new CustomFoodBean(0));// 热量
        mBaseList.add(new CustomFoodBean(4));// 碳水化合物
        mBaseList.add(new CustomFoodBean(2));// 脂肪
        mBaseList.add(new CustomFoodBean(1));// 蛋白质
        mBaseAdapter.notifyDataSetChanged();

        // 可选信息
        mOptionalList.clear();
        // Together the two lists hold every type from 0 to 23 exactly once, so each getNutrition
        // lookup in save finds a row.
        mOptionalList.add(new CustomFoodBean(3));
        for (int i = 5; i <= 23; i++) {
            mOptionalList.add(new CustomFoodBean(i));
        }
        mOptionalAdapter.notifyDataSetChanged();
    }

    /**
     * 老食物
     */
    private void refreshOldFood() {
        // 基本信息
        mBaseList.clear();
        mBaseList.add(new CustomFoodBean(-1, mFood.getName()));// 食物名称
        // Stored numbers pass through getNutritionStr, which formats them with
        // TextUtil.getPreFloat before they are shown as text.
        mBaseList.add(new CustomFoodBean(0, getNutritionStr(mFood, 0)));// 热量
        mBaseList.add(new CustomFoodBean(4, getNutritionStr(mFood, 4)));// 碳水化合物
        mBaseList.add(new CustomFoodBean(2, getNutritionStr(mFood, 2)));// 脂肪
        mBaseList.add(new CustomFoodBean(1, getNutritionStr(mFood, 1)));// 蛋白质
        mBaseAdapter.notifyDataSetChanged();

        // 可选信息
        mOptionalList.clear();
        mOptionalList.add(new CustomFoodBean(3, getNutritionStr(mFood, 3)));
        for (int i = 5; i <= 23; i++) {
            mOptionalList.add(new CustomFoodBean(i, getNutritionStr(mFood, i)));
        }
        mOptionalAdapter.notifyDataSetChanged();
    }

    private void save() {
        // TextUtils.isEmpty is true for both null and "", so a name row that was never filled in
        // is rejected here.
        if (TextUtils.isEmpty(mBaseList.get(0).getText())) {
            Toast.makeText(mContext, getString(R.string.blens_food_name_cant_null), Toast.LENGTH_SHORT).show();
            return;
        }

        // Despite the flag's name, any float is accepted. Only the base rows with type 0 or higher
        // (calories, carbohydrate, fat, protein) must parse: "12.5" passes, while "" or "abc"
        // throw and fail. Optional rows are not checked and become 0 later.
        boolean isInt = true;
        for (CustomFoodBean data : mBaseList) {
            if (data.getType() >= 0) {
                try {
                    Float.parseFloat(data.getText());
                } catch (Exception e) {
                    isInt = false;
                }
            }
        }
        if (!isInt) {
            Toast.makeText(mContext, getString(R.string.blens_custom_pls_input_base), Toast.LENGTH_SHORT).show();
            return;
        }

        String foodName = mBaseList.get(0).getText();
        // 如果是编辑食物，不检测重复
        if (DBHelper.getInstance().getBlensHelper().hasCustomFood(SpBleNutritionScale.getSubUserId(), foodName)) {
            if (mFood == null || !mFood.getName().equals(foodName)) {
                Toast.makeText(mContext, getString(R.string.blens_custom_name_cant_repeat), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The name row (type -1) is dropped and the optional rows are appended, so a single list
        // holds every nutrient type from 0 to 23.
        List<CustomFoodBean> dataList = new ArrayList<>();
        for (CustomFoodBean data : mBaseList) {
            if (data.getType() >= 0) {
                dataList.add(data);
            }
        }
        dataList.addAll(mOptionalList);

        BlensFood food;
        // A new food gets the next custom id from the helper; an edit keeps the existing object
        // and therefore its id.
        if (mFood == null) {
            food = new BlensFood();
            food.setFoodId(DBHelper.getInstance().getBlensHelper().getNextCustomFoodId(SpBleNutritionScale.getSubUserId()));
        } else {
            food = mFood;
        }
        // These fields are overwritten on every save, edits included, so an edited food loses its
        // collect flag and its remark, category, image, belong and details text.
        food.setDeviceId(SpBleNutritionScale.getDeviceId());
        food.setSubUserId(SpBleNutritionScale.getSubUserId());
        food.setIsCustom(true);
        food.setIsCollect(false);
        food.setRemark("");// 备注
        food.setCategory("");// 分类
        food.setImg("");// 图片
        food.setBelong("");
        food.setDetails("");
        food.setLanguage(LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId()));

        food.setName(foodName);
        // Type-to-field mapping: 0 calories, 1 protein, 2 fat, 3 cholesterol, 4 carbohydrate, 5
        // dietary fibre, and 6 to 23 the minerals and vitamins, in the same order as
        // getNutritionStr.
        food.setCal(getNutrition(dataList, 0));
        food.setPro(getNutrition(dataList, 1));
        food.setFat(getNutrition(dataList, 2));
        food.setChole(getNutrition(dataList, 3));
        food.setCarbo(getNutrition(dataList, 4));
        food.setDietary(getNutrition(dataList, 5));
        // 更多营养素
        food.setK(getNutrition(dataList, 6));
        food.setNa(getNutrition(dataList, 7));
        food.setCa(getNutrition(dataList, 8));
        food.setMg(getNutrition(dataList, 9));
        food.setFe(getNutrition(dataList, 10));
        food.setMn(getNutrition(dataList, 11));
        food.setZn(getNutrition(dataList, 12));
        food.setCu(getNutrition(dataList, 13));
        food.setP(getNutrition(dataList, 14));
        food.setSe(getNutrition(dataList, 15));
        food.setVa(getNutrition(dataList, 16));
        food.setCarotene(getNutrition(dataList, 17));
        food.setRetinol(getNutrition(dataList, 18));
        food.setVb1(getNutrition(dataList, 19));
        food.setVb2(getNutrition(dataList, 20));
        food.setVc(getNutrition(dataList, 21));
        food.setVe(getNutrition(dataList, 22));
        food.setNiacin(getNutrition(dataList, 23));

        // The same call is used for new and edited foods.
        DBHelper.getInstance().getBlensHelper().addFood(food);

        // Sent after the write, so a receiver for this action can reload the food library and see
        // the stored food.
        mContext.sendBroadcast(new Intent("REFRESH_FOOD_LIBRARY"));

        finish();
    }

    /**
     * Returns the value of the first row with the given type, or 0 when no row matches or its text
     * does not parse. For example, "3.2" gives 3.2f and "" gives 0. The loop stops at the first
     * match even when parsing fails.
     */
    private float getNutrition(List<CustomFoodBean> dataList, int type) {
        float result = 0;
        for (CustomFoodBean data : dataList) {
            if (data.getType() == type) {
                try {
                    result = Float.parseFloat(data.getText());
                } catch (Exception e) {
                }
                break;
            }
        }
        return result;
    }

    private String getNutritionStr(BlensFood food, int type) {
        // The default label shares the calories branch, so any type outside 0 to 23 (for example
        // 99) returns the calorie value.
        switch (type) {
            case 0:// 热量
            default:
                return String.valueOf(TextUtil.getPreFloat(food.getCal()));
            case 1:// 蛋白质
                return String.valueOf(TextUtil.getPreFloat(food.getPro()));
            case 2:// 脂肪
                return String.valueOf(TextUtil.getPreFloat(food.getFat()));
            case 3:// 胆固醇
                return String.valueOf(TextUtil.getPreFloat(food.getChole()));
            case 4:// 碳水化合物
                return String.valueOf(TextUtil.getPreFloat(food.getCarbo()));
            case 5:// 膳食纤维
                return String.valueOf(TextUtil.getPreFloat(food.getDietary()));

            // 矿物质类
            case 6://  	钾
                return String.valueOf(TextUtil.getPreFloat(food.getK()));
            case 7://  	钠
                return String.valueOf(TextUtil.getPreFloat(food.getNa()));
            case 8://  	钙
                return String.valueOf(TextUtil.getPreFloat(food.getCa()));
            case 9://  	镁
                return String.valueOf(TextUtil.getPreFloat(food.getMg()));
            case 10://  	铁
                return String.valueOf(TextUtil.getPreFloat(food.getFe()));
            case 11://  	锰
                return String.valueOf(TextUtil.getPreFloat(food.getMn()));
            case 12://  	锌
                return String.valueOf(TextUtil.getPreFloat(food.getZn()));
            case 13://  	铜
                return String.valueOf(TextUtil.getPreFloat(food.getCu()));
            case 14://  	磷
                return String.valueOf(TextUtil.getPreFloat(food.getP()));
            case 15://  	硒
                return String.valueOf(TextUtil.getPreFloat(food.getSe()));

            // 营养素类
            case 16://  	维生素A
                return String.valueOf(TextUtil.getPreFloat(food.getVa()));
            case 17://  	胡萝卜素
                return String.valueOf(TextUtil.getPreFloat(food.getCarotene()));
            case 18://  	视黄醇
                return String.valueOf(TextUtil.getPreFloat(food.getRetinol()));
            case 19://  	维生素B1
                return String.valueOf(TextUtil.getPreFloat(food.getVb1()));
            case 20://  	维生素B2
                return String.valueOf(TextUtil.getPreFloat(food.getVb2()));
            case 21://  	维生素C
                return String.valueOf(TextUtil.getPreFloat(food.getVc()));
            case 22://  	维生素E
                return String.valueOf(TextUtil.getPreFloat(food.getVe()));
            case 23://  	烟碱素
                return String.valueOf(TextUtil.getPreFloat(food.getNiacin()));
        }
    }
}
