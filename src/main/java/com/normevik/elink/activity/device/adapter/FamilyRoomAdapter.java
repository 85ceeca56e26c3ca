/*
 * Renders a room list as a RecyclerView of names. The host passes the selected index and can
 * change it with setSelectId, then must notify the adapter itself for the mark to move. Taps are
 * passed back as the tapped layout position through OnItemClickListener.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Room;

import java.util.List;

/**
 * The rooms of a home to pick one from; the row at the selected position is marked.
 */
public class FamilyRoomAdapter extends RecyclerView.Adapter<FamilyRoomAdapter.RoomViewHolder> {

    private final List<Room> mList;
    private final OnItemClickListener mOnItemClickListener;
    private final Context mContext;
    /**
     * Compared with each row's position in onBindViewHolder, so it is an index into mList.
     */
    private int mSelectId;

    public FamilyRoomAdapter(List<Room> list, OnItemClickListener onItemClickListener, Context context, int selectId) {
        mList = list;
        mOnItemClickListener = onItemClickListener;
        mContext = context;
        mSelectId = selectId;
    }

    /**
     * Only stores the index; rows already bound keep their old state until the host notifies the
     * adapter.
     */
    public void setSelectId(int selectId) {
        mSelectId = selectId;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        holder.tvName.setText(mList.get(position).getRoomName());
        // For example, with mSelectId 2, only the third row's name view is in the selected state,
        // which the row layout can style.
        holder.tvName.setSelected(position == mSelectId);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        RoomViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_room_name);
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // Reports the position as currently laid out; the host maps it back into its
                    // own list.
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
