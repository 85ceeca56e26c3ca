/*
 * Lists a pot's brew steps from a list the caller owns, numbering them from 1 and showing each
 * step's time text beside it. A tap reports the row and that time string, unchanged, to the
 * listener.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;

import java.util.List;

/**
 * The brew steps with their times; a tap reports the row and its time ("m:ss").
 */
public class CoffeeStepAdapter extends RecyclerView.Adapter<CoffeeStepAdapter.ViewHolder> {
    private final Context mContext;
    private final List<CoffeeStepBean> mList;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(int position, String time);
    }

    public CoffeeStepAdapter(Context context, List<CoffeeStepBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoffeeStepBean bean = mList.get(position);
        // The number comes from the row, not the step code: row 0 reads "1. " followed by its
        // text.
        holder.tv_step.setText((position + 1) + ". " + bean.getText());
        holder.tv_time.setText(bean.getTime());
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time; with none set, the tap is ignored.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position, bean.getTime());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_step;
        final TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_step = itemView.findViewById(R.id.tv_step);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
