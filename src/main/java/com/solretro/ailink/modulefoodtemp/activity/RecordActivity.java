/*
 * Shows the record list screen with the record tab selected. It observes the list in
 * RecordAdapterViewModel to switch between the list and an empty state, and it opens
 * RecordDetailActivity for a tapped row. Loading starts with refreshData, which receives the
 * isStart extra from the launching intent.
 */
package com.solretro.ailink.modulefoodtemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.adapter.FoodRecordAdapter;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityRecordBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodRecordBean;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefoodtemp.viewmodel.RecordActivityViewModel;
import com.solretro.ailink.modulefoodtemp.viewmodel.RecordAdapterViewModel;

import java.util.List;

public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private FoodActivityRecordBinding mBinding;
    private FoodRecordAdapter mAdapter;
    private RecordActivityViewModel mRecordActivityViewModel;
    private RecordAdapterViewModel mRecordAdapterViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.food_activity_record);
        setBottomNavigation(1);
        mRecordActivityViewModel = ViewModelProviders.of(this).get(RecordActivityViewModel.class);
        mRecordAdapterViewModel = ViewModelProviders.of(this).get(RecordAdapterViewModel.class);
        ScreenUtil.setViewTopMargin(mBinding.consTop);
        // The observer is registered before mAdapter exists; LiveData delivers values only once
        // the activity is started, and by then the adapter is set.
        observe();
        mAdapter = new FoodRecordAdapter(this);
        mBinding.rvRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.rvRecord.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(position -> {
            List<FoodRecordBean> list = mRecordAdapterViewModel.getList().getValue();
            // The current list is read again and the position is bounds-checked, so a tap on a row
            // beyond the list's current size opens nothing.
            if (list != null && list.size() > position) {
                Intent intent = new Intent(this, RecordDetailActivity.class);
                // Only the record's createTime is put in this intent to identify the record.
                intent.putExtra("createTime", list.get(position).getCreateTime());
                startActivity(intent);
            }
        });
        // Defaults to false when the launching intent carries no isStart extra.
        boolean isStart=getIntent().getBooleanExtra("isStart", false);
        mRecordAdapterViewModel.refreshData(isStart);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBinding.ivBack.getId()) {
            finish();
        }
    }

    private void observe() {
        mRecordAdapterViewModel.getList().observe(this, list -> {
            // Null and empty lists both show the no-data view, and the adapter keeps its previous
            // list in that case because setList is not called.
            if (list == null || list.size() == 0) {
                mBinding.consHasData.setVisibility(View.GONE);
                mBinding.consNoData.setVisibility(View.VISIBLE);
            } else {
                mBinding.consHasData.setVisibility(View.VISIBLE);
                mBinding.consNoData.setVisibility(View.GONE);
                mAdapter.setList(list);
            }
        });
    }
}
