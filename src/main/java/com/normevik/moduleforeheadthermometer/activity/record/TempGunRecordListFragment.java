/*
 * Shows the forehead temperature records of one device and sub-user in a list, and lets the user
 * select and delete them. onCreateView reads the ids from the arguments and builds the views and
 * adapter. requestRecords then loads stored ForeHeadRecord rows and wraps each one in a
 * TempGunRecord, so mRecords and mFRecords stay parallel lists in the same order. Selection state
 * is held in each row's check flag and in mIsAllCheck, mDeleteSize and the delete icon's Boolean
 * tag, which the select-all and row click handlers update together. Deletion asks for
 * confirmation, calls ForeheadUploadDownloadRecord.deleteRecord on a new thread and reloads the
 * list, after which checkSize makes the hosting TempGunRecordActivity show its edit icon or, if
 * the list is empty, finish.
 */
package com.normevik.moduleforeheadthermometer.activity.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LoadingDialogUtil;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.adapter.TempGunRecordListAdapter;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.http.ForeheadUploadDownloadRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TempGunRecordListFragment extends Fragment {
    private Context mContext;
    private RecyclerView mRvTemp;
    /**
     * Rows given to the adapter; entry i describes mFRecords entry i, and deletion relies on that
     * pairing by position.
     */
    List<TempGunRecord> mRecords;
    List<ForeHeadRecord> mFRecords;
    private TempGunRecordListAdapter mAdapter;
    private LinearLayoutManager mManager;
    /**
     * Stays -1 when the fragment has no arguments, as does mSubUserId.
     */
    private long mDeviceId = -1;
    private LoadingDialogUtil mLoadingDialogUtil;
    private long mSubUserId = -1;
    //单位
    private int mUnit;

    /**
     * These keys must match the ones read in onCreateView, where a missing key falls back to -1.
     */
    public static TempGunRecordListFragment newInstance(long deviceId, long subUserId) {
        Bundle args = new Bundle();
        args.putLong("device_id", deviceId);
        args.putLong("subUserId", subUserId);
        TempGunRecordListFragment fragment = new TempGunRecordListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_gun_list, container, false);
        mContext = getContext();
        mRecords = new ArrayList<>();
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id", -1);
            mSubUserId = getArguments().getLong("subUserId", -1);
        }
        // mUnit stays 0 when no device matches the id or its unit1 is null.
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device != null) {
            mUnit = device.getUnit1() != null ? device.getUnit1() : 0;
        }
        initView(view);
        initAdapter();
        initListener();
        // requestRecords already ends in checkSize through updateRecord, so the size check runs
        // twice on creation.
        requestRecords();
        checkSize();
        return view;
    }

    //请求记录
    final void requestRecords() {
        // Rebuilds both lists from the database each time, so every row's check flag starts false
        // unless select-all is on.
        mRecords.clear();
        long maxCreateTime = 0;
        // Wrapping the result in a new ArrayList gives a list this fragment can remove entries
        // from below and in deleteRecord.
        mFRecords = new ArrayList<ForeHeadRecord>(DBHelper.getInstance().getForehead()
                .getForeheadDataByDeviceAndSubUserId(mDeviceId, mSubUserId, 1000, 0));
        // Looping over a copy lets skipped entries be removed from mFRecords without a
        // ConcurrentModificationException, so afterwards mFRecords holds exactly the records added
        // to mRecords, in the same order.
        for (ForeHeadRecord record : new ArrayList<>(mFRecords)) {
            TempGunRecord tgRecord = new TempGunRecord();
            tgRecord.setDeviceId(record.getDeviceId());
            tgRecord.setSubUserId(record.getSubUserId());
            // A record with no unit or no decimal point cannot be converted, so it is left out of
            // both lists, which deletion pairs by index.
            if (record.getTempUnit() == null || record.getTempPoint() == null) {
                mFRecords.remove(record);
                continue;
            }
            // The converted value is kept as temp, while the raw reading, its unit and its decimal
            // point are kept unchanged for display.
            float temp = TempGunUtil.tempUnitToC(record.getTemp(),
                    record.getTempUnit(), record.getTempPoint());
            tgRecord.setTemp(temp);
            tgRecord.setDecimal(record.getTempPoint());
            tgRecord.setShowTemp(record.getTemp());
            tgRecord.setUnit(record.getTempUnit());
            long createTime = record.getCreateTime();
            Date date = new Date(createTime);
            tgRecord.setDate(date);
            if (createTime > maxCreateTime) {
                maxCreateTime = createTime;
            }
            tgRecord.setDrawTemp(false);
            tgRecord.setIsCheck(false);
            mRecords.add(tgRecord);
        }
        updateRecord();
    }

    //更新显示
    private void updateRecord() {
        //如果刷新之前是在全选状态，刷新后全部选中
        if (mIsAllCheck) {
            // Example: with select-all on and 4 records reloaded, all 4 are checked, mDeleteSize
            // becomes 4 and the delete icon is enabled; with 0 records it becomes 0 and is
            // disabled.
            for (TempGunRecord record : mRecords) {
                record.setIsCheck(true);
            }
            mDeleteSize = mRecords.size();
            if (mDeleteSize > 0) {
                // The tag is the delete icon's enabled flag, which its click handler reads before
                // deleting.
                mIvDelete.setTag(true);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_bt);
            } else {
                mIvDelete.setTag(false);
                mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
            }
        }
        mAdapter.notifyDataSetChanged();
        // If the reload produced no rows, checkSize finishes the activity.
        checkSize();
    }

    //定义全选布局
    private ConstraintLayout mConsAllCheck;
    //全选文字
    private TextView mTvAllCheck;
    //全选按钮
    private ImageView mIvAllCheck;
    //删除按钮
    ImageView mIvDelete;
    //全选状态
    Boolean mIsAllCheck = false;

    int mDeleteSize = 0;

    private void initView(View view) {
        mConsAllCheck = view.findViewById(R.id.constraint_all_check);
        mRvTemp = view.findViewById(R.id.rv_temp);
        mTvAllCheck = view.findViewById(R.id.tv_all_check);
        mIvAllCheck = view.findViewById(R.id.iv_all_check);
        mIvDelete = view.findViewById(R.id.iv_delete);
    }

    //////////////////////////////////Adapter////////////////////////////////////////////////

    private void initAdapter() {
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mAdapter = new TempGunRecordListAdapter(mContext, mRecords);
        mRvTemp.setLayoutManager(mManager);
        mRvTemp.setAdapter(mAdapter);
    }

    private void initListener() {
        // Tapping the label acts exactly like tapping the select-all icon.
        mTvAllCheck.setOnClickListener(view -> mIvAllCheck.callOnClick());
        mIvAllCheck.setOnClickListener(v -> {
            mIsAllCheck = !mIsAllCheck;
            if (mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                // Select-all sets the counter straight to the list size instead of counting
                // checked rows.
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
            mAdapter.notifyDataSetChanged();
        });

        //设置监听
        mAdapter.setOnClickListener(position -> {
            // Toggles the row at the clicked adapter position and moves the counter by one in the
            // same direction.
            boolean isCheck = !mRecords.get(position).getIsCheck();
            if (isCheck) {
                mDeleteSize += 1;
            } else {
                mDeleteSize -= 1;
            }
            mRecords.get(position).setIsCheck(isCheck);
            // Stops at the first unchecked row, so mIsAllCheck ends true only if every row is
            // checked.
            for (int i = 0; i < mRecords.size(); i++) {
                if (mRecords.get(i).getIsCheck() == false) {
                    mIsAllCheck = false;
                    break;
                } else {
                    mIsAllCheck = true;
                }
            }
            if (mIsAllCheck) {
                mIvAllCheck.setImageResource(R.drawable.choose_room_on);
                // Resets the counter to the full size, e.g. with 3 rows and 2 checked the counter
                // is 2, and checking the third makes it 3 here.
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

        //删除
        mIvDelete.setOnClickListener(v -> {
            // A false tag means no row is selected, so the click does nothing.
            if (!((Boolean) mIvDelete.getTag())) {
                return;
            }
            deleteRecord();
        });
    }

    private void deleteRecord() {
        HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setContent(getString(R.string.forehead_thermometer_delete_record_tips), true)
                .setOk("", 0)
                .setCancel("", 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {
                        //设置返回结果
                        if (getActivity() != null) {
                            // The result is set as soon as the user confirms, before the outcome
                            // of the deletion is known.
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        showDialog();
                        // 执行删除操作
                        new Thread(() -> {
                            List<ForeHeadRecord> deleteLists = new ArrayList<>();
                            // Walks both lists in step. With rows A, B, C and only B checked, the
                            // ForeHeadRecord at position 1 is collected and dropped from
                            // mFRecords.
                            if (!mIsAllCheck) {
                                Iterator<TempGunRecord> iterator = mRecords.iterator();
                                Iterator<ForeHeadRecord> iterator1 = mFRecords.iterator();
                                while (iterator.hasNext() && iterator1.hasNext()) {
                                    TempGunRecord record = iterator.next();
                                    ForeHeadRecord record1 = iterator1.next();
                                    if (record.getIsCheck()) {
                                        deleteLists.add(record1);
                                        // Only mFRecords shrinks here; mRecords is rebuilt by
                                        // requestRecords once the delete callback runs.
                                        iterator1.remove();
                                    }
                                }
                            } else {
                                // With every row selected the whole of mFRecords is passed without
                                // walking the lists.
                                deleteLists.addAll(mFRecords);
                            }

                            //删除功能
                            ForeheadUploadDownloadRecord.getInstance().deleteRecord(deleteLists, new ForeheadUploadDownloadRecord.onDeleteRecord() {
                                @Override
                                public void deleteSuccess() {
                                    dismissDialog();
                                    if (getActivity() != null) {
                                        ((TempGunRecordActivity)getActivity()).update();
                                    }
                                    // mIsAllCheck is not reset, so if select-all was on,
                                    // updateRecord checks whatever rows are reloaded; when
                                    // everything was deleted the list is empty and checkSize
                                    // finishes the activity.
                                    mDeleteSize = 0;
                                    mIvDelete.setTag(false);
                                    mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
                                    requestRecords();
                                    L.i("Tag1", "成功，成功");
                                }

                                @Override
                                public void deleteFailure() {
                                    dismissDialog();
                                    L.i("Tag1", "成功，失败");
                                    //删除失败也重新加载记录
                                    requestRecords();
                                }
                            });
                        }).start();
                    }
                })
                .show(getChildFragmentManager());
    }

    private void openEditMode() {
        // Each entry into edit mode starts with no row selected and the delete icon disabled.
        mIvAllCheck.setImageResource(R.drawable.choose_room);
        mConsAllCheck.setVisibility(View.VISIBLE);
        mIsAllCheck = false;
        mDeleteSize = 0;
        for (int i = 0; i < mRecords.size(); i++) {
            mRecords.get(i).setIsCheck(mIsAllCheck);
        }
        mIvDelete.setImageResource(R.drawable.history_edit_delete_invalid);
        // The tag becomes false because mIsAllCheck was just set to false.
        mIvDelete.setTag(mIsAllCheck);
        mAdapter.setCanCheck(true);
        mAdapter.notifyDataSetChanged();
    }

    private void closeEditMode() {
        // Check flags and counters are left as they are; openEditMode resets them on the next
        // entry.
        mConsAllCheck.setVisibility(View.GONE);
        mAdapter.setCanCheck(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 判断mRecords是否为0 动态更新编辑键
     */
    public void checkSize() {
        // mRecords is null until onCreateView has run, and checkSize can be called from outside.
        if (mRecords == null) {
            return;
        }
        // The cast requires the host to be a TempGunRecordActivity.
        TempGunRecordActivity activity = (TempGunRecordActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (mRecords.size() == 0) {
            closeEditMode();
            activity.hideEditImage();
            // An empty list closes the screen, including after the last record is deleted.
            activity.finish();
        } else {
            activity.showEditImage();
        }
    }

    //设置是否编辑
    public void setIsEditMode(Boolean isEdit) {
        if (isEdit) {
            openEditMode();
        } else {
            closeEditMode();
        }
    }

    /**
     * The loading dialog is created on first use and reused after that; it goes on the fragment
     * manager that holds this fragment, while the confirmation dialog uses the child manager.
     */
    final void showDialog() {
        if (mLoadingDialogUtil == null) {
            mLoadingDialogUtil = new LoadingDialogUtil(getFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    final void dismissDialog() {
        // Does nothing if the loading dialog was never shown.
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }
}
