/*
 * Edits the custom brew recipe for the current pot: coffee dose, water, ratio as 1:mProp,
 * temperature and grind. The values live in fields and are shown through refresh in the saved
 * weight and temperature units. They start from the stored custom values when cup 4 is current,
 * and otherwise from the pot's per-cup defaults times the cup count. Each row's click view opens a
 * dialog whose listener converts the entry back to base units, clamps it, derives coffee or water
 * from the other through the ratio, and refreshes. Save writes all five values and makes cup 4
 * current.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

@SuppressLint({"SetTextI18n", "DefaultLocale"})
public class CoffeeCustomParamActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ConstraintLayout cons_coffee, cons_water, cons_prop, cons_temp, cons_grind;
    private TextView tv_coffee, tv_water, tv_prop, tv_temp, tv_grind, tv_save;
    private EditText et_coffee, et_water, et_prop, et_temp, et_grind;
    private View view_coffee_click, view_water_click, view_prop_click, view_temp_click, view_grind_click;
    // Coffee and water are held in grams and temperature in °C, whatever the display units.
    // Dialogs convert on the way in and refresh converts on the way out.
    private float mCoffee;
    private float mWater;
    // Ratio of water to coffee, so water = coffee × mProp.
    private int mProp;
    private float mTemp;
    private int mGrind;
    private TextView tv_water_tips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_custom_param);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        cons_coffee = findViewById(R.id.cons_coffee);
        cons_water = findViewById(R.id.cons_water);
        tv_water_tips = findViewById(R.id.tv_water_tips);
        cons_prop = findViewById(R.id.cons_prop);
        cons_temp = findViewById(R.id.cons_temp);
        cons_grind = findViewById(R.id.cons_grind);
        tv_coffee = findViewById(R.id.tv_coffee);
        tv_water = findViewById(R.id.tv_water);
        tv_prop = findViewById(R.id.tv_prop);
        tv_temp = findViewById(R.id.tv_temp);
        tv_grind = findViewById(R.id.tv_grind);
        et_coffee = findViewById(R.id.et_coffee);
        et_water = findViewById(R.id.et_water);
        et_prop = findViewById(R.id.et_prop);
        et_temp = findViewById(R.id.et_temp);
        et_grind = findViewById(R.id.et_grind);
        tv_save = findViewById(R.id.tv_save);
        view_coffee_click = findViewById(R.id.view_coffee_click);
        view_water_click = findViewById(R.id.view_water_click);
        view_prop_click = findViewById(R.id.view_prop_click);
        view_temp_click = findViewById(R.id.view_temp_click);
        view_grind_click = findViewById(R.id.view_grind_click);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        view_coffee_click.setOnClickListener(this);
        view_water_click.setOnClickListener(this);
        view_prop_click.setOnClickListener(this);
        view_temp_click.setOnClickListener(this);
        view_grind_click.setOnClickListener(this);

        int curPotId = SPCoffee.getCurPotId();
        int curCup = SPCoffee.getCurCup();
        // Cup 4 holds the saved custom recipe. Any other value is incremented to a cup count:
        // curCup 1 means two cups, so a per-cup default of 15 g coffee gives 30 g.
        if (curCup == 4) {
            mCoffee = SPCoffee.getCustomParamCoffee(curPotId);
            mWater = SPCoffee.getCustomParamWater(curPotId);
            // Ratio, temperature and grind are read without a pot id, unlike coffee and water.
            mProp = SPCoffee.getCustomParamProp();
            mTemp = SPCoffee.getCustomParamTemp();
            mGrind = SPCoffee.getCustomParamGrind();
        } else {
            curCup += 1;
            mCoffee = curCup * CoffeeUtil.getDefaultParamCoffeeByPotId(curPotId);
            mWater = curCup * CoffeeUtil.getDefaultParamWaterByPotId(curPotId);
            mProp = CoffeeUtil.getDefaultParamPropByPotId(curPotId);
            mTemp = CoffeeUtil.getDefaultParamTempByPotId(curPotId);
            mGrind = CoffeeUtil.getDefaultParamGrindByPotId(curPotId);
        }

        int weightUnit = SPCoffee.getWeightUnit();
        int tempUnit = SPCoffee.getTempUnit();
        String weightUnitStr = CoffeeUtil.getWeightUnitStr(weightUnit);
        String tempUnitStr = CoffeeUtil.getTempUnitStr(tempUnit);
        tv_coffee.setText(getResources().getString(R.string.coffee_coffee) + "（" + weightUnitStr + "）");
        tv_water.setText(getResources().getString(R.string.coffee_water) + "（" + weightUnitStr + "）");
        // The 240 g cap is converted into the display weight unit for the hint.
        tv_water_tips.setText(getResources().getString(R.string.coffee_water_cant_exceed) + " " + CoffeeUtil.getWeightStrNoDecimal(240, CoffeeConfig.UNIT_G, weightUnit));
        tv_temp.setText(getResources().getString(R.string.coffee_temp) + "（" + tempUnitStr + "）");

        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.view_prop_click) {
            showEditPropDialog();
        } else if (id == R.id.view_grind_click) {
            showEditGrindDialog();
        } else if (id == R.id.view_coffee_click) {
            showInputCoffeeDialog();
        } else if (id == R.id.view_water_click) {
            showInputWaterDialog();
        } else if (id == R.id.view_temp_click) {
            showInputTempDialog();
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    private void showEditPropDialog() {
        closeKeyboard();
        DialogUtil.showCoffeeEditPropDialog(mActivity, mProp, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mProp = value;
                // Changing the ratio keeps the dose and rescales the water, e.g. 15 g at 1:16
                // gives 240 g.
                mWater = mCoffee * mProp;
                // On the POT_AERO_PRESS pot the water is capped and the dose is recomputed from
                // the cap instead. For example, 15 g at 1:17 would give 255 g, so water becomes
                // 240 and coffee becomes 240/17 ≈ 14.1 g.
                if (mWater > 240 && SPCoffee.getCurPotId() == CoffeeConfig.POT_AERO_PRESS) {
                    mWater = 240;
                    mCoffee = mWater / mProp;
                }
                refresh();
            }
        });
    }

    private void showEditGrindDialog() {
        closeKeyboard();
        DialogUtil.showCoffeeEditGrindDialog(mActivity, mGrind, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mGrind = value;
                // Grind affects no other value, so only its own field is updated instead of a full
                // refresh.
                et_grind.setText(mGrind + "");
            }
        });
    }

    private void showInputCoffeeDialog() {
        DialogUtil.DialogListener dialogListener = new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                // The entry is converted from the display unit to grams and clamped to 1–200 g
                // before the ratio check.
                float valueRe = CoffeeUtil.getWeightValue(value, SPCoffee.getWeightUnit(), CoffeeConfig.UNIT_G);
                float min = 1.0f;
                float max = 200.0f;
                if (valueRe < min) {
                    valueRe = min;
                } else if (valueRe > max) {
                    valueRe = max;
                }
                // If dose × ratio exceeds 240 g on the POT_AERO_PRESS pot, a toast is shown and
                // the method returns before dismissing the dialogs, with every value unchanged.
                // For example, 16 g at 1:16 is 256 g.
                if (valueRe * mProp > 240 && SPCoffee.getCurPotId() == CoffeeConfig.POT_AERO_PRESS) {
                    Toast.makeText(mContext, getString(R.string.coffee_aero_press_max), Toast.LENGTH_LONG).show();
                    return;
                }
                DialogUtil.dismissAllDialog();
                mCoffee = valueRe;
                mWater = mCoffee * mProp;
                refresh();
            }
        };
        // weight unit 2 is entered through the lb:oz dialog
        if (SPCoffee.getWeightUnit() == CoffeeConfig.UNIT_LB_OZ) {
            // The lb:oz dialog is prefilled with the field's current text. The other dialog gets
            // the dose converted to the display unit without decimals.
            DialogUtil.showInputLbOzDialog(mActivity, tv_coffee.getText().toString(), et_coffee.getText().toString(), dialogListener);
        } else {
            DialogUtil.showInputDialog(mActivity, tv_coffee.getText().toString(), CoffeeUtil.getWeightValueStrNoDecimal(mCoffee, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit()), dialogListener);
        }
    }

    private void showInputWaterDialog() {
        // The water dialog also receives the ratio, and the result is snapped to a multiple of it,
        // so coffee = water / mProp comes out whole in most cases.
        DialogUtil.showCoffeeEditWaterDialog(mActivity, mWater, mProp, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                float valueRe = CoffeeUtil.getWeightValue(value, SPCoffee.getWeightUnit(), CoffeeConfig.UNIT_G);
                // Rounded to whole grams before snapping.
                float valueRe2 = Math.round(valueRe);
                int tempMin = 0;
                // snap the water amount to the nearest multiple of the ratio
                for (int i = 0; mProp > 0 && i < 10000; i += mProp) {
                    if (valueRe2 > tempMin && valueRe2 < i) {
                        float valueDiffHead = Math.abs(valueRe2 - tempMin);
                        float valueDiffTail = Math.abs(valueRe2 - i);
                        if (valueDiffHead < valueDiffTail) {
                            valueRe2 = tempMin;
                        } else {
                            valueRe2 = i;
                        }
                        break;
                    }
                    if (valueRe2 > i) {
                        tempMin = i;
                    } else {
                        break;
                    }
                }
                // Clamped to at least one ratio step and at most 10000 g, or to 240 g on the
                // POT_AERO_PRESS pot. 240 need not be a multiple of the ratio, so the dose can be
                // fractional there.
                if (valueRe2 < mProp) {
                    valueRe2 = mProp;
                } else if (valueRe2 > 10000) {
                    valueRe2 = 10000;
                } else if (valueRe2 > 240 && SPCoffee.getCurPotId() == CoffeeConfig.POT_AERO_PRESS) {
                    valueRe2 = 240;
                }
                DialogUtil.dismissAllDialog();
                mWater = valueRe2;
                // The dose follows from the water: 256 g at 1:16 gives 16 g.
                mCoffee = mWater / mProp;
                refresh();
            }
        });
    }

    private void showInputTempDialog() {
        // Prefilled with the stored °C value, converted to the display unit and rounded.
        DialogUtil.showInputDialog(mActivity, tv_temp.getText().toString(),
                (Math.round(CoffeeUtil.getTempValue(mTemp, CoffeeConfig.UNIT_C, SPCoffee.getTempUnit())) + ""),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onFloat(float value) {
                        // Converted back to °C and clamped to 1–100 °C.
                        float valueRe = CoffeeUtil.getTempValue(value, SPCoffee.getTempUnit(), CoffeeConfig.UNIT_C);
                        float min = 1.0f;
                        float max = 100.0f;
                        if (valueRe < min) {
                            valueRe = min;
                        } else if (valueRe > max) {
                            valueRe = max;
                        }
                        DialogUtil.dismissAllDialog();
                        mTemp = valueRe;
                        refresh();
                    }
                });
    }

    private void save() {
        // Coffee and water are stored under the pot id. Making cup 4 current is what makes the
        // next opening of this screen load these saved values.
        SPCoffee.setCustomParam(SPCoffee.getCurPotId(), mCoffee, mWater, mProp, mTemp, mGrind);
        SPCoffee.setCurCup(4);
        finish();
    }

    private void refresh() {
        // Every field is rebuilt from the base-unit values in the current display units, so each
        // edit path only updates the fields and calls this method.
        et_coffee.setText(CoffeeUtil.getWeightValueStrNoDecimal(mCoffee, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit()) + "");
        et_water.setText(CoffeeUtil.getWeightValueStrNoDecimal(mWater, CoffeeConfig.UNIT_G, SPCoffee.getWeightUnit()) + "");
        et_prop.setText("1 : " + mProp);
        et_temp.setText(Math.round(CoffeeUtil.getTempValue(mTemp, CoffeeConfig.UNIT_C, SPCoffee.getTempUnit())) + "");
        et_grind.setText(mGrind+"");
        // pot 4 limits the water amount, so show the hint
        if (SPCoffee.getCurPotId() == CoffeeConfig.POT_AERO_PRESS) {
            tv_water_tips.setVisibility(View.VISIBLE);
        } else {
            tv_water_tips.setVisibility(View.GONE);
        }
    }
}
