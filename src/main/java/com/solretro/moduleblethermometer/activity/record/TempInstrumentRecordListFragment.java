/*
 * Shows the temperature readings of one device on one date, lets the user check rows and deletes
 * the checked ones. Rows are read from the database into two lists kept index for index: mFRecords
 * holds the table rows and mRecords the display items given to the adapter. Check state is tracked
 * by mIsAllCheck, mDeleteSize and the Boolean tag of the delete icon, which gates deletion.
 * Deletion runs on a worker thread that removes rows locally and through
 * TempInstrumentUploadDownloadRecord, recounts the day report, then posts a reload to the main
 * thread. After each reload checkSize shows the host's edit icon or, when no rows are left, closes
 * the host activity.
 */
package com.solretro.moduleblethermometer.activity.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.adapter.TempInstrumentRecordListAdapter;
import com.solretro.moduleblethermometer.bean.TempInstrumentRecord;
import com.solretro.moduleblethermometer.http.TempInstrumentUploadDownloadRecord;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempInstrumentRecordDayReportTable;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TempInstrumentRecordListFragment extends Fragment {

    private Context mContext;
    private ConstraintLayout mConsAllCheck;
    private RecyclerView mRvTemp;
    private TextView mTvAllCheck;
    private ImageView mIvAllCheck;
    private ImageView mIvDelete;
    private LinearLayoutManager mManager;
    private TempInstrumentRecordListAdapter mAdapter;
    private List<TempInstrumentRecord> mRecords;
    private List<TempInstrumentRecordTable> mFRecords;
    /**
     * -1 when the arguments carry no device id.
     */
    private long mDeviceId = -1;
    /**
     * Number of checked rows; a value above zero goes with an enabled delete icon.
     */
    private int mDeleteSize = 0;
    private Boolean mIsAllCheck = false;
    private String mDate;
    private int mUnit;

    private LoadingDialogUtil mLoadingDialogUtil;


    private final static int REFRESH_DATA = 1;

    /**
     * Carries the device id and date in the arguments bundle, so they are available again when the
     * system recreates the fragment.
     */
    public static TempInstrumentRecordListFragment newInstance(long deviceId, String date) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putString("date", date);
        TempInstrumentRecordListFragment fragment = new TempInstrumentRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_instrument_list, container, false);
        mContext = getContext();
        // Created before initAdapter, because the adapter is built around this same list and
        // reloads only clear and refill it.
        mRecords = new ArrayList<>();

        //找到数据
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id", -1);
            mDate = getArguments().getString("date");
        }

        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device != null) {
            mUnit = device.getUnit1() == null ? 0 : device.getUnit1();
        }

        // Set up in this order because initAdapter needs mRvTemp and initListener needs mAdapter.
        initView(view);
        initAdapter();
        initListener();

        // checkSize runs once here at creation; the reload also queues REFRESH_DATA, whose
        // handling calls checkSize again.
        requestRecords();
        checkSize();
        return view;
    }

    private void requestRecords() {
        mRecords.clear();
        // mFRecords gets a new list, while mRecords is cleared in place because the adapter keeps
        // a reference to it.
        mFRecords = new ArrayList<>();
        for (TempInstrumentRecordTable record : DBHelper.getInstance().getDbTempInstrumentHelper().getRecordData(mDeviceId,mDate)){
            TempInstrumentRecord tmp = new TempInstrumentRecord();
            tmp.setDeviceId(record.getDeviceId());
            // Rows missing a unit or a decimal point are skipped, and left out of mFRecords too, so
            // both lists stay in step.
            if (record.getTempUnit() != null && record.getTempPoint() != null) {
                mFRecords.add(record);
                // The converted temperature comes from the stored value, its unit and its decimal
                // point; the raw value is kept separately as the shown temperature.
                tmp.setTempC(TempInstrumentUtil.getInstance().getTempToUnit(record.getTemp(), record.getTempUnit(), record.getTempPoint()));
                tmp.setDecimal(record.getTempPoint());
                tmp.setShowTemp(record.getTemp());
                tmp.setUnit(record.getTempUnit());

                // createTime is unboxed into a long here, so a row that passed the check above
                // must have a non-null creation time.
                long createTime = record.getCreateTime();
                tmp.setDate(new Date(createTime));
                tmp.setDrawTemp(false);
                tmp.setIsCheck(false);
                tmp.setNormalStatus(record.getTempStatus());
                mRecords.add(tmp);
            }
        }

        updateRecord();

    }

    private void updateRecord() {
        // When select-all is on during a reload, every rebuilt row is checked again and the count
        // and delete icon follow the new row count, so 4 rows give mDeleteSize 4 and an enabled
        // icon.
        if (mIsAllCheck) {
            for (TempInstrumentRecord temp : mRecords) {
                temp.setIsCheck(true);
            }

            mDeleteSize = mRecords.size();
            if (mDeleteSize > 0) {
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }

        }

        // Goes through the main-thread handler.
        mHandler.sendEmptyMessage(REFRESH_DATA);
    }

    private void initView(View view) {
        mConsAllCheck = view.findViewById(R.id.constraint_all_check);
        mRvTemp = view.findViewById(R.id.rv_temp);
        mTvAllCheck = view.findViewById(R.id.tv_all_check);
        mIvAllCheck = view.findViewById(R.id.iv_all_check);
        mIvDelete = view.findViewById(R.id.iv_delete);

    }

    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new TempInstrumentRecordListAdapter(mContext, mRecords);
        mRvTemp.setLayoutManager(mManager);
        mRvTemp.setAdapter(mAdapter);
    }

    private void initListener() {

        mTvAllCheck.setOnClickListener(v -> {
            // Tapping the label acts the same as tapping the select-all icon.
            mIvAllCheck.callOnClick();
        });

        mIvAllCheck.setOnClickListener(v -> {
            // Flips mIsAllCheck and tests its new value: on checks every row and counts them all,
            // off clears every row and sets the count to 0.
            if (mIsAllCheck = !mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                mDeleteSize = mRecords.size();
            } else {
                mIvAllCheck.setImageResource(R.drawable.choose_room);
                mDeleteSize = 0;
            }
            for (int i = 0; i < mRecords.size(); i++) {
                mRecords.get(i).setIsCheck(mIsAllCheck);
            }

            if (mDeleteSize > 0) {
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }

            // Every row's check flag may have changed, so the whole list is redrawn.
            mAdapter.notifyDataSetChanged();
        });

        mAdapter.setOnClickListener(position -> {
            // New check state of the tapped row; mDeleteSize moves by one in the same direction.
            Boolean isCheck = !mRecords.get(position).getIsCheck();

            if (isCheck) {
                mDeleteSize++;
            } else {
                mDeleteSize--;
            }

            mRecords.get(position).setIsCheck(isCheck);

            // Leaves mIsAllCheck true only if no row is unchecked; the first unchecked row sets it
            // false and ends the scan.
            for (int i = 0; i < mRecords.size(); i++) {
                if (!mRecords.get(i).getIsCheck()) {
                    mIsAllCheck = false;
                    break;
                }
                mIsAllCheck = true;
            }

            if (mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                // Re-syncs the count to the list size when every row is checked, so checking the
                // last of 3 rows gives 3.
                mDeleteSize = mRecords.size();
            } else {
                mIvAllCheck.setImageResource(R.drawable.choose_room);
            }

            if (mDeleteSize > 0) {
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }
            mAdapter.notifyDataSetChanged();
        });

        mIvDelete.setOnClickListener(v -> {
            // The tag holds whether deletion is enabled and is set to a Boolean together with the
            // delete icon image.
            if (!(Boolean) mIvDelete.getTag()) {
                return;
            }

            deleteRecord();
        });
    }

    private void deleteRecord() {
        HintDataDialogFragment.newInstance().setTitle(null)
                .setContent(getString(R.string.temp_instrument_delete_record_tips), true)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        // RESULT_OK lets the day list screen reload once this screen closes.
                        if (getActivity() != null){
                            getActivity().setResult(Activity.RESULT_OK);
                        }

                        showDialog();
                        // Count and icon are reset before the worker starts, so the delete icon is
                        // disabled while deletion runs.
                        mDeleteSize = 0;
                        mIvDelete.setTag(false);
                        mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);

                        new Thread(() -> {
                            List<TempInstrumentRecordTable> temp = new ArrayList<>();
                            // Without select-all, the two lists are walked in step so each checked
                            // display item picks out the table row at the same index; those table
                            // rows are also dropped from mFRecords.
                            if (!mIsAllCheck) {
                                List<TempInstrumentRecord> records = mRecords;
                                List<TempInstrumentRecordTable> frecords = mFRecords;

                                Iterator<TempInstrumentRecord> iterator = records.iterator();
                                Iterator<TempInstrumentRecordTable> iterator1 = frecords.iterator();

                                //拿到删除的集合数据
                                while (iterator.hasNext() && iterator1.hasNext()) {
                                    TempInstrumentRecord data = iterator.next();
                                    TempInstrumentRecordTable fdata = iterator1.next();
                                    if (data.getIsCheck()) {
                                        temp.add(fdata);
                                        iterator1.remove();
                                    }
                                }

                                //开始删除
                                DBHelper.getInstance().getDbTempInstrumentHelper().deleteRecord(temp);

                            } else {
                                // Select-all deletes every record of this device and date in one
                                // call, and the whole of mFRecords is passed on for the remote
                                // delete.
                                mIsAllCheck = false;
                                temp.addAll(mFRecords);
                                //开始删除
                                DBHelper.getInstance().getDbTempInstrumentHelper().deleteRecord(mDeviceId, mDate);
                            }
                            // The collected table rows are sent to the remote delete, with null as
                            // the second argument.
                            TempInstrumentUploadDownloadRecord.getInstance().deleteRecord(temp, null);

                            TempInstrumentRecordDayReportTable dayData = DBHelper.getInstance().getDbTempInstrumentHelper().getRecordDayReportDevice(mDeviceId,mDate);

                            // Counts are read again after deletion to refresh or drop the day
                            // summary: 0 normal and 0 warn remove it, while 3 and 1 are written
                            // back into it.
                            long normalNumber = DBHelper.getInstance().getDbTempInstrumentHelper()
                                    .getNormalDataDevice(mDeviceId, mDate);
                            long warnNumber = DBHelper.getInstance().getDbTempInstrumentHelper()
                                    .getErrorDataDevice(mDeviceId, mDate);
                            if((normalNumber + warnNumber) <= 0){
                                DBHelper.getInstance().getDbTempInstrumentHelper().deleteRecordDayReport(mDeviceId, mDate);
                            }else {
                                dayData.setTempNormalNumber((int) normalNumber);
                                dayData.setTempErrorNumber((int) warnNumber);
                                DBHelper.getInstance().getDbTempInstrumentHelper().addRecordDayReport(dayData);
                            }

                            // Reloads the list on the main thread. Through the handler, this also
                            // dismisses the loading dialog and runs checkSize.
                            mHandler.post(() -> requestRecords());

                        }).start();

                    }
                }).show(getChildFragmentManager());
    }

    private void openEditMode() {
        // Entering edit mode starts with nothing checked and deletion disabled.
        mIvAllCheck.setImageResource(R.drawable.choose_room);
        mConsAllCheck.setVisibility(View.VISIBLE);
        mIsAllCheck = false;

        for (int i = 0; i < mRecords.size(); i++) {
            mRecords.get(i).setIsCheck(false);
        }

        mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
        mIvDelete.setTag(false);

        mAdapter.setCanCheck(true);
        mAdapter.notifyDataSetChanged();
    }

    private void closeEditMode() {
        // Hides the select-all bar and turns off checking in the adapter; the rows' check flags
        // are left as they are.
        mConsAllCheck.setVisibility(View.GONE);
        mAdapter.setCanCheck(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Bound to the main looper, so messages and runnables posted from the worker thread run on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    // Dismisses the loading dialog shown for deletion; when none was ever created,
                    // nothing happens.
                    dismissDialog();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    checkSize();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Needs the host to be TempInstrumentRecordActivity, since the cast throws ClassCastException
     * otherwise. It returns early before onCreateView has built mRecords or while the fragment has
     * no activity.
     */
    public void checkSize() {
        //未拿到数据直接退出
        if (mRecords == null) {
            return;
        }

        //如果无法获取activity直接退出
        TempInstrumentRecordActivity activity = (TempInstrumentRecordActivity) getActivity();
        if (activity == null) {
            return;
        }

        //删除完毕，数据为空
        if (mRecords.size() == 0) {
            // An empty list, including after the last rows are deleted, leaves edit mode, hides
            // the edit icon and closes the host.
            closeEditMode();
            activity.hideEditImage();
            activity.finish();
        } else {
            activity.showEditImage();
        }
    }

    /**
     * Called by the host's edit icon with the host's new editing state.
     */
    public void setIsEditMode(Boolean isEdit) {
        if (isEdit) {
            openEditMode();
        } else {
            closeEditMode();
        }
    }


    private void showDialog() {
        if (mLoadingDialogUtil == null) {
            // Created on first use with the fragment manager, then reused for each later deletion.
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    private void dismissDialog() {
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }


}
