/*
 * Renders food search results. Each row shows the food name, a per-100 g energy line when the
 * bean's kcal is positive, and a marker icon when the bean reports isCollect. A tap reports the
 * row's position together with that bean's foodId, which is read from mList at click time. The
 * adapter only reads the list, so the caller handles refreshing it after any change.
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
import com.solretro.moduleblenutritionscale.bean.SearchResultBean;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private List<SearchResultBean> mList;
    private Context mContext;

    public interface OnSelectListener {
        void onSelect(int pos, long foodId);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public SearchResultAdapter(Context context, List<SearchResultBean> list) {
        mContext = context;
        mList = list;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_food_library, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned for a holder detached from its item; the
            // click is ignored rather than indexing mList with it.
            if (adapterPosition == -1) return;
            if (mOnSelectListener != null)
                mOnSelectListener.onSelect(adapterPosition,mList.get(adapterPosition).getFoodId());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_food;
        private TextView tv_kcal;
        private ImageView iv_collect;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_food = itemView.findViewById(R.id.tv_food);
            tv_kcal = itemView.findViewById(R.id.tv_kcal);
            iv_collect = itemView.findViewById(R.id.iv_collect);
        }

        private void bind(int position) {
            SearchResultBean bean = mList.get(position);
            tv_food.setText(bean.getFoodName());
            // Zero or negative kcal hides the line entirely rather than showing 0.
            if (bean.getKcal() <= 0) {
                tv_kcal.setVisibility(View.GONE);
            } else {
                tv_kcal.setVisibility(View.VISIBLE);
                // Math.round rounds half up: a kcal of 52.6 gives "100g | 53" followed by the
                // localized kcal unit string.
                tv_kcal.setText("100g | " + Math.round(bean.getKcal()) + mContext.getString(R.string.blens_unit_kcal));
            }
            // Visibility is set in both branches because a recycled holder would otherwise keep
            // the previous row's state.
            if (bean.isCollect()) {
                iv_collect.setVisibility(View.VISIBLE);
            } else {
                iv_collect.setVisibility(View.GONE);
            }
        }
    }
}
