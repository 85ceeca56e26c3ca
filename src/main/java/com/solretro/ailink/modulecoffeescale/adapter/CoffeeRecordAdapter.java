/*
 * Binds one brew record per row: the pot's image and name, the coffee and water texts with the
 * ratio, and the start time with the brew length. Each row has a content area and a delete button.
 * Taps on them report the row's current position to onSelect or onDelete, so the caller decides
 * what to open or remove.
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
import com.solretro.ailink.modulecoffeescale.bean.CoffeeRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The brews of a day. Each row slides open a delete button (DeleteRecyclerView): the row's last
 * child.
 */
public class CoffeeRecordAdapter extends RecyclerView.Adapter<CoffeeRecordAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CoffeeRecordBean> mList;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(int position);

        void onDelete(int position);
    }

    public CoffeeRecordAdapter(Context context, List<CoffeeRecordBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoffeeRecordBean bean = mList.get(position);
        // Scrolls a recycled row back to its start, so a row left slid open on its delete button
        // shows closed when it is reused for another record.
        holder.itemView.scrollTo(0, 0);
        holder.iv_pot.setImageDrawable(bean.getPotBean().getPotImg());
        holder.tv_pot.setText(bean.getPotBean().getPotName());
        // Coffee and water are ready texts, so "15g", "240g" and ratio 16 read "15g / 240g  1:16".
        holder.tv_info.setText(bean.getCoffee() + " / " + bean.getWater() + "  1:" + bean.getRatio());
        // Shows createTime as a 24-hour HH:mm clock time, then brewTime seconds as m:ss. For
        // example, 125 s gives "2:05", so a brew started at 07:30 reads "07:30  2:05".
        holder.tv_time.setText(new SimpleDateFormat("HH:mm", Locale.US).format(bean.getCreateTime())
                + "  " + bean.getBrewTime() / 60 + ":" + String.format(Locale.US, "%02d", bean.getBrewTime() % 60));
        holder.cons_content.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind. After rows above are
            // deleted, the index still matches the list. NO_POSITION, given while the row is being
            // removed or is not yet laid out, drops the tap.
            if (mOnSelectListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnSelectListener.onSelect(holder.getAdapterPosition());
            }
        });
        holder.tv_delete.setOnClickListener(v -> {
            // Same rule as the content tap: the current position, and nothing while the row has
            // none.
            if (mOnSelectListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnSelectListener.onDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View cons_content;
        final ImageView iv_pot;
        final TextView tv_pot;
        final TextView tv_info;
        final TextView tv_time;
        final TextView tv_delete;

        ViewHolder(View itemView) {
            super(itemView);
            cons_content = itemView.findViewById(R.id.cons_content);
            iv_pot = itemView.findViewById(R.id.iv_pot);
            tv_pot = itemView.findViewById(R.id.tv_pot);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
