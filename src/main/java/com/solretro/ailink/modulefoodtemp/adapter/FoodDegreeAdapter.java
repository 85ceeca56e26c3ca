/*
 * Shows doneness options from a list of FoodDegreeBean; each row shows FoodUtil's text for the
 * bean's type and is styled by the bean's check flag. A tap reports the row position and the bean
 * type through OnSelectListener. The adapter never changes check flags itself, so the listener's
 * owner has to update isCheck and refresh the adapter for the highlight to move.
 */
package com.solretro.ailink.modulefoodtemp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemDegreeBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 熟度
 */
public class FoodDegreeAdapter extends RecyclerView.Adapter<FoodDegreeAdapter.ViewHolder> {

    private Context mContext;
    private List<FoodDegreeBean> mList;

    /**
     * Receives the adapter position of the tapped row and the type value of its bean.
     */
    public interface OnSelectListener {
        void onSelect(int position, int degree);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public FoodDegreeAdapter(Context context) {
        mContext = context;
        // Starts empty, so getItemCount returns 0 until setList is called.
        mList = new ArrayList<>();
    }

    /**
     * Swaps the list reference without notifying, so the caller must call a notify method
     * afterwards.
     */
    public void setList(List<FoodDegreeBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FoodItemDegreeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.food_item_degree, parent, false);
        ViewHolder viewHolder = new ViewHolder(binding.getRoot());
        // The holder's constructor gets only the root view, so the binding is attached here; bind
        // would fail if this assignment were missing.
        viewHolder.binding = binding;
        // The listener is set once per holder and reads the position at click time, so it stays
        // correct when the holder is reused; NO_POSITION, a row that is not currently placed, is
        // ignored.
        viewHolder.itemView.setOnClickListener(v -> {
            int p = viewHolder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            if (mOnSelectListener != null)
                mOnSelectListener.onSelect(p, mList.get(p).getType());
        });
        return viewHolder;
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

        FoodItemDegreeBinding binding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void bind(int position) {
            FoodDegreeBean foodDegreeBean = mList.get(position);
            // Also hands the bean to the layout's FoodDegreeItem variable, while the text and
            // colours are still set in code below.
            binding.setVariable(BR.FoodDegreeItem, foodDegreeBean);
            String text = FoodUtil.getFoodDegreeStr(mContext, foodDegreeBean.getType());
            binding.tvText.setText(text);
            // Both branches set the text colour and the background, because a recycled holder
            // would otherwise keep the style of its previous row.
            if (foodDegreeBean.isCheck()) {
                binding.tvText.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                binding.tvText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.food_bg_btn));
            } else {
                binding.tvText.setTextColor(ContextCompat.getColor(mContext, R.color.food_color_black_font));
                binding.tvText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.food_bg_device));
            }
        }
    }
}
