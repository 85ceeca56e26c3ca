/*
 * Binds a caller-owned list of families to name rows and ticks the row whose home id equals
 * mFamilyId. Taps are reported by position, so the caller looks the family up in its own list. The
 * caller moves the tick with setFamilyId and reads it back with getFamilyId.
 */
package com.normevik.elink.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Family;

import java.util.List;

/**
 * The families of the family switch; the selected one (familyId) is ticked.
 */
public class HomeDialogAdapter extends RecyclerView.Adapter<HomeDialogAdapter.FamilyHolder> {
    /**
     * The list is held, not copied, so changes the caller makes must be followed by a notify call.
     */
    private final List<Family> mList;
    private final Context mContext;
    private final OnItemClickListener mListener;
    private long mFamilyId;

    public HomeDialogAdapter(List<Family> list, Context context, OnItemClickListener listener, long familyId) {
        mList = list;
        mContext = context;
        mListener = listener;
        mFamilyId = familyId;
    }

    public long getFamilyId() {
        return mFamilyId;
    }

    public void setFamilyId(long familyId) {
        mFamilyId = familyId;
        // Rebinds every row, so the old tick is cleared as well as the new one set.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FamilyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FamilyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_family, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyHolder holder, int position) {
        Family family = mList.get(position);
        holder.name.setText(family.getHomeName());
        // INVISIBLE keeps the tick's space, so names stay aligned whether or not a row is
        // selected.
        holder.selected.setVisibility(family.getHomeId() == mFamilyId ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the row is tapped, not captured at bind time, so it
                // stays right after rows move.
                mListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class FamilyHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View selected;

        FamilyHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_family_name);
            selected = itemView.findViewById(R.id.iv_family_selected);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
