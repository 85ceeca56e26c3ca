/*
 * Shows one stored ride. onCreate reads the record id from the "id" extra (0 when absent), queries
 * the database and fills the screen from the first row returned. When no row matches, the views
 * keep their layout defaults and only the back button is wired.
 */
package com.solretro.smartscooter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.smartscooter.Utils.ScooterUtils;
import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

/**
 * 记录详情
 */
public class ScooterDetailDataActivity extends BaseLanguageActivity {

    private TextView tv_avg_speed_value_unit, tv_max_speed_value_unit, tv_local, tv_time, tv_value, tv_unit, tv_run_time_value, tv_avg_speed_value, tv_max_speed_value;
    private Typeface typeface;
    private ImageView iv_back;
    private long recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the views are bound, and applied only to the four numeric values when a
        // record is found.
        typeface = Typeface.createFromAsset(getAssets(), "Oswald-Light-TTF.sfd.ttf");
        setContentView(R.layout.activity_scooter_detail);
        iv_back = findViewById(R.id.iv_back);
        tv_time = findViewById(R.id.tv_time);
        tv_value = findViewById(R.id.tv_value);
        tv_unit = findViewById(R.id.tv_unit);
        tv_local = findViewById(R.id.tv_local);
        tv_run_time_value = findViewById(R.id.tv_run_time_value);
        tv_avg_speed_value = findViewById(R.id.tv_avg_speed_value);
        tv_avg_speed_value_unit = findViewById(R.id.tv_avg_speed_value_unit);
        tv_max_speed_value_unit = findViewById(R.id.tv_max_speed_value_unit);
        tv_max_speed_value = findViewById(R.id.tv_max_speed_value);
        recordId = getIntent().getLongExtra("id", 0);
        List<ElectricScooterData> list = DBHelper.getInstance().getDbElectricScooterHelper().getElectricScooterData(recordId);
        // A null or empty result skips all the filling below.
        if (list != null && list.size() > 0) {
            tv_value.setTypeface(typeface);
            tv_avg_speed_value.setTypeface(typeface);
            tv_max_speed_value.setTypeface(typeface);
            tv_run_time_value.setTypeface(typeface);
            ElectricScooterData data = list.get(0);
            // A record without a track-point name hides the location line.
            if (data.getTrackPointsName() != null) {
                tv_local.setText(data.getTrackPointsName());
            } else {
                tv_local.setVisibility(View.GONE);
            }
            tv_time.setText(TimeUtils.getTimeMinuteAll(data.getCreateTime()));
            tv_value.setText(data.getDistance() + "");
            // Distance and speed units come from the unit stored with the record itself.
            tv_unit.setText(ScooterUtils.getUnitStr(data.getDistanceUnit().intValue()));
            String unitSpeedStr = ScooterUtils.getUnitSpeedStr(data.getDistanceUnit());
            tv_avg_speed_value_unit.setText(unitSpeedStr);
            tv_max_speed_value_unit.setText(unitSpeedStr);
            // Locale.US keeps a dot as the decimal separator, and one decimal place is kept: 12.36
            // shows as "12.4".
            tv_avg_speed_value.setText(String.format(Locale.US, "%.1f", data.getAvgSpeed()));
            tv_max_speed_value.setText(String.format(Locale.US, "%.1f", data.getMaxSpeed()));
            // The riding time is narrowed to an int before getTimeHMS formats it.
            tv_run_time_value.setText(TimeUtils.getTimeHMS(data.getRidingTime().intValue()));
        }

        // Back simply finishes the activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
