/*
 * Lists the saved eight-electrode records of one sub-user for this screen's device. initData
 * stores the main user's sub-user id in SPEightbodyfat, and onResume reads it back to reload
 * mRecords from the database for that id and the device. onResume then toggles the empty text and
 * refreshes the adapter, so the list also updates after returning from a report. Each row shows
 * the time and the weight with its unit label, and a tap opens ReportBodyFatActivity for that
 * record.
 */
package zalvotia.net.eightscale.Activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;

/**
 * The eight-electrode scale's main screen (extras device_id, device_name): the main user's reports
 * from this scale, newest first; a tap opens the report of that record.
 */
public class EightBodyFatScaleMainActivity extends BaseActivity {
    /**
     * Refilled in place by onResume and read by the adapter, so the adapter always works on this
     * same list object.
     */
    private final List<EightBodyFatRecord> mRecords = new ArrayList<>();
    private RecyclerView mRvRecord;
    private TextView mTvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eight_body_fat_main;
    }

    @Override
    protected void initView() {
        mTvEmpty = findViewById(R.id.tv_eight_empty);
        mRvRecord = findViewById(R.id.rv_eight_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvRecord.setAdapter(new RecordAdapter());
    }

    @Override
    protected void initData() {
        setTitle(mDevice.getDeviceName(), getResources().getColor(R.color.public_white), getResources().getColor(R.color.theme_green));
        whoTitleShow(true, R.mipmap.back_white, false, 0);
        User user = DBHelper.getInstance().findUserMain();
        // Without a main user, the sub-user id already stored in SPEightbodyfat stays in use.
        if (user != null) {
            SPEightbodyfat.getInstance().setCurrenSubUserId(user.getSubUserId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView and initData on the first start and again on every return to the
        // screen, so the views and the sub-user id are already set here.
        mRecords.clear();
        mRecords.addAll(DBHelper.getInstance().getEightBodyFat().getDataList(SPEightbodyfat.getInstance().getCurrenSubUserId(), mDevice.getDeviceId()));
        mTvEmpty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
        mRvRecord.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    protected void onClickRight() {
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed; row
            // views are looked up by id at each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_small_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The unit value indexes the unit label array directly; for example, unit 0 appends
            // the array's first label to the weight text.
            EightBodyFatRecord record = mRecords.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_small_record_time)).setText(TimeUtils.getTimeMinuteAll(record.getCreateTime()));
            ((TextView) holder.itemView.findViewById(R.id.tv_small_record_value)).setText(record.getWeight()
                    + getResources().getStringArray(R.array.eight_body_fat_weight_unit)[record.getWeightUnit()]);
            // The record's createTime is what identifies the record to the report screen; each
            // bind sets a fresh listener, so a recycled row opens its current record.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(EightBodyFatScaleMainActivity.this, ReportBodyFatActivity.class)
                    .putExtra("device_id", mDevice.getDeviceId()).putExtra(BaseConfig.SHARE_DATA_ID, record.getCreateTime())));
        }

        @Override
        public int getItemCount() {
            return mRecords.size();
        }
    }
}
