/*
 * Lists individual temperature records in item_temp_instrument_record_list rows. Each row shows
 * the time as HH:mm:ss and the display temperature followed by the unit string from
 * TempInstrumentUtil. It also shows a normal or error verdict, which switches the marker drawable,
 * background and verdict colour. A selection icon is visible only while setCanCheck(true) is in
 * effect, and its image follows each record's check flag. Row clicks pass the position to
 * OnClickListener; the adapter itself never changes the check flag or notifies the RecyclerView.
 */
package com.solretro.moduleblethermometer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.bean.TempInstrumentRecord;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TempInstrumentRecordListAdapter extends RecyclerView.Adapter<TempInstrumentRecordListAdapter.ViewHolder> {

    private Context mContext;
    private List<TempInstrumentRecord> mRecords;
    private OnClickListener mOnClickListener;
    /**
     * Boxed Boolean that bind unboxes, so setCanCheck must not be given null.
     */
    private Boolean mCanCheck=false;

    public TempInstrumentRecordListAdapter(Context context, List<TempInstrumentRecord> records) {
        mContext = context;
        mRecords = records;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_instrument_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setCanCheck(Boolean canCheck) {
        // Nothing is refreshed here; rows already on screen keep their icon visibility until they
        // are bound again.
        mCanCheck = canCheck;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private ConstraintLayout cl_temp;
        private ImageView mIvChoose;
        private TextView mTvTime;
        private TextView mTvTemp;
        private TextView mTvEvaluate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            cl_temp = itemView.findViewById(R.id.cl_temp);
            mIvChoose = itemView.findViewById(R.id.iv_choose);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvTemp = itemView.findViewById(R.id.tv_temp);
            mTvEvaluate = itemView.findViewById(R.id.tv_evaluate);
        }


        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            TempInstrumentRecord record = mRecords.get(position);
            // Locale.US keeps the digits in ASCII whatever the device locale; a new formatter is
            // made on each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            mTvTime.setText(sdf.format(record.getDate()));
            // Both branches set the verdict text, drawable, background and colour, because a
            // recycled row still holds whatever the previous record set.
            if (record.isNormalStatus()) {
                mTvEvaluate.setText(R.string.temp_instrument_normal);
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_normal_green), null, null, null);
                cl_temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                mTvEvaluate.setTextColor(ContextCompat.getColor(mContext, R.color.colorFont2));
            } else {
                mTvEvaluate.setText(R.string.temp_instrument_error);
                mTvTemp.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_oval_temp_high), null, null, null);
                cl_temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ailink38colorHighBg));
                mTvEvaluate.setTextColor(ContextCompat.getColor(mContext, R.color.ailink38colorHigh));

            }
            String unitStr = TempInstrumentUtil.getInstance().getUnitString(record.getUnit());
            // E.g. a display temperature of 36.5 becomes "36.5" followed directly by the unit
            // string, with no space.
            mTvTemp.setText(String.format(Locale.US, "%s%s", record.getShowTemp(), unitStr));
            if(mCanCheck){
                mIvChoose.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same
                // in both modes.
                mIvChoose.setVisibility(View.INVISIBLE);
            }
            // The checked image is chosen even while the icon is hidden, so it is already correct
            // when selection mode is turned on and the row is rebound.
            if(record.getIsCheck()){
                mIvChoose.setImageResource(R.drawable.choose_room_on);
            }else {
                mIvChoose.setImageResource(R.drawable.choose_room);
            }
            // The captured position is the one from this bind and stays as it is until the row is
            // rebound.
            mItemView.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            });
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
