/*
 * Backs a scrolling list of time values for a selector. One blank row is added before the values
 * and one after them, and single-character values are shown with a leading zero. Rows are inflated
 * from item_temp_instrument_time.
 */
package com.solretro.moduleblethermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.R;

import java.util.List;

public class TimeSelectorAdapter extends RecyclerView.Adapter<TimeSelectorAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;

    public TimeSelectorAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_temp_instrument_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // one blank item before and after the list
        return mList.size() + 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            // The text view is looked up on every bind rather than once in the constructor; it
            // resolves to the same view each time.
            mTvTime = itemView.findViewById(R.id.tv_time);
            // With 24 values, positions 0 and 25 are blank and positions 1 to 24 map to list
            // indexes 0 to 23 through position − 1.
            if (position == 0 || position == mList.size() + 1) {
                mTvTime.setText("");
            }else {
                String timeStr = mList.get(position - 1);
                // Only one-character strings are padded, e.g. "7" becomes "07" while "12" stays as
                // it is.
                if (timeStr.length() == 1) {
                    timeStr = "0" + timeStr;
                }
                mTvTime.setText(timeStr);
            }
        }
    }
}
