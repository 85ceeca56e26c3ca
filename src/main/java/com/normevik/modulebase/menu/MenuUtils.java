/*
 * The drawer's adapter reads two pieces of shared state: mUsers, refilled by refreshData from the
 * database, and mSubUserId, set by init and changed by each user tap. The add row is not stored in
 * mUsers; it is the extra position past the end that getItemCount adds unless mHideAdd is set.
 * refreshData may run before init, but only once init has set the adapter does it redraw the list.
 */
package com.normevik.modulebase.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.RoundBgTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Family-member drawer. init() puts a list as the start drawer of the host's DrawerLayout
 * (id drawer_layout_data): the users of the database, main user first, the current sub-user marked
 * as selected, and at the end an "add a family member" row. A tap reports childClick(row, user),
 * with a null user for the add row, and marks the tapped user. refreshData() reloads the users.
 */
public class MenuUtils {

    private final Context mContext;
    private final List<User> mUsers = new ArrayList<>();
    private boolean mHideAdd;
    /**
     * Each row compares its user's getSubUserId with this value to mark the selection; a tap
     * overwrites it, so the mark follows the last tap rather than the value init received.
     */
    private long mSubUserId;
    private OnItemClickListener mOnItemClickListener;
    private MenuAdapter mAdapter;

    public MenuUtils(Context context) {
        mContext = context;
    }

    /**
     * @param hideAdd   true leaves out the add row
     * @param subUserId the user marked as selected
     */
    public void init(boolean hideAdd, long subUserId, OnItemClickListener onItemClickListener, Activity activity) {
        mHideAdd = hideAdd;
        mSubUserId = subUserId;
        mOnItemClickListener = onItemClickListener;
        View menu = LayoutInflater.from(activity).inflate(R.layout.layout_base_menu_family, null);
        RecyclerView rv = menu.findViewById(R.id.rv_menu_family);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new MenuAdapter();
        rv.setAdapter(mAdapter);
        View drawer = activity.findViewById(R.id.drawer_layout_data);
        // If the host has no DrawerLayout under that id, the list is built but never attached.
        if (drawer instanceof DrawerLayout) {
            // The width is 280 dp in pixels: at density 3.0 it is 840 px, with any fraction cut
            // off by the cast.
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                    (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START;
            ((DrawerLayout) drawer).addView(menu, params);
        }
        // The first load runs here, after mAdapter exists, so it also notifies the adapter.
        refreshData();
    }

    public void refreshData() {
        mUsers.clear();
        // With no DBHelper instance or a null list, mUsers stays empty and only the add row, if
        // shown, remains.
        List<User> users = DBHelper.getInstance() == null ? null : DBHelper.getInstance().findUser();
        if (users != null) {
            for (User user : users) {
                // A user with flag 1 is put at the front; if several had it, the last one read
                // would end up first.
                if (user.getUserFlag() == 1) {
                    mUsers.add(0, user);
                } else {
                    mUsers.add(user);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_base_menu_family, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Any position at or past mUsers.size() is the add row, which exists only when
            // mHideAdd is false.
            User user = position < mUsers.size() ? mUsers.get(position) : null;
            if (user == null) {
                holder.tvName.setText(R.string.base_menu_add_member);
                holder.ivAvatar.setImageResource(R.drawable.base_ic_menu_add);
                holder.itemView.setSelected(false);
            } else {
                holder.tvName.setText(user.getNickname());
                GlideShowImgUtil.showDefaultImg(mContext, R.drawable.base_ic_menu_avatar, user.getPhoto(), holder.ivAvatar);
                holder.itemView.setSelected(user.getSubUserId() == mSubUserId);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, so the row reported matches where the item
                // sits then.
                int row = holder.getLayoutPosition();
                if (user != null) {
                    mSubUserId = user.getSubUserId();
                    // Rebinds every row, so the old selection loses its mark and the tapped row
                    // gains it.
                    notifyDataSetChanged();
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.childClick(row, user);
                }
            });
        }

        @Override
        public int getItemCount() {
            // For example, three users with mHideAdd false give 4 rows, the last being the add
            // row.
            return mUsers.size() + (mHideAdd ? 0 : 1);
        }

        class Holder extends RecyclerView.ViewHolder {
            final RoundBgTextView ivAvatar;
            final TextView tvName;

            Holder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.iv_menu_avatar);
                tvName = itemView.findViewById(R.id.tv_menu_name);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * @param code the tapped row
         * @param user the tapped user, or null for the add row
         */
        void childClick(int code, User user);
    }
}
