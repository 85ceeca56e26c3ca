/*
 * Shows one cell per User from the given list, plus one extra add cell at position size();
 * getItemCount returns size() + 1 to make room for it. The selection is an index kept in the
 * adapter. Tapping a member stores its position and rebinds all cells, while tapping the add cell
 * only calls the listener. The list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.solretro.moduleblenutritionscale.R;

import java.util.List;

/**
 * The family members to weigh for, then a cell to add one. A tap chooses a member.
 */
public class UserSelectAdapter extends RecyclerView.Adapter<UserSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<User> mList;
    /**
     * -1 means none is chosen.
     */
    private int mCurSelectPos = -1;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onAddUser();
    }

    public UserSelectAdapter(Context context, List<User> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public int getCurSelectPos() {
        return mCurSelectPos;
    }

    public void setCurSelectPos(int pos) {
        mCurSelectPos = pos;
        // Rebinds every cell because both the old and the new selected cell change state. There is
        // no bounds check, so the index is stored as given.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_user_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The extra last position is the add cell, which is never marked selected.
        if (position == mList.size()) {
            holder.tv_name.setText(R.string.blens_add_user);
            holder.iv_avatar.setImageResource(R.drawable.blens_user_add);
            // Cleared because a recycled holder may last have shown a selected member.
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(v -> {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onAddUser();
                }
            });
            return;
        }
        User user = mList.get(position);
        holder.tv_name.setText(user.getNickname());
        AvatarUtils.showAvatar(mContext, holder.iv_avatar, 60, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
        holder.itemView.setSelected(position == mCurSelectPos);
        // Reads the holder's position at tap time, since the bound position can be stale after
        // changes. A cell being removed gives -1, which leaves nothing selected.
        holder.itemView.setOnClickListener(v -> setCurSelectPos(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundBgTextView iv_avatar;
        TextView tv_name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
