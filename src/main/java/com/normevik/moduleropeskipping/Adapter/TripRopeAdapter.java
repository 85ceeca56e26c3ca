package com.normevik.moduleropeskipping.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleropeskipping.Bean.TripRopeBean;
import com.normevik.moduleropeskipping.R;

import java.util.List;

/**
 * The trips of a session, one row each: its number, a bar as long as its jumps against the longest
 * trip (maxLoop), and the jumps.
 */
public class TripRopeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TripRopeBean> mList;
    private final Context mContext;
    private final int mMaxLoop;

    public TripRopeAdapter(List<TripRopeBean> list, Context context, int maxLoop) {
        mList = list;
        mContext = context;
        mMaxLoop = Math.max(maxLoop, 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rope_skipping_trip, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int j = mList.get(position).getJ();
        ((TextView) holder.itemView.findViewById(R.id.tv_trip_index)).setText(String.valueOf(position + 1));
        ((TextView) holder.itemView.findViewById(R.id.tv_trip_num)).setText(String.valueOf(j));
        View bar = holder.itemView.findViewById(R.id.view_trip_bar);
        bar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, j));
        holder.itemView.findViewById(R.id.view_trip_rest).setLayoutParams(
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, mMaxLoop - j));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
