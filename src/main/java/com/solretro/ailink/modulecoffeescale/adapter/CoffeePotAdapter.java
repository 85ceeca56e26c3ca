/*
 * Shows each pot of a list the caller owns as a row with its image and name, plus a tips label.
 * One adapter-wide flag shows or hides that label on every row at once. A tap reports the pot's
 * id, not its row position, to the listener.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;

import java.util.List;

/**
 * Pots with their picture and name; with tips on, each also shows that it was used lately.
 */
public class CoffeePotAdapter extends RecyclerView.Adapter<CoffeePotAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CoffeePotBean> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * False until setIsShowTips is called, and shared by all rows rather than stored per pot.
     */
    private boolean mIsShowTips;

    public interface OnSelectListener {
        void onSelect(int potId);
    }

    public CoffeePotAdapter(Context context, List<CoffeePotBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Redraws every row, because the flag changes the tips label of each one.
     */
    public void setIsShowTips(boolean isShowTips) {
        mIsShowTips = isShowTips;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_pot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoffeePotBean bean = mList.get(position);
        holder.iv_img.setImageDrawable(bean.getPotImg());
        holder.tv_name.setText(bean.getPotName());
        // GONE rather than INVISIBLE, so a hidden label takes no room in the row.
        holder.tv_tips.setVisibility(mIsShowTips ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time; with none set, the tap is ignored.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(bean.getPotId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_img;
        final TextView tv_name;
        final TextView tv_tips;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_tips = itemView.findViewById(R.id.tv_tips);
        }
    }
}
