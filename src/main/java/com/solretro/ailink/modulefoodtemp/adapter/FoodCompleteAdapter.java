/*
 * Adapter that shows a list of integer ids, one food_item_complete row each, using 1-based
 * numbers. It keeps the list passed to the constructor by reference, so the caller must notify the
 * adapter after changing that list.
 */
package com.solretro.ailink.modulefoodtemp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.R;

import java.util.List;

/**
 * 已完成
 */
public class FoodCompleteAdapter extends RecyclerView.Adapter<FoodCompleteAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mList;


    public FoodCompleteAdapter(Context context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.food_item_complete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_id;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_id = itemView.findViewById(R.id.tv_id);
        }

        private void bind(int position) {
            // Stored values are 0-based; for example, a stored 2 is shown as "3".
            int id = mList.get(position) + 1;
            tv_id.setText(String.valueOf(id));
        }
    }
}
