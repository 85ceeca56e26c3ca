/*
 * Binds each FriendList to a row showing its remark name, its avatar and a selected mark. The host
 * owns both the list and the selection: it changes them and then calls notifyDataSetChanged. A tap
 * hands the bound FriendList itself back through OnItemClickListener.
 */
package com.normevik.elink.activity.friend.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.List;

/**
 * Friends or a friend's members, each with avatar and the name this user gives them. The member
 * with the selected sub-user id is marked.
 */
public class FriendUserListAdapter extends RecyclerView.Adapter<FriendUserListAdapter.Holder> {

    public interface OnItemClickListener {
        void OnItemClick(FriendList friendList);
    }

    private final Context mContext;
    private final List<FriendList> mList;
    private final OnItemClickListener mListener;
    /**
     * -1 until a host sets it, so no row is marked unless a member's sub-user id is -1.
     */
    private long mSelectedSubUserId = -1;

    public FriendUserListAdapter(Context context, List<FriendList> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Takes effect at the next bind; the caller notifies the adapter.
     */
    public void setSelectedSubUserId(long subUserId) {
        mSelectedSubUserId = subUserId;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FriendList friend = mList.get(position);
        holder.tv_name.setText(friend.getRemarkName());
        // For example, with 7 selected, only members whose subUserId is 7 show iv_selected; every
        // other row hides it.
        holder.iv_selected.setVisibility(friend.getSubUserId() == mSelectedSubUserId ? View.VISIBLE : View.GONE);
        // Errors from computing the age or showing the avatar are caught and printed, so one bad
        // record does not stop the rest of the list from binding.
        try {
            AvatarUtils.showAvatar(mContext, holder.roundBgTextView, 40, friend.getSubUserPhoto(), friend.getSubUserSex(), TimeUtils.getAge(friend.getSubUserBirthday()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set again on each bind, so the listener gets the FriendList now bound to this row; the
        // listener is called without a null check, so hosts pass a non-null one.
        holder.itemView.setOnClickListener(v -> mListener.OnItemClick(friend));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RoundBgTextView roundBgTextView;
        final TextView tv_name;
        final View iv_selected;

        Holder(View itemView) {
            super(itemView);
            roundBgTextView = itemView.findViewById(R.id.roundBgTextView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
        }
    }
}
