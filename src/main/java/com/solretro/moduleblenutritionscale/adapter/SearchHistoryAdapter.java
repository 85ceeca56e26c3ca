/*
 * Shows search-history strings one per row and passes two gestures to a listener: a tap on the row
 * as onSelect and a tap on the delete icon as onDelete, each with the row's current adapter
 * position. The adapter never changes mList itself, so whoever handles onDelete must remove the
 * entry and notify the adapter before the row disappears. Click handlers are set once per holder
 * and look up the position at click time, so they stay correct after rows are recycled.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private List<String> mList;
    private Context mContext;

    public interface OnSelectListener {
        void onSelect(int pos);

        void onDelete(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public SearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public SearchHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_search_history, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, seen when the holder has been detached from its
            // item; such clicks are dropped.
            if (adapterPosition == -1) return;
            if (mOnSelectListener != null)
                mOnSelectListener.onSelect(adapterPosition);
        });
        // The icon has its own click listener, so it consumes its taps and a delete does not also
        // fire onSelect on the row.
        holder.iv_delete.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == -1) return;
            if (mOnSelectListener != null)
                mOnSelectListener.onDelete(adapterPosition);
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_food;
        private ImageView iv_delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_food = itemView.findViewById(R.id.tv_food);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }

        private void bind(int position) {
            tv_food.setText(mList.get(position));
        }
    }
}
