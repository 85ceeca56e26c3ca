/*
 * Shows and edits daily nutrient targets: a calorie figure and a grouped list of nutrient rows
 * shown through RniAdapter. Values are read with RniUtil.getRni and written with
 * SpBleNutritionScale.setRni, where key 0 holds kcal and keys 1 to 23 hold the nutrients. onCreate
 * binds the views and calls refresh, which rebuilds mList from the stored values. Tapping the kcal
 * label swaps it for an EditText, and KcalTextWatcher copies each edit back into the label. save
 * parses that label, writes every row, broadcasts REFRESH_PLATE and closes. reset, once confirmed,
 * writes -1.0f for every key and reloads.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.RniAdapter;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.moduleblenutritionscale.util.RniUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;

import java.util.ArrayList;
import java.util.List;

public class RniActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private ImageView iv_reset;
    private RecyclerView rv_rni;
    private TextView tv_kcal_unit;
    /**
     * Package-visible so that KcalTextWatcher can update the label and rewrite the input.
     */
    TextView tv_kcal;
    EditText et_kcal;
    private TextView tv_save;

    private List<RniBean> mList;
    private RniAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_rni);
        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        iv_reset = findViewById(R.id.iv_reset);
        tv_kcal = findViewById(R.id.tv_kcal);
        tv_kcal_unit = findViewById(R.id.tv_kcal_unit);
        rv_rni = findViewById(R.id.rv_rni);
        et_kcal = findViewById(R.id.et_kcal);
        tv_save = findViewById(R.id.tv_save);
        ScreenUtil.setViewTopMargin(cons_top);
        ScreenUtil.setBlackStateBar(getWindow());

        iv_back.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
        tv_kcal.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        mList = new ArrayList<>();
        // The adapter holds mList itself, so refresh can clear and refill this same list and then
        // only notify.
        mAdapter = new RniAdapter(mContext, mList, true);
        rv_rni.setLayoutManager(new LinearLayoutManager(mContext));
        rv_rni.setAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.iv_reset) {
            reset();
        } else if (viewId == R.id.tv_kcal) {
            editCal();
        } else if (viewId == R.id.tv_save) {
            save();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下屏幕时关闭软键盘
                DialogUtil.closeKeyboard(mActivity);
                break;
        }
        // The keyboard closes only for touches that reach the activity, meaning touches no child
        // view consumed. Returning super's result keeps the default handling.
        return super.onTouchEvent(event);
    }

    //刷新列表
    private void refresh() {
        try {
            // Kcal is rounded to a whole number for display, so 1999.6 shows as 2000. An exception
            // here is only logged, and the list below is still rebuilt.
            tv_kcal.setText(String.valueOf(Math.round(RniUtil.getRni(0))));
            tv_kcal_unit.setText("（" + getString(R.string.blens_unit_kcal) + "）");
        } catch (Exception e) {
            Log.i("Tag1", e.toString());
        }
        mList.clear();
        // Nutrient keys 1 to 23 each appear once, in display order. Between them sit
        // three-argument entries with a 0 and a null value, which carry only a group title.
        mList.add(new RniBean(1, 0, mContext.getString(R.string.blens_protein), mContext.getString(R.string.blens_unit_g), RniUtil.getRni(1)));
        mList.add(new RniBean(0, mContext.getString(R.string.blens_lipids), null));
        mList.add(new RniBean(2, 1, mContext.getString(R.string.blens_fat), mContext.getString(R.string.blens_unit_g), RniUtil.getRni(2)));
        mList.add(new RniBean(3, 1, mContext.getString(R.string.blens_cholesterol), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(3)));
        mList.add(new RniBean(0, mContext.getString(R.string.blens_carbohydrate), null));
        mList.add(new RniBean(4, 1, mContext.getString(R.string.blens_carbohydrate), mContext.getString(R.string.blens_unit_g), RniUtil.getRni(4)));
        mList.add(new RniBean(5, 1, mContext.getString(R.string.blens_dietary), mContext.getString(R.string.blens_unit_g), RniUtil.getRni(5)));
        mList.add(new RniBean(0, mContext.getString(R.string.blens_minerals), null));
        mList.add(new RniBean(6, 1, mContext.getString(R.string.blens_k), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(6)));
        mList.add(new RniBean(7, 1, mContext.getString(R.string.blens_na), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(7)));
        mList.add(new RniBean(8, 1, mContext.getString(R.string.blens_ca), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(8)));
        mList.add(new RniBean(9, 1, mContext.getString(R.string.blens_mg), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(9)));
        mList.add(new RniBean(10, 1, mContext.getString(R.string.blens_fe), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(10)));
        mList.add(new RniBean(11, 1, mContext.getString(R.string.blens_mn), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(11)));
        mList.add(new RniBean(12, 1, mContext.getString(R.string.blens_zn), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(12)));
        mList.add(new RniBean(13, 1, mContext.getString(R.string.blens_cu), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(13)));
        mList.add(new RniBean(14, 1, mContext.getString(R.string.blens_p), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(14)));
        mList.add(new RniBean(15, 1, mContext.getString(R.string.blens_se), mContext.getString(R.string.blens_unit_ug), RniUtil.getRni(15)));
        mList.add(new RniBean(0, mContext.getString(R.string.blens_vitamins) + "、" + mContext.getString(R.string.blens_other), null));
        mList.add(new RniBean(16, 1, mContext.getString(R.string.blens_vitamin_a), mContext.getString(R.string.blens_unit_ug), RniUtil.getRni(16)));
        mList.add(new RniBean(17, 1, mContext.getString(R.string.blens_carotene), mContext.getString(R.string.blens_unit_ug), RniUtil.getRni(17)));
        mList.add(new RniBean(18, 1, mContext.getString(R.string.blens_retinol), mContext.getString(R.string.blens_unit_ug), RniUtil.getRni(18)));
        mList.add(new RniBean(19, 1, mContext.getString(R.string.blens_vitamin_b1), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(19)));
        mList.add(new RniBean(20, 1, mContext.getString(R.string.blens_vitamin_b2), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(20)));
        mList.add(new RniBean(21, 1, mContext.getString(R.string.blens_vitamin_c), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(21)));
        mList.add(new RniBean(22, 1, mContext.getString(R.string.blens_vitamin_e), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(22)));
        mList.add(new RniBean(23, 1, mContext.getString(R.string.blens_niacin), mContext.getString(R.string.blens_unit_mg), RniUtil.getRni(23)));
        // One full notify after the whole rebuild, since any row may have changed.
        mAdapter.notifyDataSetChanged();
    }

    private void editCal() {
        //同一个监听器实例才能在失去焦点时被移除
        KcalTextWatcher kcalTextWatcher = new KcalTextWatcher(RniActivity.this);
        // Each call installs a new focus listener in place of the last one. Gaining focus attaches
        // this call's watcher and opens the keyboard. Losing focus detaches that same watcher,
        // closes the keyboard and shows the label again.
        et_kcal.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                DialogUtil.openKeyboard(mActivity, et_kcal);
                et_kcal.addTextChangedListener(kcalTextWatcher);
            } else {
                DialogUtil.closeKeyboard(mActivity);
                et_kcal.removeTextChangedListener(kcalTextWatcher);
                tv_kcal.setVisibility(View.VISIBLE);
                et_kcal.setVisibility(View.GONE);
            }
        });
        // The label's text is copied in before requestFocus attaches the watcher, so this setText
        // does not echo back into the label.
        et_kcal.setText(tv_kcal.getText());
        try {
            // Puts the caret at the end of the copied text. Any exception from the selection is
            // swallowed.
            et_kcal.setSelection(tv_kcal.getText().toString().length());
        } catch (Exception e) {
        }
        tv_kcal.setVisibility(View.GONE);
        et_kcal.setVisibility(View.VISIBLE);
        et_kcal.requestFocus();
    }

    private void reset() {
        // If editCal has already set the focus listener, clearing focus fires it. That detaches
        // the watcher and brings the label back before the dialog opens.
        et_kcal.clearFocus();
        mAdapter.inputPos(-1);//取消输入框获取焦点
        String tip = getString(R.string.blens_tip);
        String message = getString(R.string.blens_confirm_reset_default);
        DialogUtil.showConfirmDialog(mActivity, tip, message, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                // Only onConfirm is handled. It writes -1.0f under key 0 and under each list
                // entry's key, title entries included, and then refresh reads everything back from
                // storage.
                SpBleNutritionScale.setRni(0, -1.0f);
                for (RniBean rniBean : mList) {
                    SpBleNutritionScale.setRni(rniBean.getNutrition(), -1.0f);
                }
                refresh();
            }
        });
    }

    private void save() {
        // Kcal is read from tv_kcal, which the watcher keeps in step with et_kcal. A comma counts
        // as the decimal point. Text that Float.parseFloat still rejects, such as empty, leaves the
        // stored kcal unchanged while the rows are still saved.
        try {
            SpBleNutritionScale.setRni(0, Float.parseFloat(tv_kcal.getText().toString().replace(',', '.')));
        } catch (Exception e) {
        }
        // Each entry's current value is written under its nutrition key. This loop also visits the
        // title entries, whose value was built as null.
        for (RniBean rniBean : mList) {
            SpBleNutritionScale.setRni(rniBean.getNutrition(), rniBean.getValue());
        }
        // Sends a REFRESH_PLATE broadcast so receivers registered for that action can reload, then
        // closes the screen.
        Intent intent = new Intent("REFRESH_PLATE");
        sendBroadcast(intent);
        finish();
    }

}
