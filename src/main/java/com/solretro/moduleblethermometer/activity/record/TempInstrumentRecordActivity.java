/*
 * Shows one day's temperature records for a device, with the list held in a
 * TempInstrumentRecordListFragment placed in fl_temp_instrument_record. The device id and date
 * come from the launching intent and are passed on to the fragment. The edit icon toggles the
 * fragment's edit mode, and the fragment in turn calls showEditImage or hideEditImage depending on
 * whether it still has records.
 */
package com.solretro.moduleblethermometer.activity.record;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.moduleblethermometer.AppBaseActivity;
import com.solretro.moduleblethermometer.R;

public class TempInstrumentRecordActivity extends AppBaseActivity {

    private ImageView mIvBack;
    private ImageView mIvEdit;
    private TextView tv_temp_instrument_record_title;
    /**
     * -1 marks that no device id came with the intent.
     */
    private long mDeviceId = -1;
    private String mDate;
    private Boolean mIsEditing = false;
    private TempInstrumentRecordListFragment mListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_instrument_record;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            mDeviceId = getIntent().getLongExtra("device_id", -1);
            mDate = getIntent().getStringExtra("date");
        }

        // Reuses a fragment the fragment manager restored after recreation, so a second copy is
        // not stacked into the same container.
        mListFragment = (TempInstrumentRecordListFragment) getSupportFragmentManager().findFragmentById(R.id.fl_temp_instrument_record);
        if (mListFragment == null) {
            mListFragment = TempInstrumentRecordListFragment.newInstance(mDeviceId, mDate);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_temp_instrument_record, mListFragment).show(mListFragment).commit();
        }
        // Needs initView to have run first, since the title and icon views are assigned there.
        tv_temp_instrument_record_title.setText(mDate);
        if (mIsEditing) {
            mIvEdit.setImageResource(R.drawable.forehead_thermometer_done);
        } else {
            mIvEdit.setImageResource(R.drawable.forehead_thermometer_edit);
        }
    }

    @Override
    protected void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mIvEdit = findViewById(R.id.iv_edit);
        tv_temp_instrument_record_title = findViewById(R.id.tv_temp_instrument_record_title);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(view -> finish());

        mIvEdit.setOnClickListener(view -> {
            // The assignment inside the condition flips mIsEditing and then tests the new value,
            // so true shows the done icon and tells the fragment to enter edit mode.
            if (mIsEditing = !mIsEditing) {
                mIvEdit.setImageResource(R.drawable.forehead_thermometer_done);
            } else {
                mIvEdit.setImageResource(R.drawable.forehead_thermometer_edit);
            }
            mListFragment.setIsEditMode(mIsEditing);
        });
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    public void showEditImage() {
        mIvEdit.setVisibility(View.VISIBLE);
    }

    public void hideEditImage() {
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        mIvEdit.setVisibility(View.INVISIBLE);
    }
}
