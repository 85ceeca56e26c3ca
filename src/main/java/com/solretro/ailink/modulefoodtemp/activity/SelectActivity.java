/*
 * Lets the user choose a food type, a doneness degree and a target temperature for the probe id
 * passed in, then saves them per id. Three view models hold the state: type list and current type,
 * degree list and current degree, and the current temperature with its unit. A new type list makes
 * the degree view model load degrees for that type. A new degree list moves the ruler and the
 * temperature to that degree's preset. Moving the ruler by hand or with the arrow buttons switches
 * the degree to 0 and clears the saved custom temperature for the type. Confirm stores type,
 * degree and target in Celsius under the id and returns the id as the result.
 */
package com.solretro.ailink.modulefoodtemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.adapter.FoodDegreeAdapter;
import com.solretro.ailink.modulefoodtemp.adapter.FoodTypeAdapter;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivitySelectBinding;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefoodtemp.viewmodel.DegreeAdapterViewModel;
import com.solretro.ailink.modulefoodtemp.viewmodel.SelectActivityViewModel;
import com.solretro.ailink.modulefoodtemp.viewmodel.TypeAdapterViewModel;

public class SelectActivity extends BaseActivity implements View.OnClickListener{
    private FoodActivitySelectBinding mBinding;
    private SelectActivityViewModel mSelectActivityViewModel;
    private DegreeAdapterViewModel mDegreeAdapterViewModel;
    private TypeAdapterViewModel mTypeAdapterViewModel;
    private FoodTypeAdapter mFoodTypeAdapter;
    private FoodDegreeAdapter mFoodDegreeAdapter;
    /**
     * -1 means no probe id was given. The degree view model is loaded with this value from the
     * type observer, so it is set before the type view model gets the id.
     */
    private int mId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this,R.layout.food_activity_select);
        mSelectActivityViewModel = ViewModelProviders.of(this).get(SelectActivityViewModel.class);
        mTypeAdapterViewModel = ViewModelProviders.of(this).get(TypeAdapterViewModel.class);
        mDegreeAdapterViewModel = ViewModelProviders.of(this).get(DegreeAdapterViewModel.class);
        ScreenUtil.setViewTopMargin(mBinding.consTop);
        observe();
        mBinding.tvIll.setText("     " + getString(R.string.food_ill));
        // The ruler range covers the same span in both units: 300 °C is 300 × 9 / 5 + 32 = 572 °F,
        // used when the unit setting is not 0.
        mBinding.rulerSelectView.setDrawStyle(1,10,10);
        mBinding.rulerSelectView.setDrawPointer(true);
        if(SPFood.getTempUnit() == 0){
            mBinding.rulerSelectView.setRange(0,300);
        }else{
            mBinding.rulerSelectView.setRange(0,572);
        }
        // The scroll listener is attached 50 ms later and the ruler refreshed. From then on each
        // scroll writes the ruler number into the temperature LiveData.
        mBinding.rulerSelectView.postDelayed(() -> {
            mBinding.rulerSelectView.setOnScrollListener((step, currentNum) -> {
                mSelectActivityViewModel.getTemp().setValue(currentNum);

                //手动滚动就顺便调整diy
                if(mDegreeAdapterViewModel.getCurDegree() != 0){
                    SPFood.setDiyTemp(mTypeAdapterViewModel.getCurType(), 0);
                    mDegreeAdapterViewModel.setCurDegree(0);
                }
            });
            mBinding.rulerSelectView.refresh();
        },50);
        mFoodTypeAdapter = new FoodTypeAdapter(this);
        mBinding.rvType.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mBinding.rvType.setAdapter(mFoodTypeAdapter);
        mFoodTypeAdapter.setOnSelectListener((pos, type) -> mTypeAdapterViewModel.setCurType(type));
        mFoodDegreeAdapter = new FoodDegreeAdapter(this);
        mBinding.rvDegree.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mBinding.rvDegree.setAdapter(mFoodDegreeAdapter);
        mFoodDegreeAdapter.setOnSelectListener((pos, degree) -> mDegreeAdapterViewModel.setCurDegree(degree));
        // The probe id is required. Without it the screen closes. With it both view models get the
        // id, which starts the type list, then the degree list, through the observers.
        int id = getIntent().getIntExtra("id", -1);
        mId = id;
        if(id != -1){
            mSelectActivityViewModel.setId(id);
            mTypeAdapterViewModel.setId(mId);
            mBinding.rulerSelectView.setNumStr(FoodUtil.getTempUnitStr(this,SPFood.getTempUnit()));
            mBinding.rulerSelectView.setScrollable(true);
            mBinding.rulerSelectView.refresh();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mBinding.ivBack.getId()){
            finish();
        }else if(v.getId() == mBinding.ivTempPrev.getId()){
            // The arrow buttons leave a preset degree the same way a manual scroll does, before
            // stepping the ruler by one.
            if(mDegreeAdapterViewModel.getCurDegree() != 0){
                SPFood.setDiyTemp(mTypeAdapterViewModel.getCurType(), 0);
                mDegreeAdapterViewModel.setCurDegree(0);
            }
            mBinding.rulerSelectView.moveToPrev();
        }else if(v.getId() == mBinding.ivTempNext.getId()){
            if(mDegreeAdapterViewModel.getCurDegree() != 0){
                SPFood.setDiyTemp(mTypeAdapterViewModel.getCurType(), 0);
                mDegreeAdapterViewModel.setCurDegree(0);
            }
            mBinding.rulerSelectView.moveToNext();
        }else if (v.getId() == mBinding.tvConfirm.getId()){
            int cur_type = mTypeAdapterViewModel.getCurType();
            int cur_degree = mDegreeAdapterViewModel.getCurDegree();
            // The temperature is read in the display unit. When the unit is 1 it is converted so
            // stored targets are always Celsius.
            float cur_temp = mSelectActivityViewModel.getCurTemp();
            //统一存为c
            if(SPFood.getTempUnit() == 1){
                cur_temp = FoodUtil.getCByF(cur_temp);
            }

            SPFood.setFoodType(mSelectActivityViewModel.getIdValue(), cur_type);
            SPFood.setDegree(mSelectActivityViewModel.getIdValue(), cur_degree);
            SPFood.setTargetTemp(mSelectActivityViewModel.getIdValue(), cur_temp);
            // The confirmed value is also kept as the custom temperature for this food type,
            // separately from the per-id settings.
            SPFood.setDiyTemp(mTypeAdapterViewModel.getCurType(), cur_temp);

            Intent intent = new Intent();
            intent.putExtra("id", mSelectActivityViewModel.getIdValue());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void observe(){
        mTypeAdapterViewModel.getList().observe(this, list -> {
            mFoodTypeAdapter.setList(list);
            mFoodTypeAdapter.notifyDataSetChanged();
            // Items at index 0 to 3 are left in place; a selection further along is scrolled into
            // view.
            if(mTypeAdapterViewModel.getCurIndex() > 3){
                mBinding.rvType.scrollToPosition(mTypeAdapterViewModel.getCurIndex());
            }
            // A type change reloads the degree list for the new current type, which in turn resets
            // the ruler in the degree observer.
            mDegreeAdapterViewModel.setId(mId, mTypeAdapterViewModel.getCurType());
        });

        mDegreeAdapterViewModel.getList().observe(this, list -> {
            mFoodDegreeAdapter.setList(list);
            mFoodDegreeAdapter.notifyDataSetChanged();
            if(mDegreeAdapterViewModel.getCurIndex() > 3){
                mBinding.rvDegree.scrollToPosition(mDegreeAdapterViewModel.getCurIndex());
            }
            // The preset temperature for the current type and degree is in Celsius, since it is
            // converted with getFByC when the unit is 1. Degree 0 with no preset keeps the current
            // temperature and re-sets it so its observers run again. This needs the temperature
            // LiveData to already hold a value, because getValue() is unboxed.
            float d = FoodUtil.getFoodTemp(mTypeAdapterViewModel.getCurType(), mDegreeAdapterViewModel.getCurDegree());
            float value;
            if(mDegreeAdapterViewModel.getCurDegree() == 0 && d == 0){
//                重新设置temp，触发temp的监听
                value = mSelectActivityViewModel.getTemp().getValue();
                mSelectActivityViewModel.getTemp().setValue(value);
            }else{
                if(SPFood.getTempUnit() == 1){
                    value = Math.round(FoodUtil.getFByC(d));
                }else{
                    value = Math.round(d);
                }
                mSelectActivityViewModel.getTemp().setValue(value);
            }
            // The ruler is moved to whichever value was chosen, so the ruler and the temperature
            // text match.
            mBinding.rulerSelectView.setSelectNum(value);
        });

        mSelectActivityViewModel.getTemp().observe(this, temp -> {
            // The temperature text shows the value rounded to a whole number.
            mBinding.tvTemp.setText(String.valueOf(Math.round(temp)));
        });

        mSelectActivityViewModel.getTempUnit().observe(this, tempUnit -> {
            mBinding.tvTempUnit.setText(FoodUtil.getTempUnitStr(this, tempUnit));
        });
    }
}
