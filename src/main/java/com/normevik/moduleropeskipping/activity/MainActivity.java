package com.normevik.moduleropeskipping.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.RopeSkipRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleropeskipping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The skipping rope's main screen (extras device_id, device_name): the main user's sessions on this
 * device, newest first (a record's id is its start time); a tap opens the session's detail.
 */
public class MainActivity extends BaseActivity {
    private final List<RopeSkipRecord> mRecords = new ArrayList<>();
    private RecyclerView mRvRecord;
    private TextView mTvEmpty;

    @Override
    protected void onClickRight() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rope_skipping_main;
    }

    @Override
    protected void initView() {
        changeBar(getResources().getColor(R.color.rope_skipping_theme_color));
        setTitle(R.color.rope_skipping_theme_color, R.mipmap.back_white, 0, mDevice.getDeviceName(), 0, 0, 0);
        mTvEmpty = findViewById(R.id.tv_rope_empty);
        mRvRecord = findViewById(R.id.rv_rope_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.setAdapter(new RecordAdapter());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecords.clear();
        mRecords.addAll(DBHelper.getInstance().getDbRopeSkipHelper().getRopeSkipRecordList(mDevice.getDeviceId(), mUser.getSubUserId()));
        mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        mRvRecord.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClickFinish() {
    }

    @Override
    protected void onClickTittle() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onPermissionsOk(int requestCode) {
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_small_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RopeSkipRecord record = mRecords.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_small_record_time)).setText(TimeUtils.getTimeMinuteAll(record.getId()));
            ((TextView) holder.itemView.findViewById(R.id.tv_small_record_value)).setText(record.getTotalNum() + " " + getString(R.string.rope_skipping_ge));
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, DataDetailActivity.class)
                    .putExtra("device_id", mDevice.getDeviceId()).putExtra("activity_data_id", record.getId().longValue())));
        }

        @Override
        public int getItemCount() {
            return mRecords.size();
        }
    }
}
