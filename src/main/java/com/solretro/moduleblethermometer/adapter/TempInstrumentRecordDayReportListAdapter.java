/*
 * Shows one row per day summary from item_temp_instrument_record_day: the measurement count, the
 * normal and error counts and a shortened date. Clicks on the row area cl_item and on the delete
 * area ll_delete go to OnItemClickListener with the holder's layout position at click time.
 * onBindViewHolder also puts a listener on the whole item view that reports the bound position and
 * reads mListener when clicked. Each holder keeps the listener it was created with, so setListener
 * changes only the item-view click and holders created afterwards.
 */
package com.solretro.moduleblethermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.bean.TempInstrumentRecordDay;

import java.util.List;

public class TempInstrumentRecordDayReportListAdapter extends RecyclerView.Adapter<TempInstrumentRecordDayReportListAdapter.ViewHolder> {

    private Context mContext;
    private List<TempInstrumentRecordDay> mList;
    private OnItemClickListener mListener;

    public TempInstrumentRecordDayReportListAdapter(Context context, List<TempInstrumentRecordDay> list, OnItemClickListener l) {
        mContext = context;
        mList = list;
        mListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_instrument_record_day, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
        // This listener reads the field at click time, unlike the holder's listeners, which keep
        // the listener passed at creation.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null) {
                    mListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList must be non-null; its size is used directly.
        return mList.size();
    }

    public void setListener(OnItemClickListener l) {
        mListener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cl_item;
        private TextView tv_record_day_test_number;
        private TextView tv_record_day_test_time;
        private TextView tv_record_day_normal_number;
        private TextView tv_record_day_error_number;
        private LinearLayout ll_delete;

        /**
         * The listener is captured here, not read from the adapter field, so later calls to
         * setListener do not reach these two click handlers.
         */
        public ViewHolder(@NonNull View itemView, OnItemClickListener l) {
            super(itemView);
            cl_item = itemView.findViewById(R.id.cl_item);
            tv_record_day_test_number = itemView.findViewById(R.id.tv_record_day_test_number);
            tv_record_day_test_time = itemView.findViewById(R.id.tv_record_day_test_time);
            tv_record_day_normal_number = itemView.findViewById(R.id.tv_record_day_normal_number);
            tv_record_day_error_number = itemView.findViewById(R.id.tv_record_day_error_number);
            ll_delete = itemView.findViewById(R.id.ll_delete);

            cl_item.setOnClickListener(v -> {
                if (l != null) {
                    // getLayoutPosition is read when the click happens, so the reported row
                    // follows the current layout rather than the position at bind time.
                    l.onItemClick(getLayoutPosition());
                }
            });
            // Delete clicks go to onItemDeleteClick; the adapter does not remove the day itself.
            ll_delete.setOnClickListener(v -> {
                if (l != null) {
                    l.onItemDeleteClick(getLayoutPosition());
                }
            });
        }

        public void bind(int position) {
            TempInstrumentRecordDay day = mList.get(position);
            // Each label is the localized string followed by ":" and the count, e.g. a count of 12
            // is shown as the label, a colon and 12.
            tv_record_day_test_number.setText(mContext.getString(R.string.temp_instrument_measurement_number) + ":" + day.getAllNumber());
            tv_record_day_normal_number.setText(mContext.getString(R.string.temp_instrument_normal) + ":" + day.getNormalNumber());
            tv_record_day_error_number.setText(mContext.getString(R.string.temp_instrument_error) + ":" + day.getErrorNumber());
            String dateStr = day.getDate();
            // Only the text after the first slash is kept, e.g. "a/b/c" becomes "b/c"; a date
            // without a slash is shown unchanged. getDate must not return null.
            if (dateStr.contains("/")) {
                dateStr = dateStr.substring(dateStr.indexOf("/") + 1);
            }
            tv_record_day_test_time.setText(dateStr);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemDeleteClick(int position);
    }
}
