package com.normevik.moduleforeheadthermometer.activity.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.moduleforeheadthermometer.R;

/**
 * The records of one device and sub-user (extras device_id, subUserId), with an edit toggle in the
 * title that the list fragment shows only while it has records.
 */
public class TempGunRecordActivity extends BaseLanguageActivity {
    private TextView mTvEdit;
    private TempGunRecordListFragment mFragment;
    private boolean mIsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_gun_record);
        mTvEdit = findViewById(R.id.tv_small_right);
        ((TextView) findViewById(R.id.tv_small_title)).setText(R.string.forehead_thermometer_records);
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        mTvEdit.setText(R.string.forehead_thermometer_edit);
        mTvEdit.setOnClickListener(v -> {
            mIsEdit = !mIsEdit;
            mTvEdit.setText(mIsEdit ? R.string.forehead_thermometer_done : R.string.forehead_thermometer_edit);
            mFragment.setIsEditMode(mIsEdit);
        });
        mFragment = TempGunRecordListFragment.newInstance(getIntent().getLongExtra("device_id", -1),
                getIntent().getLongExtra("subUserId", -1));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_temp_gun_record, mFragment).commit();
    }

    /** records were deleted: the caller reloads its latest reading */
    public void update() {
        setResult(Activity.RESULT_OK);
    }

    public void showEditImage() {
        mTvEdit.setVisibility(View.VISIBLE);
    }

    public void hideEditImage() {
        mTvEdit.setVisibility(View.GONE);
    }
}
