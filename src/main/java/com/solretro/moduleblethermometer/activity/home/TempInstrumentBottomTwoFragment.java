/*
 * Lists a device's records from the database query with type argument 2 (at most
 * HOME_SHOW_LOG_MAX) as a vertical list grouped by day, and lets the user rename an entry. It
 * sends the first entry's reading to TempInstrumentMainActivity's top display, slot 2. refreshData
 * rebuilds mList in place and toggles the empty panel; it needs the views from initView. initData
 * creates the adapter after the first refresh, and addRecord and the rename dialog save to the
 * database and then refresh or update the list.
 */
package com.solretro.moduleblethermometer.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.AppBaseFragment;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.activity.home.adapter.TempInstrumentAdapter;
import com.solretro.moduleblethermometer.activity.home.adapter.TempInstrumentBean;
import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceConfigBean;
import com.solretro.moduleblethermometer.config.TempInstrumentConfig;
import com.solretro.moduleblethermometer.util.SPTempInstrument;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TempInstrumentBottomTwoFragment extends AppBaseFragment implements TempInstrumentAdapter.onClickItemListener {
    private ConstraintLayout constraint_no_device;
    private RecyclerView rv_record_body;
    private long mDeviceId;
    /**
     * Created on the first refreshData that finds both views, then cleared and refilled in place
     * so the adapter keeps reading the same list.
     */
    private List<TempInstrumentBean> mList;
    private TempInstrumentAdapter mAdapter;
    /**
     * Bean of the last tapped row; the rename dialog's callback changes and saves this object.
     */
    private TempInstrumentBean mTempBodyBean;

    private long mAppUserId;

    public static TempInstrumentBottomTwoFragment newInstance(long deviceId) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        TempInstrumentBottomTwoFragment fragment = new TempInstrumentBottomTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_instrument_home_record_two;
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
        mAppUserId = SP.getInstance().getAppUserId();
        refreshData();
        // mList is still null only if refreshData returned early because a view was missing, and
        // then no adapter is set.
        if (mList != null){
            mAdapter = new TempInstrumentAdapter(mContext,mList,this);
            rv_record_body.setAdapter(mAdapter);
        }
    }

    private void refreshData() {
        if (constraint_no_device == null || rv_record_body == null){
            return;
        }
        if (mList == null){
            mList = new ArrayList<>();
        }else {
            mList.clear();
        }
        // The boolean passed to each bean is true where the getTimeDay string differs from the
        // previous row's. Days A, A, B give true, false, true.
        String time = "";
        List<TempInstrumentRecordTable> listTable = DBHelper.getInstance().getDbTempInstrumentHelper().getTempAndDeviceIdToLimit(mDeviceId, 2, TempInstrumentConfig.HOME_SHOW_LOG_MAX);
        for (TempInstrumentRecordTable table : listTable){
            String timeDay = TempInstrumentUtil.getInstance().getTimeDay(table.getCreateTime());
            if (time.equalsIgnoreCase(timeDay)){
                mList.add(new TempInstrumentBean(table,false,timeDay));
            }else {
                time = timeDay;
                mList.add(new TempInstrumentBean(table,true,timeDay));
            }

        }
        // With no rows, the top shows "00.0" in the unit from the saved device config, or unit 0
        // when there is no config.
        if (mList.size() <= 0){
            constraint_no_device.setVisibility(View.VISIBLE);
            rv_record_body.setVisibility(View.GONE);
            TempInstrumentDeviceConfigBean deviceConfigInfo = SPTempInstrument.getInstance().getDeviceConfigInfo(mDeviceId);
            if (deviceConfigInfo != null){
                ((TempInstrumentMainActivity)getActivity()).showHomeTopTemp(2, "00.0", deviceConfigInfo.getCurrentUnit(),true);
            }else {
                ((TempInstrumentMainActivity)getActivity()).showHomeTopTemp(2, "00.0", 0,true);
            }

        }else {
            constraint_no_device.setVisibility(View.GONE);
            rv_record_body.setVisibility(View.VISIBLE);
            // The list's first row supplies the top reading and its unit; the status passed is
            // always true.
            TempInstrumentBean bean = mList.get(0);
            ((TempInstrumentMainActivity)getActivity()).showHomeTopTemp(2,bean.getTemp(),bean.getTempUnit(),true);

        }
        // Still null during the first call from initData, which creates the adapter afterwards.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Saves the row straight to the database with the default material-temperature name and
     * reloads. Unlike TempInstrumentBottomOneFragment, it records no status and no day report.
     */
    public void addRecord(String temp, int point, int unit, int tempType) {
        String tempName = getString(R.string.temp_instrument_material_temperature);
        TempInstrumentRecordTable tempInstrumentRecord = new TempInstrumentRecordTable();
        tempInstrumentRecord.setAppUserId(mAppUserId);
        tempInstrumentRecord.setCreateTime(System.currentTimeMillis());
        tempInstrumentRecord.setDeviceId(mDeviceId);
        tempInstrumentRecord.setTemp(temp);
        tempInstrumentRecord.setTempName(tempName);
        tempInstrumentRecord.setTempUnit(unit);
        tempInstrumentRecord.setTempPoint(point);
        tempInstrumentRecord.setTempType(tempType);
        DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(tempInstrumentRecord);
        refreshData();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mList, the list the adapter was built with.
        mTempBodyBean = mList.get(position);
        showDialog(position,mTempBodyBean.getTempName());
    }
    private void showDialog(int position,String name) {
        MoveDataDialogFragment moveDataDialogFragment = MoveDataDialogFragment.newInstance();
        moveDataDialogFragment.setTitle(getString(R.string.temp_instrument_rename), null).setContent(name, "", 1).setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
            @Override
            public void tvSucceedListener(View view, String content) {
                // Empty input leaves the name unchanged, but the dialog is still dismissed.
                if (!TextUtils.isEmpty(content)) {
                    if (mTempBodyBean != null){
                        mTempBodyBean.setTempName(content);
                    }
                    // A position that is negative or no longer holds the tapped bean cannot be
                    // used, so the whole list is reloaded.
                    // Otherwise the renamed bean is saved and replaced in place.
                    if (position < 0 || position >= mList.size() || mList.get(position) != mTempBodyBean){
                        DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(mTempBodyBean);
                        refreshData();
                    }else {
                        DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(mTempBodyBean);
                        mList.set(position,mTempBodyBean);
                        if (mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                moveDataDialogFragment.dismiss();
            }
        }).show(getChildFragmentManager());

    }
    @Override
    protected void initView(View rootView) {
        constraint_no_device = rootView.findViewById(R.id.constraint_no_device_body);
        rv_record_body = rootView.findViewById(R.id.rv_record_body);
        // White rounded background, vertical layout and a divider in the disabled-button color.
        rv_record_body.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_data_rectangle_white));
        rv_record_body.setLayoutManager(new LinearLayoutManager(mContext));
        rv_record_body.addItemDecoration(new MyItemDecoration(mContext,
                1, 1, getResources().getColor
                (R.color.btnDisenableColor)));
    }
}
