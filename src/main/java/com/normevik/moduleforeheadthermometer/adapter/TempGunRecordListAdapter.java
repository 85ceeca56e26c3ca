/*
 * Binds TempGunRecord rows for a RecyclerView over the list passed to the constructor, held by
 * reference rather than copied, so changes the caller makes to it appear only after RecyclerView
 * is notified. setCanCheck only sets a flag read at bind time, and a row tap reaches
 * OnClickListener only while that flag is set; the listener decides what the tap does.
 */
package com.normevik.moduleforeheadthermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.moduleforeheadthermometer.R;
import com.normevik.moduleforeheadthermometer.bean.TempGunRecord;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;

import java.util.List;

/**
 * Rows of forehead thermometer records: time and reading, with a check box in edit mode. A row tap
 * in edit mode goes to the listener with the row's position.
 */
public class TempGunRecordListAdapter extends RecyclerView.Adapter<TempGunRecordListAdapter.Holder> {
    private final Context mContext;
    private final List<TempGunRecord> mList;
    private OnClickListener mOnClickListener;
    private boolean mCanCheck;

    public interface OnClickListener {
        void onClick(int position);
    }

    public TempGunRecordListAdapter(Context context, List<TempGunRecord> list) {
        mContext = context;
        mList = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Takes effect only when rows are bound again; rows already on screen keep showing or hiding
     * their check box until the adapter is notified.
     */
    public void setCanCheck(boolean canCheck) {
        mCanCheck = canCheck;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_temp_gun_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getDate must not be null here; the time is formatted without a null check.
        TempGunRecord record = mList.get(position);
        holder.tvTime.setText(TimeUtils.getTimeMinuteAll(record.getDate().getTime()));
        // Shows showTemp, the text in the record's own unit, not the Celsius value; e.g. "98.6"
        // with unit 1 becomes "98.6℉".
        holder.tvTemp.setText(record.getShowTemp() + TempGunUtil.getUnitString(record.getUnit()));
        holder.ivCheck.setVisibility(mCanCheck ? View.VISIBLE : View.GONE);
        // The tick comes from the record itself, so it stays right when a recycled view is bound
        // to another row.
        holder.ivCheck.setImageResource(record.getIsCheck() ? R.drawable.choose_room_on : R.drawable.choose_room);
        holder.itemView.setOnClickListener(v -> {
            // Outside edit mode, or with no listener set, taps do nothing.
            if (mCanCheck && mOnClickListener != null) {
                // The position is read at tap time, not captured at bind, so it stays right after
                // rows above are inserted or removed; it can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                mOnClickListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final TextView tvTemp;
        final ImageView ivCheck;

        Holder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.tv_temp_time);
            tvTemp = view.findViewById(R.id.tv_temp_value);
            ivCheck = view.findViewById(R.id.iv_temp_check);
        }
    }
}
