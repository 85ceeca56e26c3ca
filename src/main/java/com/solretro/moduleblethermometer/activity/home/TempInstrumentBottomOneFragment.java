/*
 * Shows a device's newest readings from the database query with type argument 1 (at most
 * HOME_SHOW_LOG_MAX) as a horizontally scrolling, snapping strip, and sends the reading at the
 * strip's right edge to TempInstrumentMainActivity's top display, slot 1. requestRecords refills
 * mRecords and reverses it, then updateRecord applies the unit, sets the latest temperature,
 * scrolls to the end and picks which panel is visible. addRecord builds a record, passes it to the
 * upload helper, counts measurements of type 1 into a per-day report, and reloads. initListener
 * dereferences mAdapter, which initAdapter creates from initData, so initData must already have
 * run.
 */
package com.solretro.moduleblethermometer.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.AppBaseFragment;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.activity.record.TempInstrumentRecordActivity;
import com.solretro.moduleblethermometer.activity.record.TempInstrumentRecordDayReportActivity;
import com.solretro.moduleblethermometer.adapter.TempInstrumentRecordAdapter;
import com.solretro.moduleblethermometer.bean.TempInstrumentRecord;
import com.solretro.moduleblethermometer.config.TempInstrumentConfig;
import com.solretro.moduleblethermometer.http.TempInstrumentUploadDownloadRecord;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.solretro.moduleblethermometer.view.TempInstrumentRecordView;
import com.normevik.greendaolib.bean.TempInstrumentRecordDayReportTable;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TempInstrumentBottomOneFragment extends AppBaseFragment {
    private long mDeviceId;
    private long mAppUserId;
    /**
     * Unit code used for display: onRecordScroll converts with getCToF when it is 1 and shows 0.0
     * for codes other than 0 and 1. It stays 0 until setUnitAndAlarmTemp changes it.
     */
    private int mUnit;

    private TextView tv_show_current_time;

    private TempInstrumentRecordView mTempInstrumentRecordView;
    private ConstraintLayout mConsNoDevice;
    private ConstraintLayout mConsRecord;
    private RecyclerView mRvRecord;
    private LinearLayoutManager mManager;

    private TextView tv_more;

    /**
     * 两点间间隔高度
     */
    private final float mLineHeight = 24;
    /**
     * 第一个点距离顶部
     */
    private final float mMarginTop = 8;

    private TempInstrumentRecordAdapter mAdapter;
    /**
     * The same list object is given to the adapter in initAdapter, and requestRecords clears and
     * refills it rather than replacing it, so the adapter and this fragment read the same
     * elements.
     */
    private List<TempInstrumentRecord> mRecords = new ArrayList<>();
    /**
     * Request code for both activities started here; onActivityResult reloads only for this code
     * with RESULT_OK.
     */
    public static final int MODIFY_DATA = 2;

    /**
     * Day string of the first record counted into a day report; it stays empty until
     * addRecordDayReport first runs.
     */
    private String mOldDate = "";
    /**
     * Cached report for the current day; null forces addRecordDayReport to look it up in the
     * database or create one.
     */
    public TempInstrumentRecordDayReportTable mTempInstrumentRecordDayReportTable;

    public static TempInstrumentBottomOneFragment newInstance(long deviceId) {
        Bundle bundle = new Bundle();
        bundle.putLong("device_id", deviceId);
        TempInstrumentBottomOneFragment fragment = new TempInstrumentBottomOneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_instrument_home_record_one;
    }

    @Override
    protected void initView(View rootView) {
        mTempInstrumentRecordView = rootView.findViewById(R.id.temp_record);
        mConsNoDevice = rootView.findViewById(R.id.constraint_no_device);
        mConsRecord = rootView.findViewById(R.id.constraint_record);
        mRvRecord = rootView.findViewById(R.id.rv_record);
        tv_show_current_time = rootView.findViewById(R.id.tv_show_current_time);
        tv_more = rootView.findViewById(R.id.tv_more);
        mTempInstrumentRecordView.setSize(mLineHeight, mMarginTop);
        mTempInstrumentRecordView.setUnit(mUnit);
    }

    @Override
    protected void initListener() {
        mRvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onRecordScroll();
            }
        });
        // The size check ignores positions that no longer exist after a reload. A valid tap opens
        // the record screen for that record's year-month-day.
        mAdapter.setOnClickListener(position -> {
            if (mRecords.size() > position) {
                TempInstrumentRecord record = mRecords.get(position);
                String mCurrentTime = TempInstrumentUtil.getInstance().getDateYMD(record.getDate().getTime());
                Intent intent = new Intent(mContext, TempInstrumentRecordActivity.class);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("date", mCurrentTime);
                startActivityForResult(intent, MODIFY_DATA);
            }
        });
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
        mAppUserId = SP.getInstance().getAppUserId();
        initAdapter();
        mRvRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the padding and scroll run only after the first layout, when
                // getWidth is known.
                mRvRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //滑动到最后
                int width = mRvRecord.getWidth() / 2 - 1;
                mRvRecord.setPadding(width, 0, width, 0);

                // Same end position and offset that updateRecord uses after each reload.
                mManager.scrollToPositionWithOffset(mRecords.size() - 1, dp2px(-22.5f));
            }
        });

        // Loads with the current mUnit, which is 0 unless setUnitAndAlarmTemp was called before
        // this.
        requestRecords(mUnit);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordActivity();
            }
        });
    }

    @Override
    protected void uiHandlerMessage(Message message) {

    }

    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mAdapter = new TempInstrumentRecordAdapter(mContext, mRecords, mLineHeight, mMarginTop);
        mRvRecord.setLayoutManager(mManager);
        mRvRecord.setAdapter(mAdapter);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvRecord);
    }

    /**
     * 实时刷新历史记录中的温度
     */
    private void onRecordScroll() {
        // The last visible item is the reading shown on top. With no records the top shows "00.0"
        // in the current unit with normal status.
        if (mRecords != null && mRecords.size() != 0) {
            if (mManager != null) {
                int lastVisiblePosition = mManager.findLastVisibleItemPosition();
                float temp;
                if (lastVisiblePosition >= 0 && lastVisiblePosition <= mRecords.size() - 1) {
                    TempInstrumentRecord record = mRecords.get(lastVisiblePosition);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
                    String format = simpleDateFormat.format(record.getDate());
                    tv_show_current_time.setText(format);
                    // If the record's own unit matches the display unit, its stored string is
                    // shown as recorded. Otherwise the value is rebuilt from tempC. For example, a
                    // unit-0 record viewed with mUnit 1 goes through getCToF and then getPreFloat.
                    if (record.getUnit() == mUnit) {
                        if (record.getShowTemp() == null) {
                            temp = record.getTempC();
                        } else {
                            // A stored string that is not a number makes parseFloat throw
                            // NumberFormatException.
                            temp = Float.parseFloat(record.getShowTemp());
                        }
                    } else if (mUnit == 0) {
                        temp = TempInstrumentUtil.getInstance().getPreFloat(record.getTempC());
                    } else if (mUnit == 1) {
                        temp = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(record.getTempC()));
                    } else {
                        // Unit codes other than 0 and 1 show 0.0.
                        temp = 0.0f;
                    }
                    // The first argument 1 selects this fragment's slot;
                    // TempInstrumentBottomTwoFragment passes 2.
                    if (getActivity() != null) {
                        ((TempInstrumentMainActivity) getActivity()).showHomeTopTemp(1, String.valueOf(temp), mUnit, record.isNormalStatus());
                    }
                }
            }
        } else {
            if (getActivity() != null) {
                ((TempInstrumentMainActivity) getActivity()).showHomeTopTemp(1, "00.0", mUnit, true);
            }
        }
    }


    /**
     * The unit is pushed to the view and the adapter only when it changes, but the top reading is
     * refreshed on every call.
     */
    public void setUnitAndAlarmTemp(int unit) {
        if (mUnit != unit) {
            mUnit = unit;
            if (mTempInstrumentRecordView != null) {
                mTempInstrumentRecordView.setUnit(mUnit);
            }
            if (mAdapter != null) {
                mAdapter.setUnit(mUnit);
            }
        }
        onRecordScroll();
    }

    /**
     * Rebuilds the list from the database each time, then updates the views and the time label.
     * The second query argument is 1 here and 2 in TempInstrumentBottomTwoFragment.
     */
    public void requestRecords(int unit) {
        mRecords.clear();
        List<TempInstrumentRecordTable> records =
                DBHelper.getInstance().getDbTempInstrumentHelper().getTempAndDeviceIdToLimit(mDeviceId, 1, TempInstrumentConfig.HOME_SHOW_LOG_MAX);
        for (TempInstrumentRecordTable temp : records) {
            TempInstrumentRecord tempInstrumentRecord = new TempInstrumentRecord();
            tempInstrumentRecord.setDeviceId(temp.getDeviceId());
            // Rows without a unit or a decimal count are skipped, because getTempToUnit needs both
            // values.
            if (temp.getTempUnit() == null || temp.getTempPoint() == null) {
                continue;
            }
            // tempC is the value the display code later treats as Celsius when it converts for a
            // unit that differs from the record's own.
            tempInstrumentRecord.setTempC(TempInstrumentUtil.getInstance().getTempToUnit(temp.getTemp(),
                    temp.getTempUnit(), temp.getTempPoint()));
            tempInstrumentRecord.setShowTemp(temp.getTemp());
            tempInstrumentRecord.setUnit(temp.getTempUnit());
            tempInstrumentRecord.setDecimal(temp.getTempPoint());
            tempInstrumentRecord.setDate(new Date(temp.getCreateTime()));
            tempInstrumentRecord.setDrawTemp(false);
            tempInstrumentRecord.setIsCheck(false);
            tempInstrumentRecord.setNormalStatus(temp.getTempStatus());
            mRecords.add(tempInstrumentRecord);
        }
        // Reversing puts the query's first row at the end of the list, the element updateRecord
        // shows and scrolls to.
        Collections.reverse(mRecords);
        updateRecord(unit);
        // The label shows the date of the list's first element until a scroll replaces it through
        // onRecordScroll.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        if (mRecords.size() > 0) {
            String format = simpleDateFormat.format(mRecords.get(0).getDate());
            tv_show_current_time.setText(format);
        }
    }

    /**
     * Returns early if initView has not yet found the record view. Otherwise it applies the unit
     * through setUnitAndAlarmTemp before setting the temperature and switching panels.
     */
    private void updateRecord(int unit) {
        if (mTempInstrumentRecordView == null) {
            L.i(TAG, "mTempInstrumentRecordView==null");
            return;
        }
        setUnitAndAlarmTemp(unit);
        if (mRecords.size() > 0) {
            TempInstrumentRecord temp = mRecords.get(mRecords.size() - 1);
            float temperature;
            if (temp.getShowTemp() == null) {
                temperature = temp.getTempC();
            } else {
                temperature = Float.parseFloat(temp.getShowTemp());
            }
            mTempInstrumentRecordView.setTemp(temperature);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the last element, the one taken from the query's first row, with the same
            // offset as the first layout.
            mManager.scrollToPositionWithOffset(mRecords.size() - 1, dp2px(-22.5f));
            mConsRecord.setVisibility(View.VISIBLE);
            mConsNoDevice.setVisibility(View.INVISIBLE);
        } else {
            mConsRecord.setVisibility(View.INVISIBLE);
            mConsNoDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * tempType  测量模式
     * tempStatus 温度状态是否处于正常状态
     */
    public void addRecord(String temp, int point, int unit, int tempType, boolean tempStatus) {
        // Creates the row with the current time, device and user. It is only handed to the upload
        // helper here; the requestRecords call at the end reads whatever the database then holds.
        TempInstrumentRecordTable tempInstrumentRecord = new TempInstrumentRecordTable();
        tempInstrumentRecord.setCreateTime(System.currentTimeMillis());
        tempInstrumentRecord.setDeviceId(mDeviceId);
        tempInstrumentRecord.setAppUserId(mAppUserId);
        tempInstrumentRecord.setTempId((long) -1);
        tempInstrumentRecord.setTemp(temp);
        tempInstrumentRecord.setTempUnit(unit);
        tempInstrumentRecord.setTempPoint(point);
        // The year-month-day string also serves as the key for the day report lookup.
        tempInstrumentRecord.setDate(TempInstrumentUtil.getInstance().getDateYMD(tempInstrumentRecord.getCreateTime()));
        tempInstrumentRecord.setTempStatus(tempStatus);
        tempInstrumentRecord.setTempType(tempType);
        TempInstrumentUploadDownloadRecord.getInstance().uploadRecord(tempInstrumentRecord);
        //只有测量模式为1时才计入日报告
        if (tempInstrumentRecord.getTempType() == 1) {
            addRecordDayReport(tempInstrumentRecord);
        }
        requestRecords(unit);
    }

    /**
     * mOldDate is set only while it is empty. Once a record's day differs from it, every call
     * drops the cache and reads the report for that day from the database again. The report is
     * saved after each count, so the stored totals grow by one per measurement.
     */
    private synchronized void addRecordDayReport(TempInstrumentRecordTable tempInstrumentRecord) {
        String currentTime = tempInstrumentRecord.getDate();
        if (TextUtils.isEmpty(mOldDate)) {
            mOldDate = currentTime;
        }
        if (!mOldDate.equalsIgnoreCase(currentTime)) {
            //如果之前记录的时间与当前记录时间不同，则说明换成了新的日期
            mTempInstrumentRecordDayReportTable = null;
        }
        if (mTempInstrumentRecordDayReportTable == null) {
            mTempInstrumentRecordDayReportTable = DBHelper.getInstance().getDbTempInstrumentHelper().getRecordDayReportDevice
                    (tempInstrumentRecord.getDeviceId(), currentTime);
        }
        //如果数据库中查不到当前时间说明应该是一条报告的第一条数据，要新建一条报告
        if (mTempInstrumentRecordDayReportTable == null) {
            mTempInstrumentRecordDayReportTable = new TempInstrumentRecordDayReportTable();
            mTempInstrumentRecordDayReportTable.setTempErrorNumber(0);
            mTempInstrumentRecordDayReportTable.setTempNormalNumber(0);
            mTempInstrumentRecordDayReportTable.setAppUserId(tempInstrumentRecord.getAppUserId());
            mTempInstrumentRecordDayReportTable.setDeviceId(tempInstrumentRecord.getDeviceId());
            mTempInstrumentRecordDayReportTable.setDate(tempInstrumentRecord.getDate());
        }
        // A true status adds one to the normal count and false adds one to the error count; a new
        // report starts both counts at 0.
        if (tempInstrumentRecord.getTempStatus()) {
            int tempNormalNumber = mTempInstrumentRecordDayReportTable.getTempNormalNumber() + 1;
            mTempInstrumentRecordDayReportTable.setTempNormalNumber(tempNormalNumber);
        } else {
            int tempErrorNumber = mTempInstrumentRecordDayReportTable.getTempErrorNumber() + 1;
            mTempInstrumentRecordDayReportTable.setTempErrorNumber(tempErrorNumber);
        }
        DBHelper.getInstance().getDbTempInstrumentHelper().addRecordDayReport(mTempInstrumentRecordDayReportTable);
    }

    /**
     * Opens the day-report screen for this device; its result is handled in onActivityResult.
     */
    private void startRecordActivity() {
        Intent intent = new Intent(mContext, TempInstrumentRecordDayReportActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, MODIFY_DATA);
    }

    /**
     * The cast truncates toward zero, so -22.5 dp at density 2 is -44.5, giving -44.
     */
    private int dp2px(float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list and the cache as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == MODIFY_DATA) {
            requestRecords(mUnit);
            // Dropping the cache makes the next addRecordDayReport read the report from the
            // database instead of the held object.
            mTempInstrumentRecordDayReportTable = null;
        }
    }
}
