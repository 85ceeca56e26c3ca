/*
 * Shows the finished cook record for the create time passed in the intent. onCreate binds the
 * layout, registers the list observer and hands the create time to the view model. Every list the
 * view model publishes then drives the whole screen from the observer. The last record supplies
 * the summary fields: probe number, food type and doneness, elapsed time, start and end clock
 * times, and target. The full list feeds the chart, after its vertical range and whether it draws
 * an ambient line have been worked out from all records.
 */
package com.solretro.ailink.modulefoodtemp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityRecordDetailBinding;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefoodtemp.viewmodel.RecordDetailActivityViewModel;
import com.normevik.greendaolib.bean.FoodTempRecord;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener{


    private RecordDetailActivityViewModel mViewModel;
    private FoodActivityRecordDetailBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this,R.layout.food_activity_record_detail);
        mViewModel = ViewModelProviders.of(this).get(RecordDetailActivityViewModel.class);
        ScreenUtil.setViewTopMargin(mBinding.consTop);
        observe();
        // -1 marks a missing extra; without a create time there is nothing to load, so the screen
        // closes at once.
        long create_time = getIntent().getLongExtra("createTime", -1);
        if (create_time == -1){
            finish();
            return;
        }
        // The observer is attached before this call, so a list the view model posts in response to
        // the create time reaches the screen.
        mViewModel.setCreateTime(create_time);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == mBinding.ivBack.getId()){
            finish();
        }
    }

    private void observe() {
        mViewModel.getList().observe(this, foodTempRecords -> {
            // The list must not be empty, since the last element is read without a check. The
            // newest record is the one whose summary fields are shown.
            FoodTempRecord foodTempRecord = foodTempRecords.get(foodTempRecords.size() - 1);
            // The ambient legend and ambient line stay only if at least one record has an
            // available ambient reading; one valid value is enough to stop the scan.
            boolean missAmbient = true;
            for (int i = 0; i < foodTempRecords.size(); i++) {
                FoodTempRecord foodTempRecord1 = foodTempRecords.get(i);
                if (FoodUtil.isAvailableTemp(foodTempRecord1.getAmbientTemp())){
                    missAmbient = false;
                    break;
                }
            }
            if(missAmbient){
                mBinding.ivAmbient.setVisibility(View.GONE);
                mBinding.tvAmbient.setVisibility(View.GONE);
                mBinding.foodRecordView.setDrawAmbient(false);
            }else{
                mBinding.ivAmbient.setVisibility(View.VISIBLE);
                mBinding.tvAmbient.setVisibility(View.VISIBLE);
                mBinding.foodRecordView.setDrawAmbient(true);
            }

            // The chart range starts from the first record's internal temperature and widens with
            // each later internal reading. Ambient readings widen it only when an ambient line is
            // drawn. Example: internal 20, 40, 30 gives min 20 and max 40.
            float max = 0;
            float min = 0;
            for (int i = 0; i < foodTempRecords.size(); i++) {
                FoodTempRecord foodTempRecord1 = foodTempRecords.get(i);
                // The last argument 0 is the unit code SelectActivity stores targets in, so
                // internal, ambient and target values are compared on one scale.
                float internal_temp = FoodUtil.getTemp(foodTempRecord1.getInternalTemp(), foodTempRecord1.getTempUnit(), 0);
                float ambient_temp = FoodUtil.getTemp(foodTempRecord1.getAmbientTemp(), foodTempRecord1.getTempUnit(), 0);
                if(i == 0){
                    max = internal_temp;
                    min = max;
                }else{
                    if(internal_temp < min){
                        min = internal_temp;
                    }else if(internal_temp > max){
                        max = internal_temp;
                    }

                    if(!missAmbient){
                        if(ambient_temp < min){
                            min = ambient_temp;
                        }else if(ambient_temp > max){
                            max = ambient_temp;
                        }
                    }
                }
            }
            // The target comes from the newest record and widens the range so its level stays
            // inside the chart. Example: with min 20 and max 40, a target of 60 makes max 60.
            float target_temp = FoodUtil.getTemp(foodTempRecord.getTargetTemp(), foodTempRecord.getTempUnit(), 0);
            if(FoodUtil.isAvailableTemp(target_temp)){
                if(max < target_temp){
                    max = target_temp;
                }
                if(min > target_temp){
                    min = target_temp;
                }
            }
            mBinding.foodRecordView.setMaxMin(max,min);

            // Probe ids are zero-based in the record and shown one-based, so probe 0 is labelled
            // "1".
            mBinding.tvId.setText(String.valueOf(foodTempRecord.getProbeId() + 1));
            mBinding.tvId.setBackground(ContextCompat.getDrawable(this, R.drawable.food_bg_alert_num));
            String degree = FoodUtil.getFoodDegreeStr(this, foodTempRecord.getFoodDegree());
            mBinding.tvTypeDegree.setText(degree);
            // Food type codes 1 to 9 each get an icon and name. Any other code, including 0, shows
            // the not-set icon and label and blanks the doneness text set just above.
            switch (foodTempRecord.getFoodType()){
                case 1:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_beef_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_beef));
                    break;
                case 2:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_veal_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_veal));
                    break;
                case 3:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_lamb_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_lamb));
                    break;
                case 4:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_pork_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_pork));
                    break;
                case 5:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_chicken_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_chicken));
                    break;
                case 6:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_turkey_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_turkey));
                    break;
                case 7:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_fish_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_fish));
                    break;
                case 8:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_hamburger_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_hamburger));
                    break;
                case 9:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_other_icon1));
                    mBinding.tvTypeName.setText(getString(R.string.food_other));
                    break;
                default:
                    mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.foodtem_home_no_settings_icon));
                    mBinding.tvTypeName.setText(getString(R.string.food_no_setting));
                    mBinding.tvTypeDegree.setText("");
                    break;

            }
            // Elapsed time is the difference of the two millisecond timestamps in whole seconds,
            // for example 90000 ms gives 90 s. The difference is cast to int before dividing, so
            // it must stay within int range, about 24.8 days.
            mBinding.tvTimeValue.setText(FoodUtil.getTimeBySecond((int) (foodTempRecord.getDataTime() - foodTempRecord.getCreateTime()) / 1000));

            // The timestamps are epoch milliseconds, formatted as 24-hour clock times in the
            // device's default time zone. Locale.US keeps the digits Western.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            mBinding.tvStartTime.setText(sdf.format(foodTempRecord.getCreateTime()));
            mBinding.tvEndTime.setText(sdf.format(foodTempRecord.getDataTime()));
            // With a usable target temperature the card shows it converted to the unit chosen in
            // settings and rounded. Otherwise it shows the timing value as a duration with no
            // unit, and a null timing is shown as zero.
            if(FoodUtil.isAvailableTemp(foodTempRecord.getTargetTemp())){
                mBinding.tvTargetTitle.setText(getString(R.string.food_target));
                float bc_target_temp_f = FoodUtil.getTemp(foodTempRecord.getTargetTemp(), foodTempRecord.getTempUnit(), SPFood.getTempUnit());
                mBinding.tvTargetValue.setText(String.valueOf(Math.round(bc_target_temp_f)));
                mBinding.tvTargetUnit.setText(FoodUtil.getTempUnitStr(this, SPFood.getTempUnit()));
            }else{
                mBinding.tvTargetTitle.setText(getString(R.string.food_target_time));
                if(foodTempRecord.getDeTiming() != null){
                    mBinding.tvTargetValue.setText(FoodUtil.getTimeBySecond(foodTempRecord.getDeTiming()));
                }else{
                    mBinding.tvTargetValue.setText(FoodUtil.getTimeBySecond(0));
                }
                mBinding.tvTargetUnit.setText("");
            }

            // Type 0 gets a gray tint on the not-set icon. Every other type clears any earlier
            // tint, because the same ImageView is reused on each update.
            if(foodTempRecord.getFoodType() == 0){
                mBinding.ivType.setColorFilter(ContextCompat.getColor(this, R.color.food_color_gray_type));
            }else{
                mBinding.ivType.setColorFilter(null);
            }

            // The chart gets its list only after its range and ambient flag were set above.
            mBinding.foodRecordView.setList(foodTempRecords);
            String temp_unit = FoodUtil.getTempUnitStr(this, SPFood.getTempUnit());
            // Both legends append the current display unit in full-width parentheses.
            mBinding.tvInternal.setText(getString(R.string.food_internal) + "（" + temp_unit + "）");
            mBinding.tvAmbient.setText(getString(R.string.food_ambient) + "（" + temp_unit + "）");
        });
    }
}
