/*
 * Renders one card per measuring-data bean and picks the grid or list item layout once for the
 * whole adapter. Rows with empty data are dimmed and fall back to a no-data line built from the
 * user given to setUser. Tap positions go to the listener.
 */
package com.normevik.elink.activity.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.greendaolib.bean.User;

import java.util.List;

/**
 * Rows of the data list. Style 0 draws a two-column grid cell, style 1 a list row. A row without
 * data shows a dash and the shown user's name in place of the date.
 */
public class UserDataAdapter extends RecyclerView.Adapter<UserDataAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<UserMeasuringDataBean> mList;
    /**
     * 1 selects the list layout; every other value, not only 0, selects the grid.
     */
    private final int mStyle;
    private final OnItemClickListener mListener;
    /**
     * Set apart from the list. setUser does not refresh the rows, so call it before binding or
     * notify afterwards.
     */
    private User mUser;

    public UserDataAdapter(Context context, List<UserMeasuringDataBean> list, int style, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mStyle = style;
        mListener = listener;
    }

    public void setUser(User user) {
        mUser = user;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = mStyle == 1 ? R.layout.item_user_data_list : R.layout.item_user_data_grid;
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserMeasuringDataBean bean = mList.get(position);
        holder.iv_icon.setImageResource(bean.getIcon());
        holder.tv_title.setText(bean.getTitle());
        // isEmpty covers both null and "", so either counts as no data.
        if (TextUtils.isEmpty(bean.getData())) {
            holder.tv_value.setText("--");
            holder.tv_unit.setText("");
            // Without a user or a nickname the date line is left blank instead of showing a name.
            holder.tv_date.setText(mUser != null && mUser.getNickname() != null ? mContext.getString(R.string.tabs_data_none, mUser.getNickname()) : "");
            // Half alpha marks the row as empty. The else branch resets alpha to 1 because holders
            // are recycled between empty and filled rows.
            holder.itemView.setAlpha(0.5f);
        } else {
            holder.tv_value.setText(bean.getData());
            holder.tv_unit.setText(bean.getUnit());
            holder.tv_date.setText(bean.getDate());
            holder.itemView.setAlpha(1f);
        }
        // iv_chart is null when the inflated layout has no view with that id, and then the chart
        // step is skipped.
        if (holder.iv_chart != null) {
            // 0 means no second icon, and the chart view is then removed from the layout.
            if (bean.getIcon2() != 0) {
                holder.iv_chart.setImageResource(bean.getIcon2());
                holder.iv_chart.setVisibility(View.VISIBLE);
            } else {
                holder.iv_chart.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_chart;
        TextView tv_title;
        TextView tv_value;
        TextView tv_unit;
        TextView tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_chart = itemView.findViewById(R.id.iv_chart);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
