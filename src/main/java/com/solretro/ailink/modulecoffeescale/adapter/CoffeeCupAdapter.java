/*
 * Shows mCount labels: the last position is the custom set, and every other one reads "n cups"
 * with n = position + 1. The row at mCurSelect is drawn in the theme colour. A tap moves the
 * selection, redraws every row and then tells the listener the position.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;

/**
 * The cup choice: one to four cups (0 to 3), then the custom set (4).
 */
public class CoffeeCupAdapter extends RecyclerView.Adapter<CoffeeCupAdapter.ViewHolder> {
    private final Context mContext;
    private final int mCount;
    private int mCurSelect;
    /**
     * Null until set; until then a tap only moves the highlight.
     */
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(int cup);
    }

    public CoffeeCupAdapter(Context context, int count, int curSelect) {
        mContext = context;
        mCount = count;
        // Not checked against the count; a value outside 0 to mCount - 1 highlights no row.
        mCurSelect = curSelect;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setCurSelect(int curSelect) {
        mCurSelect = curSelect;
        // A full redraw, so the old and the new selected rows both change colour.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With a count of 5, positions 0 to 3 read one to four cups and position 4 reads the
        // custom set.
        holder.tv_text.setText(position == mCount - 1 ? mContext.getString(R.string.coffee_custom)
                : mContext.getString(R.string.coffee_cups, position + 1));
        holder.tv_text.setTextColor(ContextCompat.getColor(mContext,
                position == mCurSelect ? R.color.coffeeColorTheme : R.color.coffeeBlackTextColor));
        // The listener keeps the position of this bind, and every bind sets a new one.
        holder.itemView.setOnClickListener(v -> {
            setCurSelect(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_text;

        ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
