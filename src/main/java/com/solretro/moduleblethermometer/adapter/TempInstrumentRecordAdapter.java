/*
 * Feeds a shared list of temperature records into a RecyclerView whose items are
 * TempInstrumentRecordItemView instances, each 45 dp wide and as tall as the parent. The
 * constructor fixes a line height and top margin that every bound item receives. Each bind passes
 * the item its own record, its neighbours' temperatures and whether it has a left or right
 * neighbour. Clicks are reported by position through OnClickListener.
 */
package com.solretro.moduleblethermometer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.bean.TempInstrumentRecord;
import com.solretro.moduleblethermometer.view.TempInstrumentRecordItemView;

import java.util.List;

public class TempInstrumentRecordAdapter extends RecyclerView.Adapter<TempInstrumentRecordAdapter.RecordHolder> {

    private Context mContext;
    private List<TempInstrumentRecord> mRecords;
    private float mLineHeight;
    private float mMarginTop;
    private OnClickListener mOnClickListener;

    private String TAG = TempInstrumentRecordAdapter.class.getName();
    private final int UNIT_C = 0;//摄氏度
    /**
     * Applied to an item view only when it is created; bind then replaces it with the record's own
     * unit, so a bound item always shows its record's unit.
     */
    private int mUnit = UNIT_C;

    public TempInstrumentRecordAdapter(Context context, List<TempInstrumentRecord> records, float lineHeight, float marginTop) {
        mContext = context;
        mRecords = records;
        mLineHeight = lineHeight;
        mMarginTop = marginTop;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TempInstrumentRecordItemView itemView = new TempInstrumentRecordItemView(mContext);
        // Width is converted from dp, e.g. 45 dp at density 2.0 gives 90 px; the height fills the
        // parent.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(dp2px(45), ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setUnit(mUnit);
        return new RecordHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mRecords != null ? mRecords.size() : 0;
    }

    private int dp2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 45 × 2.625 = 118.125,
        // plus 0.5 gives 118.625, cast to 118.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置单位
     */
    public void setUnit(int unit) {
        mUnit = unit;
        // Rebinds every visible item; bind sets each view's unit from its record.
        notifyDataSetChanged();
    }

    public class RecordHolder extends RecyclerView.ViewHolder {

        private TempInstrumentRecordItemView mItemView;

        public RecordHolder(@NonNull TempInstrumentRecordItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public void bind(int position) {
            TempInstrumentRecord record = mRecords.get(position);
            // With a single record, both flags are false because position 0 is also the last
            // index.
            mItemView.setDrawLeft(position > 0 ? true : false);
            mItemView.setDrawRight(position < mRecords.size() - 1 ? true : false);
            mItemView.setUnit(record.getUnit());
            mItemView.setCurTempC(record.getTempC());
            mItemView.setTempStatus(record.isNormalStatus());
            mItemView.setShowTemp(record.getShowTemp());
            // The first item gets 0 as its previous temperature and the last item gets 0 as its
            // next, matching the false left and right flags set above.
            mItemView.setPrevTemp(position > 0 ? mRecords.get(position - 1).getTempC() : 0);
            mItemView.setNextTemp(position < mRecords.size() - 1 ? mRecords.get(position + 1).getTempC() : 0);
            mItemView.setCurDate(record.getDate());
            mItemView.setLineHeight(mLineHeight);
            mItemView.setMarginTop(mMarginTop);
            mItemView.setDrawTime(false);
            mItemView.setDrawTemp(record.getDrawTemp());
            // The lambda captures the position from this bind, so a click reports that index until
            // the item is bound again.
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
