/*
 * Lists per-day summaries of temperature records for the device id stored in SPTempInstrument, one
 * row per day report read from the database. Tapping a row opens TempInstrumentRecordActivity for
 * that date with request code MODIFY_DATA, and when it returns RESULT_OK the list is reloaded.
 * Deleting a row removes that day's report from the database after a confirm dialog. Both paths
 * set RESULT_OK on this activity so its own caller can tell the data changed. Adapter refreshes go
 * through mHandler as REFRESH_DATA messages.
 */
package com.solretro.moduleblethermometer.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.AppBaseActivity;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.adapter.TempInstrumentRecordDayReportListAdapter;
import com.solretro.moduleblethermometer.bean.TempInstrumentRecordDay;
import com.solretro.moduleblethermometer.util.SPTempInstrument;
import com.normevik.greendaolib.bean.TempInstrumentRecordDayReportTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录  天
 */
public class TempInstrumentRecordDayReportActivity extends AppBaseActivity implements TempInstrumentRecordDayReportListAdapter.OnItemClickListener {

    private RecyclerView rv_temp_record_day;
    private List<TempInstrumentRecordDay> mList;
    private TempInstrumentRecordDayReportListAdapter mAdapter;


    private final static int REFRESH_DATA = 1;
    /**
     * Request code for the per-day record screen; it is public while REFRESH_DATA is private.
     */
    public final static int MODIFY_DATA = 2;

    private long mDeviceId;

    @Override
    protected void uiHandlerMessage(Message msg) {
        // Only REFRESH_DATA is acted on; the adapter shares mList, so notifying it is enough to
        // show changes made to that list.
        switch (msg.what) {
            case REFRESH_DATA:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_instrument_record_day_list;
    }

    @Override
    public void onItemClick(int position) {
        // Ignores positions past the end of mList, for example a click arriving after the list
        // shrank.
        if (mList.size() <= position) {
            return;
        }
        TempInstrumentRecordDay data = mList.get(position);
        Intent intent = new Intent(mContext, TempInstrumentRecordActivity.class);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("date", data.getDate());
        startActivityForResult(intent, MODIFY_DATA);
    }

    @Override
    public void onItemDeleteClick(int position) {
        if (mList.size() <= position) {
            return;
        }

        HintDataDialogFragment.newInstance().setTitle(null)
                .setContent(getString(R.string.temp_instrument_delete_record_tips), true)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        // Reads the item at the position captured when the delete icon was tapped,
                        // at the moment the dialog is confirmed.
                        TempInstrumentRecordDay data = mList.get(position);
                        // Removes that date's day report for this device; the list entry is then
                        // removed and the adapter refreshed through the handler.
                        DBHelper.getInstance().getDbTempInstrumentHelper().deleteRecordDayReport(mDeviceId, data.getDate());
                        mList.remove(position);
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                        setResult(RESULT_OK);
                    }
                }).show(getSupportFragmentManager());

    }


    @Override
    protected void initData() {
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.temp_instrument_history_record);
        }

        mList = new ArrayList<>();
        mAdapter = new TempInstrumentRecordDayReportListAdapter(mContext, mList, this);
        rv_temp_record_day.setAdapter(mAdapter);

        //找到设备id
        mDeviceId = SPTempInstrument.getInstance().getDeviceId();

        // Runs only after mDeviceId is read, because the query is made by that id.
        refreshData();
    }

    @Override
    protected void initListener() {

    }

    public void refreshData() {
        // Rebuilds mList in place rather than replacing it, since the adapter holds this same list
        // object.
        mList.clear();
        List<TempInstrumentRecordDayReportTable> temp = DBHelper.getInstance().getDbTempInstrumentHelper().getRecordDayReportDevice(mDeviceId);
        for (int i = 0; i < temp.size(); i++) {
            TempInstrumentRecordDayReportTable data = temp.get(i);
            // Null counts read as 0, so a row with 5 normal and a null error count becomes 5, 0
            // and a total of 5.
            int normalNum = data.getTempNormalNumber() == null ? 0 : data.getTempNormalNumber();
            int abnormalNum = data.getTempErrorNumber() == null ? 0 : data.getTempErrorNumber();
            int totalNum = normalNum+abnormalNum;
            mList.add(new TempInstrumentRecordDay(mDeviceId,data.getDate(), normalNum,abnormalNum, totalNum));
        }
        mHandler.sendEmptyMessage(REFRESH_DATA);
    }

    @Override
    protected void initView() {
        rv_temp_record_day = findViewById(R.id.rv_temp_record_day);
        rv_temp_record_day.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Item spacing of 10dp, converted to pixels for the current screen.
        rv_temp_record_day.addItemDecoration(new MyItemDecoration(mContext, 1, dp2px(mContext, 10f),0));

    }

    private int dp2px(Context context, float dpValue) {
        // Converts dp to pixels with the screen density and truncates, so 10dp at density 2.0
        // gives 20 px and at density 1.5 gives 15 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unchanged returns leave the list as it is.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case MODIFY_DATA:
                refreshData();
                // Passes the change on to this activity's own caller.
                setResult(RESULT_OK);
                break;
        }
    }
}
