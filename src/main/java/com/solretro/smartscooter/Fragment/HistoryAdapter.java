/*
 * Copies the given rides into its own list along with the display unit, and each bind reads one
 * ride from that copy; setList replaces both and redraws all rows. Each row converts the stored
 * distance from the ride's own unit into the chosen one, formats it and wires a click that reports
 * the ride's id.
 */
package com.solretro.smartscooter.Fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ElectricScooterData;
import com.normevik.modulebase.utils.TimeUtils;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.ScooterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rides of one day: start time, distance in the chosen unit and riding time. A tap passes the
 * ride's id, under which the detail screen finds it.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    private final Context mContext;
    /**
     * A private copy: changes to the caller's list show only after setList is called again.
     */
    private final List<ElectricScooterData> mList = new ArrayList<>();
    private final OnItemClick mOnItemClick;
    private int mUnit;

    public interface OnItemClick {
        void onItem(long id);
    }

    public HistoryAdapter(Context context, List<ElectricScooterData> list, int unit, OnItemClick onItemClick) {
        mContext = context;
        mOnItemClick = onItemClick;
        setList(list, unit);
    }

    public void setList(List<ElectricScooterData> list, int unit) {
        mList.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            mList.addAll(list);
        }
        mUnit = unit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.scooter_item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ElectricScooterData data = mList.get(position);
        holder.tvTime.setText(TimeUtils.getTimeMinuteAll(data.getCreateTime()));
        // UnitChange returns the value as is when the units match; otherwise a ride of 10 km shown
        // in miles (mUnit 1, ride unit 0) becomes 10 x 0.621371 = 6.21, printed as "6.2 Mile".
        float distance = ScooterUtils.UnitChange(mUnit, data.getDistanceUnit(), data.getDistance());
        // Locale.US keeps a dot as the decimal sign whatever the phone's language.
        holder.tvDistance.setText(String.format(Locale.US, "%.1f %s", distance, ScooterUtils.getUnitStr(mUnit)));
        holder.tvRideTime.setText(TimeUtils.getTimeHMS(data.getRidingTime()));
        // The lambda captures this row's ride, so a recycled holder gets a new listener with the
        // right id on every bind.
        holder.itemView.setOnClickListener(v -> mOnItemClick.onItem(data.getId()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTime, tvDistance, tvRideTime;

        Holder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvRideTime = itemView.findViewById(R.id.tv_ride_time);
        }
    }
}
